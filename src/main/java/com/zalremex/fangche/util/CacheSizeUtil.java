package com.zalremex.fangche.util;

import android.content.Context;
import android.os.Environment;

import com.zalremex.fangche.TApplication;

import java.io.File;
import java.math.BigDecimal;

public class CacheSizeUtil {

	/**
	 * Sums file lengths recursively. listFiles returns null for an unreadable path; the exception
	 * is caught and the sum so far is returned.
	 */
	private static long getDirSize(File dir) {
		long dirSize = 0;
		try {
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
	 * Binary units, two decimals rounded half-up: 1536 gives "1.50KB"; under 1024 the raw double
	 * is shown, e.g. "512.0Byte".
	 */
	private static String FormetFileSize(double fileS) {// 使用2进制
		String fileSizeString = "";
		double unit = 1024;
		if (fileS < unit)
			fileSizeString = fileS + "Byte";
		else if (fileS < unit * unit)
			fileSizeString = new BigDecimal(
					Double.toString((double) fileS / unit)).setScale(2,
					BigDecimal.ROUND_HALF_UP).toPlainString()
					+ "KB";
		else if (fileS < unit * unit * unit)
			fileSizeString = new BigDecimal(
					Double.toString(fileS / unit / unit)).setScale(2,
					BigDecimal.ROUND_HALF_UP).toPlainString()
					+ "MB";
		else if (fileS < unit * unit * unit * unit)
			fileSizeString = new BigDecimal(
					Double.toString(fileS / unit / unit / unit)).setScale(2,
					BigDecimal.ROUND_HALF_UP).toPlainString()
					+ "GB";
		else
			fileSizeString = new BigDecimal(
					(double) fileS / unit / unit / unit / unit)
					.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString()
					+ "TB";
		return fileSizeString;
	}

	/**
	 * Without mounted external storage this returns "0.0Byte".
	 */
	public static String getCacheSize(Context context) {
		long Cachesize = 0;
		String size = null;
		boolean sdCardExist = Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在

		if (sdCardExist) {
		File dir=new File(TApplication.cacheDir);
			Cachesize += getDirSize(dir);
			size = FormetFileSize(Cachesize);
		}else
			size=FormetFileSize(Cachesize);
		return size;
		
	}

}
