package U7;

import android.content.Context;

import java.io.IOException;

import V7.EncodingConfig;
import W7.MediaItem;
import j8.MediaStorage;

public final class MediaCompressor {

    private MediaCompressor() {
    }

    /**
     * Encodes the item's image as JPEG with the config; the result becomes its outputPath.
     */
    public static void compress(Context context, MediaItem item, EncodingConfig config) throws IOException {
        MediaStorage.encode(context, item, EncodingPluginType.DEFAULT, config);
        item.outputPath = item.filePath;
    }
}
