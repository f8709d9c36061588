/*
 * Adapts a list of strings to SingleChoiceAdapter by wrapping each string in an ISingleChoice
 * whose text is that string, while getItem returns the string from the caller's own list.
 */
package com.evvodex.edutohome.adapter;

import android.content.Context;

import com.evvodex.edutohome.entity.ISingleChoice;

import java.util.ArrayList;
import java.util.List;

/**
 * SingleChoiceAdapter over plain strings (the list is read once, at construction); getItem
 * gives the String.
 */
public class ChoiceStringAdapter extends SingleChoiceAdapter<String> {
	private List<String> mDatas;

	public ChoiceStringAdapter(Context context, List<String> datas) {
		super(context, wrap(datas));
		mDatas = datas;
	}

	private static List<ISingleChoice> wrap(List<String> datas) {
		List<ISingleChoice> list = new ArrayList<ISingleChoice>();
		// Each wrapper captures its string here, so later edits to datas change what getItem
		// returns but not the texts already shown.
		for (final String s : datas) {
			list.add(new ISingleChoice() {
				@Override
				public String getSingleText(Context context) {
					return s;
				}
			});
		}
		return list;
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}
}
