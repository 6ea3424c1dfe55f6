/*
 * Empties app storage folders: internal cache, external cache when mounted, the databases folder,
 * the files folder and any extra paths given. Only direct children are deleted; the folders
 * themselves stay.
 */
package com.zalremex.fangche.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class CacheCleaner {

	public static boolean clearInternalCache(Context context) {
		return deleteContents(context.getCacheDir());
	}

	public static boolean clearAll(Context context, String... filepath) {
		clearInternalCache(context);
		clearExternalCache(context);
		clearDatabases(context);
		// The return comes from clearFiles unless extra paths are given, in which case the last
		// path's result wins.
		boolean result = clearFiles(context);
		for (String path : filepath) {
			result = deleteFile(path);
		}
		return result;
	}

	/**
	 * Each child's delete result overwrites the previous one, so the return reflects the final
	 * child, and false for a missing or empty folder; non-empty subfolders stay, since File.delete
	 * refuses them.
	 */
	private static boolean deleteContents(File dir) {
		boolean result = false;
		if (dir != null && dir.exists() && dir.isDirectory()) {
			for (File file : dir.listFiles()) {
				result = file.delete();
			}
		}
		return result;
	}

	public static boolean deleteFile(String path) {
		return deleteContents(new File(path));
	}

	public static boolean clearDatabases(Context context) {
		return deleteContents(new File("/data/data/" + context.getPackageName()
				+ "/databases"));
	}

	public static boolean clearFiles(Context context) {
		return deleteContents(context.getFilesDir());
	}

	public static boolean clearExternalCache(Context context) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			return deleteContents(context.getExternalCacheDir());
		}
		return false;
	}
}
