package com.brarenor.nativekit.reactviews.animatedarc;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.ReactApplicationContext;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * This package is used to register the
 * View Manager factory. The view manager is used as a factory for
 * all `Arc` used in our app.
 */
public class AnimatedArcPackage implements ReactPackage {

    /**
     * This package registers no native modules, only the arc view manager.
     */
    @Override
    public List createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List createViewManagers(ReactApplicationContext reactContext) {
        // A new manager instance is created on each call.
        List viewManagers = new ArrayList<>();
        viewManagers.add(new SPRAnimatedArcManager());
        return viewManagers;
    }
}
