package com.evvodex.edutohome.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.constants.InterfaceDefinition.IRole;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.parent.ParentNavigationActivity;
import com.evvodex.edutohome.parent.ParentSettingActivity;
import com.evvodex.edutohome.teacher.TeacherNavigationActivity;
import com.evvodex.edutohome.teacher.TeacherSettingActivity;
import com.evvodex.edutohome.util.PreferencesUtil;

/**
 * Base of the screens: current user, common title bar, navigation helpers.
 */
public abstract class BaseActivity extends DefaultFragmentActivity implements View.OnClickListener {

	protected String mUserId;
	protected String mRole;
	protected ImageView mImgvLeft;
	protected TextView mTtitle;
	protected TextView mTvRight;

	/** tag: the subclass's TAG; titleState: no subclass reads it back. */
	public BaseActivity(String tag, boolean titleState) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mUserId = PreferencesUtil.getString(Constants.Preferences.User, this, "cur_user_id", "");
		mRole = PreferencesUtil.getString(Constants.Preferences.User, this, "cur_user_role", "");
	}

	/** Binds the common title bar; its clicks go to this.onClick. */
	protected void initTitle() {
		mImgvLeft = (ImageView) findViewById(R.id.common_layout_imgv_left);
		mTtitle = (TextView) findViewById(R.id.common_layout_tv_title);
		mTvRight = (TextView) findViewById(R.id.common_layout_tv_right);
		mImgvLeft.setOnClickListener(this);
		mTvRight.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// the selected left image is the back arrow; unselected, on a home's tab page, it opens that home's Settings tab
		if (v.getId() == R.id.common_layout_imgv_left && v.isSelected()) {
			finish();
		} else if (v.getId() == R.id.common_layout_imgv_left) {
			if (IRole.PARENT.equals(mRole)) {
				ParentNavigationActivity.mTabHost.setCurrentTabByTag(ParentSettingActivity.TAG);
			} else {
				TeacherNavigationActivity.mTabHost.setCurrentTabByTag(TeacherSettingActivity.TAG);
			}
		}
	}

	protected void gotoActivity(Class<? extends Activity> cls) {
		gotoActivity(null, cls);
	}

	protected void gotoActivity(Bundle bundle, Class<? extends Activity> cls) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	protected void gotoActivityForResult(Bundle bundle, Class<? extends Activity> cls, int requestCode) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivityForResult(intent, requestCode);
	}

	protected void hiddenKeyboard(Activity activity) {
		BaseFragment.hiddenKeyboard(activity);
	}

	protected void showKeyboard(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	/** Camera shot; the result carries a "data" thumbnail (or a Uri to crop). */
	protected void capturePicture(Activity activity, int width, int height, int requestCode) {
		activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), requestCode);
	}

	/** Crops uri to width x height; the result carries the bitmap in "data". */
	protected void cropPicture(Activity activity, Uri uri, int width, int height, int requestCode) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", width);
		intent.putExtra("aspectY", height);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, requestCode);
	}
}
