/*
 * Shows a static about screen: it inflates the about layout, injects annotated views through
 * xUtils, then sets up the inherited title bar by selecting the left image, hiding the right text
 * and showing the introduction title.
 */
package com.evvodex.edutohome.ui;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvodex.edutohome.demo.R;

/**
 * 功能：关于活动类
 */
public class AboutUsActivity extends BaseActivity {

    private static final String TAG = AboutUsActivity.class.getSimpleName();


    public AboutUsActivity() {
        super(TAG, false);
    }

    @Override
    @OnClick({})
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_aboutus);
        // Injection runs after setContentView, because xUtils looks up the annotated views in the
        // layout just set.
        ViewUtils.inject(this);
        initTitle();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mImgvLeft.setSelected(true);
        mTvRight.setVisibility(View.GONE);
        mTtitle.setText(R.string.setting_introduce);
    }

    @Override
    public boolean isInteractivePopGestureRecognizer() {
        return false;
    }
}
