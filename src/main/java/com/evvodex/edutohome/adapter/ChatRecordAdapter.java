/*
 * Feeds a ListView of recent chat messages, one row per ChatRecordData in list order. The
 * constructor swaps a null or empty list for a fresh one, so getCount and getItem never touch a
 * null list. getView inflates a row once, caches its four views in a ViewHolder tag and, on every
 * call, rebinds the name, time, content and picture; the shared ImageLoader fetches the picture.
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
import com.evvodex.edutohome.entity.ChatRecordData;
import com.evvodex.edutohome.util.DefaultAnimateFirstDisplayListener;
import com.evvodex.edutohome.util.DefaultDisplayImageOptions;
import com.evvodex.edutohome.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Latest chats: the other party's picture and name (the receiver when mUserId sent the message),
 * the time and the content. A null or empty list shows no rows.
 */
public class ChatRecordAdapter extends BaseAdapter {
	private Context mContext;
	private List<ChatRecordData> mDatas;
	private String mUserId;
	private DisplayImageOptions mOptions;
	private ImageLoadingListener mAnimateFirstListener = new DefaultAnimateFirstDisplayListener();

	public ChatRecordAdapter(Context context, List<ChatRecordData> datas, String userId) {
		mContext = context;
		// An empty list passed in is also replaced, so items the caller later adds to that empty
		// list are not seen by this adapter.
		mDatas = StringUtil.isCollectionsNotEmpty(datas) ? datas : new ArrayList<ChatRecordData>();
		mUserId = userId;
		mOptions = DefaultDisplayImageOptions.getDefaultDisplayImageOptions(context);
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public ChatRecordData getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The holder is kept as the row's tag, so a recycled convertView skips the findViewById
		// lookups.
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_chat_record, parent, false);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.adapter_iv);
			holder.tvName = (TextView) convertView.findViewById(R.id.adapter_tv_name);
			holder.tvTime = (TextView) convertView.findViewById(R.id.adapter_tv_time);
			holder.tvContent = (TextView) convertView.findViewById(R.id.adapter_tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChatRecordData item = getItem(position);
		// Each row names the other party: with mUserId "7", a message from 7 to 9 shows the
		// receiver's real name (9), and a message from 9 to 7 shows the sender's real name (9
		// again).
		holder.tvName.setText(item.getFromuserid().equals(mUserId) ? item.getTorealname() : item.getFromrealname());
		holder.tvTime.setText(item.getAddtime());
		holder.tvContent.setText(item.getContent());
		// The record's picture path is appended to a fixed server prefix; the same userpic field
		// is shown whichever side sent the message.
		ImageLoader.getInstance().displayImage("https://203.0.113.10" + item.getUserpic(), holder.ivIcon,
				mOptions, mAnimateFirstListener);
		return convertView;
	}

	static class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
		TextView tvTime;
		TextView tvContent;
	}
}
