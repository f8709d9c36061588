/*
 * Shows the parent's base-info screen: the first stored UserData row fills the avatar, name and
 * school, and a server request keyed by the saved current student id fills a list with one
 * BaseInfoData per returned entry. Tapping the picture area starts a capture under request code
 * 19. The result is either uploaded at once as a bitmap or sent through a crop that comes back
 * under the same code. The upload runs through TaskManager, stores the returned icon path in
 * mImagePath and posts message 0. handler then shows the new image and saves the path on userData.
 */
package com.evvodex.edutohome.parent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evvodex.edutohome.adapter.BaseInfoAdapter;
import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.constants.InterfaceDefinition.IStatusCode;
import com.evvodex.edutohome.db.DatabaseManager;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.BaseInfoData;
import com.evvodex.edutohome.entity.UserData;
import com.evvodex.edutohome.framwork.TaskManager;
import com.evvodex.edutohome.ui.BaseActivity;
import com.evvodex.edutohome.util.BitmapUtil;
import com.evvodex.edutohome.util.DefaultAnimateFirstDisplayListener;
import com.evvodex.edutohome.util.DefaultDisplayImageOptions;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.HttpUtil;
import com.evvodex.edutohome.util.LogUtil;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.PreferencesUtil;
import com.evvodex.edutohome.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentBaseInfoActivity extends BaseActivity {

	private static final String TAG = ParentBaseInfoActivity.class.getSimpleName();
	/**
	 * Same instance is handed to mAdapter in initViews, so rows appended by getParentBaseInfo show
	 * up after notifyDataSetChanged.
	 */
	ArrayList<BaseInfoData> mArrayList = new ArrayList<BaseInfoData>();
	private BaseInfoAdapter mAdapter = null;
	@ViewInject(R.id.result_lv)
	ListView mResultLv;
	
	/**
	 * These four views are looked up by hand in initViews rather than injected, so they are null
	 * until initViews runs.
	 */
	ImageView mImage;
	TextView mTvName;
	TextView mTvSchool;
	TextView mTvAddress;
	private ImageLoadingListener mAnimateFirstListener;
	protected ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	/**
	 * Set by initShow from the first UserData row; handler reads it when saving a new icon path,
	 * so it needs initShow to have found a row.
	 */
	private UserData userData = null;
	/**
	 * Server-relative icon path written by the upload task just before it sends message 0, and
	 * read by handler to build the full URL.
	 */
	private String mImagePath;
	
	public ParentBaseInfoActivity()
	{
		super(TAG, false);
	}
	
	@Override
	public boolean isInteractivePopGestureRecognizer() {
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_parent_base_info);
		// Injection must follow setContentView so mResultLv resolves from the inflated layout
		// before initViews uses it.
		ViewUtils.inject(this);
		
		initTitle();
		// Must come before the info request and initShow, which use mAdapter, mImageLoader,
		// mOptions and the text views set up here.
		initViews();
		//获取基本信息
		getParentBaseInfo();
		//初始化界面
		initShow();
	}
	
	@Override
	protected void initTitle()
	{
		super.initTitle();
		mImgvLeft.setSelected(true);
		mTtitle.setText(getString(R.string.base_info));
		mTvRight.setVisibility(View.INVISIBLE);
		
	}
	
	public void initViews()
	{
		// The adapter wraps mArrayList directly rather than a copy.
		mAdapter =new BaseInfoAdapter(mContext,mArrayList);
		mResultLv.setAdapter(mAdapter);
		//图片的初始化
		mOptions = DefaultDisplayImageOptions.getDefaultDisplayImageOptions(mContext);
		mAnimateFirstListener = new DefaultAnimateFirstDisplayListener();
		mImageLoader = ImageLoader.getInstance();
		
		mTvName = (TextView) findViewById(R.id.tv_name);
		mTvSchool = (TextView) findViewById(R.id.tv_school);
		mTvAddress = (TextView) findViewById(R.id.tv_school_add);
		mImage = (ImageView) findViewById(R.id.img_person);
	}
	
	@Override
	@OnClick({R.id.layout_pic})
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId())
		{
		case R.id.layout_pic:
			// Passes the avatar's current on-screen size as the target size; 19 is the request
			// code onActivityResult matches.
			capturePicture(this, mImage.getWidth(),mImage.getHeight(),19);
			break;
		}
	}
	
	public void initShow() {
		// When no UserData row exists, the avatar, name and school keep their layout defaults.
		userData = (UserData) DatabaseManager.getInstance(mContext).findFirst(UserData.class);
		if (StringUtil.isObjectNotNull(userData)) {
			DatabaseManager.getInstance(mContext).update(userData);
			// The stored icon URL is a path, so it is appended to the server base to form the full
			// address.
			String IconUrl = "https://203.0.113.10"+userData.getIconUrl();
			mImageLoader.displayImage(IconUrl, mImage, mOptions,mAnimateFirstListener);
			mTvName.setText(userData.getRealname());
			mTvSchool.setText(userData.getSchoolName());
		}
		
		// The address text is cleared on every call, whether or not a user row was found.
		mTvAddress.setText("");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled or failed results, and an OK result with null data, are ignored.
		if (Activity.RESULT_OK == resultCode) {
			Bitmap bitmap = null;
			switch (requestCode) {
			case 19:
				if (data != null) {
					// A "data" bitmap extra is uploaded directly; otherwise the returned Uri is
					// cropped under code 19, so the cropped result comes back into this same
					// branch.
					if (null != (bitmap = data.getParcelableExtra("data"))) {
						//上传图片
						modifyHeadImage(bitmap);
					} else {
						cropPicture(this, data.getData(), mImage.getWidth(),mImage.getHeight(),requestCode);
					}
				}
				break;
			}
		}
	}
	
	private void modifyHeadImage(final Bitmap bitmap) {
		
		TaskManager.doSequenceTask(new Runnable(){

			@Override
			public void run() {
				try {
					JSONObject data = new JSONObject();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// The bitmap is turned into a string by BitmapUtil and sent as the "user_icon"
					// JSON field.
					data.put("user_icon", BitmapUtil.bitmapToString(bitmap));
					// 执行网络请求
					params.add(new BasicNameValuePair("requestData", PacketUtil
							.getRequestPacket(mContext, "900225", "",
									data.toString())));

					// The reply is parsed for status.code and status.message, and on success for
					// data.user_icon_url; only JSONException is caught here.
					String msg = HttpUtil.executePost(
							"https://203.0.113.10/home/getresult.do", params);
					JSONObject rows = new JSONObject(msg);

					String mCode = rows.optJSONObject("status")
							.getString("code");
					String mMessage = rows.optJSONObject("status").getString(
							"message");

					// 网络请求成功
					if (IStatusCode.SUCCESS.equals(mCode)) {

						// 上传成功后更新头像
						JSONObject mDataObject = rows.optJSONObject("data");
						mImagePath = mDataObject.optString("user_icon_url");
						LogUtil.log(TAG, "======mImagePath=========" + mImagePath);
						// mImagePath is set before this message is sent, so handleMessage always
						// reads the path from this reply.
						handler.sendEmptyMessage(0);
					} else {
						LogUtil.log(TAG, mMessage);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
		});
		
	
	}
	
	/**
	 * Built as a field during activity construction with no Looper argument, so it binds to the
	 * main thread's looper and handleMessage runs on the UI thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// 更新头像
			String IconUrl = "https://203.0.113.10"+mImagePath;
			mImageLoader.displayImage(IconUrl, mImage, mOptions,mAnimateFirstListener);
			userData.setIconUrl(mImagePath);
			// Only the IconUrl column of the stored user row is written.
			DatabaseManager.getInstance(mContext).update(userData,"IconUrl");
		};
	};
	
	private void getParentBaseInfo()
	{
		RequestParams params = new RequestParams();
		JSONObject data = new JSONObject();
		// Falls back to an empty student id when the parent preference is unset.
		String studentId = PreferencesUtil.getString(
				Constants.Preferences.Parent, mContext, "cur_stu_id", "");
		try
		{
			data.put("studentid",studentId);
		}catch(JSONException e )
		{
			e.printStackTrace();
		}
		
		// The packet travels as the "requestData" query parameter even though the request method
		// is POST.
		params.addQueryStringParameter(
				"requestData",
				PacketUtil.getRequestPacket(mContext, "900101",
						mUserId, data.toString()));

		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do",
				params, new DefaultRequestCallBack(mContext) {

					@Override
					public void onLoading(long total, long current, boolean isUploading)
					{
						super.onLoading(total, current, isUploading);
					}
					
					@Override
					public void onStart()
					{
						super.onStart();
						
					}
				
					@Override
					protected void onFinish() {

					}
					
					@Override
					public void onFailure(HttpException exception, String message) {
						super.onFailure(exception, message);
					}
					
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						super.onSuccess(responseInfo);
						// Checked after super.onSuccess, using the status and data helpers
						// inherited from DefaultRequestCallBack.
						if(isResponseSuccess()){
							JSONObject mDataObject = getDataObject();
							if(StringUtil.isJSONObjectNotEmpty(mDataObject)){
								//获取课程信息的数组
								JSONArray array = mDataObject.optJSONArray("eci_eciName");
								// Rows are appended without clearing mArrayList; onCreate is the
								// only caller, so one screen instance loads the list once.
								for (int i = 0; i < array.length(); i++) {
									BaseInfoData entity = new BaseInfoData();
									JSONObject obj = array.optJSONObject(i);
									// Each entry's "curriculum" string becomes the class name and
									// its "realname" string becomes the subject name.
									entity.setClassName(obj.optString("curriculum"));
									entity.setSubjectName(obj.optString("realname"));
									mArrayList.add(entity);
								}
								// Notified once after the loop, so the list redraws a single time
								// per reply.
								mAdapter.notifyDataSetChanged();
							}
						}
					}
				});
	}
}
