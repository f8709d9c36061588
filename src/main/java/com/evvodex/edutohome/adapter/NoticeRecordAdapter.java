/*
 * Binds notices to rows of layout_notice_record: a rounded avatar loaded through the shared
 * Universal Image Loader, a title, HTML content, an optional grid of attached images, the creator
 * and a short posting time. The notice's image list is a semicolon-separated string. When it is
 * blank the grid is hidden; otherwise a new GridViewAdapterForImgv is built for it on each bind.
 * Tapping any image in the grid opens NoticeDetailedActivity with the whole notice and a title
 * string.
 */
package com.evvodex.edutohome.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.Information;
import com.evvodex.edutohome.ui.NoticeDetailedActivity;
import com.evvodex.edutohome.util.DefaultAnimateFirstDisplayListener;
import com.evvodex.edutohome.util.DefaultDisplayImageOptions;
import com.evvodex.edutohome.util.StringUtil;
import com.evvodex.edutohome.widget.MyGridView;

import java.util.ArrayList;

/**
 * <p>
 * 说明： 通知公告Adapter
 * </p>
 */
public class NoticeRecordAdapter extends BaseAdapter {

    private Context mContext;
    ArrayList<Information> mDatas = null;
    private DisplayImageOptions mOptions;
    private ImageLoadingListener mAnimateFirstListener;
    protected ImageLoader mImageLoader;

    public NoticeRecordAdapter(Context context, ArrayList<Information> datas) {
        mContext = context;
        // Rounded display options are used here, whereas the information list uses the default
        // options.
        mOptions = DefaultDisplayImageOptions
                .getRoundedDisplayImageOptions(mContext);
        mAnimateFirstListener = new DefaultAnimateFirstDisplayListener();
        mImageLoader = ImageLoader.getInstance();
        mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Information getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Information notice = getItem(position);
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_notice_record, null);
            mHolder.mImgv = (ImageView) convertView
                    .findViewById(R.id.imgv_icon);
            mHolder.mTitle = (TextView) convertView.findViewById(R.id.tv_title);
            mHolder.mContent = (TextView) convertView
                    .findViewById(R.id.tv_content);
            mHolder.mGvImgs = (MyGridView) convertView
                    .findViewById(R.id.gv_imgs);
            mHolder.mCreator = (TextView) convertView
                    .findViewById(R.id.tv_creator);
            mHolder.mAddTime = (TextView) convertView
                    .findViewById(R.id.tv_addtime);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // The avatar path is appended to the server host to form its URL.
        String avatarUrl = "https://203.0.113.10" + notice.getUserPic();
        mImageLoader.displayImage(avatarUrl, mHolder.mImgv, mOptions,
                mAnimateFirstListener);
        mHolder.mTitle.setText(notice.getTitle());
        mHolder.mContent.setText(Html.fromHtml(notice.getContent()));
        // trim makes a whitespace-only image string count as empty; a null image string throws
        // here.
        if (StringUtil.isEmpty(notice.getImgUrls().trim())) {
            mHolder.mGvImgs.setVisibility(View.GONE);
        } else {
            mHolder.mGvImgs.setVisibility(View.VISIBLE);
            // For example, "a.jpg;b.jpg" gives two entries, one grid cell each. A trailing
            // semicolon adds no empty entry, since String.split drops trailing empty strings.
            String[] imgUrls = notice.getImgUrls().split(";"); // 分割字符串
            GridViewAdapterForImgv adapter = new GridViewAdapterForImgv(mContext,
                    imgUrls);
            mHolder.mGvImgs.setAdapter(adapter);
        }
        mHolder.mCreator.setText(notice.getCreator());
        // Characters 5 to 15 keep the month, day, hour and minute; for example, "yyyy-MM-dd
        // HH:mm:ss" becomes "MM-dd HH:mm". A shorter string throws.
        String addtime = notice.getAddtime().substring(5, 16);
        mHolder.mAddTime.setText(addtime);
        // 设置GRIDVIEW监听
        mHolder.mGvImgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Bundle bundle = new Bundle();
                // The notice goes in as a Serializable extra under "result_data", with the gonggao
                // string resource under "resource_title".
                bundle.putSerializable("result_data", notice);
                bundle.putString("resource_title",
                        mContext.getString(R.string.gonggao));
                Intent intent = new Intent(mContext,
                        NoticeDetailedActivity.class);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
            }
        });

        return convertView;
    }

    /**
     * Caches the six row views, so they are looked up only when a row is inflated.
     */
    class ViewHolder {
        ImageView mImgv; // 图标
        TextView mTitle; // 标题
        TextView mContent; // 内容
        MyGridView mGvImgs; // 图片列表
        TextView mCreator; // 发送人
        TextView mAddTime; // 发表时间
    }
}
