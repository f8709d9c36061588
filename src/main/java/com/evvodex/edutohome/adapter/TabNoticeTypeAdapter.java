package com.evvodex.edutohome.adapter;

import android.content.Context;

import com.evvodex.edutohome.entity.NoticeTypeEntity;

import java.util.List;

/** Notice type picker; the first type is the current one at start. */
public class TabNoticeTypeAdapter extends TabAdapter<NoticeTypeEntity> {

	public TabNoticeTypeAdapter(Context context, List<NoticeTypeEntity> datas) {
		super(context, datas, 0);
	}

	@Override
	protected String text(NoticeTypeEntity item) {
		return item.getTypeName();
	}
}
