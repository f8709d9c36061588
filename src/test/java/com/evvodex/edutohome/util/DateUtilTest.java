package com.evvodex.edutohome.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateUtilTest {

	@Test
	public void timeDifferencesAsTheHomeworkAndLeaveListsShowThem() {
		// time left to hand in: days, hours and minutes, zero parts left out; seconds of "now" ignored
		assertEquals("1天2小时5分钟", DateUtil.TimeDifference("2026-12-17 10:00:59", "2026-12-18 12:05"));
		assertEquals("3小时", DateUtil.TimeDifference("2026-12-17 10:00:00", "2026-12-17 13:00"));
		assertEquals("0分钟", DateUtil.TimeDifference("2026-12-17 10:00:00", "2026-12-17 10:00"));
		assertEquals("已截止", DateUtil.TimeDifference("2026-12-17 10:01:00", "2026-12-17 10:00"));
		assertEquals("", DateUtil.TimeDifference("2026-12-17 10:00:00", "null"));
		// a leave's length from the "MM-dd HH:mm" cuts of its start and end
		assertEquals("2天", DateUtil.TimeDifference("12-17 08:00", "12-19 08:00", "MM-dd HH:mm"));
		// re-formatting a server time, and an unparsable one left as it is
		assertEquals("2026-12-17 10:00", DateUtil.getDate("2026-12-17 10:00:59", "yyyy-MM-dd HH:mm"));
		assertEquals("soon", DateUtil.getDate("soon", "yyyy-MM-dd HH:mm"));
	}
}
