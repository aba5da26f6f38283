/*
 * Drives the media picker module end to end under Robolectric. FakeMediaStore stands in for the
 * media content provider, image() writes real JPEGs for its rows, and the picker activity started
 * by the module is tapped and confirmed. Its result is then fed back through the react context.
 * Other tests call processSelectedAssets and generateVideoThumbnail directly, and check the images
 * written through their decoded bounds. Results reach the tests through callbacks that store into
 * one-element arrays or through mocked promises, and waitFor pumps the main looper while
 * background work finishes.
 */
package com.brarerix.advocacyapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brarerix.advocacyapp.react.AdvocacyAppPackage;
import com.brarerix.mediapicker.R;
import com.brarerix.mediapicker.react.MediaPickerModule;
import com.brarerix.mediapicker.ui.picker.MediaPickerActivity;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;

import W7.MediaItem;

import org.junit.Test;
import org.mockito.ArgumentCaptor;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Native graphics mode makes Bitmap compression and BitmapFactory decoding produce real files and
 * real sizes, which the bounds checks depend on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaPickerTest extends ReactHostTest {

    /** MediaStore's rows: _id, mime_type, _data; one row when the uri ends with its _id. */
    public static class FakeMediaStore extends ContentProvider {
        /**
         * The rows are static, so a test fills them before registering the provider, and every
         * query reads from them.
         */
        static final MatrixCursor ROWS = new MatrixCursor(new String[]{"_id", "mime_type", "_data"});

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Each query builds a new cursor, so the caller closing its result leaves ROWS open
            // for later queries.
            MatrixCursor result = new MatrixCursor(ROWS.getColumnNames());
            for (ROWS.moveToFirst(); !ROWS.isAfterLast(); ROWS.moveToNext()) {
                // For ".../media/3" the last segment is all digits, so only the row with _id 3 is
                // kept; for ".../media" it is not, so every row is returned.
                if (uri.getLastPathSegment().matches("\\d+") && !uri.getLastPathSegment().equals(ROWS.getString(0))) {
                    continue;
                }
                result.addRow(new Object[]{ROWS.getLong(0), ROWS.getString(1), ROWS.getString(2)});
            }
            return result;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Writes a blank width x height bitmap as a quality-90 JPEG into the app's files dir and
     * returns the file.
     */
    private static File image(String name, int width, int height) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static BitmapFactory.Options bounds(String fileUrl) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(Uri.parse(fileUrl).getPath(), options);
        return options;
    }

    /**
     * Sends a down and an up at the centre of the index-th visible child, 10 ms apart, and then
     * idles the main looper so the click handlers it posted run before returning.
     */
    private static void tap(RecyclerView grid, int index) {
        View cell = grid.getChildAt(index);
        float x = cell.getLeft() + cell.getWidth() / 2f;
        float y = cell.getTop() + cell.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Asserts that the module asked for MediaPickerActivity, then builds that activity with the
     * same intent and drives it through setup, so its views exist.
     */
    private MediaPickerActivity startPicker(MediaPickerModule module, JavaOnlyMap options, Object[] response) {
        module.openMediaPicker(options, args -> response[0] = args[0]);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaPickerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MediaPickerActivity.class, intent).setup().get();
    }

    /**
     * Hands the picker's result code and intent to the react context under request code 11001, as
     * the system would when the picker closes.
     */
    private void returnToModule(MediaPickerActivity picker) {
        reactContext.onActivityResult(activity, 11001, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void pickMediaReturnsTheConfirmedSelectionOrACancel() throws Exception {
        // Three rows with ids 1 to 3, each backed by a 40 x 30 JPEG.
        for (int id = 1; id <= 3; id++) {
            FakeMediaStore.ROWS.addRow(new Object[]{id, "image/jpeg", image(id + ".jpg", 40, 30).getAbsolutePath()});
        }
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        MediaPickerModule module = module(new AdvocacyAppPackage(), "ImagePicker");
        Object[] response = new Object[1];

        MediaPickerActivity picker = startPicker(module, JavaOnlyMap.of("mediaType", "image", "maxSelection", 2), response);
        RecyclerView grid = picker.findViewById(R.id.recyclerView);
        // The grid's cells are bound after the media load completes, so the taps wait until all
        // three cells are present.
        waitFor(() -> grid.getChildCount() == 3);
        tap(grid, 0);
        tap(grid, 2);
        // With maxSelection 2, items 0 and 2 are already picked, so this third tap is refused with
        // the selectionFailed toast and the selection stays at two.
        tap(grid, 1);
        assertEquals(picker.getString(R.string.selectionFailed), ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(picker).clickMenuItem(MediaPickerActivity.MENU_DONE));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        returnToModule(picker);
        // Processing the selection posts its answer back later, so the looper is pumped until the
        // callback fires.
        waitFor(() -> response[0] != null);
        ReadableArray assets = ((ReadableMap) response[0]).getArray("assets");
        assertEquals(2, assets.size());
        // The assets keep the grid order: the rows with ids 1 and 3.
        assertEquals("content://media/external/images/media/1", assets.getMap(0).getString("uri"));
        assertEquals("content://media/external/images/media/3", assets.getMap(1).getString("uri"));
        // Without compression options the file path points to an image still 40 pixels wide.
        assertEquals(40, bounds(assets.getMap(1).getString("filePath")).outWidth);

        response[0] = null;
        MediaPickerActivity cancelled = startPicker(module, new JavaOnlyMap(), response);
        // Finishing without setting a result leaves RESULT_CANCELED, which the module reports as
        // didCancel.
        cancelled.finish();
        returnToModule(cancelled);
        assertTrue(((ReadableMap) response[0]).getBoolean("didCancel"));

        // the app leaves while the items are processed
        response[0] = null;
        // The host is destroyed before the result arrives, and the test still expects an answer
        // from the module.
        reactContext.onHostDestroy();
        // An OK result carrying an empty item list under "data".
        reactContext.onActivityResult(activity, 11001, Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("data", new ArrayList<MediaItem>()));
        waitFor(() -> response[0] != null);
    }

    @Test
    public void processSelectedAssetsEncodesOrAnswersAnError() throws Exception {
        MediaPickerModule module = module(new AdvocacyAppPackage(), "ImagePicker");
        Object[] response = new Object[1];
        String photo = "file://" + image("photo.jpg", 3000, 2000).getAbsolutePath();
        // With no options the asset gets no outputPath, and its filePath still decodes at the
        // original 3000 pixels wide.
        module.processSelectedAssets(JavaOnlyArray.of(JavaOnlyMap.of("uri", photo, "mimeType", "image/jpeg")),
                new JavaOnlyMap(), args -> response[0] = args[0]);
        ReadableMap asset = ((ReadableMap) response[0]).getArray("assets").getMap(0);
        assertNull(asset.getString("outputPath"));
        assertEquals(3000, bounds(asset.getString("filePath")).outWidth);

        module.processSelectedAssets(JavaOnlyArray.of(JavaOnlyMap.of("uri", photo, "mimeType", "image/jpeg")),
                JavaOnlyMap.of("videoConfig", JavaOnlyMap.of("compress", true)), args -> response[0] = args[0]);
        asset = ((ReadableMap) response[0]).getArray("assets").getMap(0);
        assertEquals(photo, asset.getString("uri"));
        // shrunk only as far as it still covers 1080 x 1080
        BitmapFactory.Options encoded = bounds(asset.getString("outputPath"));
        // 3000 x 2000 is scaled by 1080 / 2000 = 0.54, so the short side becomes 1080 and the long
        // side 3000 x 0.54 = 1620.
        assertEquals(1620, encoded.outWidth);
        assertEquals(1080, encoded.outHeight);

        // An asset without "uri" yields an error naming its index, 0, rather than a cancel.
        module.processSelectedAssets(JavaOnlyArray.of(JavaOnlyMap.of("mimeType", "image/jpeg")),
                new JavaOnlyMap(), args -> response[0] = args[0]);
        assertFalse(((ReadableMap) response[0]).getBoolean("didCancel"));
        assertEquals("Asset 0 has no uri", ((ReadableMap) response[0]).getString("error"));
    }

    @Test
    public void videoThumbnailResolvesAnEncodedFrameOrRejects() throws Exception {
        MediaPickerModule module = module(new AdvocacyAppPackage(), "ImagePicker");
        // An empty file is enough: the shadow retriever serves the frame registered for this path,
        // not the file's contents.
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "clip.mp4");
        assertTrue(video.createNewFile());
        // The frame sits at 1,500,000 microseconds, which is the 1.5 seconds requested below.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.getAbsolutePath()), 1_500_000L,
                Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));

        Promise promise = mock(Promise.class);
        module.generateVideoThumbnail(JavaOnlyMap.of("url", "file://" + video, "atTimeInSeconds", 1.5,
                "thumbnailConfig", JavaOnlyMap.of("encodingConfig", JavaOnlyMap.of("quality", 90,
                        "resize", JavaOnlyMap.of("mode", "EXACT", "width", 100, "height", 100)))), promise);
        ArgumentCaptor<Object> resolved = ArgumentCaptor.forClass(Object.class);
        verify(promise).resolve(resolved.capture());
        BitmapFactory.Options thumbnail = bounds(((ReadableMap) resolved.getValue()).getString("outputUrl"));
        assertEquals("image/jpeg", thumbnail.outMimeType);
        assertEquals(100, thumbnail.outWidth);
        // EXACT 100 x 100 on a 400 x 200 frame gives 100 x 50, so the aspect ratio is kept: both
        // sides are divided by 4.
        assertEquals(50, thumbnail.outHeight);

        Promise rejected = mock(Promise.class);
        // With only a url, the test expects a rejection with this code and a throwable.
        module.generateVideoThumbnail(JavaOnlyMap.of("url", "file://" + video), rejected);
        verify(rejected).reject(eq("E_MediaPickerVideoThumbnail_ERROR"), any(Throwable.class));
    }
}
