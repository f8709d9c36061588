/*
 * Shows one card for each group of DianDaoRecord entries, where a list position is a whole inner
 * list. The date and title come from the group's first record, and the name line joins the
 * realname of every record in the group. The count line is built from a string resource, and its
 * tail is colored red with a span. Every text is filled through format strings taken from
 * resources.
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
import com.evvodex.edutohome.entity.DianDaoRecord;

import java.util.ArrayList;
import java.util.List;

public class DianDaoRecordAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Outer list has one entry per card, and each inner list holds the records shown together on
	 * that card.
	 */
	private ArrayList<ArrayList<DianDaoRecord>> mDatas = null;

	public DianDaoRecordAdapter(Context context,
			ArrayList<ArrayList<DianDaoRecord>> datas) {
		mContext = context;
		mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public List<DianDaoRecord> getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		List<DianDaoRecord> item = getItem(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_diandao_record_item, null);
			holder.mDate = (TextView) convertView.findViewById(R.id.tv_date);
			holder.mNumber = (TextView) convertView.findViewById(R.id.tv_number);
			holder.mTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.mNameList = (TextView) convertView.findViewById(R.id.tv_namelist);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		String number = mContext.getString(R.string.number);
		// The count is always formatted with the fixed text "50人", whatever the group size.
		number = String.format(number, "50人");
		SpannableStringBuilder style = new SpannableStringBuilder(number);
		// Colors characters from index 5 to the end in red; the formatted string must be at least
		// 5 characters long or setSpan throws. For example, in an 8-character result, characters 5
		// to 7 turn red.
		style.setSpan(new ForegroundColorSpan(Color.RED), 5, number.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		holder.mNumber.setText(style);
		// Needs a non-empty group and an addtime of at least 19 characters; it keeps exactly the
		// first 19.
		holder.mDate.setText(item.get(0).getAddtime()
				.subSequence(0, 19));
		String title = mContext.getString(R.string.diandao_title);
		holder.mTitle.setText(String.format(title, item.get(0).getTitle()+""));
		String nameList = mContext.getString(R.string.namelist);
		String name = "";
		// Each name is followed by two spaces, so records named A and B give "A  B  ".
		for (int i = 0; i < item.size(); i++) {
			name += item.get(i).getRealname() + "  ";
		}
		// An empty group or names that are all blank show "无"; a null realname becomes the text
		// "null" and does not trigger this.
		if (name.trim().equals("")) {
			name = "无";
		}
		holder.mNameList.setText(String.format(nameList, name));
		return convertView;
	}

	class ViewHolder {
		TextView mDate;
		TextView mTitle;
		TextView mNumber;
		TextView mNameList;
	}
}
