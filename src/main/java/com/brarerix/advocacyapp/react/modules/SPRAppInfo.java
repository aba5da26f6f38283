/*
 * Exposes a fixed map of device, build and app facts to the JavaScript side as module constants,
 * published under the name returned by getName. getConstants builds the map from three sources:
 * Android Build fields and the default Locale, values from DeviceInfo and KeyManager, and the
 * app's own string and boolean resources. The private helpers supply the app version, the app
 * label and, for white-labelled builds, an extra nested map of community settings.
 */
package com.brarerix.advocacyapp.react.modules;

import com.brarerix.advocacyapp.R;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.brarerix.advocacyapp.utils.KeyManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import device.DeviceInfo;

/**
 * This is the bridging module between android to JS of different attributes.
 * eg. If you need android to help any JS module by giving app-version name or any other reference
 * then you can access this module from JS and get whatever you need to do inside native & then
 * return the response accordingly.
 */

public final class SPRAppInfo extends ReactContextBaseJavaModule {

    /**
     * Used only for DeviceInfo.getDeviceId; the other lookups call getReactApplicationContext,
     * which returns the same context handed to super.
     */
    private final ReactApplicationContext context;

    public SPRAppInfo(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
    }

    @Override
    public String getName() {
        return "SPRAppInfo";
    }

    private String getAppVersion() {
        return "9.0.0";
    }

    /**
     * Prefers the label string resource; when labelRes is 0, meaning no resource id, it falls back
     * to the plain label text held in ApplicationInfo.
     */
    private String getApplicationName(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        int stringId = applicationInfo.labelRes;
        return stringId == 0 ? applicationInfo.nonLocalizedLabel.toString() : context.getString(stringId);
    }

    /**
     * Both values are read from string resources; getConstants calls this only for white-labelled
     * builds and nests the map under "targetInfo".
     */
    private Map<String, String> getTargetInfo(Context context) {
        Map<String, String> targetInfo = new HashMap<>();
        targetInfo.put("communityProjectId", context.getResources().getString(R.string.communityProjectId));
        targetInfo.put("communityKey", context.getResources().getString(R.string.communityKey));
        return targetInfo;
    }

    /**
     * Every value is computed when this runs, so appStartTime holds the epoch milliseconds of that
     * moment and does not change afterwards.
     */
    @Override
    public Map<String, Object> getConstants() {
        final String appId = "com.oracle.champions";
        // The access key is looked up from KeyManager with the same fixed app id that is also sent
        // as "appId".
        final String accessKey = new KeyManager().getKey(appId);
        // jsBundleVersion reuses this value, so both keys always report the same version string.
        final String appVersion= getAppVersion();
        final Map<String, Object> constants = new HashMap<String, Object>();
        constants.put("deviceId", DeviceInfo.getDeviceId(this.context));
        constants.put("deviceModelName", Build.MODEL);
        constants.put("deviceName", Build.MANUFACTURER);
        // Only the language code is sent, such as "en" for an English default locale; "language"
        // carries the identical value.
        constants.put("deviceLocale", Locale.getDefault().getLanguage());
        constants.put("language", Locale.getDefault().getLanguage());
        constants.put("deviceFamily", DeviceInfo.getFamily());
        // Takes the first entry of the ABI list, which Android orders from most preferred, such as
        // "arm64-v8a" on many 64-bit ARM devices.
        constants.put("deviceArch", Build.SUPPORTED_ABIS[0]);
        constants.put("appId", appId);
        constants.put("appVersion", appVersion);
        constants.put("appVersionCode", 25);
        constants.put("jsBundleVersion", appVersion);
        constants.put("accessKey", accessKey);
        constants.put("buildType", "release");
        constants.put("appEnvironment", "release");
        constants.put("appName", getApplicationName(getReactApplicationContext()));
        constants.put("appBuildNumber", 73);
        constants.put("appStartTime", new Date().getTime());
        constants.put("osVersion", Build.VERSION.RELEASE);
        constants.put("osKernelVersion", DeviceInfo.getKernelVersion());
        constants.put("appScheme", getReactApplicationContext().getResources().getString(R.string.appScheme));
        constants.put("appNotificationChannelId", getReactApplicationContext().getResources().getString(R.string.appNotificationChannelId));
        constants.put("firebaseProjectNumber", getReactApplicationContext().getResources().getString(R.string.firebaseProjectNumber));
        constants.put("defaultBuildEnvironment", getReactApplicationContext().getResources().getString(R.string.defaultBuildEnvironment));


        // The whiteLabelled boolean resource picks the target type, and only this branch adds
        // "targetInfo", so JS sees that key absent when the type is "GENERIC".
        if(getReactApplicationContext().getResources().getBoolean(R.bool.whiteLabelled)) {
            constants.put("targetType", "WHITELABELLED");
            constants.put("targetInfo", getTargetInfo(getReactApplicationContext()));
        }else{
            constants.put("targetType", "GENERIC");
        }
        return constants;
    }
}
