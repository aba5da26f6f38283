/*
 * Checks two native modules from the app's package through the shared test host. It checks the
 * constants SPRAppInfo exposes. It also checks that SPRSSLPinningModule's pinned domains and
 * enabled flag, set on one module instance, are seen by a second instance built from a fresh
 * package, and the reverse.
 */
package com.brarerix.advocacyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.brarerix.advocacyapp.react.AdvocacyAppPackage;
import com.brarerix.advocacyapp.react.modules.SPRAppInfo;
import com.brarerix.advocacyapp.react.modules.sslpinning.SPRSSLpinningModule;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReadableArray;

import org.junit.Test;

import java.util.Arrays;
import java.util.Map;

public class AdvocacyAppTest extends ReactHostTest {

    @Test
    public void appInfoConstantsComeFromKeysAndResources() {
        Map<String, Object> constants = ((SPRAppInfo) module(new AdvocacyAppPackage(), "SPRAppInfo")).getConstants();

        assertEquals("Advocacy", constants.get("appName"));
        assertEquals("com.oracle.champions", constants.get("appId"));
        assertEquals("7f3c9a1e-champions-android", constants.get("accessKey"));
        assertEquals("advocacy", constants.get("appScheme"));
        assertEquals("production", constants.get("defaultBuildEnvironment"));
        // The kernel version depends on the machine running the test, so only its presence is
        // checked.
        assertNotNull(constants.get("osKernelVersion"));
        assertEquals("WHITELABELLED", constants.get("targetType"));
        assertEquals("champions", ((Map<?, ?>) constants.get("targetInfo")).get("communityProjectId"));
    }

    @Test
    public void pinningSettingsAreReadBackAndKept() {
        SPRSSLpinningModule module = module(new AdvocacyAppPackage(), "SPRSSLPinningModule");
        module.setPinnedDomains(JavaOnlyArray.of("api.example.com", "cdn.example.com"));
        module.enable();
        Object[] enabled = new Object[1];
        // The callback stores its first argument in a one-element array, because a lambda cannot
        // assign a local; the assertion right after expects the callback to have run before
        // isEnabled returned.
        module.isEnabled(args -> enabled[0] = args[0]);
        assertEquals(true, enabled[0]);

        // A new package yields a new module instance, so these reads pass only if the settings
        // outlive the first instance.
        SPRSSLpinningModule another = module(new AdvocacyAppPackage(), "SPRSSLPinningModule");
        Object[] domains = new Object[1];
        another.getPinnedDomains(args -> domains[0] = args[0]);
        assertEquals(Arrays.asList("api.example.com", "cdn.example.com"), ((ReadableArray) domains[0]).toArrayList());
        another.isEnabled(args -> enabled[0] = args[0]);
        assertEquals(true, enabled[0]);
        // Disabling through the second instance must be visible through the first one, so the
        // state is checked in both directions.
        another.disable();
        module.isEnabled(args -> enabled[0] = args[0]);
        assertEquals(false, enabled[0]);
    }
}
