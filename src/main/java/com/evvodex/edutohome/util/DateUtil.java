package com.evvodex.edutohome.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	public static final String FULL = "yyyy-MM-dd HH:mm:ss";

	// now as "yyyy-MM-dd HH:mm:ss"
	public static String getStringDate() {
		return new SimpleDateFormat(FULL).format(new Date());
	}

	// a "yyyy-MM-dd HH:mm:ss" time in the given pattern; unparsable input is returned as is
	public static String getDate(String time, String pattern) {
		try {
			return new SimpleDateFormat(pattern).format(new SimpleDateFormat(FULL).parse(time));
		} catch (ParseException e) {
			return time;
		}
	}

	// time from start to end, both "yyyy-MM-dd HH:mm" (seconds after it are ignored)
	public static String TimeDifference(String start, String end) {
		return TimeDifference(start, end, "yyyy-MM-dd HH:mm");
	}

	// time from start to end as "d天h小时m分钟" (zero parts left out), "已截止" when end is before
	// start, "" when a time cannot be parsed
	public static String TimeDifference(String start, String end, String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern);
		long diff;
		try {
			diff = format.parse(end).getTime() - format.parse(start).getTime();
		} catch (ParseException e) {
			return "";
		}
		if (diff < 0) {
			return "已截止";
		}
		long minutes = diff / 60000;
		long days = minutes / (24 * 60), hours = minutes / 60 % 24, mins = minutes % 60;
		StringBuilder sb = new StringBuilder();
		if (days > 0) sb.append(days).append("天");
		if (hours > 0) sb.append(hours).append("小时");
		if (mins > 0 || sb.length() == 0) sb.append(mins).append("分钟");
		return sb.toString();
	}
}
