/*
 * Keeps at most one loading dialog in two static fields: show replaces whatever is open, and
 * dismiss closes it from any thread, skipping activities already destroyed. The other methods
 * share no state: a phone number check, building and encoding query strings, and a picture
 * pipeline of reading the EXIF rotation, decoding at a reduced size, rotating and saving as PNG.
 */
package com.zalremex.fangche.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Handler;
import android.os.Looper;

import com.zalremex.fangche.dialog.LoadingDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Pattern;

/**
 * The app's one loading dialog, plus helpers for phone numbers, page addresses and pictures.
 */
public class LoadingDialogUtil {

    /**
     * Mainland China mobile numbers: 11 digits, starting with 1 and then 3 to 9.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * The open dialog and the context it was made with; set and cleared together, null when
     * nothing is open.
     */
    private static Dialog loadingDialog;
    private static Context dialogContext;

    /**
     * Shows a loading dialog with message over the given activity, closing any open one first.
     * Call it on the UI thread.
     */
    public static void show(Context context, String message) {
        // Closing first keeps a second show from leaving the earlier dialog on screen with no
        // field pointing at it.
        dismiss();
        dialogContext = context;
        loadingDialog = LoadingDialog.create(context, message);
        loadingDialog.show();
    }

    /**
     * Closes the dialog if one is open. Off the UI thread the close is posted to it; when the
     * activity is already destroyed its window is gone and there is nothing left to close.
     */
    public static void dismiss() {
        final Dialog dialog = loadingDialog;
        final Context context = dialogContext;
        // The fields are cleared at once, even when the close is posted, so a show right after
        // this call is not undone: the posted close acts only on the dialog captured above.
        loadingDialog = null;
        dialogContext = null;
        if (dialog == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            close(dialog, context);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    close(dialog, context);
                }
            });
        }
    }

    private static void close(Dialog dialog, Context context) {
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        // isShowing skips a dialog that was already closed elsewhere.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static boolean isPhoneNumber(String number) {
        // matches needs the whole string to fit, so surrounding spaces or a +86 prefix fail; a
        // null number throws.
        return PHONE_PATTERN.matcher(number).matches();
    }

    /**
     * Appends the parameters as base?k=v&k2=v2, keys in sorted order so the same parameters always
     * give the same address. Values are added as given; encode them first where needed.
     */
    public static String buildUrl(String base, HashMap<String, String> params) {
        StringBuilder url = new StringBuilder(base);
        String separator = "?";
        // The TreeMap copy orders keys by String.compareTo: {b=2, a=1} gives base?a=1&b=2. An
        // empty map returns base unchanged, and a null key makes the copy throw.
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            url.append(separator).append(entry.getKey()).append("=").append(entry.getValue());
            separator = "&";
        }
        return url.toString();
    }

    /**
     * URL-encodes text as UTF-8, e.g. "张 三" gives "%E5%BC%A0+%E4%B8%89".
     */
    public static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Rotation stored in the picture's EXIF data: 0, 90, 180 or 270. Pictures without EXIF data
     * or unreadable files give 0.
     */
    public static int readPictureDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // A file without the orientation tag reads as ORIENTATION_NORMAL and so returns 0.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                // Mirrored and transposed orientations also fall here and give 0.
                default:
                    return 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Decodes the file at a power-of-two sample size that keeps both sides at least reqWidth by
     * reqHeight. Returns null when the file cannot be decoded.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the size into outWidth and outHeight and allocates no
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sampleSize = 1;
        // Doubles while the next halving still meets both targets: 4000x3000 with 1000x1000 tries
        // 2000x1500 (kept, size 2), then 1000x750 (too short), so the picture decodes at
        // 2000x1500. A failed bounds read leaves negative sizes and size 1.
        while (options.outWidth / (sampleSize * 2) >= reqWidth
                && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Returns the bitmap turned clockwise by degree. A null bitmap gives null, and 0 degrees gives
     * the same bitmap.
     */
    public static Bitmap rotateBitmap(int degree, Bitmap bitmap) {
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // With filter true the rotated pixels are smoothed; for 90 and 270 the result has width
        // and height swapped.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        // createBitmap can hand back the source itself; otherwise the source is recycled, so
        // callers must use only the returned bitmap.
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * Writes the bitmap as PNG to path, creating the folder if needed. Throws IOException when
     * there is no bitmap or it cannot be written.
     */
    public static void saveBitmap(Bitmap bitmap, String path) throws IOException {
        if (bitmap == null) {
            throw new IOException("no bitmap to save");
        }
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(file);
        try {
            // PNG is lossless, so the quality argument 100 has no effect.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("could not write " + path);
            }
            out.flush();
        } finally {
            // Closing in finally releases the file even when compress fails and the IOException is
            // thrown.
            out.close();
        }
    }
}
