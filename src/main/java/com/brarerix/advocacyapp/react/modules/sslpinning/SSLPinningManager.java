package com.brarerix.advocacyapp.react.modules.sslpinning;

import android.content.Context;
import android.content.SharedPreferences;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * Keeps the pinned domains and the enabled flag in the app's SharedPreferences.
 */
public final class SSLPinningManager {

    public static final Companion Companion = new Companion();

    private static final String PREFERENCES = "SSLPinning";
    private static final String KEY_DOMAINS = "pinnedDomains";
    private static final String KEY_ENABLED = "enabled";

    private final SharedPreferences preferences;

    private SSLPinningManager(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    public void setPinnedDomains(Context context, ArrayList<String> domains) {
        preferences.edit().putString(KEY_DOMAINS, new JSONArray(domains).toString()).apply();
    }

    public WritableArray getPinnedDomains() {
        WritableArray domains = Arguments.createArray();
        try {
            JSONArray stored = new JSONArray(preferences.getString(KEY_DOMAINS, "[]"));
            for (int i = 0; i < stored.length(); i++) {
                domains.pushString(stored.getString(i));
            }
        } catch (JSONException ignored) {
        }
        return domains;
    }

    public void setEnabled(boolean enabled) {
        preferences.edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public boolean isEnabled() {
        return preferences.getBoolean(KEY_ENABLED, false);
    }

    public static final class Companion {

        private Companion() {
        }

        public SSLPinningManager create(Context context) {
            return new SSLPinningManager(context);
        }
    }
}
