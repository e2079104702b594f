/*
 * Starts the camera or gallery app for a result, decodes the returned picture into a bitmap
 * reduced by a power-of-two sample size, and hands it to a CameraResultTask or OpenImageTask with
 * the width recorded when the request was started; it also saves bitmaps to the media store. The
 * owning activity routes its onActivityResult here after isLauncherRequest matches. The width
 * fields and cameraFile are written when an app is started and read when its result arrives, so
 * each result belongs to the latest start call.
 */
package com.fenneno.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.widget.Toast;

import com.fenneno.m.M;
import com.fenneno.task.CameraResultTask;
import com.fenneno.task.OpenImageTask;

import java.io.File;
import java.io.InputStream;

/**
 * Starts the camera, the gallery and the image save for an activity. The picture that comes back
 * becomes a CameraResultTask / OpenImageTask (scaled to the requested width) whose result reaches
 * the activity's onApiResult, and from there the current fragment.
 */
public class ActivityLauncher {

    private static final String TAG = "ActivityLauncher";

    /**
     * These codes differ from BaseActivity's function and permission codes and fit in the low 16
     * bits, which FragmentActivity requires for startActivityForResult codes.
     */
    static final int REQUEST_CAMERA = 0x7101;
    static final int REQUEST_OPEN_IMAGE = 0x7102;

    /** larger side that a picture is decoded to before it is scaled to the requested width */
    private static final int MAX_DECODE_SIZE = 2048;

    private final BaseActivity activity;
    /**
     * The result callback carries no width, so the width is kept here until the result arrives.
     */
    private int cameraWidth;
    private int openImageWidth;
    /**
     * Output file the camera was told to write to; it is null when none could be prepared, and
     * deleteCameraFile resets it after each result.
     */
    private File cameraFile;

    ActivityLauncher(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Starts the camera. The picture is delivered as a CameraResultTask scaled to width.
     */
    public void startActivityCamera(int width) {
        cameraWidth = width;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Cleared first so that a failure below cannot leave an earlier request's file to be
        // decoded.
        cameraFile = null;
        try {
            File dir = new File(activity.getCacheDir(), "fenneno");
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IllegalStateException("cannot create " + dir);
            }
            File file = new File(dir, "camera_" + System.currentTimeMillis() + ".jpg");
            // The authority must match a FileProvider declared for the package; otherwise
            // getUriForFile throws, the catch logs it, and the camera starts without EXTRA_OUTPUT.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The camera app writes through the content Uri, so it needs the write grant.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // Assigned only after the intent is fully set up, so cameraFile is non-null exactly
            // when EXTRA_OUTPUT was given.
            cameraFile = file;
        } catch (Exception e) {
            // Without a file the camera returns its small preview bitmap in the "data" extra.
            Log.w(TAG, "camera output file unavailable", e);
        }
        try {
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            activity.showOkDialog(activity.getString(M.string.fenneno_camera_error));
        }
    }

    /**
     * Starts the gallery. The chosen picture is delivered as an OpenImageTask scaled to width.
     */
    public void startActivityOpenImage(int width) {
        openImageWidth = width;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try {
            activity.startActivityForResult(intent, REQUEST_OPEN_IMAGE);
        } catch (ActivityNotFoundException e) {
            activity.showOkDialog(activity.getString(M.string.fenneno_image_error));
        }
    }

