package com.evvodex.edutohome.adapter;

import android.content.Context;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

/** Students who got one medal: medal icon and name, then the count (map keys "studentname", "count"). */
public class TeacherPYMedalResAdapter extends TextRowAdapter<Map> {
	private int mMedal;

	public TeacherPYMedalResAdapter(Context context, List<Map> datas, int medal) {
		super(context, datas);
		mMedal = medal;
	}

	@Override
	protected void bind(Map item, TextView left, TextView right) {
		left.setCompoundDrawablesWithIntrinsicBounds(mMedal, 0, 0, 0);
		left.setText((String) item.get("studentname"));
		right.setText((String) item.get("count"));
	}
}
