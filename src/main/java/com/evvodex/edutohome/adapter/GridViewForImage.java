package com.evvodex.edutohome.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.util.LocalImageView;

import java.util.LinkedList;

/**
 * Shows local image files from a list of paths, followed by one trailing "add" cell. The count is
 * size + 1: the last position shows the tianjia drawable, and every other position decodes its
 * file into a Bitmap on each bind. getItem returns the position itself rather than a path.
 */
public class GridViewForImage extends BaseAdapter {
	private LinkedList<String> mImagePath = null;
	private Context mContext = null;

	public GridViewForImage(Context context, LinkedList<String> imagePath) {
		this.mContext = context;
		this.mImagePath = imagePath;
	}

	@Override
	public int getCount() {
		// The extra slot is the add tile; three paths give four cells, and an empty list gives a
		// single add tile.
		return mImagePath.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return position;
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
					R.layout.item_image, null);
			holder.mImgv = (LocalImageView) convertView
					.findViewById(R.id.gv_adapter_item_imgv);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		// The position equal to the list size is the last cell, so the add tile always comes after
		// every image.
		if (position == mImagePath.size()) {
			holder.mImgv.setImageResource(R.drawable.tianjia);
		} else {
			String path = mImagePath.get(position);
			// Decodes the full file on each bind; a path that cannot be decoded yields null, which
			// leaves the cell without an image.
			Bitmap bp = BitmapFactory.decodeFile(path);
			holder.mImgv.setImageBitmap(bp);
		}
		return convertView;
	}

	class MyHolder {
		LocalImageView mImgv;
	}
}
