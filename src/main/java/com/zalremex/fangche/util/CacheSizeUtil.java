/*
 * Reports the size of the app cache folder as readable text: a recursive byte sum over all nested
 * files, then binary units with two decimals.
 */
package com.zalremex.fangche.util;

import android.content.Context;
import android.os.Environment;

import com.zalremex.fangche.TApplication;

import java.io.File;
import java.math.BigDecimal;

public class CacheSizeUtil {

	private static long getDirSize(File dir) {
		long dirSize = 0;
		try {
			// A null listing throws inside the try and is caught, so the sum so far is returned, 0
			// for a missing folder.
			File[] files = dir.listFiles();
			for (File file : files) {
				if (file.isDirectory())
					dirSize += getDirSize(file); // 递归调用继续统计
				else
					dirSize += file.length();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dirSize;
	}

	/**
	 * Each unit is 1024 of the one below. 512 prints "512.0Byte" because the double is joined
	 * directly; 1536 gives 1.5, rounded half-up to "1.50KB".
	 */
	private static String formatFileSize(double fileSize) {// 使用2进制
		String fileSizeString = "";
		double unit = 1024;
		if (fileSize < unit)
			fileSizeString = fileSize + "Byte";
		else if (fileSize < unit * unit)
			fileSizeString = new BigDecimal(
					Double.toString(fileSize / unit)).setScale(2,
					BigDecimal.ROUND_HALF_UP).toPlainString()
					+ "KB";
		else if (fileSize < unit * unit * unit)
			fileSizeString = new BigDecimal(
					Double.toString(fileSize / unit / unit)).setScale(2,
					BigDecimal.ROUND_HALF_UP).toPlainString()
					+ "MB";
		else if (fileSize < unit * unit * unit * unit)
			fileSizeString = new BigDecimal(
					Double.toString(fileSize / unit / unit / unit)).setScale(2,
					BigDecimal.ROUND_HALF_UP).toPlainString()
					+ "GB";
		else
			fileSizeString = new BigDecimal(
					fileSize / unit / unit / unit / unit)
					.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
					+ "TB";
		return fileSizeString;
	}

	public static String getCacheSize(Context context) {
		long cacheSize = 0;
		String size = null;
		// Only TApplication.cacheDir is measured, and only with external storage mounted;
		// otherwise the result is "0.0Byte".
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在

		if (sdCardExist) {
		File dir=new File(TApplication.cacheDir);
			cacheSize += getDirSize(dir);
			size = formatFileSize(cacheSize);
		}else
			size=formatFileSize(cacheSize);
		return size;
		
	}

}
