/*
 * Binds entries of the parent home list to rows of layout_parent_lv_item, each showing an icon,
 * title, content and date. The icon comes from a built-in table of seven drawables and is picked
 * by row position rather than from the entity. Each entry's icon therefore depends only on where
 * it sits in the list, and the list may hold at most seven entries.
 */
package com.evvodex.edutohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.ParentLvEntity;

import java.util.ArrayList;

public class ParentLvAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<ParentLvEntity> mDatas = null;
    /**
     * Indexed by row position; a position of 7 or more throws ArrayIndexOutOfBoundsException in
     * getView.
     */
    private int[] mImages = new int[] { R.drawable.icon_zuoye, R.drawable.icon_kaoqing,
            R.drawable.icon_pingyu, R.drawable.icon_chengji, R.drawable.icon_gonggao,
            R.drawable.icon_shiping, R.drawable.icon_dingwei };

    /**
     * Keeps the caller's list reference; a null list makes getCount throw.
     */
    public ParentLvAdapter(Context context, ArrayList<ParentLvEntity> list) {
        mContext = context;
        this.mDatas = list;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public ParentLvEntity getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The entity is fetched once and reused for all three text fields.
        final ParentLvEntity entity = getItem(position);
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_parent_lv_item,
                    null);
            mHolder.mImgvIcon = (ImageView) convertView.findViewById(R.id.layout_item_icon);
            mHolder.mTvTitle = (TextView) convertView.findViewById(R.id.layout_item_title);
            mHolder.mTvContent = (TextView) convertView.findViewById(R.id.layout_item_content);
            mHolder.mTvDate = (TextView) convertView.findViewById(R.id.layout_item_date);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        mHolder.mImgvIcon.setImageResource(mImages[position]);
        mHolder.mTvTitle.setText(entity.getTitle());
        mHolder.mTvContent.setText(entity.getContent());
        mHolder.mTvDate.setText(entity.getDate());

        return convertView;
    }

    /**
     * Caches the four row views, so they are looked up only when a row is inflated.
     */
    class ViewHolder {
        ImageView mImgvIcon; // 图标
        TextView mTvTitle; // 标题：作业，考勤，评语等
        TextView mTvContent; // 详细信息提示
        TextView mTvDate; // 日期
    }
}
