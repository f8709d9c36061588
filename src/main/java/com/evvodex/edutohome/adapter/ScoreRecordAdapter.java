/*
 * Lists exam records grouped by month, one ListView row per inner list. getView reuses the row
 * frame, sets a year-month heading from the group's first record, and rebuilds the row's lines
 * from scratch on every call. Each line opens the detailed score screen for its own record.
 */
package com.evvodex.edutohome.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.GetScoreTime;
import com.evvodex.edutohome.teacher.TeacherScoreDetailedRecordActivity;

import java.util.List;

/**
 * One row per group of exams (same year and month): the month heading, then one line per exam;
 * tapping a line opens its scores (extra "recordid").
 */
public class ScoreRecordAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The heading is taken from entry 0 only, so each inner list must hold at least one record.
	 */
	private List<List<GetScoreTime>> mDatas;

	public ScoreRecordAdapter(Context context, List<List<GetScoreTime>> datas) {
		mContext = context;
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public List<GetScoreTime> getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_score_group, parent, false);
		}
		List<GetScoreTime> group = getItem(position);
		((TextView) convertView.findViewById(R.id.adapter_tv_title)).setText(mContext.getString(
				R.string.adapter_year_month, group.get(0).getYear(), group.get(0).getMonth()));
		LinearLayout items = (LinearLayout) convertView.findViewById(R.id.adapter_ll_items);
		// Clears the lines a recycled row still holds: without this, a row reused for a 2-exam
		// month after a 3-exam month would show 5 lines.
		items.removeAllViews();
		for (final GetScoreTime score : group) {
			TextView tv = (TextView) inflater.inflate(R.layout.adapter_text, items, false);
			tv.setText(score.getExamtype() + "  " + score.getTime());
			tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each line's listener captures its own record, so a tap passes that record's
					// id as the "recordid" extra.
					mContext.startActivity(new Intent(mContext, TeacherScoreDetailedRecordActivity.class)
							.putExtra("recordid", score.getRecordId()));
				}
			});
			items.addView(tv);
		}
		return convertView;
	}
}
