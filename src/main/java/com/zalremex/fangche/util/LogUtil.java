/*
 * Thin routing onto Logger: fixed-tag and tagged info logging, plus a numeric level switch.
 */
package com.zalremex.fangche.util;

public class LogUtil {
	public static boolean enabled = true;

	public static void logTest(String msg) {
		Logger.info("test", msg);
	}

	public static void logWithTag(String tag, String msg) {
		Logger.info(tag, msg);
	}

	public static void logLevel(String tag, String msg, int level) {
		// Codes 111 to 115 select verbose, log, info, warn and error; any other value falls back
		// to info.
		switch (level) {
		case 111:
			Logger.verbose(tag, msg);
			break;
		case 112:
			Logger.log(tag, msg);
			break;
		case 113:
			Logger.info(tag, msg);
			break;
		case 114:
			Logger.warn(tag, msg);
			break;
		case 115:
			Logger.error(tag, msg);
			break;
		default:
			Logger.info(tag, msg);
		}
	}

	public static void logVerbose(String tag, String msg) {
		logLevel(tag, msg, 111);
	}
}
