package com.brarenor.nativekit.reactmodules.updateManager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.ContextCompat;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import com.brarenor.nativekit.R;

import validation.UrlValidator;

/**
 * @class SPRAppUpdateManager
 * @extends ReactContextBaseJavaModule
 * @public
 * @description This class is used to manage app update alerts.
 */
public final class SPRAppUpdateManager extends ReactContextBaseJavaModule {

    /**
     * @method SPRAppUpdateManager
     * @param context The ApplicationContext.
     * @description Constructor to instantiate SPRAppUpdateManager with context.
     * @public
     */
    public SPRAppUpdateManager(ReactApplicationContext context) {
        super(context);
    }

    /**
     * @method getIntent
     * @param url Playstore url.
     * @return Intent object.
     * @description On receiving playstore url, create Intent object and
     * return the Intent object.
     * @private
     */
    private Intent getIntent(String url){
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // The module starts activities from the application context rather than an Activity, and
        // Android requires FLAG_ACTIVITY_NEW_TASK in that case.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }


    /**
     * @method updateApp
     * @private
     * @description This method opens the input URL if it is valid.
     * Otherwise, or if no activity can open it, it falls back to the store page of the app.
     */
    private void updateApp(String url){
        // A URL that fails validation never reaches startActivity and goes straight to the app's
        // own store page.
        if (UrlValidator.isValid(url)) {
            try {
                // ActivityNotFoundException means no installed app handles this URL, so the store
                // page is tried instead.
                ContextCompat.startActivity(getReactApplicationContext(), getIntent(url), null);
            } catch (ActivityNotFoundException exception) {
                this.updateAppFallback();
            }
        } else {
            this.updateAppFallback();
        }
    }

    /**
     * @method updateAppFallback
     * @private
     * @description This method is used to navigate users to a specific page in case of market place URL is not opening.
     */
    private void updateAppFallback(){
        // The fallback always opens the page of the running app, whatever URL was passed in.
        String packageName = getReactApplicationContext().getPackageName();
        try {
            // The market: scheme only resolves when a store app is installed.
            ContextCompat.startActivity(getReactApplicationContext(), getIntent("market://details?id=" + packageName), null);
        } catch (ActivityNotFoundException exception) {
            // With no store app installed, the same details page is opened over https.
            ContextCompat.startActivity(getReactApplicationContext(), getIntent("https://play.google.com/store/apps/details?id=" + packageName), null);
        }
    }

    /**
     * @method getName
     * @return SPRAppUpdateManager.
     * @public
     */
    @Override
    public String getName() {
        // JavaScript looks up the module under this exact name, so the two must stay in sync.
        return "SPRAppUpdateManager";
    }

    /**
     * @method showForceUpdateAlert
     * @param title The alert title.
     * @param description The alert description.
     * @param marketPlaceURL The playstore url.
     * @description Creates a non-cancelable AlertDialog and shows it.
     * @public
     */
    @ReactMethod
    public final void showForceUpdateAlert(String title, String description, String marketPlaceURL) {
        Activity currentActivity = getCurrentActivity();
        // A dialog needs a live Activity window. With no current Activity, or one that is
        // finishing, the call returns and shows nothing.
        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
        builder.setTitle(title)
                .setMessage(description)
                .setCancelable(false)
                .setPositiveButton(R.string.positiveButton, (dialogInterface, i) -> {
                    updateApp(marketPlaceURL);
                });
        builder.show();
    }

    /**
     * @method showUpdateAlert
     * @param title The alert title.
     * @param description The alert description.
     * @param marketPlaceURL The playstore url.
     * @description Creates a cancelable AlertDialog and shows it.
     * @public
     */
    @ReactMethod
    public final void showUpdateAlert(String title, String description, String marketPlaceURL) {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
        builder.setTitle(title)
                .setMessage(description)
                .setCancelable(true)
                .setPositiveButton(R.string.positiveButton, (dialogInterface, i) -> {
                    updateApp(marketPlaceURL);
                })
                .setNegativeButton(R.string.negativeButton, (dialogInterface, i) -> {});
        builder.show();
    }
}
