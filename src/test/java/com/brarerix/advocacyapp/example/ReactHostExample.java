package com.brarerix.advocacyapp.example;

import com.brarenor.nativekit.reactviews.animatedarc.AnimatedArcPackage;
import com.brarerix.advocacyapp.ReactHostTest;
import com.brarerix.advocacyapp.react.AdvocacyAppPackage;
import com.brarerix.advocacyapp.react.modules.SPRAppInfo;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Plays React Native's part: takes the modules and view managers from the app's packages,
 * as its getPackages() returns them, and prints their names and SPRAppInfo's constants.
 * Run: mvn -B test -Dtest=ReactHostExample
 */
public class ReactHostExample extends ReactHostTest {

    @Test
    @SuppressWarnings("unchecked")
    public void run() {
        // AdvocacyAppPackage must stay first, because packages.get(0) reads SPRAppInfo from it.
        List<ReactPackage> packages = Arrays.asList(new AdvocacyAppPackage(), new AnimatedArcPackage());
        for (ReactPackage reactPackage : packages) {
            // Every package call creates new instances, and module() below creates another set of
            // them.
            for (NativeModule module : (List<NativeModule>) reactPackage.createNativeModules(reactContext)) {
                System.out.println("module " + module.getName());
            }
            for (ViewManager manager : (List<ViewManager>) reactPackage.createViewManagers(reactContext)) {
                System.out.println("view " + manager.getName() + " commands " + manager.getCommandsMap());
            }
        }
        Map<String, Object> constants = ((SPRAppInfo) module(packages.get(0), "SPRAppInfo")).getConstants();
        // A TreeMap sorts the keys, so the printed order is the same on every run.
        new TreeMap<>(constants).forEach((key, value) -> System.out.println("SPRAppInfo." + key + " = " + value));
    }
}
