/*
 * Turns a uri into a filesystem path. Content uris are looked up through the content resolver's
 * MediaStore data column. File uris and bare paths must name an existing regular file, and any
 * other scheme gives null. A content query with no rows, or a missing file, raises
 * FileNotFoundException carrying the uri.
 */
package j8;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

public final class UriResolver {

    private UriResolver() {
    }

    /**
     * The file behind a content:// or file:// uri (or a bare path); null for other schemes, such as http.
     */
    public static String getPath(Context context, Uri uri) throws FileNotFoundException {
        String scheme = uri.getScheme();
        if ("content".equals(scheme)) {
            // The DATA column is the only projection, and try-with-resources closes the cursor on
            // every exit, including the throws below.
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor == null || !cursor.moveToFirst()) {
                    throw new FileNotFoundException(uri.toString());
                }
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        }
        // A null scheme means a bare path such as "/data/x.jpg", which is handled like a file uri.
        if (scheme == null || "file".equals(scheme)) {
            File file = new File(String.valueOf(uri.getPath()));
            // A directory fails this check just as a missing path does.
            if (!file.isFile()) {
                throw new FileNotFoundException(uri.toString());
            }
            return file.getAbsolutePath();
        }
        return null;
    }
}
