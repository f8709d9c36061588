/*
 * Supplies grid cells for medals, each a single TextView whose top compound drawable is the medal
 * image and whose text is the medal's description.
 */
package com.evvodex.edutohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.PingYuMedalEntity;

import java.util.List;

/** Read-only medal grid: medal image above its description; clicks go to the grid. */
public class TeacherPYMedalAdapter extends BaseAdapter {
	private Context mContext;
	private List<PingYuMedalEntity> mList;

	public TeacherPYMedalAdapter(Context context, List<PingYuMedalEntity> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public PingYuMedalEntity getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// No holder is needed because the cell is the TextView itself; both the drawable and the
		// text are set on every call, so a recycled cell keeps nothing of its previous medal.
		TextView tv = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.adapter_text, parent, false));
		tv.setCompoundDrawablesWithIntrinsicBounds(0, getItem(position).getImage(), 0, 0);
		tv.setText(getItem(position).getDescription());
		return tv;
	}
}
