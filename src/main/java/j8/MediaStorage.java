package j8;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.facebook.spectrum.requirements.ResizeRequirement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.UUID;

import U7.EncodingPluginType;
import V7.EncodingConfig;
import W7.MediaItem;

/**
 * Writes media into the app's cache directory; each method sets the item's filePath (a file:// url).
 */
public final class MediaStorage {

    private MediaStorage() {
    }

    /**
     * Encodes the image as JPEG, scaled down to fit maxWidth x maxHeight.
     */
    public static void encode(Context context, MediaItem item, int maxWidth, int maxHeight) throws IOException {
        EncodingConfig config = new EncodingConfig(null);
        config.resize.mode = ResizeRequirement.Mode.EXACT_OR_SMALLER;
        config.resize.width = maxWidth;
        config.resize.height = maxHeight;
        encode(context, item, EncodingPluginType.DEFAULT, config);
    }

    public static void encode(Context context, MediaItem item, EncodingPluginType type, EncodingConfig config) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(UriResolver.getPath(context, Uri.parse(item.path)));
        if (bitmap == null) {
            throw new IOException("Cannot decode " + item.path);
        }
        float scale = scale(bitmap.getWidth(), bitmap.getHeight(), config.resize);
        if (scale != 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)), Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        File file = newFile(context, type.extension);
        try (FileOutputStream outputStream = new FileOutputStream(file)) {
            bitmap.compress(type.format, config.quality, outputStream);
        }
        item.filePath = "file://" + file.getAbsolutePath();
    }

    /**
     * Keeps the aspect ratio. EXACT fits the image in the target, EXACT_OR_SMALLER does so without
     * enlarging it, EXACT_OR_LARGER shrinks it only as far as it still covers the target.
     */
    static float scale(int width, int height, EncodingConfig.Resize resize) {
        if (resize.mode == null || resize.width <= 0 || resize.height <= 0) {
            return 1f;
        }
        float fit = Math.min((float) resize.width / width, (float) resize.height / height);
        switch (resize.mode) {
            case EXACT:
                return fit;
            case EXACT_OR_SMALLER:
                return Math.min(1f, fit);
            default:
                return Math.min(1f, Math.max((float) resize.width / width, (float) resize.height / height));
        }
    }

    /**
     * Copies the item's media file as it is.
     */
    public static void saveMedia(Context context, MediaItem item) throws IOException {
        String source = UriResolver.getPath(context, Uri.parse(item.path));
        if (source == null) {
            throw new IOException("Cannot resolve " + item.path);
        }
        File original = new File(source);
        String name = original.getName();
        File file = newFile(context, name.substring(name.lastIndexOf('.') + 1));
        Files.copy(original.toPath(), file.toPath());
        item.filePath = "file://" + file.getAbsolutePath();
    }

    private static File newFile(Context context, String extension) {
        return new File(context.getCacheDir(), UUID.randomUUID() + "." + extension);
    }
}
