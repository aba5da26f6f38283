package K7;

import android.graphics.Color;

import com.facebook.react.bridge.ReadableMap;

import W7.MediaFilter;

/**
 * The picker's options, as JavaScript passes them (keys in the README).
 */
public class PickerConfig {

    public final MediaFilter filter = new MediaFilter();
    public int maxSelection = 1;
    public final ImageConfig imageConfig = new ImageConfig();
    public final VideoConfig videoConfig = new VideoConfig();
    public final Theme theme = new Theme();

    public static class ImageConfig {
        public boolean resize;
        public int maxWidth;
        public int maxHeight;
    }

    public static class VideoConfig {
        public boolean compress;
        public boolean createThumbnail;
        public int thumbnailWidth;
        public int thumbnailHeight;
    }

    public static class Theme {
        public int backgroundColor = Color.WHITE;
    }

    public static PickerConfig fromMap(ReadableMap map) {
        PickerConfig config = new PickerConfig();
        String mediaType = has(map, "mediaType") ? map.getString("mediaType") : "mixed";
        config.filter.images = !"video".equals(mediaType);
        config.filter.videos = !"image".equals(mediaType);
        config.filter.camera = bool(map, "showCamera");
        config.maxSelection = integer(map, "maxSelection", 1);
        ReadableMap image = has(map, "imageConfig") ? map.getMap("imageConfig") : null;
        config.imageConfig.resize = bool(image, "resize");
        config.imageConfig.maxWidth = integer(image, "maxWidth", 0);
        config.imageConfig.maxHeight = integer(image, "maxHeight", 0);
        ReadableMap video = has(map, "videoConfig") ? map.getMap("videoConfig") : null;
        config.videoConfig.compress = bool(video, "compress");
        config.videoConfig.createThumbnail = bool(video, "createThumbnail");
        config.videoConfig.thumbnailWidth = integer(video, "thumbnailWidth", 0);
        config.videoConfig.thumbnailHeight = integer(video, "thumbnailHeight", 0);
        ReadableMap theme = has(map, "theme") ? map.getMap("theme") : null;
        config.theme.backgroundColor = integer(theme, "backgroundColor", Color.WHITE);
        return config;
    }

    private static boolean has(ReadableMap map, String key) {
        return map != null && map.hasKey(key) && !map.isNull(key);
    }

    private static boolean bool(ReadableMap map, String key) {
        return has(map, key) && map.getBoolean(key);
    }

    private static int integer(ReadableMap map, String key, int fallback) {
        return has(map, key) ? map.getInt(key) : fallback;
    }
}
