/*
 * Shows a grid of remote images whose paths come from a string array. Each path is appended to a
 * fixed server prefix and loaded asynchronously by the ImageLoader singleton, using shared display
 * options and a first-display animation listener. getView ignores convertView and inflates a fresh
 * cell on every call, which is why the class suppresses the ViewHolder lint warning.
 */
package com.evvodex.edutohome.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.util.DefaultAnimateFirstDisplayListener;
import com.evvodex.edutohome.util.DefaultDisplayImageOptions;
import com.evvodex.edutohome.util.LocalImageView;

/**
 * Suppresses the lint warning about inflating without reusing convertView, which getView does on
 * purpose.
 */
@SuppressLint("ViewHolder")
public class GridViewAdapterForImgv extends BaseAdapter {
	private Context mContext;
	private String[] mStr;
	protected ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	private ImageLoadingListener mAnimateFirstListener;

	public GridViewAdapterForImgv(Context context, String[] str) {
		this.mContext = context;
		// The options and listener are built once and shared by every cell load.
		mOptions = DefaultDisplayImageOptions
				.getDefaultDisplayImageOptions(mContext);
		mAnimateFirstListener = new DefaultAnimateFirstDisplayListener();
		mImageLoader = ImageLoader.getInstance();
		this.mStr = str;
	}

	@Override
	public int getCount() {
		return mStr.length;
	}

	@Override
	public String getItem(int position) {
		return mStr[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh view for each bind means a cell never shows a stale image from a recycled view,
		// at the cost of one inflation per call.
		View v = LayoutInflater.from(mContext).inflate(
				R.layout.layout_item_imgv, null);
		LocalImageView imageView = (LocalImageView) v.findViewById(R.id.img);
		// The array entry is a path suffix; the full URL is the fixed prefix followed by that
		// entry.
		mImageLoader.displayImage("https://203.0.113.10" + mStr[position],
				imageView, mOptions, mAnimateFirstListener);
		return v;
	}
}
