package com.evvodex.edutohome.adapter;

import android.content.Context;

import com.evvodex.edutohome.entity.TeacherClass;

import java.util.List;

/** Class picker; the first class is the current one at start. */
public class TabClassAdapter extends TabAdapter<TeacherClass> {

	public TabClassAdapter(Context context, List<TeacherClass> datas) {
		super(context, datas, 0);
	}

	@Override
	protected String text(TeacherClass item) {
		return item.getClassName();
	}
}
