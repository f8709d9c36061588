package com.evvodex.edutohome.adapter;

import android.content.Context;

import com.evvodex.edutohome.entity.ChargeList;

import java.util.List;

/** Charge picker; nothing is selected until the user picks. */
public class PayInfoAdapter extends TabAdapter<ChargeList> {

	public PayInfoAdapter(Context context, List<ChargeList> datas) {
		super(context, datas, -1);
	}

	@Override
	protected String text(ChargeList item) {
		return item.getSingleText(mContext);
	}
}
