/*
 * Fills a grid from two parallel arrays that hold one label and one drawable resource id per cell.
 * The cell count follows the label array, so imgs must be at least as long as strTab. When isLine
 * is set, each newly inflated cell gets the bg_gv background.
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

public class GridViewAdapter extends BaseAdapter {
	Context mContext;
	private String[] mstrTab = null;
	private int[] mImgs;
	/**
	 * Fixed at construction; it decides only the background of cells created by this adapter.
	 */
	private boolean mIsLine = false;

	public GridViewAdapter(Context context, String[] strTab, int[] imgs,
			boolean isLine) {
		this.mContext = context;
		this.mstrTab = strTab;
		this.mImgs = imgs;
		this.mIsLine = isLine;
	}

	@Override
	public int getCount() {
		return mstrTab.length;
	}

	@Override
	public String getItem(int position) {
		return mstrTab[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder;
		if (convertView == null) {
			holder = new MyHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_gv_item, null);
			// Applied only when a cell is inflated; recycled cells already carry the background
			// because the flag never changes.
			if (mIsLine == true)
				convertView.setBackgroundResource(R.drawable.bg_gv);
			holder.mImgv = (ImageView) convertView
					.findViewById(R.id.layout_more_gv_item_imgv);
			holder.mTv = (TextView) convertView
					.findViewById(R.id.layout_more_gv_item_tv);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		// Indexes imgs by the same position as the label, so a shorter imgs array throws at that
		// cell.
		holder.mImgv.setImageResource(mImgs[position]);
		holder.mTv.setText(mstrTab[position]);
		return convertView;
	}

	class MyHolder {
		ImageView mImgv;
		TextView mTv;
	}
}
