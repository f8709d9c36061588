/*
 * Base for single-line pick lists: subclasses supply only the text of an item, and getView shows
 * that text with a highlight colour on the row at mCurSelPos and a transparent background on all
 * other rows.
 */
package com.evvodex.edutohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvodex.edutohome.demo.R;

import java.util.List;

/**
 * Rows of a DropDownMenu; the row at the selected position is highlighted (-1: none).
 */
public abstract class TabAdapter<T> extends BaseAdapter {
	protected Context mContext;
	private List<T> mDatas;
	/**
	 * Index of the highlighted row; -1, or any other index outside the list, highlights no row.
	 */
	private int mCurSelPos;

	TabAdapter(Context context, List<T> datas, int curSelPos) {
		mContext = context;
		mDatas = datas;
		mCurSelPos = curSelPos;
	}

	protected abstract String text(T item);

	public void setCurSelPos(int position) {
		mCurSelPos = position;
		// Redraws the visible rows so the highlight moves at once.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(R.layout.adapter_text, parent, false));
		tv.setText(text(getItem(position)));
		// Both branches set a background, so a recycled row never keeps an old highlight.
		tv.setBackgroundResource(position == mCurSelPos ? R.color.adapter_sel : android.R.color.transparent);
		return tv;
	}
}
