package com.brarerix.advocacyapp.utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Gives the access key of an app id, from the keys.properties file shipped beside this class.
 */
public final class KeyManager {

    public String getKey(String appId) {
        Properties keys = new Properties();
        try (InputStream in = KeyManager.class.getResourceAsStream("keys.properties")) {
            if (in != null) {
                keys.load(in);
            }
        } catch (IOException e) {
            return null;
        }
        return keys.getProperty(appId);
    }
}
