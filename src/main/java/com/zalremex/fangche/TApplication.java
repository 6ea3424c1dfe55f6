/*
 * Sets up app-wide state when the process starts: the debug flag, three storage folders made under
 * one root, and the xUtils and Vitamio libraries. Other code reads the static fields directly, so
 * they are null or false until onCreate has run.
 */
package com.zalremex.fangche;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import org.xutils.x;

import java.io.File;

import io.vov.vitamio.Vitamio;

/**
 * Holds the app's folders and debug flag, set once in onCreate before any activity runs. The
 * folder paths end with '/', so callers append file names directly.
 */
public class TApplication extends Application {

    /**
     * Camera shots and other pictures taken for upload.
     */
    public static String photoDir;
    /**
     * Cropped pictures.
     */
    public static String imageDir;
    /**
     * Cache folder whose size Settings shows and whose files it clears.
     */
    public static String cacheDir;
    /**
     * True for a debuggable build; turns FileLogger on.
     */
    public static boolean debug;

    @Override
    public void onCreate() {
        super.onCreate();
        // FLAG_DEBUGGABLE mirrors the manifest's debuggable setting, which debug builds turn on.
        debug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;

        // The app's folder on external storage needs no storage permission; without mounted
        // storage the internal files folder is used.
        File root = getExternalFilesDir(null);
        if (root == null) {
            root = getFilesDir();
        }
        photoDir = createDir(root, "photo");
        imageDir = createDir(root, "image");
        cacheDir = createDir(root, "cache");

        // xUtils needs its context before x.http() is used.
        x.Ext.init(this);

        // 检查Vitamio解码库是否已初始化
        Vitamio.isInitialized(this);
    }

    /**
     * Makes root/name if missing and returns its absolute path with a slash added, e.g. "photo"
     * under .../files gives ".../files/photo/".
     */
    private static String createDir(File root, String name) {
        File dir = new File(root, name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + "/";
    }
}
