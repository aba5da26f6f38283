package V7;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.spectrum.requirements.ResizeRequirement;

/**
 * How an image is encoded: JPEG quality (0-100) and an optional resize to width x height.
 */
public class EncodingConfig {

    public int quality = 80;
    public final Resize resize = new Resize();

    public static class Resize {
        public ResizeRequirement.Mode mode;
        public int width;
        public int height;
    }

    public EncodingConfig(ReadableMap map) {
        if (map == null) {
            return;
        }
        if (map.hasKey("quality")) {
            quality = map.getInt("quality");
        }
        ReadableMap resizeMap = map.hasKey("resize") ? map.getMap("resize") : null;
        if (resizeMap != null) {
            resize.mode = resizeMap.hasKey("mode") ? ResizeRequirement.Mode.valueOf(resizeMap.getString("mode")) : ResizeRequirement.Mode.EXACT_OR_SMALLER;
            resize.width = resizeMap.getInt("width");
            resize.height = resizeMap.getInt("height");
        }
    }
}
