/*
 * Fills two-text rows through TextRowAdapter with each video's description on the left and its
 * start time on the right, in list order.
 */
package com.evvodex.edutohome.adapter;

import android.content.Context;
import android.widget.TextView;

import com.evvodex.edutohome.entity.VideoObject;

import java.util.List;

/** Video description and (for recordings) start time. */
public class VideoAdapter extends TextRowAdapter<VideoObject> {

	public VideoAdapter(Context context, List<VideoObject> datas) {
		super(context, datas);
	}

	@Override
	protected void bind(VideoObject item, TextView left, TextView right) {
		left.setText(item.getDesc());
		right.setText(item.getStarttime());
	}
}
