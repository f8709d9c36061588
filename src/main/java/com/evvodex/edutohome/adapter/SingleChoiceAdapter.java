/*
 * Lists items that implement ISingleChoice, showing each item's text from getSingleText. A
 * checkmark appears only on the row the hosting ListView reports as checked. When the given list
 * fails StringUtil.isCollectionsNotEmpty, the constructor puts in a new empty list, so mDatas is
 * never null.
 */
package com.evvodex.edutohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.ISingleChoice;
import com.evvodex.edutohome.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class SingleChoiceAdapter<T> extends BaseAdapter {

	private Context mContext;
	
	private LayoutInflater mInflater;
	private List<? extends ISingleChoice> mDatas;

	public SingleChoiceAdapter(Context context,
			List<? extends ISingleChoice> datas) {
		this.mContext = context;
		this.mInflater = LayoutInflater.from(context);
		if (StringUtil.isCollectionsNotEmpty(datas)) {
			this.mDatas = datas;
		} else {
			this.mDatas = new ArrayList<ISingleChoice>();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_single_choice, null);
            viewHolder.tvSingle = (TextView) convertView.findViewById(R.id.tv_single);
            viewHolder.ivCheckmark = (ImageView) convertView.findViewById(R.id.iv_checkmark);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        
        // parent must be a ListView or these casts throw. getCheckedItemPosition counts header
        // views, so subtracting getHeaderViewsCount gives an adapter position. With one header and
        // list row 3 checked, adapter row 2 gets the mark. When nothing is checked, -1 minus the
        // header count matches no row.
        int checkedPosition = ((ListView)parent).getCheckedItemPosition() - ((ListView)parent).getHeaderViewsCount();
        if (checkedPosition == position) {
			viewHolder.ivCheckmark.setVisibility(View.VISIBLE);
		}else {
			// INVISIBLE keeps the checkmark's space, so the text stays aligned across rows.
			viewHolder.ivCheckmark.setVisibility(View.INVISIBLE);
		}
        viewHolder.tvSingle.setText(mDatas.get(position).getSingleText(mContext));
        return convertView;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		private TextView tvSingle;
		private ImageView ivCheckmark;
	}
}
