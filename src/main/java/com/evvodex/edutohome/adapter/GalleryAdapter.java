/*
 * Feeds a Gallery a strip of full-size images that is in effect endless: getCount reports
 * Integer.MAX_VALUE and each position wraps onto the drawable list by remainder, so scrolling
 * repeats the images in order.
 */
package com.evvodex.edutohome.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.util.List;

/** Endless banner: position p shows drawable p % size. */
public class GalleryAdapter extends BaseAdapter {
	private Context mContext;
	private List<Integer> mImgs;

	public GalleryAdapter(Context context, List<Integer> imgs) {
		mContext = context;
		mImgs = imgs;
	}

	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Integer getItem(int position) {
		// With 3 drawables, position 7 gives 7 % 3 = 1, the second drawable; the list must hold at
		// least one id because its size is the divisor.
		return mImgs.get(position % mImgs.size());
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = (ImageView) convertView;
		// Only a newly created view gets the fill scaling and match-parent size; a recycled one
		// already has them.
		if (iv == null) {
			iv = new ImageView(mContext);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		iv.setImageResource(getItem(position));
		return iv;
	}
}
