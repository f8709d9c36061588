/*
 * Adds a left icon to TabAdapter's text rows: the text and highlight come from the base getView,
 * then the drawable in mImgs at the same position is set beside the text.
 */
package com.evvodex.edutohome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/** Subject picker: text i with icon i; nothing is selected until setCurSelPos. */
public class TabStringAdapter extends TabAdapter<String> {
	/**
	 * Drawable ids indexed by row position; the array must hold at least as many entries as there
	 * are strings.
	 */
	private int[] mImgs;

	public TabStringAdapter(Context context, int[] imgs, List<String> datas) {
		super(context, datas, -1);
		mImgs = imgs;
	}

	@Override
	protected String text(String item) {
		return item;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) super.getView(position, convertView, parent);
		tv.setCompoundDrawablesWithIntrinsicBounds(mImgs[position], 0, 0, 0);
		return tv;
	}
}
