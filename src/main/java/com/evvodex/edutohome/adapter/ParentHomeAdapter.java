/*
 * Binds homework records to rows of layout_home_work_item, filling each with the send time,
 * subject and content through formatted string resources. The row also holds a delivery-time line
 * and a time-until-delivery line. Their text is set on each bind with part of it coloured red, but
 * both views are set to GONE first, so they take no space and are not shown. Rows reuse their
 * views through a ViewHolder kept in the view tag.
 */
package com.evvodex.edutohome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.GetHomeWork;

import java.util.List;

/**
 * <p>
 * 说明：家庭作业 ListView适配器
 * </p>
 * 
 */
public class ParentHomeAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Package-visible and held by reference; getCount and getView read it directly on each call.
     */
    List<GetHomeWork> mworks = null;

    public ParentHomeAdapter(Context context, List<GetHomeWork> works) {
        mContext = context;
        mworks = works;// 作业数据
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
        ViewHolder mHolder;
        if (null == convertView) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_home_work_item, null);
            mHolder.mTvSendDate = (TextView) convertView
                    .findViewById(R.id.tv_send_date);
            mHolder.mTvSubject = (TextView) convertView
                    .findViewById(R.id.tv_subject);
            mHolder.mTvContent = (TextView) convertView
                    .findViewById(R.id.tv_content);
            mHolder.mTvdeliverytime = (TextView) convertView
                    .findViewById(R.id.tv_deliverytime);
            mHolder.mTvDistancedeliverytime = (TextView) convertView
                    .findViewById(R.id.tv_distancedeliverytime);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // Hiding is done on every bind rather than only when a row is inflated, so recycled rows
        // stay hidden too.
        mHolder.mTvdeliverytime.setVisibility(View.GONE);
        mHolder.mTvDistancedeliverytime.setVisibility(View.GONE);

        // Each field comes from the record at this position, which is looked up in the list once
        // per field.
        mHolder.mTvSendDate.setText(String.format(
                mContext.getString(R.string.send_time_record), mworks.get(position)
                        .getSendtime()));
        mHolder.mTvSubject.setText(String.format(mContext.getString(R.string.subject_record),
                mworks.get(position).getCurriculum()));
        mHolder.mTvContent.setText(String.format(mContext.getString(R.string.content_record),
                mworks.get(position).getContent()));
        String Deliverytime = "2015-07-29: 09:30";
        mHolder.mTvdeliverytime.setText(String.format(mContext.getString(R.string.deliverytime),
                Deliverytime));
        String Distancedeliverytime = mContext.getString(R.string.distancedeliverytime);
        Distancedeliverytime = String.format(Distancedeliverytime, "1天12小时");
        // The text from index 9 to the end is coloured red, so the formatted string must have at
        // least 9 characters or setSpan throws.
        SpannableStringBuilder style = new SpannableStringBuilder(Distancedeliverytime);
        style.setSpan(new ForegroundColorSpan(Color.RED), 9, Distancedeliverytime.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mHolder.mTvDistancedeliverytime.setText(style);

        return convertView;
    }

    /**
     * Caches the five row views, so they are looked up only when a row is inflated.
     */
    class ViewHolder {
        TextView mTvSendDate; // 发送时间TextView
        TextView mTvSubject;// 科目TextView
        TextView mTvContent; // 内容TextView
        TextView mTvdeliverytime;// 收取时间
        TextView mTvDistancedeliverytime;// 距离提交时间
    }
}
