package com.renvotec.view.wheelview;

import java.util.Calendar;

import android.view.View;

import com.evvodex.edutohome.demo.R;
import com.renvotec.view.wheelcity.OnWheelChangedListener;

/**
 * Date (and with hasSelectTime, time) picker over the WheelViews year, month, day, hour, min of the timepicker layout.
 */
public class WheelMain {
	private static final int START_YEAR = 1900, END_YEAR = 2100;
	private final View view;
	private final boolean hasSelectTime;
	private WheelView wv_year, wv_month, wv_day, wv_hours, wv_mins;
	public int screenheight;

	public WheelMain(View view) {
		this(view, false);
	}

	public WheelMain(View view, boolean hasSelectTime) {
		this.view = view;
		this.hasSelectTime = hasSelectTime;
	}

	public void initDateTimePicker(int year, int month, int day) {
		initDateTimePicker(year, month, day, 0, 0);
	}

	/** month is zero-based (Calendar.MONTH). */
	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		wv_year = init(R.id.year, "年", START_YEAR, END_YEAR, year);
		wv_month = init(R.id.month, "月", 1, 12, month + 1);
		wv_day = init(R.id.day, "日", 1, 31, day);
		updateDays();
		wv_hours = init(R.id.hour, "时", 0, 23, h);
		wv_mins = init(R.id.min, "分", 0, 59, m);
		if (!hasSelectTime) {
			wv_hours.setVisibility(View.GONE);
			wv_mins.setVisibility(View.GONE);
		}
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays();
			}
		};
		wv_year.addChangingListener(listener);
		wv_month.addChangingListener(listener);
	}

	private WheelView init(int id, String label, int min, int max, int value) {
		WheelView wheel = (WheelView) view.findViewById(id);
		wheel.setTextSize(screenheight / 40);
		wheel.setLabel(label);
		wheel.setRange(min, max);
		wheel.setValue(value);
		return wheel;
	}

	// the day wheel holds the days of the chosen month
	private void updateDays() {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(wv_year.getValue(), wv_month.getValue() - 1, 1);
		wv_day.setRange(1, c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/** yyyy-MM-dd, or yyyy-MM-dd HH:mm with hasSelectTime; fmt formats each field after the year (e.g. "%02d"). */
	public String getTime(String fmt) {
		String date = wv_year.getValue() + "-" + String.format(fmt, wv_month.getValue()) + "-"
				+ String.format(fmt, wv_day.getValue());
		if (hasSelectTime) {
			date += " " + String.format(fmt, wv_hours.getValue()) + ":" + String.format(fmt, wv_mins.getValue());
		}
		return date;
	}
}
