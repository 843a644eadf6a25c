package com.hi100.bdyh.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

/**
 * Starts the gallery picker or the camera for the head picture. Results come back to the
 * activity's onActivityResult with {@link #REQUEST_CHOICE_IMAGE} or {@link #REQUEST_TAKE_PHOTO}.
 */
public class ImageHelper {

    private static final String TAG = "ImageHelper";

    /** The shared photo file under the external storage directory. */
    public static final String PHOTO_FILE_NAME = "head_photo.jpg";

    /** 相册选择图片请求Code */
    public static final int REQUEST_CHOICE_IMAGE = 10001;
    /** 拍照请求Code */
    public static final int REQUEST_TAKE_PHOTO = 10002;

    private ImageHelper() {
    }

    /**
     * The shared photo file: Environment.getExternalStorageDirectory()/PHOTO_FILE_NAME.
     */
    public static File getPhotoFile() {
        return new File(Environment.getExternalStorageDirectory(), PHOTO_FILE_NAME);
    }

    /**
     * Opens the gallery (ACTION_PICK, image/*), request code 10001. The picked image is later
     * compressed over the shared photo file, so that file is created here when it is missing.
     */
    public static void startChoiceImageActivity(Activity activity) {
        ensurePhotoFile();
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        activity.startActivityForResult(intent, REQUEST_CHOICE_IMAGE);
    }

    /**
     * Opens the camera (ACTION_IMAGE_CAPTURE) writing to the shared photo file, request code 10002.
     */
    public static void startTakePhotoActivity(Activity activity) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getPhotoFile()));
        // A file:// Uri leaving the app is refused on Android 7+ by the default VM policy; relax it
        // for this one call only.
        StrictMode.VmPolicy oldPolicy = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            oldPolicy = StrictMode.getVmPolicy();
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        try {
            activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
        } finally {
            if (oldPolicy != null) {
                StrictMode.setVmPolicy(oldPolicy);
            }
        }
    }

    private static void ensurePhotoFile() {
        File file = getPhotoFile();
        if (file.exists()) {
            return;
        }
        try {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            file.createNewFile();
        } catch (Exception e) {
            Log.e(TAG, "cannot create " + file, e);
        }
    }
}
