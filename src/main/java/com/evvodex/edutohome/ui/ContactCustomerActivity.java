/*
 * Shows a static customer-contact layout under the common title bar, with no data loading.
 * initTitle sets one title, and onCreate then overwrites it with "联系客服".
 */
package com.evvodex.edutohome.ui;

import android.os.Bundle;

import com.lidroid.xutils.ViewUtils;
import com.evvodex.edutohome.demo.R;

/**
 * 联系客服
 */
public class ContactCustomerActivity extends BaseActivity {
    public static final String TAG = ContactCustomerActivity.class.getSimpleName();

    public ContactCustomerActivity() {
        super(TAG, false);
    }

    @Override
    public boolean isInteractivePopGestureRecognizer() {
        return false;
    }

    /**
     * Passes a caller-supplied tag and title flag to BaseActivity instead of the defaults used by
     * the no-argument constructor.
     */
    public ContactCustomerActivity(String inTag, Boolean titleState) {
        super(inTag, titleState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_contact_customer);
        ViewUtils.inject(this);
        initTitle();
        // Runs after initTitle, so this text replaces the title set there.
        mTtitle.setText("联系客服");
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mImgvLeft.setSelected(true);
        // This title is shown only until onCreate overwrites it right after initTitle returns.
        mTtitle.setText(getString(R.string.homework_jilu));
    }
}
