/*
 * Formats millisecond timestamps with Calendar in the default time zone: single fields, a full
 * date-time after a fixed prefix, a relative "ago" text, and a plain date with optional time.
 * Separators come from the caller, and every field but the year is zero-padded to two digits.
 */
package com.zalremex.fangche.util;

import java.util.Calendar;
import java.util.Date;

public class TimeUtil {

	/**
	 * @param source
	 *            原始时间
	 */
	public static int getMonth(long source) {
		// Calendar months run from 0, so the +1 gives 1 to 12.
		Date date = new Date(source);
		Calendar cd = Calendar.getInstance();
		cd.setTime(date);
		return cd.get(Calendar.MONTH) + 1;
	}

	/**
	 * @param source
	 *            原始时间
	 * @param datesign
	 *            日期连接符号
	 * @param timesign
	 *            时间连接符号
	 * @return String 统一的格式化的时间
	 */
	public static String formatTime(long source, String datesign,
			String timesign) {
		Calendar cd = Calendar.getInstance();
		Date date = new Date(source);
		cd.setTime(date);
		StringBuilder time = new StringBuilder();
		// Output is the fixed prefix, year, month and day joined by datesign, a space, then hour,
		// minute and second joined by timesign; "-" and ":" give the shape yyyy-MM-dd HH:mm:ss
		// after the prefix.
		time.append("\u65f6\u95f4:" + cd.get(Calendar.YEAR)).append(datesign);
		// Pads single-digit values, so month 3 becomes "03".
		if (cd.get(Calendar.MONTH) + 1 < 10)
			time.append("0");
		time.append(cd.get(Calendar.MONTH) + 1).append(datesign);

		if (cd.get(Calendar.DAY_OF_MONTH) < 10)
			time.append("0");
		time.append(cd.get(Calendar.DAY_OF_MONTH)).append(" ");
		// HOUR_OF_DAY runs 0 to 23, so this is a 24-hour clock.
		if (cd.get(Calendar.HOUR_OF_DAY) < 10)
			time.append("0");
		time.append(cd.get(Calendar.HOUR_OF_DAY)).append(timesign);
		if (cd.get(Calendar.MINUTE) < 10)
			time.append("0");
		time.append(cd.get(Calendar.MINUTE)).append(timesign);
		if (cd.get(Calendar.SECOND) < 10)
			time.append("0");
		time.append(cd.get(Calendar.SECOND));
		return time.toString();
	}

	/**
	 * @param source
	 * @param datesign
	 *            日期的连接符
	 * @param timesign
	 *            时分秒的连接符
	 * @param showTime
	 *            false 则去掉时分秒
	 * @param showSeconds
	 *            false 则去掉秒
	 * @return String 源时间距离现在的时间
	 */
	public static String formatRelativeTime(long source, String datesign,
			String timesign, boolean showTime, boolean showSeconds) {
		long currenttime = System.currentTimeMillis();
		Calendar cd = Calendar.getInstance();
		Date currentdate = new Date(currenttime);
		cd.setTime(currentdate);
		String time = "";
		// The gap is taken as an absolute value, so a future time reads like a past one; under one
		// minute a fixed text is returned.
		if (Math.abs(currenttime - source) < 60000) {
			time = "\u521a\u521a";
		} else if (Math.abs(currenttime - source) < (1 * 60 * 60 * 1000)) {
			// Whole minutes, rounded down: 150000 ms gives 2, then a fixed suffix.
			time = String.valueOf(Math.abs(currenttime - source)
					/ (1 * 60 * 1000));
			time = time + "\u5206\u949f\u524d";
		} else if (Math.abs(currenttime - source) < (24 * 60 * 60 * 1000)) {
			// Whole hours, rounded down: 9000000 ms is 2.5 hours and gives 2. The 24-hour bound,
			// 86400000, fits in an int.
			time = String.valueOf(Math.abs(currenttime - source)
					/ (1 * 60 * 60 * 1000));
			time = time + "\u5c0f\u65f6\u524d";
		} else {
			// From one day on, the absolute date is built by the same rules as formatDateTime.
			cd = Calendar.getInstance();
			Date date = new Date(source);
			cd.setTime(date);
			StringBuilder pastTime = new StringBuilder();
			pastTime.append(cd.get(Calendar.YEAR)).append(datesign);
			if (cd.get(Calendar.MONTH) + 1 < 10)
				pastTime.append("0");
			pastTime.append(cd.get(Calendar.MONTH) + 1).append(datesign);

			if (cd.get(Calendar.DAY_OF_MONTH) < 10)
				pastTime.append("0");
			pastTime.append(cd.get(Calendar.DAY_OF_MONTH));
			if (showTime) {
				pastTime.append(" ");
				if (cd.get(Calendar.HOUR_OF_DAY) < 10)
					pastTime.append("0");
				pastTime.append(cd.get(Calendar.HOUR_OF_DAY)).append(timesign);
				if (cd.get(Calendar.MINUTE) < 10)
					pastTime.append("0");
				pastTime.append(cd.get(Calendar.MINUTE));
			} else
				showSeconds = false;
			// Seconds were forced off when the time is hidden, so a lone seconds field never
			// follows the day.
			if (showSeconds) {
				pastTime.append(timesign);
				if (cd.get(Calendar.SECOND) < 10)
					pastTime.append("0");
				pastTime.append(cd.get(Calendar.SECOND));
			}
			time = pastTime.toString();
		}
		return time;
	}

	public static int getDayOfMonth(long source) {
		// Returns the day of month, counted from 1, in the default time zone.
		Date date = new Date(source);
		Calendar cd = Calendar.getInstance();
		cd.setTime(date);
		return cd.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * @param source
	 * @param datesign
	 *            日期的连接符
	 * @param timesign
	 *            时分秒的连接符
	 * @param showTime
	 *            false 则去掉时分秒
	 * @param showSeconds
	 *            false 则去掉秒
	 * @return String 格式化的时间
	 */
	public static String formatDateTime(long source, String datesign,
			String timesign, boolean showTime, boolean showSeconds) {
		Calendar cd = Calendar.getInstance();
		Date date = new Date(source);
		cd.setTime(date);
		StringBuilder pastTime = new StringBuilder();
		pastTime.append(cd.get(Calendar.YEAR)).append(datesign);
		if (cd.get(Calendar.MONTH) + 1 < 10)
			pastTime.append("0");
		pastTime.append(cd.get(Calendar.MONTH) + 1).append(datesign);

		if (cd.get(Calendar.DAY_OF_MONTH) < 10)
			pastTime.append("0");
		pastTime.append(cd.get(Calendar.DAY_OF_MONTH));
		// With showTime true and showSeconds false, "/" and ":" give the shape yyyy/MM/dd HH:mm;
		// showSeconds adds :ss.
		if (showTime) {
			pastTime.append(" ");
			if (cd.get(Calendar.HOUR_OF_DAY) < 10)
				pastTime.append("0");
			pastTime.append(cd.get(Calendar.HOUR_OF_DAY)).append(timesign);
			if (cd.get(Calendar.MINUTE) < 10)
				pastTime.append("0");
			pastTime.append(cd.get(Calendar.MINUTE));
		} else
			showSeconds = false;
		// Forced off above when showTime is false, so seconds only ever follow hours and minutes.
		if (showSeconds) {
			pastTime.append(timesign);
			if (cd.get(Calendar.SECOND) < 10)
				pastTime.append("0");
			pastTime.append(cd.get(Calendar.SECOND));
		}
		return pastTime.toString();
	}
}
