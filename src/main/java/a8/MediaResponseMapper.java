package a8;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;
import java.util.Locale;

import W7.MediaItem;
import X7.MediaType;

/**
 * The maps the ImagePicker module hands to JavaScript, and the assets JavaScript hands back.
 */
public final class MediaResponseMapper {

    private MediaResponseMapper() {
    }

    public static WritableMap createSuccess(Context context, ArrayList<MediaItem> items) {
        WritableArray assets = Arguments.createArray();
        for (MediaItem item : items) {
            WritableMap asset = Arguments.createMap();
            asset.putString("uri", item.path);
            asset.putString("mimeType", item.mimeType);
            asset.putString("type", item.type.name().toLowerCase(Locale.ROOT));
            asset.putString("outputPath", item.outputPath);
            asset.putString("filePath", item.filePath);
            assets.pushMap(asset);
        }
        WritableMap response = Arguments.createMap();
        response.putBoolean("didCancel", false);
        response.putArray("assets", assets);
        return response;
    }

    public static WritableMap createError(String message, boolean cancelled) {
        WritableMap response = Arguments.createMap();
        response.putBoolean("didCancel", cancelled);
        response.putString("error", message);
        return response;
    }

    public static ArrayList<MediaItem> parseItems(ReadableArray assets) {
        ArrayList<MediaItem> items = new ArrayList<>();
        for (int i = 0; i < assets.size(); i++) {
            ReadableMap asset = assets.getMap(i);
            if (asset == null || !asset.hasKey("uri")) {
                throw new IllegalArgumentException("Asset " + i + " has no uri");
            }
            MediaItem item = new MediaItem();
            item.path = asset.getString("uri");
            item.mimeType = asset.hasKey("mimeType") ? asset.getString("mimeType") : null;
            boolean video = asset.hasKey("type") ? "video".equals(asset.getString("type")) : item.mimeType != null && item.mimeType.startsWith("video/");
            item.type = video ? MediaType.VIDEO : MediaType.IMAGE;
            items.add(item);
        }
        return items;
    }
}
