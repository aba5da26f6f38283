/*
 * Tests two native pieces. For the update manager, clickPositive presses the latest dialog's
 * positive button and nextStartedUrl reads the view intent this starts, so both alert kinds can be
 * checked along with a context with no activity. For the animated arc view, a view is built from
 * props, and its commands are checked through the private animator field. It is then drawn into a
 * bitmap to probe pixels.
 */
package com.brarerix.advocacyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.brarenor.nativekit.reactmodules.updateManager.SPRAppUpdateManager;
import com.brarenor.nativekit.reactviews.animatedarc.AnimatedArcPackage;
import com.brarenor.nativekit.reactviews.animatedarc.AnimatedArcView;
import com.brarerix.advocacyapp.react.AdvocacyAppPackage;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Map;

public class NativeKitTest extends ReactHostTest {

    /**
     * Idling the main looper after the click lets any work the button posted run before the caller
     * reads the started activity.
     */
    private AlertDialog clickPositive() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private String nextStartedUrl() {
        // The started activity is read from the application, not the test activity, and it must be
        // a view intent; its data string is returned.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void updateAlertsOpenTheUrlOrTheStorePage() {
        SPRAppUpdateManager manager = module(new AdvocacyAppPackage(), "SPRAppUpdateManager");

        manager.showForceUpdateAlert("Update", "A new version is out", "https://example.com/app");
        AlertDialog forced = clickPositive();
        // The forced alert cannot be dismissed, and its positive button opens the given url.
        assertFalse(shadowOf(forced).isCancelable());
        assertEquals("https://example.com/app", nextStartedUrl());

        // With "not a url" as the link, the test expects the positive button to open the store
        // page for the app's package instead.
        manager.showUpdateAlert("Update", "A new version is out", "not a url");
        AlertDialog optional = clickPositive();
        assertTrue(shadowOf(optional).isCancelable());
        assertEquals("Not now", optional.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        assertEquals("market://details?id=com.brarerix.advocacyapp", nextStartedUrl());

        // Resetting clears the latest dialog, so the null check below sees only dialogs shown
        // after this point.
        ShadowAlertDialog.reset();
        // This context was never resumed on an activity, so there is nowhere to show a dialog, and
        // none must appear.
        SPRAppUpdateManager withoutActivity = new SPRAppUpdateManager(new ReactApplicationContext(RuntimeEnvironment.getApplication()));
        withoutActivity.showForceUpdateAlert("Update", "A new version is out", "https://example.com/app");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Reads the view's private "animator" field by reflection, since the commands expose no
     * getter.
     */
    private static ValueAnimator animator(AnimatedArcView view) throws Exception {
        Field field = AnimatedArcView.class.getDeclaredField("animator");
        field.setAccessible(true);
        return (ValueAnimator) field.get(view);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @SuppressWarnings("unchecked")
    public void arcTakesPropsRunsCommandsAndDraws() throws Exception {
        ViewManager manager = viewManager(new AnimatedArcPackage(), "SPRAnimatedArc");
        ReactStylesDiffMap props = new ReactStylesDiffMap(JavaOnlyMap.of(
                "radius", 10, "strokeWidth", 3, "strokeColor", 0xFF00FF00, "animationDuration", 2.0, "animationDelay", 0.5));
        AnimatedArcView view = (AnimatedArcView) manager.createView(1,
                new ThemedReactContext(reactContext, activity, null, -1), props, null, null);
        // The measured size is the diameter plus both stroke widths: 2 x 10 + 2 x 3 = 26.
        assertEquals(26, view.getMeasuredWidth());

        Map<String, Integer> commands = manager.getCommandsMap();
        manager.receiveCommand(view, commands.get("startAnimation"), null);
        ValueAnimator started = animator(view);
        assertTrue(started.isStarted());
        // Seconds become milliseconds: a delay of 0.5 is 500 ms and a duration of 2.0 is 2000 ms.
        assertEquals(500, started.getStartDelay());
        assertEquals(2000, started.getDuration());
        manager.receiveCommand(view, commands.get("restartAnimation"), null);
        // Restart must replace the animator with a new instance that is also started.
        assertNotSame(started, animator(view));
        assertTrue(animator(view).isStarted());
        manager.receiveCommand(view, commands.get("stopAnimation"), null);
        // Stop clears the field and also halts the first animator.
        assertNull(animator(view));
        assertFalse(started.isRunning());

        Bitmap bitmap = Bitmap.createBitmap(26, 26, Bitmap.Config.ARGB_8888);
        view.layout(0, 0, 26, 26);
        view.draw(new Canvas(bitmap));
        // the half arc from 3 to 9 o'clock passes through the bottom, not the top
        assertEquals(0xFF00FF00, bitmap.getPixel(13, 23));
        assertEquals(0, bitmap.getPixel(13, 3));
    }
}
