/*
 * Supplies the rows of a chat list, one ChatRecordData per row. A row goes on the right when its
 * sender id equals the current user id, which the constructor reads from preferences; any other
 * row goes on the left. One inflated layout holds both sides, and getView hides one pair of views
 * and shows the other. It then loads the matching avatar, rightIcon or leftIcon, through the
 * shared ImageLoader singleton. Rows are recycled through a ViewHolder kept in the view tag, so
 * every bind has to reset the visibility of both sides.
 */
package com.evvodex.edutohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.ChatRecordData;
import com.evvodex.edutohome.util.DefaultAnimateFirstDisplayListener;
import com.evvodex.edutohome.util.DefaultDisplayImageOptions;
import com.evvodex.edutohome.util.PreferencesUtil;

import java.util.List;

public class ChatAdapter extends BaseAdapter {
	private Context mContext;
	private List<ChatRecordData> mDatas;
	protected ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private ImageLoadingListener mAnimateFirstListener;
	/**
	 * Read once in the constructor, so a user id stored later is not seen by this adapter
	 * instance.
	 */
	private String mUserId = "";
/**
 * mLeftIcon and mRightIcon are path suffixes appended to a fixed server prefix; an empty value
 * requests the prefix alone.
 */
private String mLeftIcon="";
private String mRightIcon="";
	public ChatAdapter(Context context, List<ChatRecordData> datas,String leftIcon,String rightIcon) {
		this.mContext = context;
		mOptions = DefaultDisplayImageOptions.getDefaultDisplayImageOptions(mContext);
		mAnimateFirstListener = new DefaultAnimateFirstDisplayListener();
		mImageLoader = ImageLoader.getInstance();
		// Falls back to "" when no id is stored, so only records whose sender id is also "" go to
		// the right.
		mUserId = PreferencesUtil.getString(Constants.Preferences.User,
				mContext, "cur_user_id", "");
		mLeftIcon=leftIcon;
		mRightIcon=rightIcon;
		this.mDatas = datas;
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
		ViewHolder holder;
		final ChatRecordData item = getItem(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null parent, so the item's root layout parameters from the parent
			// are not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contact_left, null);
			holder.iv_right_icon = (ImageView) convertView.findViewById(R.id.iv_right_icon);
			holder.tv_right_content = (EmojiconTextView) convertView.findViewById(R.id.tv_right_content);
			holder.iv_left_icon = (ImageView) convertView.findViewById(R.id.iv_left_icon);
			holder.tv_left_content = (EmojiconTextView) convertView.findViewById(R.id.tv_left_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		
		// equals on the stored id means a null sender id never matches and goes to the left side.
		if (mUserId.equals(item.getFromuserid())) {
			// All four visibilities are set in both branches because a recycled row may come from
			// the other side, and skipping one would leave a stale bubble showing.
			holder.iv_left_icon.setVisibility(View.GONE);
			holder.tv_left_content.setVisibility(View.GONE);
			holder.iv_right_icon.setVisibility(View.VISIBLE);
			holder.tv_right_content.setVisibility(View.VISIBLE);
			holder.tv_right_content.setText(item.getContent());
			// Outgoing rows always show rightIcon, whatever the record holds, so every own message
			// shares one avatar.
			mImageLoader.displayImage("https://203.0.113.10"+mRightIcon, holder.iv_right_icon, mOptions, mAnimateFirstListener);
		} else {
			holder.iv_left_icon.setVisibility(View.VISIBLE);
			holder.tv_left_content.setVisibility(View.VISIBLE);
			holder.iv_right_icon.setVisibility(View.GONE);
			holder.tv_right_content.setVisibility(View.GONE);
			holder.tv_left_content.setText(item.getContent());
			// Incoming rows always show leftIcon, so the adapter suits a conversation with a
			// single other party.
			mImageLoader.displayImage("https://203.0.113.10"+mLeftIcon, holder.iv_left_icon, mOptions, mAnimateFirstListener);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView iv_right_icon;
		EmojiconTextView tv_right_content;
		ImageView iv_left_icon;
		EmojiconTextView tv_left_content;
	}
}
