/*
 * Binds information items to rows of layout_information_item, each showing a remote image, a title
 * and HTML-formatted content. The shared Universal Image Loader instance loads each image
 * asynchronously with the default display options and a first-display animation listener; it must
 * have been initialised before the first getView call. Rows reuse their views through a ViewHolder
 * kept in the view tag.
 */
package com.evvodex.edutohome.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.Information;
import com.evvodex.edutohome.util.DefaultAnimateFirstDisplayListener;
import com.evvodex.edutohome.util.DefaultDisplayImageOptions;

import java.util.List;

/**
 * <p>
 * 说明： 信息LISTVIEW ITEM
 * </p>
 *
 */
public class InformationAdapter extends BaseAdapter {
    private Context mContext;
    /* 数据源 */
    private List<Information> mDatas = null;
    /**
     * The library-wide singleton, so cache and configuration are shared with every other user of
     * the loader.
     */
    protected ImageLoader mImageLoader;
    private ImageLoadingListener mAnimateFirstListener;
    private DisplayImageOptions mOptions;

    /**
     * Display options and the listener are built once here and reused for every row.
     */
    public InformationAdapter(Context context, List<Information> list) {
        mContext = context;
        // 初始化图片加载器
        mOptions = DefaultDisplayImageOptions.getDefaultDisplayImageOptions(mContext);
        mAnimateFirstListener = new DefaultAnimateFirstDisplayListener();
        mImageLoader = ImageLoader.getInstance();
        this.mDatas = list;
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
        final Information information = getItem(position);
        ViewHolder mHolder;
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.layout_information_item, null);
            mHolder.mImageView = (ImageView) convertView.findViewById(R.id.layout_info_item_imgv);//图片
            mHolder.mTitle = (TextView) convertView.findViewById(R.id.layout_info_item_tv_title);//标题
            mHolder.mContent = (TextView) convertView.findViewById(R.id.layout_info_item_tv_content);//内容
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        //显示图片
        String imageUrl = "https://203.0.113.10" + information.getImgUrls();
        // The item's image path is appended to the server host, which has no trailing slash, so
        // the path must begin with a slash to form a valid URL.
        mImageLoader.displayImage(imageUrl, mHolder.mImageView, mOptions, mAnimateFirstListener);
        mHolder.mTitle.setText(information.getTitle());
        // The &nbsp; entities become plain spaces before Html.fromHtml parses the rest of the
        // markup into styled text; a null content throws here.
        String content = information.getContent().replaceAll("&nbsp;", " ");
        mHolder.mContent.setText(Html.fromHtml(content));
        return convertView;
    }

    /**
     * Holds the row's three views, so lookups happen only when a row is first inflated.
     */
    class ViewHolder {
        ImageView mImageView; //图片
        TextView mTitle; // 标题
        TextView mContent;//内容
    }
}
