/*
 * Sets up the host fresh before each test. Arguments is statically mocked, AsyncTask work runs
 * inline, and a real activity is resumed into a new ReactApplicationContext; the static mock is
 * closed after the test. Subclasses fetch modules and view managers by name from a package, and
 * call waitFor to pump the main looper for results posted back from background threads.
 */
package com.brarerix.advocacyapp;

import static org.mockito.Mockito.mockStatic;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.mockito.MockedStatic;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;

/**
 * Plays React Native's part: a ReactApplicationContext resumed on an activity, whose packages hand out
 * the modules and view managers. Arguments hands out JavaOnlyMap/JavaOnlyArray, as native maps cannot load here.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ReactHostTest {

    protected Activity activity;
    protected ReactApplicationContext reactContext;
    /**
     * The static mock must be closed in stopHost, because Mockito refuses a second static mock of
     * the same class on a thread while one is open.
     */
    private MockedStatic<Arguments> arguments;

    @Before
    public void startHost() {
        arguments = mockStatic(Arguments.class);
        // thenAnswer gives each createMap or createArray call a new instance, where thenReturn
        // would hand out one shared object.
        arguments.when(Arguments::createMap).thenAnswer(invocation -> new JavaOnlyMap());
        arguments.when(Arguments::createArray).thenAnswer(invocation -> new JavaOnlyArray());
        // Mockito's static mock holds on this thread only: AsyncTask's work runs on it too
        ReflectionHelpers.callStaticMethod(AsyncTask.class, "setDefaultExecutor",
                ReflectionHelpers.ClassParameter.from(Executor.class, (Executor) Runnable::run));
        // Runnable::run makes AsyncTask.execute finish its work before returning.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        reactContext = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Resuming makes this activity the context's current activity, which modules need to start
        // screens or show dialogs.
        reactContext.onHostResume(activity);
    }

    @After
    public void stopHost() {
        arguments.close();
    }

    @SuppressWarnings("unchecked")
    protected <T extends NativeModule> T module(ReactPackage reactPackage, String name) {
        // Each call creates new module instances from the package and returns the first whose name
        // matches; an unknown name fails the test.
        for (NativeModule module : (List<NativeModule>) reactPackage.createNativeModules(reactContext)) {
            if (module.getName().equals(name)) {
                return (T) module;
            }
        }
        throw new AssertionError("no module " + name);
    }

    @SuppressWarnings("unchecked")
    protected ViewManager viewManager(ReactPackage reactPackage, String name) {
        for (ViewManager manager : (List<ViewManager>) reactPackage.createViewManagers(reactContext)) {
            if (manager.getName().equals(name)) {
                return manager;
            }
        }
        throw new AssertionError("no view manager " + name);
    }

    /** Runs the main looper until the condition holds: work posted back from background threads. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of idling plus a 10 ms sleep, about 5 seconds, before the final
        // assertion fails the test.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }
}
