/*
 * Lists homework entries as cards, one GetHomeWork per position, read again on every bind. The
 * send time, subject, content and hand-in time are each placed into a format string from
 * resources. A final line shows the time left until hand-in, computed by DateUtil from the current
 * time and the hand-in time, with its tail colored red.
 */
package com.evvodex.edutohome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.GetHomeWork;
import com.evvodex.edutohome.util.DateUtil;

import java.util.List;

public class HomeWorkRecordAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Backing list; its size is the row count, and it is read directly by position in getView.
	 */
	List<GetHomeWork>mworks=null;

	public HomeWorkRecordAdapter(Context context,List<GetHomeWork> works) {
		this.mContext = context;
		this.mworks=works;
	}

	@Override
	public int getCount() {
		return mworks.size();
	}

	@Override
	public Object getItem(int position) {
		return mworks.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_home_work_item, null);
			holder.mTvSendDate = (TextView) convertView
					.findViewById(R.id.tv_send_date);
			holder.mTvSubject = (TextView) convertView
					.findViewById(R.id.tv_subject);
			holder.mTvContent = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.mTvdeliverytime = (TextView) convertView
					.findViewById(R.id.tv_deliverytime);
			holder.mTvDistancedeliverytime = (TextView) convertView
					.findViewById(R.id.tv_distancedeliverytime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		holder.mTvSendDate.setText(String.format(
				mContext.getString(R.string.send_time_record),
				mworks.get(position).getSendtime()));
		holder.mTvSubject.setText(String.format(
				mContext.getString(R.string.subject_record), mworks.get(position).getCurriculum()));
		holder.mTvContent.setText(String.format(
				mContext.getString(R.string.content_record), mworks.get(position).getContent()));
		holder.mTvdeliverytime.setText(String.format(
				mContext.getString(R.string.deliverytime), mworks.get(position).getHandinTime()));
		String Distancedeliverytime = mContext.getString(R.string.distancedeliverytime);
		// Concatenating "" turns a null hand-in time into the text "null" before it reaches
		// DateUtil.
		String handinTime = mworks.get(position).getHandinTime() + "";
		// Compares the current time from DateUtil.getStringDate with the hand-in time, so the text
		// changes each time the row is rebound.
		String timeLeft = DateUtil.TimeDifference(DateUtil.getStringDate(), handinTime);
		Distancedeliverytime = String.format(Distancedeliverytime, timeLeft);
		SpannableStringBuilder style = new SpannableStringBuilder(Distancedeliverytime);
		// Red starts at index 9, so the first nine characters of the formatted line keep the
		// default color. A result shorter than 9 characters makes setSpan throw.
		style.setSpan(new ForegroundColorSpan(Color.RED),9, Distancedeliverytime.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);//在这里设置红色
		holder.mTvDistancedeliverytime.setText(style);
		return convertView;
	}

	class ViewHolder {
		TextView mTvSendDate;
		TextView mTvSubject;
		TextView mTvContent;
		TextView mTvdeliverytime;
		TextView mTvDistancedeliverytime;
	}
}