    /**
     * Saves the bitmap into the device's picture gallery (MediaStore images).
     */
    public void startActivitySaveImage(Bitmap bitmap) {
        String url = null;
        if (bitmap != null) {
            try {
                String title = activity.getString(M.string.app_name) + "_" + System.currentTimeMillis();
                // insertImage returns null when the insert fails; the toast below reports that as
                // a failure, and does the same for a null bitmap.
                url = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, title, title);
            } catch (Exception e) {
                Log.e(TAG, "save image", e);
            }
        }
        Toast.makeText(activity, activity.getString(url != null ? M.string.fenneno_save_image_done : M.string.fenneno_save_image_failed), Toast.LENGTH_SHORT).show();
    }

    boolean isLauncherRequest(int requestCode) {
        return requestCode == REQUEST_CAMERA || requestCode == REQUEST_OPEN_IMAGE;
    }

    /**
     * Turns the result of the camera or the gallery into its task and starts it.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed result of either request still removes the camera's output file.
        if (resultCode != Activity.RESULT_OK) {
            deleteCameraFile();
            return;
        }
        if (requestCode == REQUEST_CAMERA) {
            Bitmap bitmap = null;
            // Sources are tried in order: the full-size output file, then the small bitmap in the
            // "data" extra, then a Uri in the result's data. A file of length 0 means nothing was
            // written there.
            if (cameraFile != null && cameraFile.length() > 0) {
                bitmap = decodeFile(cameraFile);
            }
            if (bitmap == null && data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
                bitmap = (Bitmap) data.getExtras().get("data");
            }
            if (bitmap == null && data != null && data.getData() != null) {
                bitmap = decodeUri(data.getData());
            }
            // The file is deleted before the bitmap is checked, so it is gone whether decoding
            // worked or not; any decoded bitmap is already in memory.
            deleteCameraFile();
            if (bitmap == null) {
                activity.showOkDialog(activity.getString(M.string.fenneno_image_error));
                return;
            }
            new CameraResultTask(activity, bitmap, cameraWidth).startTask();
        } else if (requestCode == REQUEST_OPEN_IMAGE) {
            Bitmap bitmap = null;
            if (data != null && data.getData() != null) {
                bitmap = decodeUri(data.getData());
            }
            if (bitmap == null) {
                activity.showOkDialog(activity.getString(M.string.fenneno_image_error));
                return;
            }
            new OpenImageTask(activity, bitmap, openImageWidth).startTask();
        }
    }

    private void deleteCameraFile() {
        if (cameraFile != null && cameraFile.exists() && !cameraFile.delete()) {
            Log.w(TAG, "cannot delete " + cameraFile);
        }
        cameraFile = null;
    }

    /**
     * Decodes in two passes: the first reads only the dimensions (inJustDecodeBounds returns no
     * bitmap), and the second decodes with the sample size chosen from them. The EXIF orientation
     * is then applied as a 90, 180 or 270 degree rotation; if the EXIF cannot be read, the bitmap
     * stays unrotated.
     */
    private Bitmap decodeFile(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        if (bitmap == null) {
            return null;
        }
        try {
            int orientation = new ExifInterface(file.getAbsolutePath()).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            int degrees = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            if (degrees != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(degrees);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
        } catch (Exception e) {
            Log.w(TAG, "exif", e);
        }
        return bitmap;
    }

    /**
     * Uses the same two-pass decode as decodeFile, but the bounds pass consumes the stream, so the
     * Uri is opened a second time. A null stream or any exception returns null, which the caller
     * reports as an image error.
     */
    private Bitmap decodeUri(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                BitmapFactory.decodeStream(in, null, bounds);
            } finally {
                in.close();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight);
            in = activity.getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "decode " + uri, e);
            return null;
        }
    }

    /**
     * Doubles the sample until both sides divided by twice the sample fall below MAX_DECODE_SIZE.
     * Example 8000x6000: at sample 1, 8000/2=4000 is at least 2048, so the sample becomes 2; then
     * 8000/4=2000 and 6000/4=1500 are both below, so the result is 2 and the decode is 4000x3000.
     * A 4000x3000 picture keeps 1, as do sides of -1 left by a failed bounds pass.
     */
    private static int sampleSize(int width, int height) {
        int sample = 1;
        while (width / (sample * 2) >= MAX_DECODE_SIZE || height / (sample * 2) >= MAX_DECODE_SIZE) {
            sample *= 2;
        }
        return sample;
    }
}
