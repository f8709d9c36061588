/*
 * Shows PingYuEntity entries in a ListView, one row each, reusing recycled rows through a
 * ViewHolder kept as the view's tag. getView fills in the curriculum with a suffix, the content,
 * part of the send time, and an icon that getImage picks from the curriculum string. A default
 * drawable is used when getImage returns 0. The list is kept by reference, not copied, so changes
 * to it show only after notifyDataSetChanged.
 */
package com.evvodex.edutohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.PingYuEntity;

import java.util.List;

public class ParentReviewAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Shared with the caller; getCount and getView read it on every call.
	 */
	private List<PingYuEntity> mDatas;

	public ParentReviewAdapter(Context context, List<PingYuEntity> datas) {
		this.mContext = context;
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public PingYuEntity getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PingYuEntity entity = getItem(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_parent_review_item, null);
			holder.mImageView = (ImageView) convertView.findViewById(R.id.layout_part_review_item_imgv);
			holder.mCurriculum = (TextView) convertView.findViewById(R.id.layout_part_review_cur_tv);
			holder.mContent = (TextView) convertView.findViewById(R.id.layout_part_review_cont_tv);
			holder.mTime = (TextView) convertView.findViewById(R.id.layout_part_review_time_tv);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.mCurriculum.setText(entity.getCurriculum() + "老师");
		holder.mContent.setText(entity.getContent());
		String time = entity.getSendtime();
		// A non-blank send time must be at least 16 characters long: substring(5, 16) drops the
		// first five characters and everything from index 16 on, leaving eleven. Null or
		// whitespace-only values show as empty text.
		if (time!=null&&time.trim().length()>0) {
			time = time.substring(5, 16);
		}else {
			time = "";
		}
		holder.mTime.setText(time);
		int res = getImage(entity.getCurriculum());
		// 0 is getImage's no-match result, so any curriculum outside its table, null included,
		// gets the default icon.
		if (res == 0) {
			holder.mImageView.setImageResource(R.drawable.kecheng_default);
		} else {
			holder.mImageView.setImageResource(res);
		}

		return convertView;
	}

	class ViewHolder {
		ImageView mImageView;
		TextView mCurriculum;
		TextView mContent;
		TextView mTime;

	}
	
	/**
	 * equals is called on each literal rather than on cur, so a null cur falls through every
	 * branch and returns 0 instead of throwing.
	 */
	public int getImage(String cur) {
		if ("语文".equals(cur)) {
			return R.drawable.yuwen;
		} else if ("数学".equals(cur)) {
			return R.drawable.shuxue;
		} else if ("化学".equals(cur)) {
			return R.drawable.huaxue;
		} else if ("英语".equals(cur)) {
			return R.drawable.yingyu;
		} else if ("历史".equals(cur)) {
			return R.drawable.lishi;
		} else if ("地理".equals(cur)) {
			return R.drawable.dili;
		} else if ("生物".equals(cur)) {
			return R.drawable.shengwu;
		} else if ("物理".equals(cur)) {
			return R.drawable.wuli;
		} else if ("政治".equals(cur)) {
			return R.drawable.zhengzhi;
		}
		return 0;
	}

}
