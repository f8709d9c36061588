/*
 * Shows a roll-call list with a name and a check box per item, and the checked state is stored on
 * the item itself. getView binds each row to its item, and the check box listener writes changes
 * straight back to that item. configCheckMap sets the state of all items at once and getPointCount
 * counts the checked ones, both over this adapter's list only.
 */
package com.evvodex.edutohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.DianDaoStudent;
import com.evvodex.edutohome.entity.DianDaoTeacher;

import java.util.List;

/**
 * Roll call list of DianDaoStudent or DianDaoTeacher. A row's check box is the item's point
 * state, so the state stays on the item when a new adapter shows a filtered list.
 */
public class DianDaoAdapter<T> extends BaseAdapter {
	private Context mContext;
	private List<T> mDatas;

	public DianDaoAdapter(Context context, List<T> datas) {
		mContext = context;
		mDatas = datas;
	}

	/**
	 * Anything that is not a DianDaoStudent is cast to DianDaoTeacher, so the list must hold only
	 * these two types or a ClassCastException is thrown.
	 */
	private static boolean isPoint(Object item) {
		return item instanceof DianDaoStudent ? ((DianDaoStudent) item).isPointState()
				: ((DianDaoTeacher) item).isPointState();
	}

	private static void setPoint(Object item, boolean point) {
		if (item instanceof DianDaoStudent) {
			((DianDaoStudent) item).setPointState(point);
		} else {
			((DianDaoTeacher) item).setPointState(point);
		}
	}

	/** Sets every item of this list to checked or unchecked. */
	public void configCheckMap(boolean checked) {
		// notifyDataSetChanged is not called here, so check boxes already on screen show the new
		// state only after the list redraws them.
		for (T item : mDatas) {
			setPoint(item, checked);
		}
	}

	/** Number of checked items of this list. */
	public int getPointCount() {
		int count = 0;
		for (T item : mDatas) {
			if (isPoint(item)) {
				count++;
			}
		}
		return count;
	}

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
		final ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.adapter_check_item, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) convertView.findViewById(R.id.adapter_tv_name);
			holder.cbCheck = (CheckBox) convertView.findViewById(R.id.adapter_cb);
			// The listener is set once per inflated row and reads holder.item when it fires, so a
			// recycled row writes to the item it currently shows.
			holder.cbCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					setPoint(holder.item, isChecked);
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		T item = getItem(position);
		// holder.item must be set before setChecked below, because setChecked fires the listener;
		// in the other order, a recycled row would copy the new item's state onto the item it
		// showed before.
		holder.item = item;
		holder.tvName.setText(item instanceof DianDaoStudent ? ((DianDaoStudent) item).getStuName()
				: ((DianDaoTeacher) item).getRealname());
		holder.cbCheck.setChecked(isPoint(item));
		return convertView;
	}

	public static class ViewHolder {
		public CheckBox cbCheck;
		TextView tvName;
		Object item;
	}
}
