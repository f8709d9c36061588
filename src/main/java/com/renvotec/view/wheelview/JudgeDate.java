package com.renvotec.view.wheelview;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 判断日期格式
 */
public class JudgeDate {

	/** Whether date parses with the SimpleDateFormat pattern. */
	public static boolean isDate(String date, String pattern) {
		try {
			new SimpleDateFormat(pattern).parse(date);
			return true;
		} catch (ParseException e) {
			return false;
		}
	}
}
