package b8;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;

/**
 * A cell showing a frame of the video.
 */
public class VideoRenderer extends ImageRenderer {

    public VideoRenderer(boolean fullSize) {
        super(fullSize);
    }

    @Override
    protected Bitmap load(String file) {
        return ThumbnailUtils.createVideoThumbnail(file, fullSize ? MediaStore.Video.Thumbnails.FULL_SCREEN_KIND : MediaStore.Video.Thumbnails.MINI_KIND);
    }
}
