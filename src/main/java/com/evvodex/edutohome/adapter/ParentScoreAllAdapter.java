package com.evvodex.edutohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.ParentScoreEntity;
import com.evvodex.edutohome.util.StringUtil;

import java.util.ArrayList;

public class ParentScoreAllAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ParentScoreEntity> mList = null;

	public ParentScoreAllAdapter(Context context,
			ArrayList<ParentScoreEntity> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		int size = mList.size();
		// One header row is added per started group of 4 entries. For example, 9 entries give 9 +
		// 8/4 + 1 = 12 rows, with 3 headers.
		return size == 0 ? 0 : size + (mList.size() - 1) / 4 + 1;
	}

	@Override
	public Object getItem(int position) {
		// Takes an index into mList, not a row position. getView converts the row position before
		// calling this.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_parent_score_all_item, null);
			holder.mTv1 = (TextView) convertView
					.findViewById(R.id.parent_score_item_tv1);
			holder.mTv2 = (TextView) convertView
					.findViewById(R.id.parent_score_item_tv2);
			holder.mTv3 = (TextView) convertView
					.findViewById(R.id.parent_score_item_tv3);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Rows 0, 5, 10 and so on are column headers. Each is followed by up to 4 entries.
		if (position % 5 == 0) {
			holder.mTv1.setBackgroundResource(R.drawable.parent_score_solid);
			holder.mTv2.setBackgroundResource(R.drawable.parent_score_solid);
			holder.mTv3.setBackgroundResource(R.drawable.parent_score_solid);

			holder.mTv1.setTextColor(mContext.getResources().getColor(
					R.color.white));
			holder.mTv2.setTextColor(mContext.getResources().getColor(
					R.color.white));
			holder.mTv3.setTextColor(mContext.getResources().getColor(
					R.color.white));

			holder.mTv1.setText(mContext.getString(R.string.date));
			holder.mTv2.setText(mContext.getString(R.string.type));
			holder.mTv3.setText(mContext.getString(R.string.score));
		} else {
			holder.mTv1.setBackgroundResource(0);
			holder.mTv2.setBackgroundResource(0);
			holder.mTv3.setBackgroundResource(0);
			holder.mTv1.setTextColor(mContext.getResources().getColor(
					R.color.black));
			holder.mTv2.setTextColor(mContext.getResources().getColor(
					R.color.black));
			holder.mTv3.setTextColor(mContext.getResources().getColor(
					R.color.black));
			// Removes the header rows from the count. Row 7 gives 7%5 + 1*4 - 1 = 5, the sixth
			// entry, because rows 0 and 5 are headers.
			int index = position % 5 + (position / 5) * 4 - 1;
			ParentScoreEntity entity = (ParentScoreEntity) getItem(index);
			// sendtime must be non-null and at least 10 characters long. Characters 5 to 9 are
			// shown.
			holder.mTv1.setText(entity.getSendtime().substring(5, 10));
			holder.mTv2.setText(entity.getExamtype() + "");
			// Shows score/total only when a total is present. Otherwise the score is shown alone.
			if (StringUtil.isNotEmpty(entity.getTotalScore())) {
				holder.mTv3.setText(entity.getScore() + "/"
						+ entity.getTotalScore());
			} else {
				holder.mTv3.setText(entity.getScore() + "");
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView mTv1;
		TextView mTv2;
		TextView mTv3;
	}

}
