/*
 * Builds a weekly timetable out of eight vertical LinearLayout columns. onCreate reads the saved
 * current class id and posts a timetable request, and it does nothing more without a network
 * connection. A reply with a non-empty course_info object first fills ll0 with a highlighted
 * header column. Each of Mon through Sun then gets its own column of eight cells: the day title in
 * slot 0, followed by course names placed by their "unm" slot number.
 */
package com.evvodex.edutohome.parent;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evvodex.edutohome.adapter.HomeWorkRecordAdapter;
import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.ui.BaseActivity;
import com.evvodex.edutohome.util.AndroidUtils;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.NetworkUtil;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.PreferencesUtil;
import com.evvodex.edutohome.util.StringUtil;
import com.evvodex.edutohome.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParentCurriculumInfoActivity extends BaseActivity {
	private static final String TAG = ParentCurriculumInfoActivity.class
			.getSimpleName();
	@ViewInject(R.id.lay_content)
	LinearLayout mContent;
	HomeWorkRecordAdapter mAdapter = null;
	/**
	 * ll0 holds the period header column; ll1 to ll7 receive Monday to Sunday, in the order
	 * addDayColumn is called.
	 */
	@ViewInject(R.id.ll0)
	LinearLayout ll0;
	@ViewInject(R.id.ll1)
	LinearLayout ll1;
	@ViewInject(R.id.ll2)
	LinearLayout ll2;
	@ViewInject(R.id.ll3)
	LinearLayout ll3;
	@ViewInject(R.id.ll4)
	LinearLayout ll4;
	@ViewInject(R.id.ll5)
	LinearLayout ll5;
	@ViewInject(R.id.ll6)
	LinearLayout ll6;
	@ViewInject(R.id.ll7)
	LinearLayout ll7;

	public ParentCurriculumInfoActivity() {
		super(TAG, false);
	}

	

	@Override
	public boolean isInteractivePopGestureRecognizer() {
		return false;
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_parent_curriculuminfo);
		ViewUtils.inject(this);
		initTitle();
		// 获取课程信息
		String mClassId = PreferencesUtil.getString(
				Constants.Preferences.Parent, mContext, "cur_stu_class_id", "");
		GetCurriculumInfo(mClassId);
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		mImgvLeft.setSelected(true);
		mTtitle.setText(getString(R.string.curriculumInfo));
	}

	/**
	 * Inflating with a null parent drops the XML root's layout params, so addView gives each cell
	 * the column's default params; color true gives a blue background with white text.
	 */
	void setClass(LinearLayout ll, String title,  Boolean color) {
		View view = LayoutInflater.from(this).inflate(R.layout.curriculum_item, null);
		view.setMinimumHeight(AndroidUtils.dip2px(this, 40));
		view.setMinimumWidth(AndroidUtils.dip2px(this, 60));
		if (color) {
			view.setBackgroundColor(Color.parseColor("#17B5E8"));
			((TextView) view.findViewById(R.id.title)).setTextColor(Color
					.parseColor("#ffffff"));
		}
		((TextView) view.findViewById(R.id.title)).setText(title);
		ll.addView(view);
	}

	void removeView() {

	}

	/**
	 * Adds a blank spacer whose minimum height scales with classes, e.g. classes = 2 passes 100
	 * dip to dip2px.
	 */
	void setNoClass(LinearLayout ll, int classes, int color) {
		TextView blank = new TextView(this);
		blank.setMinHeight(AndroidUtils.dip2px(this, classes * 50));

		ll.addView(blank);
	}
	
	//获取课程信息
	private void GetCurriculumInfo(String mClassId)
	{
		// When offline, only a toast is shown and no request is sent, so the grid stays empty.
		if (!NetworkUtil.isConnect(mContext)) {
			ToastUtil.showToast(mContext, R.string.network_disconnect);
		}
		else
		{
		    RequestParams params = new RequestParams();
		    JSONObject mJSONObject = new JSONObject();
			try {
				mJSONObject.put("classid", mClassId);
			} catch (JSONException e) {
				e.printStackTrace();
			}

		    // The class id is the only field in the packet, and no user id is passed.
		    params.addQueryStringParameter(
		            "requestData",
		            PacketUtil.getRequestPacket(mContext,
		                    "900219", null, mJSONObject.toString()));

		    HttpUtils http = new HttpUtils();
		    http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params, new DefaultRequestCallBack (mContext) {

		            @Override
		            public void onLoading(long total, long current, boolean isUploading)
		            {
		                super.onLoading(total,current,isUploading);
		            }
		            
		            @Override
		            public void onStart() {
		                super.onStart();
		                // The progress dialog shown here is dismissed in onFinish.
		                showProgressDialog(R.string.obtain);
		            }

		            @Override
		            protected void onFinish() {
		                // onFinish does not call super; it only closes the dialog opened in
		                // onStart.
		                dismissProgressDialog();
		            }

					@Override
		            public void onFailure(HttpException exception, String message) {
		                 super.onFailure(exception,message);
		            }

		            @Override
		            public void onSuccess(ResponseInfo<String> responseInfo) {
		                super.onSuccess(responseInfo);

		                if (isResponseSuccess()) {
							JSONObject mDataObject = getDataObject();
							if (StringUtil.isJSONObjectNotEmpty(mDataObject)) 
							{
								JSONObject mCourseObject = mDataObject.optJSONObject("course_info");
								if(StringUtil.isJSONObjectNotEmpty(mCourseObject))
								{	
									// The header column is added only when course_info is
									// non-empty, so an empty reply leaves the whole grid blank.
									setCurriculumInfo();
									//星期一
									JSONArray mArrayMon = mCourseObject.optJSONArray("Mon");
									ArrayList<String> mListMon = new ArrayList<String>();
									// Each day gets a fresh list, so the slots filled for one day
									// never carry over into the next.
									addDayColumn(ll1, mListMon, mArrayMon, "星期一");
									//星期二
									JSONArray mArrayTue = mCourseObject.optJSONArray("Tue");
									ArrayList<String> mListTue = new ArrayList<String>();
									addDayColumn(ll2, mListTue, mArrayTue, "星期二");
									//星期三
									JSONArray mArrayWed = mCourseObject.optJSONArray("Wed");
                                     ArrayList<String> mListWed = new ArrayList<String>();
                                     addDayColumn(ll3, mListWed, mArrayWed, "星期三");
 									//星期四
									JSONArray mArrayThurs = mCourseObject.optJSONArray("Thurs");
                                     ArrayList<String> mListThurs = new ArrayList<String>();
                                     addDayColumn(ll4, mListThurs, mArrayThurs, "星期四");
									//星期五
									JSONArray mArrayFri = mCourseObject.optJSONArray("Fri");
                                     ArrayList<String> mListFri = new ArrayList<String>();
                                     addDayColumn(ll5, mListFri, mArrayFri, "星期五");
 									//星期六
									JSONArray mArraySat = mCourseObject.optJSONArray("Sat");
                                     ArrayList<String> mListSat = new ArrayList<String>();
                                     addDayColumn(ll6, mListSat, mArraySat, "星期六");
 									//星期日
									JSONArray mArraySun = mCourseObject.optJSONArray("Sun");
                                     ArrayList<String> mListSun = new ArrayList<String>();
                                     addDayColumn(ll7, mListSun, mArraySun, "星期天");
								}
							}

		                }
		            }
		            //添加
		            private void addDayColumn(LinearLayout mLinearLayout,ArrayList<String> mList,JSONArray mArray,String mTitle){
						//初始化列表
	                    for (int i = 0; i < 8; i++) {
	                          // Eight passes add eight empty strings, and each pass rewrites index
	                          // 0 with the title, giving [title, "", "", "", "", "", "", ""].
	                          mList.add("");
	                          mList.set(0,mTitle);
	                     }
	                    //加入信息
	            		for (int i = 0; mArray != null && i < 8; i++) {
	            			// Only the first eight array entries are read; optJSONObject yields
	            			// null for missing or non-object entries, which the emptiness check
	            			// skips.
	            			JSONObject mObj = mArray.optJSONObject(i);
	                        if (StringUtil.isJSONObjectNotEmpty(mObj)) 
	                        {
	                    	  String mCurriculum = mObj.optString("curriculum");
	                    	  // optInt returns 0 when "unm" is absent, which is the title slot. A
	                    	  // value of 3 lands on the row beside the third-period header in ll0.
	                    	  // Values outside 0 to 7 are dropped, and a later entry with the same
	                    	  // slot overwrites an earlier one.
	                    	  int mLocation = mObj.optInt("unm");
	                    	  if (mLocation >= 0 && mLocation < mList.size()) {
	                    		  mList.set(mLocation, mCurriculum);
	                    	  }
	                        }
	            		}

	           			//添加View
                        for (int i = 0; i < mList.size(); i++) {
				           // Every column gets exactly eight plain cells, so its rows line up with
				           // the eight header cells in ll0.
				           setClass(mLinearLayout, mList.get(i), false);
			            }


		            }
		        });
		 }
	}
	
	/**
	 * Header column: one "课程" cell followed by seven period labels, all highlighted, matching the
	 * eight slots of each day column.
	 */
	protected void setCurriculumInfo()
	{
		setClass(ll0, "课程", true);
		setClass(ll0, "第一节", true);
		setClass(ll0, "第二节", true);
		setClass(ll0, "第三节", true);
		setClass(ll0, "第四节", true);
		setClass(ll0, "第五节", true);
		setClass(ll0, "第六节", true);
		setClass(ll0, "第七节", true);
	}
	
}
