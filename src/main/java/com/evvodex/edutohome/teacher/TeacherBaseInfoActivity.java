/*
 * Shows a teacher's profile: a list header holds the avatar, name and school, and the list rows
 * hold class and subject pairs. onCreate wires the views and then sends an asynchronous request,
 * whose callback fills mArrayList and the address. Before that callback returns, initShow fills
 * the name, school and avatar from the first UserData row in the local database. Tapping the
 * avatar area starts a capture with request code 19. The returned image is uploaded on a
 * TaskManager task, and the new icon path goes through mImagePath to the handler, which redraws
 * the avatar and saves the path to the database.
 */
package com.evvodex.edutohome.teacher;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.evvodex.edutohome.adapter.BaseInfoAdapter;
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
import com.evvodex.edutohome.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherBaseInfoActivity extends BaseActivity{
	  private static final String TAG = TeacherBaseInfoActivity.class
	            .getSimpleName();

	  public TeacherBaseInfoActivity(){
		  super(TAG,false);
	  }
	  
	  @Override
	 public boolean isInteractivePopGestureRecognizer(){
		 
		  return false;
	 }
	 
	  /**
	   * Filled in by ViewUtils.inject in onCreate, so it is null before that call.
	   */
	  @ViewInject(R.id.result_lv)
	    ListView mLvTeaBaseInfo;
	    ImageView mImage;
	    TextView mTvName;
	    TextView mTvSchool;
	    TextView mTvAddress;
	    protected ImageLoader mImageLoader;
	    /**
	     * Backing list shared with mAdapter. The info callback only appends to it, so rows are
	     * added after the adapter already holds the list and are then shown by
	     * notifyDataSetChanged.
	     */
	    ArrayList<BaseInfoData> mArrayList=new ArrayList<BaseInfoData>();
	    /**
	     * Written by the upload task and read by the handler. It holds the server-relative icon
	     * path, which is prefixed with the host before display.
	     */
	    private String mImagePath;
	    private ImageLoadingListener mAnimateFirstListener;
	    private BaseInfoAdapter mAdapter=null;
	    private DisplayImageOptions mOptions;
	    /**
	     * Set by initShow from the database and later modified by the handler, so initShow must
	     * have found a row before an upload completes.
	     */
	    private UserData userData=null;
	    
	    @Override
	    protected void onCreate(Bundle savedInstanceState){
	    	 super.onCreate(savedInstanceState);
	         setContentView(R.layout.act_teacher_base_info); 
	         // Injection has to come before initViews, which uses mLvTeaBaseInfo.
	         ViewUtils.inject(this);
	         initTitle(); 
	         initViews();
	         // The request is asynchronous, so initShow runs straight away with cached data while
	         // the list and address arrive later in the callback.
	         getTeacherBaseInfo();
	         initShow(null);
	    }
	    @Override
	    protected void initTitle()
	    {
	    	super.initTitle();
	    	mImgvLeft.setSelected(true);
	    	mTtitle.setText(getString(R.string.base_info));
	    	mTvRight.setVisibility(View.INVISIBLE);
	    }
	    
	    //初始化控件
	    public void initViews(){
	    	//加载头布局
	        LayoutInflater mInflater = LayoutInflater.from(mContext);
	        //添加头部
	        View header_base_info= mInflater.inflate(R.layout.head_tea_base_info, null);
	        //设置监听,和传递id
	        header_base_info.findViewById(R.id.layout_pic).setOnClickListener(this);
	        // The header is added before setAdapter, so header position 0 comes ahead of the class
	        // rows.
	        mLvTeaBaseInfo.addHeaderView(header_base_info);

	        mAdapter = new BaseInfoAdapter(mContext,mArrayList);
	        mLvTeaBaseInfo.setAdapter(mAdapter);
	        mOptions = DefaultDisplayImageOptions.getDefaultDisplayImageOptions(mContext);
	        mAnimateFirstListener = new DefaultAnimateFirstDisplayListener();
	        mImageLoader = ImageLoader.getInstance();
	        mTvName=(TextView)findViewById(R.id.tv_name);
	    	mTvSchool=(TextView)findViewById(R.id.tv_school);
	        mTvAddress=(TextView)findViewById(R.id.tv_school_add);
	        mImage=(ImageView)findViewById(R.id.img_person);

	    }
	    @Override
	    public void onClick(View v)
	    {
	    	super.onClick(v);
	    	switch (v.getId())
	    	{
	            case R.id.layout_pic:
	            	// Uses the current avatar size as the capture size. The 19 must match the case
	            	// in onActivityResult.
	            	capturePicture(TeacherBaseInfoActivity.this,mImage.getWidth(),mImage.getHeight(),19);
	            break;
	            
	    	}
	    }
	    
	    //从本地数据库获取数据，绑定是左方的名字，和学校，以及头像图片
	    public void initShow(UserData baseData){
	    	//获取第一个登录用户保存的数据
	    	userData = (UserData)DatabaseManager.getInstance(mContext).findFirst(UserData.class);
	    		// If there is no saved user, the header keeps the layout defaults and no avatar is
	    		// requested.
	    		if (StringUtil.isObjectNotNull(userData)) {
	    			DatabaseManager.getInstance(mContext).update(userData);
	    			// The stored icon URL is a relative path, so the server host is put in front
	    			// of it.
	    			String iconUrl = "https://203.0.113.10"+userData.getIconUrl();
	    			mImageLoader.displayImage(iconUrl, mImage, mOptions,
	    					mAnimateFirstListener);
	    			mTvName.setText(userData.getRealname());
	    			mTvSchool.setText(userData.getSchoolName());
	    		}
	    	}
	    //处理拍照返回的头像
	    @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    	super.onActivityResult(requestCode, resultCode, data);
	    	
	    	// Cancelled or failed captures are ignored. Only request code 19 is handled.
	    	if(RESULT_OK == resultCode){
	    		switch (requestCode) {
				case 19:
					if (null != data) {
						// A bitmap in the "data" extra is uploaded directly. If there is none, the
						// returned URI is sent to cropPicture with the same request code, so the
						// crop result comes back here and can then take the bitmap branch.
						Bitmap bitmap = data.getParcelableExtra("data"); // 获取返回数据
						if (null != bitmap) {
							modifyHeadImage(bitmap);
						} else {
							cropPicture(this, data.getData(),
								mImage.getWidth(), mImage.getHeight(),
								requestCode); // 裁剪照片
						}
					}
					break;
	    		}
	    	}
	    }
	    //向服务器上传新头像
	    private void modifyHeadImage(final Bitmap bitmap) {
			// The blocking HTTP post runs inside this task. UI work is handed to handler once the
			// server reports success.
			TaskManager.doSequenceTask(new Runnable() {
					@Override
					public void run() {
						JSONObject data;

						try {
							data = new JSONObject();
							List<NameValuePair> params = new ArrayList<NameValuePair>();
							final String strServerResFeedback;
							// The bitmap is serialised to a string by BitmapUtil and sent as the
							// user_icon field of the payload.
							data.put("user_icon",
									BitmapUtil.bitmapToString(bitmap));
							params.add(new BasicNameValuePair(
									"requestData", PacketUtil
											.getRequestPacket(mContext,
													"900225", "",
													data.toString())));
							// Blocks until the server replies. The reply is parsed as JSON with a
							// status object and a data object.
							strServerResFeedback = HttpUtil
									.executePost(
											"https://203.0.113.10/home/getresult.do",
											params);
							JSONObject rows;
							rows = new JSONObject(strServerResFeedback);
							final String mCode = rows.optJSONObject(
									"status").getString(
									"code");
							final String mMessage = rows.optJSONObject(
									"status").getString(
									"message");
							// A non-success code is only logged: the avatar and the database are
							// left unchanged.
							if (!IStatusCode.SUCCESS.equals(mCode)) {
								LogUtil.log(TAG, mMessage);
							} else {
								final JSONObject mDataObject = rows
										.optJSONObject("data");
								if (IStatusCode.SUCCESS.equals(mCode)) {
								
									mImagePath=mDataObject.optString("user_icon_url");
									LogUtil.log(TAG, "======mImagePath========="+mImagePath);
									// The message content is not used. Its arrival tells the
									// handler that mImagePath now holds the uploaded icon path.
									handler.sendEmptyMessage(0);
									}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

						}

					});
		}


	    //修改数据库中数据重新加载
	    Handler handler=new Handler(){
	    	// Created with the default constructor during activity construction, so messages are
	    	// handled on the activity's main thread, where views can be changed.
	    	@Override
			public void handleMessage(Message msg){
	    		String iconUrl =  "https://203.0.113.10"+mImagePath;
    			mImageLoader.displayImage(iconUrl, mImage, mOptions,
    					mAnimateFirstListener);
	    		// Only the IconUrl column is written, so the other cached user fields are not
	    		// overwritten with in-memory values.
	    		userData.setIconUrl(mImagePath);
	    		//只更新头像字段
	    		DatabaseManager.getInstance(mContext).update(userData,"IconUrl");
	    	   }
	    };
	    //发送数据包获取老师基本信息
	    private void getTeacherBaseInfo() {
			//获取用户信息参数列表
			RequestParams params = new RequestParams();
			// The payload is an empty JSON object. The user is identified by mUserId, which is
			// passed to the request packet.
			JSONObject data = new JSONObject();
			params.addQueryStringParameter("requestData", PacketUtil
					.getRequestPacket(mContext,
							"900101", mUserId, data.toString()));
			
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params,
					new DefaultRequestCallBack(mContext) {
						@Override
						public void onLoading(long total, long current,
								boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}

						@Override
						public void onStart() {
							super.onStart();
						}

						// Overridden without calling super, so any finish handling in
						// DefaultRequestCallBack is skipped for this request.
						@Override
						protected void onFinish() {

						}

						@Override
						public void onFailure(HttpException exception,
								String message) {
							super.onFailure(exception, message);
							dismissProgressDialog();
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							super.onSuccess(responseInfo);
							// isResponseSuccess and getDataObject read the state that
							// super.onSuccess parsed from the response.
							if (isResponseSuccess()) {
								//获取data里的json对象
								JSONObject mDataObject = getDataObject();
								if (StringUtil.isJSONObjectNotEmpty(mDataObject)) {
									String realname = mDataObject.optString("realname");
									String address = mDataObject.optString("address");
									String schoolname = mDataObject.optString("schoolname");
									JSONArray array = mDataObject.optJSONArray("eci_eciName");
									// A missing eci_eciName array gives zero rows. Each element
									// becomes one BaseInfoData holding classname and curriculum.
									for(int i =0;array != null && i<array.length();i++){
										BaseInfoData entity = new BaseInfoData();
										JSONObject obj =array.optJSONObject(i);
										String className = obj.optString("classname");
										String curriculum = obj.optString("curriculum");
										entity.setClassName(className);
										entity.setSubjectName(curriculum);
										// Each success appends to the list. A second call would
										// add the rows again, because the list is never cleared.
										mArrayList.add(entity);
									}
									mTvAddress.setText(address);
								}
								// Runs on any successful status, even if data was empty, so the
								// list is always redrawn.
								mAdapter.notifyDataSetChanged();
							}
						}
					});

		}
}
