package com.brarerix.advocacyapp.react;

import com.brarenor.nativekit.reactmodules.updateManager.SPRAppUpdateManager;
import com.brarerix.advocacyapp.react.modules.SPRAppInfo;
import com.brarerix.advocacyapp.react.modules.sslpinning.SPRSSLpinningModule;
import com.brarerix.mediapicker.react.MediaPickerModule;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This package is used to register the native modules of the app.
 * Together with `AnimatedArcPackage` it is what the app's `getPackages()` returns.
 */
public class AdvocacyAppPackage implements ReactPackage {

    @Override
    public List createNativeModules(ReactApplicationContext reactContext) {
        List modules = new ArrayList<>();
        modules.add(new SPRAppUpdateManager(reactContext));
        modules.add(new SPRAppInfo(reactContext));
        modules.add(new SPRSSLpinningModule(reactContext));
        modules.add(new MediaPickerModule(reactContext));
        return modules;
    }

    @Override
    public List createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
