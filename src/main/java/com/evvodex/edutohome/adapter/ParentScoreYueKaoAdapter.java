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

public class ParentScoreYueKaoAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ParentScoreEntity> mList = null;

	public ParentScoreYueKaoAdapter(Context context, ArrayList<ParentScoreEntity> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		// Same layout as the all-scores list: one header row per started group of 4 entries. For
		// example, 5 entries give 5 + 4/4 + 1 = 7 rows.
		int size = mList.size();
		return size == 0 ? 0 : size + (mList.size() - 1) / 4 + 1;
	}

	@Override
	public Object getItem(int position) {
		// Takes an index into mList, not a row position. getView maps the row position first.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_parent_score_yuekao_item, null);
			holder.mTv1 = (TextView) convertView.findViewById(R.id.parent_score_item_tv1);
			holder.mTv2 = (TextView) convertView.findViewById(R.id.parent_score_item_tv2);
			holder.mTv3 = (TextView) convertView.findViewById(R.id.parent_score_item_tv3);
			holder.mTv4 = (TextView) convertView.findViewById(R.id.parent_score_item_tv4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every fifth row, starting at 0, is the four-column header: date, type, subject and
		// score.
		if (position % 5 == 0) {
			holder.mTv1.setBackgroundResource(R.drawable.parent_score_solid);
			holder.mTv2.setBackgroundResource(R.drawable.parent_score_solid);
			holder.mTv3.setBackgroundResource(R.drawable.parent_score_solid);
			holder.mTv4.setBackgroundResource(R.drawable.parent_score_solid);

			holder.mTv1.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.mTv2.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.mTv3.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.mTv4.setTextColor(mContext.getResources().getColor(R.color.white));

			holder.mTv1.setText(mContext.getString(R.string.date));
			holder.mTv2.setText(mContext.getString(R.string.type));
			holder.mTv3.setText(mContext.getString(R.string.curriculum));
			holder.mTv4.setText(mContext.getString(R.string.score));
		} else {
			holder.mTv1.setBackgroundResource(0);
			holder.mTv2.setBackgroundResource(0);
			holder.mTv3.setBackgroundResource(0);
			holder.mTv4.setBackgroundResource(0);
			holder.mTv1.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.mTv2.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.mTv3.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.mTv4.setTextColor(mContext.getResources().getColor(R.color.black));
			// Skips the headers that come before this row. Row 11 gives 1 + 2*4 - 1 = 8, because
			// rows 0, 5 and 10 are headers.
			int index = position % 5 + (position / 5) * 4 - 1;
			ParentScoreEntity entity = (ParentScoreEntity) getItem(index);
			// sendtime must be non-null and at least 10 characters long. Characters 5 to 9 are
			// shown.
			holder.mTv1.setText(entity.getSendtime().substring(5, 10));
			holder.mTv2.setText(entity.getExamtype() + "");
			holder.mTv3.setText(entity.getCurriculum()+"");
			// Shows score/total only when a total is present. Otherwise the score is shown alone.
			if (StringUtil.isNotEmpty(entity.getTotalScore())) {
				holder.mTv4.setText(entity.getScore() + "/" + entity.getTotalScore());
			} else {
				holder.mTv4.setText(entity.getScore() + "");
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView mTv1;
		TextView mTv2;
		TextView mTv3;
		TextView mTv4;
	}

}
