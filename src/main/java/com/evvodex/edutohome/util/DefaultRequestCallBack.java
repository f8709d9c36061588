/*
 * Base callback for xUtils string requests that unwraps the server's JSON envelope. onSuccess
 * parses the response, reads status.code and status.message, and on the success code stores the
 * "data" object and marks the response as successful; any other code shows the message in a toast.
 * Subclasses call super.onSuccess first and then read isResponseSuccess and getDataObject.
 * Success, failure and cancellation each end in the abstract onFinish, which subclasses use, for
 * example, to dismiss the progress dialog built in the constructor.
 */
package com.evvodex.edutohome.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.evvodex.edutohome.constants.InterfaceDefinition.IStatusCode;
import com.evvodex.edutohome.demo.R;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DefaultRequestCallBack extends RequestCallBack<String> {

	public static final String TAG = DefaultRequestCallBack.class.getSimpleName();

	private ProgressDialog mDialog;
	private Context mContext;

	private String mCode;
	private String mMessage;

	private JSONObject mDataObject;

	private boolean mResponseSuccess;

	public String getCode() {
		return mCode;
	}

	public String getMessage() {
		return mMessage;
	}

	protected boolean isResponseSuccess() {
		return mResponseSuccess;
	}

	protected JSONObject getDataObject() {
		return mDataObject;
	}

	public DefaultRequestCallBack(Context pContext) {
		mContext = pContext;
		// Stays false until a response with the success code is parsed.
		mResponseSuccess = false;
		// The dialog is built at construction, so the context passed in must be able to host a
		// dialog.
		initViews();

	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// The toast joins the generic server error text with the exception code formatted into the
		// error_code string.
		ToastUtil.showToast(mContext,
				mContext.getString(R.string.unknown_server_error) + ":"
						+ String.format(mContext.getString(R.string.error_code), error.getExceptionCode()));
		onFinish();
	}

	protected abstract void onFinish();

	@Override
	public void onCancelled() {
		super.onCancelled();
		onFinish();
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		LogUtil.log(TAG, "responseData:", responseInfo.result);
		try {
			// The result is converted to bytes with the platform default charset and then decoded
			// again as UTF-8.
			JSONObject jsonResponse = new JSONObject(new String(responseInfo.result.getBytes(), "UTF-8"));
			// getString throws JSONException when code or message is absent, which ends in the
			// catch block below.
			mCode = jsonResponse.optJSONObject("status").getString("code");
			mMessage = jsonResponse.optJSONObject("status").getString("message");
			if (IStatusCode.SUCCESS.equals(mCode)) {
				// Set only on the success code, and null when the envelope has no "data" object.
				mDataObject = jsonResponse.optJSONObject("data");
				mResponseSuccess = true;
			} else {
				ToastUtil.showToast(mContext, mMessage);
				mResponseSuccess = false;
			}
		} catch (UnsupportedEncodingException e) {
			mResponseSuccess = false;
			e.printStackTrace();
		} catch (JSONException e) {
			mResponseSuccess = false;
			ToastUtil.showToast(mContext, mContext.getString(R.string.unknown_server_error));
			e.printStackTrace();
		} finally {
			// Runs before the subclass's own code that follows its call to super.onSuccess.
			onFinish();
		}
	}

	/*
	 * 初试化控件（已知：无布局）
	 */
	private void initViews() {
		mDialog = new ProgressDialog(mContext, R.style.Dialog);
		mDialog.setCancelable(false);
		mDialog.setCanceledOnTouchOutside(false);
	}

	protected void showProgressDialog(int startTextResId) {
		showProgressDialog(mContext.getString(startTextResId));
	}

	protected void setProgressDialogFailure(int alertMessageResId) {
		setProgressDialogFailure(mContext.getString(alertMessageResId));
	}

	protected void setProgressDialogSuccess(int successTextResId) {
		setProgressDialogSuccess(mContext.getString(successTextResId));
	}

	protected void dismissProgressDialog() {
		if (mDialog.isShowing()) {
			mDialog.dismiss();
		}
	}

	protected void showProgressDialog(String startText) {
		mDialog.show();
		// The content view is set after show() and replaced on every call, so the text view is
		// found in the new layout each time.
		mDialog.setContentView(R.layout.progress_bar_dialog);
		TextView tvLoading = (TextView) mDialog.findViewById(R.id.tv_loading);
		tvLoading.setText(startText);
	}

	protected void setProgressDialogFailure(String alertMessage) {
		// Both result setters do nothing when the dialog is not showing.
		if (mDialog.isShowing()) {
			mDialog.findViewById(R.id.progress_bar).setVisibility(View.GONE);
			mDialog.findViewById(R.id.iv_success).setVisibility(View.GONE);
			mDialog.findViewById(R.id.iv_alert).setVisibility(View.VISIBLE);
			TextView tvAlertMessage = (TextView) mDialog.findViewById(R.id.tv_loading);
			tvAlertMessage.setText(alertMessage);
		}
	}

	protected void setProgressDialogSuccess(String successText) {
		if (mDialog.isShowing()) {
			mDialog.findViewById(R.id.progress_bar).setVisibility(View.GONE);
			mDialog.findViewById(R.id.iv_success).setVisibility(View.VISIBLE);
			mDialog.findViewById(R.id.iv_alert).setVisibility(View.GONE);
			TextView tvLoading = (TextView) mDialog.findViewById(R.id.tv_loading);
			tvLoading.setText(successText);
		}
	}

}
