/*
 * Backs an ExpandableListView of contacts in which each inner list is one group. Group rows use
 * the platform's one-line expandable item and show the group name of the group's first entry.
 * Child rows show a contact's real name and picture, loaded through the shared ImageLoader, with
 * their views cached in a ViewHolder tag. getChildrenCount reports zero for a group whose first
 * entry is marked as a placeholder, so such a group expands to nothing.
 */
package com.evvodex.edutohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.ContactEntity;
import com.evvodex.edutohome.util.DefaultAnimateFirstDisplayListener;
import com.evvodex.edutohome.util.DefaultDisplayImageOptions;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * Contacts by group; a group is named by its first entry's group name. A group holding only a
 * placeholder (IsEntityNull "true") shows no children.
 */
public class ContactAdapter extends BaseExpandableListAdapter {
	private Context mContext;
	/**
	 * The outer list holds the groups and each inner list the contacts of one group; every inner
	 * list needs at least one entry, since both the group name and the child count read index 0.
	 */
	private List<List<ContactEntity>> mDatas;
	private DisplayImageOptions mOptions;
	private ImageLoadingListener mAnimateFirstListener = new DefaultAnimateFirstDisplayListener();

	public ContactAdapter(Context context, List<List<ContactEntity>> datas) {
		mContext = context;
		mDatas = datas;
		mOptions = DefaultDisplayImageOptions.getDefaultDisplayImageOptions(context);
	}

	@Override
	public int getGroupCount() {
		return mDatas.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		List<ContactEntity> group = getGroup(groupPosition);
		// Only the first entry is checked: if its IsEntityNull is "true" the group reports 0
		// children; otherwise it reports its size, so a group of 3 real contacts reports 3.
		return "true".equals(group.get(0).getIsEntityNull()) ? 0 : group.size();
	}

	@Override
	public List<ContactEntity> getGroup(int groupPosition) {
		return mDatas.get(groupPosition);
	}

	@Override
	public ContactEntity getChild(int groupPosition, int childPosition) {
		return mDatas.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups, since each is just the index inside its own group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_expandable_list_item_1,
					parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getGroup(groupPosition).get(0).getGroupname());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_icon_text, parent, false);
			holder = new ViewHolder();
			holder.ivIcon = (ImageView) convertView.findViewById(R.id.adapter_iv);
			holder.tvName = (TextView) convertView.findViewById(R.id.adapter_tv_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ContactEntity item = getChild(groupPosition, childPosition);
		holder.tvName.setText(item.getRealname());
		// The contact's picture path is appended to a fixed server prefix before loading.
		ImageLoader.getInstance().displayImage("https://203.0.113.10" + item.getUserpic(), holder.ivIcon,
				mOptions, mAnimateFirstListener);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	static class ViewHolder {
		ImageView ivIcon;
		TextView tvName;
	}
}
