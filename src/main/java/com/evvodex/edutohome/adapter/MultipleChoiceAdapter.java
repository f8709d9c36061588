/*
 * Shows choices in a multiple-choice ListView, drawing each row's text and a checkmark that
 * reflects the ListView's own checked state. Selection is never stored in the adapter; each bind
 * reads it back from the parent.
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

/**
 * <p>
 * 说明： 多选界面的适配器
 * </p>
 */
public class MultipleChoiceAdapter<T> extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<? extends ISingleChoice> mDatas;

    /**
     * If StringUtil.isCollectionsNotEmpty rejects the given list, an empty list is used instead,
     * so getCount returns 0.
     */
    public MultipleChoiceAdapter(Context context, List<? extends ISingleChoice> datas) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        if (StringUtil.isCollectionsNotEmpty(datas)) {
            mDatas = datas;
        } else {
            mDatas = new ArrayList<ISingleChoice>();
        }
    }

    class ViewHolder {
        private TextView tvSingle;
        private ImageView ivCheckmark;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_single_choice, null);
            holder.tvSingle = (TextView) convertView.findViewById(R.id.tv_single);
            holder.ivCheckmark = (ImageView) convertView.findViewById(R.id.iv_checkmark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Checked positions in a ListView include header rows, so the adapter position is shifted
        // by the header count; with one header, adapter row 0 is list position 1. The parent must
        // be a ListView with a choice mode set, since getCheckedItemPositions returns null when
        // none is set.
        if (((ListView) parent).getCheckedItemPositions().get(((ListView) parent).getHeaderViewsCount() + position)) {
            holder.ivCheckmark.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE keeps the checkmark's space so the row text does not shift, and it resets
            // checkmarks left visible on recycled rows.
            holder.ivCheckmark.setVisibility(View.INVISIBLE);
        }
        // Each item supplies its own display text through ISingleChoice, given the adapter's
        // context.
        holder.tvSingle.setText(mDatas.get(position).getSingleText(mContext));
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

    @Override
    public boolean hasStableIds() {
        return true;
    }
}
