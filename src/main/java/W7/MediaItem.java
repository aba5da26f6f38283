package W7;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;

import X7.MediaType;

/**
 * One picked image or video: its source uri (path), and the files made from it.
 */
public class MediaItem implements Parcelable {

    public String path;
    public String mimeType;
    public MediaType type = MediaType.IMAGE;
    public String outputPath;
    public String filePath;

    public MediaItem() {
    }

    protected MediaItem(Parcel in) {
        path = in.readString();
        mimeType = in.readString();
        type = MediaType.values()[in.readInt()];
        outputPath = in.readString();
        filePath = in.readString();
    }

    /**
     * Reads the row the cursor stands on (MediaStore's _id and mime_type columns).
     */
    public static MediaItem fromCursor(Cursor cursor) {
        MediaItem item = new MediaItem();
        item.mimeType = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.MIME_TYPE));
        item.type = item.mimeType != null && item.mimeType.startsWith("video/") ? MediaType.VIDEO : MediaType.IMAGE;
        Uri collection = item.type == MediaType.VIDEO ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        item.path = ContentUris.withAppendedId(collection, cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns._ID))).toString();
        return item;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(mimeType);
        dest.writeInt(type.ordinal());
        dest.writeString(outputPath);
        dest.writeString(filePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
