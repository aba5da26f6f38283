package J7;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.brarerix.mediapicker.ui.picker.MediaPickerActivity;
import com.facebook.react.bridge.Callback;

import java.util.ArrayList;

import K7.PickerConfig;
import W7.MediaItem;

/**
 * Holds the options of the picker session under way.
 */
public final class ConfigHolder {

    private static PickerConfig config = PickerConfig.fromMap(null);

    private ConfigHolder() {
    }

    public static PickerConfig getConfig() {
        return config;
    }

    public static void openPicker(Activity activity, PickerConfig pickerConfig, int requestCode) {
        config = pickerConfig;
        activity.startActivityForResult(new Intent(activity, MediaPickerActivity.class), requestCode);
    }

    /**
     * Makes the options current for the given assets and hands the assets to the callback.
     */
    public static void processAssets(Context context, PickerConfig pickerConfig, ArrayList<MediaItem> items, Callback callback) {
        config = pickerConfig;
        callback.invoke(items);
    }
}
