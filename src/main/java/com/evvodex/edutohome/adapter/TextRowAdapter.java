/*
 * Base for lists of two-text rows: getView inflates the shared two-text layout once per row, keeps
 * both TextViews in a ViewHolder tag, and passes them with the item to the subclass's bind, which
 * sets their content.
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

/** List whose rows show a left and a right text for each item. */
public abstract class TextRowAdapter<T> extends BaseAdapter {
	protected Context mContext;
	private List<T> mDatas;

	/**
	 * Package-private, so only adapters in this package can extend this class.
	 */
	TextRowAdapter(Context context, List<T> datas) {
		mContext = context;
		mDatas = datas;
	}

	/**
	 * Called on every getView, recycled rows included, so bind must set every property it ever
	 * changes on the two views, or a recycled row keeps the previous item's value.
	 */
	protected abstract void bind(T item, TextView left, TextView right);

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
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_two_text, parent, false);
			holder = new ViewHolder();
			holder.tvLeft = (TextView) convertView.findViewById(R.id.adapter_tv_left);
			holder.tvRight = (TextView) convertView.findViewById(R.id.adapter_tv_right);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		bind(getItem(position), holder.tvLeft, holder.tvRight);
		return convertView;
	}

	static class ViewHolder {
		TextView tvLeft;
		TextView tvRight;
	}
}
