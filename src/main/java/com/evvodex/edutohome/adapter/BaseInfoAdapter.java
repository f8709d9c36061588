/*
 * Supplies the two-text rows: TextRowAdapter inflates and recycles each row, and bind fills the
 * left text with the class name and the right text with the subject name, one row per entry in
 * list order.
 */
package com.evvodex.edutohome.adapter;

import android.content.Context;
import android.widget.TextView;

import com.evvodex.edutohome.entity.BaseInfoData;

import java.util.List;

/** Class and subject rows of the base info screens. */
public class BaseInfoAdapter extends TextRowAdapter<BaseInfoData> {

	public BaseInfoAdapter(Context context, List<BaseInfoData> datas) {
		super(context, datas);
	}

	@Override
	protected void bind(BaseInfoData item, TextView left, TextView right) {
		left.setText(item.getClassName());
		right.setText(item.getSubjectName());
	}
}
