/*
 * Pages on this base get a fixed start-up order: onCreateView stores the host activity as
 * mContext, reads the current user id and role, then calls initView and initData. Subclasses
 * supply both hooks, and the helpers start activities from the fragment and hide the keyboard.
 */
package com.evvodex.edutohome.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.util.PreferencesUtil;

/**
 * Base of the pages: initView builds the view, initData fills it.
 */
public abstract class BaseFragment extends Fragment {

	protected Context mContext;
	protected String mUserId;
	protected String mRole;

	protected abstract View initView(LayoutInflater inflater);

	public abstract void initData();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		// These are re-read on every view creation, and an absent value yields an empty string,
		// not null.
		mUserId = PreferencesUtil.getString(Constants.Preferences.User, mContext, "cur_user_id", "");
		mRole = PreferencesUtil.getString(Constants.Preferences.User, mContext, "cur_user_role", "");
		View view = initView(inflater);
		// Runs after initView, so it may fill the views that initView built.
		initData();
		return view;
	}

	protected void gotoAct(Bundle bundle, Class<? extends Activity> cls) {
		Intent intent = new Intent(mContext, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	/** Started from the fragment, so the result reaches this fragment's onActivityResult. */
	protected void gotoActForResult(Bundle bundle, Class<? extends Activity> cls, int requestCode) {
		Intent intent = new Intent(mContext, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, requestCode);
	}

	public static void hiddenKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With nothing focused there is no window token to hide from, so the call is skipped.
		if (focus != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
