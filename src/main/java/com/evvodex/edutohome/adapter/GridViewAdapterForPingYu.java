/*
 * Shows selectable medal cells from PingYuMedalEntity items, in which cell i and cell i±4 form an
 * exclusive pair, so checking one unchecks its partner. A click on a cell's image flips that
 * entity's check state and reports the change to the OnDialogDoneListener. It then calls
 * notifyDataSetChanged, so every cell redraws its check mark from the model. The mark is shown by
 * the CheckBox's visibility, not by its checked state.
 */
package com.evvodex.edutohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.PingYuMedalEntity;
import com.evvodex.edutohome.interf.OnDialogDoneListener;
import com.evvodex.edutohome.util.LocalImageView;

import java.util.ArrayList;

public class GridViewAdapterForPingYu extends BaseAdapter {
	Context mContext;
	private ArrayList<PingYuMedalEntity> mList = null;
	/**
	 * Receives every selection change; it must not be null, because each click calls it.
	 */
	OnDialogDoneListener mDoneListener = null;

	public GridViewAdapterForPingYu(Context context,
			ArrayList<PingYuMedalEntity> list, OnDialogDoneListener listener) {
		this.mContext = context;
		this.mList = list;
		this.mDoneListener = listener;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MyHolder holder;
		if (convertView == null) {
			holder = new MyHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.layout_gv_item_pingyu, null);
			holder.mImgv = (LocalImageView) convertView
					.findViewById(R.id.item_imgv);
			holder.mCheckBox = (CheckBox) convertView
					.findViewById(R.id.child_checkbox);
			holder.mTv = (TextView) convertView.findViewById(R.id.item_tv);
			convertView.setTag(holder);
		} else {
			holder = (MyHolder) convertView.getTag();
		}
		// INVISIBLE rather than GONE keeps the cell layout stable whether or not the cell is
		// checked.
		if (mList.get(position).isCheckState()) {
			holder.mCheckBox.setVisibility(View.VISIBLE);
		} else {
			holder.mCheckBox.setVisibility(View.INVISIBLE);
		}

		// A new listener is attached on each bind, capturing the current position, so a recycled
		// view acts on the item it now shows.
		holder.mImgv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unchecking reports the description in the first argument, with empty second and
				// third arguments and flags (true, true).
				if (mList.get(position).isCheckState() == true) {
					mList.get(position).setCheckState(false);
					mDoneListener.onDialogDone(mList.get(position)
							.getDescription(), "", "", true, true);
				} else {
					mList.get(position).setCheckState(true);
					String description = mList.get(position)
							.getDescription();
					// Positions 0 to 3 pair with 4 to 7. Tapping position 2 checks it, unchecks
					// position 6, and reports ("", desc2, desc6, false, true). This needs at least
					// eight items, and position 9 would pair with position 5.
					if (position < 4) {
						mList.get(position + 4).setCheckState(false);
						mDoneListener.onDialogDone("", description,
								mList.get(position + 4).getDescription(),
								false, true);
					} else {
						mList.get(position - 4).setCheckState(false);
						mDoneListener.onDialogDone("",description,
								mList.get(position - 4).getDescription(),
								false, true);
					}
				}
				// Redraws the whole grid so the partner cell's check mark disappears as well.
				notifyDataSetChanged();
			}
		});

		holder.mImgv.setImageResource(mList.get(position).getImage());
		holder.mTv.setText(mList.get(position).getDescription());
		return convertView;
	}

	class MyHolder {
		LocalImageView mImgv;
		TextView mTv;
		View view_ImageView_up;
		CheckBox mCheckBox;
	}
}
