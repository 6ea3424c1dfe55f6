/*
 * Builds the destination Uri for a new picture file under the photo folder.
 */
package com.zalremex.fangche.util;

import android.net.Uri;

import com.zalremex.fangche.TApplication;

import java.io.File;

public class ImageFileUtil {

    /**
     * A file: Uri for a new picture named by the current time in TApplication.photoDir, e.g.
     * ".../photo/1500000000000.jpg". The folder is created if missing; the file is not.
     */
    public static Uri createImageUri() {
        // photoDir is set in TApplication.onCreate; before that it is null and the File
        // constructor throws.
        File dir = new File(TApplication.photoDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return Uri.fromFile(new File(dir, System.currentTimeMillis() + ".jpg"));
    }
}
