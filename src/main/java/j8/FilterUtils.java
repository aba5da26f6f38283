package j8;

import W7.MediaFilter;

public final class FilterUtils {

    private FilterUtils() {
    }

    /**
     * The camera tile takes photos, so it is offered only where the filter lists images.
     */
    public static boolean isCameraEnabled(MediaFilter filter) {
        return filter != null && filter.camera && filter.images;
    }
}
