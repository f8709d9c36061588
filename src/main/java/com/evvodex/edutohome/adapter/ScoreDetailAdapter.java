/*
 * Fills two-text rows through TextRowAdapter: the left text shows the student's name and the right
 * text the score string, one row per entry in list order.
 */
package com.evvodex.edutohome.adapter;

import android.content.Context;
import android.widget.TextView;

import com.evvodex.edutohome.entity.TeacherScoreDetail;

import java.util.List;

/** Student name and score, in the order given. */
public class ScoreDetailAdapter extends TextRowAdapter<TeacherScoreDetail> {

	public ScoreDetailAdapter(Context context, List<TeacherScoreDetail> datas) {
		super(context, datas);
	}

	@Override
	protected void bind(TeacherScoreDetail item, TextView left, TextView right) {
		left.setText(item.getStudentname());
		right.setText(item.getScore());
	}
}
