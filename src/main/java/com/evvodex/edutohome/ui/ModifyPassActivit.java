/*
 * Runs the password-change screen: it checks the three password fields and the network, sends the
 * old and new values through getkeyBeanofStr, and on success returns to the login screen. onCreate
 * injects the views and sets the title; clicks go to BaseActivity first, and then the modify
 * button starts modifyPassword. In the request callback, onLoading shows a progress dialog and
 * onFinish dismisses it. A successful reply shows a toast, and after one second this screen closes
 * and LoginActivity opens.
 */
package com.evvodex.edutohome.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.LogUtil;
import com.evvodex.edutohome.util.MD5keyBean;
import com.evvodex.edutohome.util.NetworkUtil;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.ToastUtil;

import org.json.JSONObject;

/**
 * 修改密码
 */
public class ModifyPassActivit extends BaseActivity {
    public static final String TAG = ModifyPassActivit.class.getSimpleName();

    @ViewInject(R.id.et_old_pass)
    private EditText mEtOldPass;
    @ViewInject(R.id.et_new_pass)
    private EditText mEtNewPass;
    @ViewInject(R.id.et_re_pass)
    private EditText mEtRePass;

    private Activity mContext = ModifyPassActivit.this;

    public ModifyPassActivit() {
        super(TAG, false);
    }

    @Override
    public boolean isInteractivePopGestureRecognizer() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_modify_pass);
        ViewUtils.inject(this);
        initTitle();

    }

    @Override
    protected void initTitle() {
        super.initTitle();
        // Runs after setContentView and inject in onCreate. It marks the base class's left image
        // as selected and shows the password-change title.
        mImgvLeft.setSelected(true);
        mTtitle.setText(getString(R.string.more_modify_password));
    }

    @Override
    @OnClick(R.id.btn_modify)
    public void onClick(View view) {
        // The base class handles the click first; only btn_modify is handled here.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.btn_modify: // 确认修改
                modifyPassword();
                break;
        }
    }

    private void modifyPassword() {
        // The keyboard is hidden before any check, so it closes whether or not validation passes.
        hiddenKeyboard(this.mContext);
        // Checks run in order and stop at the first failure with one toast. Fields are trimmed, so
        // an all-space entry counts as empty.
        if ("".equals(mEtOldPass.getText().toString().trim())) {
            ToastUtil.showToast(this.mContext, R.string.old_pass_not_allow_empty);
        } else if ("".equals(mEtNewPass.getText().toString().trim())) {
            ToastUtil.showToast(this.mContext, R.string.new_pass_not_allow_empty);
        } else if ("".equals(mEtRePass.getText().toString().trim())) {
            ToastUtil.showToast(this.mContext, R.string.re_pass_not_allow_empty);
        } else if (!mEtNewPass.getText().toString().trim().equals(mEtRePass.getText().toString().trim())) {
            ToastUtil.showToast(this.mContext, R.string.re_pass_not_same);
        } else if (!NetworkUtil.isConnect(this.mContext)) {
            ToastUtil.showToast(this.mContext, R.string.network_disconnect);
        } else {
            RequestParams params = new RequestParams();
            JSONObject jsonobject = new JSONObject();
            try {
                String old_pwd = mEtOldPass.getText().toString().trim();
                String new_pwd = mEtNewPass.getText().toString().trim();
                // Both passwords go through getkeyBeanofStr, so the typed text itself is not put
                // into the request.
                jsonobject.put("old_password", MD5keyBean.newInstance().getkeyBeanofStr(old_pwd));
                jsonobject.put("new_password", MD5keyBean.newInstance().getkeyBeanofStr(new_pwd));
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Sent as a body parameter, unlike the query-string parameter used by the login and
            // guidance requests. An empty user id is passed with request code "900107".
            params.addBodyParameter("requestData",
                    PacketUtil.getRequestPacket(this.mContext, "900107", "", jsonobject.toString()));
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params,
                    new DefaultRequestCallBack(this.mContext) {

                        @Override
                        public void onStart() {
                            super.onStart();
                        }

                        @Override
                        protected void onFinish() {
                            // Closes the dialog that onLoading opened.
                            dismissProgressDialog();
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            LogUtil.log(TAG, "modify", "onFailure");
                            super.onFailure(error, msg);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            LogUtil.log(TAG, "modify", "onSuccess");
                            super.onSuccess(responseInfo);
                            if (isResponseSuccess()) {
                                // The toast appears at once, while the delayed step below waits
                                // one second.
                                ToastUtil.showToast(mContext, getString(R.string.modify_success));

                                // After 1000 ms the dialog is marked successful, this screen
                                // finishes and the login screen opens, so the user has to log in
                                // again.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setProgressDialogSuccess(R.string.modify_success);
                                        finish();
                                        startActivity(new Intent(mContext, LoginActivity.class));
                                    }
                                }, 1000);
                            }
                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            super.onLoading(total, current, isUploading);
                            // The dialog is requested on each progress callback rather than in
                            // onStart, so it appears only once loading progress is reported.
                            showProgressDialog(R.string.modifying);
                        }
                    });
        }
    }
}
