/*
 * Reports whether a string holds a character in chosen emoji ranges: supplementary code points
 * rebuilt from surrogate pairs, several BMP symbol ranges, single symbols, and a keycap mark after
 * a char.
 */
package com.zalremex.fangche.util;

/**
 * @translate 表情检测
 */
public class EmojiDetector {

	/**
	 * 检测是否有emoji表情
	 */
	public static boolean containsEmoji(String source) {
		int len = source.length();
		for (int i = 0; i < len; i++) {
			char hs = source.charAt(i);
			if (0xd800 <= hs && hs <= 0xdbff) {
				if (i < len - 1) {
					char ls = source.charAt(i + 1);
					int uc = ((hs - 0xd800) * 0x400) + (ls - 0xdc00) + 0x10000;
					if (0x1d000 <= uc && uc <= 0x1f77f) {
						
						return true;
					}
				}
			} else {
				// non surrogate
			if (0x2100 <= hs && hs <= 0x27ff && hs != 0x263b) {
				return true;
			} else if (0x2B05 <= hs && hs <= 0x2b07) {
				return true;
			} else if (0x2934 <= hs && hs <= 0x2935) {
				return true;
			} else if (0x3297 <= hs && hs <= 0x3299) {
				return true;
			} else if (hs == 0xa9 || hs == 0xae || hs == 0x303d
					|| hs == 0x3030 || hs == 0x2b55 || hs == 0x2b1c
					|| hs == 0x2b1b || hs == 0x2b50 || hs == 0x231a) {
				return true;
			}
			// A following U+20E3 keycap mark flags the string; this check runs only when the
			// current char is not a high surrogate.
			if (source.length() > 1 && i < source.length() - 1) {
				char ls = source.charAt(i + 1);
				if (ls == 0x20e3) {
					return true;
				}
			}
		}
	}
	return false;
}
}
