package S7;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;

import J7.ConfigHolder;
import Q7.CursorLoaderCallback;
import W7.MediaFilter;
import W7.MediaItem;

/**
 * Loads the device's media as the filter says, and keeps the picker's selection.
 */
public final class SelectionManager {

    private static final SelectionManager INSTANCE = new SelectionManager();

    private final ArrayList<MediaItem> selection = new ArrayList<>();
    private MediaFilter filter = new MediaFilter();
    private ContentResolver resolver;
    private CursorLoaderCallback callback;

    private SelectionManager() {
    }

    public static SelectionManager getInstance() {
        return INSTANCE;
    }

    public MediaFilter getFilter() {
        return filter;
    }

    public ArrayList<MediaItem> getSelection() {
        return selection;
    }

    /**
     * Sets the filter, and loads again when a list is shown.
     */
    public void setFilter(MediaFilter filter) {
        this.filter = filter;
        if (callback != null) {
            load(resolver, callback);
        }
    }

    /**
     * Queries MediaStore off the main thread; the cursor reaches the callback on the main thread.
     */
    public void load(Activity activity, CursorLoaderCallback callback) {
        load(activity.getApplicationContext().getContentResolver(), callback);
    }

    private void load(ContentResolver contentResolver, CursorLoaderCallback loaderCallback) {
        resolver = contentResolver;
        callback = loaderCallback;
        String mediaTypes = (filter.images ? MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + "," : "")
                + (filter.videos ? MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO : "-1");
        AsyncTask.execute(() -> {
            Cursor cursor = contentResolver.query(MediaStore.Files.getContentUri("external"),
                    new String[]{MediaStore.MediaColumns._ID, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA},
                    MediaStore.Files.FileColumns.MEDIA_TYPE + " IN (" + mediaTypes + ")", null,
                    MediaStore.MediaColumns.DATE_ADDED + " DESC");
            new Handler(Looper.getMainLooper()).post(() -> loaderCallback.onLoadFinished(cursor));
        });
    }

    public boolean isSelected(MediaItem item) {
        return indexOf(item) >= 0;
    }

    /**
     * Selects the item, or unselects it when selected; refuses past the options' maxSelection.
     */
    public boolean toggleSelection(MediaItem item) {
        int index = indexOf(item);
        if (index >= 0) {
            selection.remove(index);
            return true;
        }
        if (selection.size() >= ConfigHolder.getConfig().maxSelection) {
            return false;
        }
        selection.add(item);
        return true;
    }

    private int indexOf(MediaItem item) {
        for (int i = 0; i < selection.size(); i++) {
            if (selection.get(i).path.equals(item.path)) {
                return i;
            }
        }
        return -1;
    }
}
