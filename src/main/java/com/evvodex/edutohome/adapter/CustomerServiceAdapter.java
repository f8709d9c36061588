/*
 * Shows a customer-service conversation in which entries not marked as replies sit on the right
 * with the user's avatar, and replies sit on the left with text only. For each right-side row it
 * looks up the avatar path in the local UserData table through DatabaseManager, using the userId
 * given at construction. It appends that path to a fixed server prefix and loads the image with
 * the shared ImageLoader. Views are recycled through a holder stored in the view tag, and each
 * bind sets all four visibilities.
 */
package com.evvodex.edutohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.db.sqlite.Selector;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.rockerhieu.emojicon.EmojiconTextView;
import com.evvodex.edutohome.db.DatabaseManager;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.CustomerDataEntity;
import com.evvodex.edutohome.entity.UserData;
import com.evvodex.edutohome.util.DefaultAnimateFirstDisplayListener;
import com.evvodex.edutohome.util.DefaultDisplayImageOptions;

import java.util.List;

public class CustomerServiceAdapter extends BaseAdapter {
	private Context mContext;
	private List<CustomerDataEntity> mDatas;
	protected ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private ImageLoadingListener mAnimateFirstListener;
	/**
	 * Key for the UserData lookup done on each right-side bind; it is fixed for the adapter's
	 * lifetime.
	 */
	private String mUserId = "";

	/**
	 * userId is the key used to look up the user's icon in the local UserData table.
	 */
	public CustomerServiceAdapter(Context context,
			List<CustomerDataEntity> datas, String userId) {
		this.mContext = context;
		mOptions = DefaultDisplayImageOptions
				.getDefaultDisplayImageOptions(mContext);
		mAnimateFirstListener = new DefaultAnimateFirstDisplayListener();
		mImageLoader = ImageLoader.getInstance();

		this.mDatas = datas;
		mUserId = userId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public CustomerDataEntity getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		CustomerDataEntity item = getItem(position);
		if (convertView == null) {
			holder = new ViewHolder();
			// One layout contains both the right and the left bubble; only visibility decides
			// which one a row shows.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_contact_customer_right, null);
			holder.RightIcon = (ImageView) convertView
					.findViewById(R.id.iv_right_icon);
			holder.RightContent = (EmojiconTextView) convertView
					.findViewById(R.id.tv_right_content);
			holder.LeftIcon = (ImageView) convertView
					.findViewById(R.id.iv_left_icon);
			holder.LeftContent = (EmojiconTextView) convertView
					.findViewById(R.id.tv_left_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A false getIsReply puts the entry on the right; any reply goes on the left.
		if (item.getIsReply() == false) {
			holder.LeftIcon.setVisibility(View.GONE);
			holder.LeftContent.setVisibility(View.GONE);
			holder.RightIcon.setVisibility(View.VISIBLE);
			holder.RightContent.setVisibility(View.VISIBLE);
			holder.RightContent.setText(item.getContent());

			// The query runs again every time a right-side row is bound, so scrolling repeats it
			// for each visible outgoing row; it takes the first UserData whose UserId matches.
			UserData user = (UserData) DatabaseManager.getInstance(mContext)
					.findFirst(
							Selector.from(UserData.class).where("UserId", "=",
									mUserId));
			// Assumes the lookup found a row, and every outgoing message shows the same avatar.
			mImageLoader.displayImage("https://203.0.113.10"
					+ user.getIconUrl(), holder.RightIcon, mOptions,
					mAnimateFirstListener);
		} else {

			holder.LeftIcon.setVisibility(View.VISIBLE);
			holder.LeftContent.setVisibility(View.VISIBLE);
			holder.RightIcon.setVisibility(View.GONE);
			holder.RightContent.setVisibility(View.GONE);
			// The left icon's image is never set by this adapter, so it shows whatever the layout
			// defines.
			holder.LeftContent.setText(item.getContent());

		}

		return convertView;
	}

	class ViewHolder {
		ImageView RightIcon;
		EmojiconTextView RightContent;
		ImageView LeftIcon;
		EmojiconTextView LeftContent;
	}
}
