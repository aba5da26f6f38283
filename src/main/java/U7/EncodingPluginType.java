package U7;

import android.graphics.Bitmap;

/**
 * The format an image is encoded to.
 */
public enum EncodingPluginType {
    DEFAULT(Bitmap.CompressFormat.JPEG, "jpeg"),
    PNG(Bitmap.CompressFormat.PNG, "png"),
    WEBP(Bitmap.CompressFormat.WEBP, "webp");

    public final Bitmap.CompressFormat format;
    public final String extension;

    EncodingPluginType(Bitmap.CompressFormat format, String extension) {
        this.format = format;
        this.extension = extension;
    }

    public static EncodingPluginType fromName(String name) {
        for (EncodingPluginType type : values()) {
            if (type.name().equalsIgnoreCase(name)) {
                return type;
            }
        }
        return DEFAULT;
    }
}
