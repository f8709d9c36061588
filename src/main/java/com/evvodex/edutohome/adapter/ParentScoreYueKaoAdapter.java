/*
 * Shows exam scores as a four-column table of date, exam type, curriculum and score. Rows 0, 5, 10
 * and so on are headers holding column titles from string resources, and each header is followed
 * by up to four data rows. getCount reserves one header per group of four entries, and getView
 * maps each data row back to its list index. Both branches set background, text colour and text,
 * because a recycled view may have been either kind of row before.
 */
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
		int size = mList.size();
		// With 4 entries this is 4 + 0 + 1 = 5 rows, one header. With 5 entries it is 5 + 1 + 1 =
		// 7 rows, with headers at 0 and 5. An empty list shows nothing, not even a header.
		return size == 0 ? 0 : size + (mList.size() - 1) / 4 + 1;
	}

	@Override
	public Object getItem(int position) {
		// Expects a list index, not a row position; getView does the conversion before calling.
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
			holder.mTvDate = (TextView) convertView.findViewById(R.id.parent_score_item_tv1);
			holder.mTvType = (TextView) convertView.findViewById(R.id.parent_score_item_tv2);
			holder.mTvCurriculum = (TextView) convertView.findViewById(R.id.parent_score_item_tv3);
			holder.mTvScore = (TextView) convertView.findViewById(R.id.parent_score_item_tv4);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (position % 5 == 0) {
			holder.mTvDate.setBackgroundResource(R.drawable.parent_score_solid);
			holder.mTvType.setBackgroundResource(R.drawable.parent_score_solid);
			holder.mTvCurriculum.setBackgroundResource(R.drawable.parent_score_solid);
			holder.mTvScore.setBackgroundResource(R.drawable.parent_score_solid);

			holder.mTvDate.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.mTvType.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.mTvCurriculum.setTextColor(mContext.getResources().getColor(R.color.white));
			holder.mTvScore.setTextColor(mContext.getResources().getColor(R.color.white));

			holder.mTvDate.setText(mContext.getString(R.string.date));
			holder.mTvType.setText(mContext.getString(R.string.type));
			holder.mTvCurriculum.setText(mContext.getString(R.string.curriculum));
			holder.mTvScore.setText(mContext.getString(R.string.score));
		} else {
			// Clears any header background left on a recycled view; resource 0 means no
			// background.
			holder.mTvDate.setBackgroundResource(0);
			holder.mTvType.setBackgroundResource(0);
			holder.mTvCurriculum.setBackgroundResource(0);
			holder.mTvScore.setBackgroundResource(0);
			holder.mTvDate.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.mTvType.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.mTvCurriculum.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.mTvScore.setTextColor(mContext.getResources().getColor(R.color.black));
			// Position 4 gives 4 + 0 - 1 = 3, the last entry of the first group. Position 6 gives
			// 1 + 4 - 1 = 4, the first entry after the second header.
			int index = position % 5 + (position / 5) * 4 - 1;
			ParentScoreEntity entity = (ParentScoreEntity) getItem(index);
			// Sendtime must have at least 10 characters; characters 5 through 9 are displayed.
			holder.mTvDate.setText(entity.getSendtime().substring(5, 10));
			holder.mTvType.setText(entity.getExamtype() + "");
			// Joining with an empty string makes the value a String, so a null curriculum shows as
			// the text null.
			holder.mTvCurriculum.setText(entity.getCurriculum()+"");
			// A non-empty total gives score/total; otherwise the bare score is shown.
			if (StringUtil.isNotEmpty(entity.getTotalScore())) {
				holder.mTvScore.setText(entity.getScore() + "/" + entity.getTotalScore());
			} else {
				holder.mTvScore.setText(entity.getScore() + "");
			}
		}
		return convertView;
	}

	class ViewHolder {
		TextView mTvDate;
		TextView mTvType;
		TextView mTvCurriculum;
		TextView mTvScore;
	}

}
