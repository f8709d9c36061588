/*
 * Shows a scrollable list in a popup window of a caller-given width, with rows supplied by a
 * BaseAdapter and clicks routed to onItemClick, which concrete subclasses implement. The
 * constructor stores the adapter and width before init builds the content view, because init reads
 * both.
 */
package com.evvodex.edutohome.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evvodex.edutohome.demo.R;

/**
 * 可重用的下拉菜单
 * 
 * 
 */
@SuppressLint("InflateParams")
public abstract class DropDownMenu extends PopupWindow implements AdapterView.OnItemClickListener {
    private Context mContext = null;
    private LayoutInflater mInflater = null;
    private ListView mMenuLv = null;
    private LinearLayout popupMenuLayout = null;
    private BaseAdapter mAdapter = null;
    private int menuWidth;

    /**
     * 初始化数据
     * 
     * @param context
     * @param adapter
     * @param width
     */
    public DropDownMenu(Context context, BaseAdapter adapter, int width) {
        // The fields below must be set before init runs, since init reads mAdapter to fill the
        // list and menuWidth to size the window.
        super(context);
        mContext = context;
        mAdapter = adapter;
        menuWidth = width;
        mInflater = LayoutInflater.from(context);
        init();
        setAnimationStyle(android.R.style.Animation_Dialog);
    }

    public BaseAdapter getAdapter() {
        return mAdapter;
    }

    public void setAdapter(BaseAdapter mAdapter) {
        this.mAdapter = mAdapter;
    }

    /**
     * 初始化相关参数属性
     */
    private void init() {
        popupMenuLayout = (LinearLayout) mInflater.inflate(R.layout.dropdown_menu_lv, null);
        mMenuLv = (ListView) popupMenuLayout.findViewById(R.id.dropdown_menu_lv);
        mMenuLv.setAdapter(mAdapter);
        mMenuLv.setOnItemClickListener(this);

        this.setWidth(menuWidth);
        // Height follows the list's content, so the popup grows with the number of adapter rows.
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        this.setContentView(popupMenuLayout);
        // Focus lets the list receive key events while the popup is shown.
        this.setFocusable(true);
        this.popupMenuLayout.setFocusableInTouchMode(true);
        // A non-null background lets the focusable popup close on outside touches and the back key
        // on older Android versions.
        this.setBackgroundDrawable(new BitmapDrawable());
    }

    public void refresh(Boolean isSelAll) {

    }

    public ListView getMenuLv() {
        return mMenuLv;
    }

    public void setMenuLv(ListView mMenuLv) {
        this.mMenuLv = mMenuLv;
    }

}
