/*
 * Bridges a React Native screen to a native media picker, registered under the JS name
 * "ImagePicker". openMediaPicker stores the JS callback in mCallback and starts the picker
 * activity; onActivityResult later answers through that same field with a cancel, an error or the
 * picked items. Picked or pre-selected items go through postProcessMediaItems, which runs per
 * item: GIFs pass through, VIDEO items get a JPEG frame, and all other items are compressed or
 * saved, with an optional thumbnail. generateVideoThumbnail is a separate promise-based call that
 * grabs one frame from a local or remote video and encodes it.
 */
package com.brarerix.mediapicker.react;

import U7.EncodingPluginType;
import U7.MediaCompressor;

import V7.EncodingConfig;

import W7.MediaItem;

import X7.MediaType;
import X7.MimeType;

import J7.ConfigHolder;

import K7.PickerConfig;

import a8.MediaResponseMapper;

import com.brarerix.mediapicker.ui.picker.MediaPickerActivity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableMap;
import com.facebook.spectrum.requirements.ResizeRequirement;

import j8.MediaStorage;
import j8.UriResolver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

public class MediaPickerModule extends ReactContextBaseJavaModule
        implements ActivityEventListener {

    /**
     * JS code reaches this module by this name, not by the class name.
     */
    private static final String MODULE_NAME = "ImagePicker";
    /**
     * Matched in onActivityResult so that results from other activities are ignored.
     */
    private static final int REQUEST_CODE_PICKER = 11001;
    /**
     * Set by each openMediaPicker call and read by every onActivityResult path, so only the most
     * recent caller receives the picker result.
     */
    private Callback mCallback;

    public MediaPickerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        // Without this registration onActivityResult is never called and the stored callback never
        // fires.
        reactContext.addActivityEventListener(this);
    }

    @Override
    public String getName() {
        return MODULE_NAME;
    }

    @ReactMethod
    public void openMediaPicker(ReadableMap map, final Callback callback) {
        // Stored before the picker is launched, because the result arrives asynchronously through
        // onActivityResult.
        mCallback = callback;
        PickerConfig config = PickerConfig.fromMap(map);
        ConfigHolder.openPicker(getCurrentActivity(), config, REQUEST_CODE_PICKER);

    }

    @ReactMethod
    public void processSelectedAssets (ReadableArray assets, ReadableMap map, final Callback callback) {
        PickerConfig config = PickerConfig.fromMap(map);
        try {
            // The result arrives as an Object array whose first slot holds the item list. If
            // post-processing throws, items keeps the unprocessed list, so JS still gets a success
            // response.
            ConfigHolder.processAssets(getReactApplicationContext(), config, MediaResponseMapper.parseItems(assets), result -> {
                ArrayList<MediaItem> items = (ArrayList<MediaItem>) result[0];
                try {
                    items = postProcessMediaItems(items);
                } catch (Exception ignored ) {}
                callback.invoke(MediaResponseMapper.createSuccess(getCurrentActivity(), items));
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MediaPickerModule", String.valueOf(e.getMessage()));
            callback.invoke(MediaResponseMapper.createError(e.getMessage(), false));
        }
    }

    private void sendFailureResponse(Intent data) {
        boolean wasCancelled = false;
        String errorMessage = "Unexpected error occurred";

        if (data != null) {
            // The "error" extra replaces the default message, and it is null when the intent lacks
            // that extra.
            wasCancelled = data.getBooleanExtra("didCancel", false);
            errorMessage = data.getStringExtra("error");
        }

        WritableMap error = MediaResponseMapper.createError(errorMessage, wasCancelled);

        if (mCallback != null) {
            mCallback.invoke(error);
        }
    }

    /**
     * Post-processing does file I/O and encoding, so it runs off the main thread. The callback is
     * then posted back to the UI thread.
     */
    private void sendSuccessResponse(final ArrayList<MediaItem> items) {
        AsyncTask.execute(() -> {
            ArrayList<MediaItem> mediaItems = items;
            try {
                mediaItems = postProcessMediaItems(items);
            } catch (Exception ignore) {
            }
            WritableMap nativeResponse = MediaResponseMapper.createSuccess(getCurrentActivity(), mediaItems);
            UiThreadUtil.runOnUiThread(() -> {
                if (mCallback != null) {
                    mCallback.invoke(nativeResponse);
                }
            });
        });
    }

    /**
     * Returns a new list in input order and adds each item to it once. Items are changed in place,
     * mostly their outputPath. Most step failures are caught so that the item is still returned,
     * only partly processed.
     */
    private ArrayList<MediaItem> postProcessMediaItems(final ArrayList<MediaItem> items) throws FileNotFoundException {

        PickerConfig config = ConfigHolder.getConfig();
        ArrayList<MediaItem> mediaItems = new ArrayList<>();
        for(int i = 0; i < items.size(); i++) {
            MediaItem item = items.get(i);
            // GIFs are added unchanged, before the type check, whatever their media type.
            if (MimeType.GIF.equals(item.mimeType))
                mediaItems.add(item);
            else if (item.type == MediaType.VIDEO) {
                Uri uri = Uri.parse(item.path);
                // The frame is taken from the resolved file path of the item's URI, not from the
                // URI string itself.
                Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(UriResolver.getPath(getReactApplicationContext(), uri), MediaStore.Video.Thumbnails.FULL_SCREEN_KIND);
                // Below API 29 the JPEG goes to the public Downloads folder; from API 29 up it
                // goes to the app cache directory.
                String parentPath = Build.VERSION.SDK_INT < 29? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(): getReactApplicationContext().getCacheDir().toString();
                // A random UUID name keeps repeated calls from overwriting earlier frames.
                String fileName = UUID.randomUUID().toString();
                File file = new File(parentPath, fileName + ".jpeg");
                FileOutputStream outputStream;
                try {
                    outputStream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                    outputStream.close();
                    item.outputPath = "file://" + file.getAbsolutePath();
                    if(!config.imageConfig.resize)
                        mediaItems.add(item);
                    else {
                        // On resize failure outputPath keeps the full-size JPEG written above.
                        try {
                            MediaItem thumbnail = new MediaItem();
                            thumbnail.mimeType = MimeType.JPEG;
                            thumbnail.path = item.outputPath;
                            MediaStorage.encode(getReactApplicationContext(), thumbnail, config.imageConfig.maxWidth, config.imageConfig.maxHeight);
                            item.outputPath = thumbnail.filePath;
                        } catch (Exception e) { }
                        mediaItems.add(item);
                    }
                } catch (Exception ex) {
                    // If writing the frame fails, the item is still returned, with an empty
                    // outputPath.
                    item.outputPath = "";
                    mediaItems.add(item);
                }
            } else {
                // Only the compress flag is read from videoConfig. Quality 20, EXACT_OR_LARGER
                // mode and the 1080×1080 bounds are fixed here.
                if(config.videoConfig.compress) {
                    try {
                        EncodingConfig encodingConfig = new EncodingConfig(null);
                        encodingConfig.quality = 20;
                        encodingConfig.resize.mode = ResizeRequirement.Mode.EXACT_OR_LARGER;
                        encodingConfig.resize.width = 1080;
                        encodingConfig.resize.height = 1080;
                        MediaCompressor.compress(getReactApplicationContext(), item, encodingConfig);
                    } catch(Exception ex) {
                        ex.printStackTrace();
                    }
                    mediaItems.add(item);
                } else {
                    try {
                        // A save failure is only logged. The thumbnail step below still runs and
                        // reads item.filePath as it stands after this call.
                        MediaStorage.saveMedia(getReactApplicationContext(), item);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (config.videoConfig.createThumbnail) {
                        try {
                            MediaItem thumbnail = new MediaItem();
                            thumbnail.mimeType = MimeType.JPEG;
                            thumbnail.path = item.filePath;
                            MediaStorage.encode(getReactApplicationContext(), thumbnail, config.videoConfig.thumbnailWidth, config.videoConfig.thumbnailHeight);
                            item.outputPath = thumbnail.filePath;
                        } catch(Exception e) {
                            e.printStackTrace();
                        }
                    }
                    mediaItems.add(item);
                }
            }
        }
        return mediaItems;
    }

    @ReactMethod
    public void generateVideoThumbnail(final ReadableMap params, Promise promise) {
        // Reads "url" (default ""), "remote" (default false), "thumbnailConfig" and
        // "atTimeInSeconds" (default 1), and resolves with a map holding "outputUrl".
        try {
            String url = "";
            boolean isRemote = false;
            if(params.hasKey("url")) {
                url = params.getString("url");
            }
            if(params.hasKey("remote")) {
                isRemote = params.getBoolean("remote");
            }
            String path = UriResolver.getPath(getReactApplicationContext(), Uri.parse(url));
            try {
                // When a remote URL cannot be resolved to a local path, the raw URL becomes the
                // data source.
                if (path == null && url != null && isRemote) {
                    path = url;
                }
                ReadableMap config = params.getMap("thumbnailConfig");
                // Without explicit keys, the plugin type falls back to DEFAULT and the encoding
                // config is built from null.
                EncodingPluginType type = config.hasKey("encodingPluginType")? EncodingPluginType.fromName(config.getString("encodingPluginType")): EncodingPluginType.DEFAULT;
                EncodingConfig encodingConfig = config.hasKey("encodingConfig")? new EncodingConfig(config.getMap("encodingConfig")): new EncodingConfig(null);
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                if(!isRemote) {
                    retriever.setDataSource(path);
                } else {
                    // This overload takes a URL plus request headers; an empty map sends no extra
                    // headers.
                    retriever.setDataSource(path, Collections.emptyMap());
                }
                // Seconds are turned into microseconds: 2.5 s gives 2,500,000 and the default 1 s
                // gives 1,000,000. OPTION_CLOSEST_SYNC returns the nearest sync frame, which may
                // lie before or after that time.
                Bitmap bitmap = retriever.getFrameAtTime((long)((params.hasKey("atTimeInSeconds")? params.getDouble("atTimeInSeconds"): 1) * 1000000L) , MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                retriever.release();
                // This uses the same directory choice as the frame export in
                // postProcessMediaItems.
                String parentPath = Build.VERSION.SDK_INT < 29? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath(): getReactApplicationContext().getCacheDir().toString();
                String fileName = UUID.randomUUID().toString();
                File file = new File(parentPath, fileName + ".jpeg");
                FileOutputStream outputStream = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.close();
                path = "file://" + file.getAbsolutePath();
                String outputUrl = null;
                try {
                    MediaItem item = new MediaItem();
                    item.mimeType = MimeType.JPEG;
                    item.path = path;
                    MediaStorage.encode(getReactApplicationContext(), item, type, encodingConfig);
                    outputUrl = item.filePath;
                } catch (Exception e) {
                    // An encoding failure rejects with the same code as the other failures and
                    // returns early, so resolve is never reached.
                    promise.reject("E_MediaPickerVideoThumbnail_ERROR", e);
                    return;
                }
                WritableMap response = Arguments.createMap();
                response.putString("outputUrl", outputUrl);

                promise.resolve(response);
            } catch (Exception ex) {
                promise.reject("E_MediaPickerVideoThumbnail_ERROR", ex);
            }
        } catch (IOException e) {
            promise.reject("E_MediaPickerVideoThumbnail_ERROR", e);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results for other request codes belong to other modules.
        if (requestCode != REQUEST_CODE_PICKER) {
            return;
        }

        // Cancelling gives an error response with an empty message and the cancelled flag set.
        if (resultCode == MediaPickerActivity.RESULT_CANCELLED) {
            WritableMap response = MediaResponseMapper.createError("", true);
            if (mCallback != null) {
                mCallback.invoke(response);
            }
            return;
        }

        // Other non-OK results answer only when an intent came back. With no intent the callback
        // is not invoked.
        if (resultCode != Activity.RESULT_OK) {
            if (data != null) {
                sendFailureResponse(data);
            }
            return;
        }

        // The picker returns its items as a parcelable list under the "data" key.
        ArrayList<MediaItem> items = data.getParcelableArrayListExtra("data");
        sendSuccessResponse(items);
    }

    @Override
    public void onNewIntent(Intent intent) {

    }
}
