/*
 * Backs a grid of text options in which at most one option is marked selected. setCurSelPos stores
 * the chosen position and triggers a redraw, and getView marks only the cell at that position as
 * selected.
 */
package com.evvodex.edutohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.util.AndroidUtils;

/**
 * <p>
 * 说明： 选项 gridview适配器
 * </p>
 */
public class OptionsAdapter extends BaseAdapter {
    private Context mContext = null;
    /**
     * -1 means no option is selected, since no position can match it.
     */
    private int mCurSelPos = -1;
    private String[] mTabName = null;

    class ViewHolder {
        TextView mtab;
    }

    public OptionsAdapter(Context context, String[] tabName) {
        mContext = context;
        this.mTabName = tabName;
    }

    @Override
    public int getCount() {
        return mTabName.length;
    }

    @Override
    public String getItem(int position) {
        return mTabName[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mholder;
        if (convertView == null) {
            mholder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.gv_option_item, null);
            mholder.mtab = (TextView) convertView.findViewById(R.id.gv_option_item_tv);
            convertView.setTag(mholder);
        } else {
            mholder = (ViewHolder) convertView.getTag();
        }
        // Selection is cleared first because a recycled cell may still be marked from another
        // position.
        mholder.mtab.setSelected(false);
        if (mCurSelPos == position) {
            mholder.mtab.setSelected(true);
        }
        mholder.mtab.setText(mTabName[position]);
        // 使用布局参数定义gridview item的宽和高
        AbsListView.LayoutParams param = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AndroidUtils.dip2px(mContext, 33.0F));
        // Each cell gets the full column width and a height of 33 dp, converted to pixels by
        // AndroidUtils.dip2px; this is applied on every bind.
        convertView.setLayoutParams(param);
        return convertView;
    }

    public int getCurSelPos() {
        return mCurSelPos;
    }

    public void setCurSelPos(int curSelPos) {
        this.mCurSelPos = curSelPos;
        // notifyDataSetChanged makes the grid rebind its visible cells, so the old selection is
        // cleared and the new one is drawn.
        notifyDataSetChanged();
    }

}
