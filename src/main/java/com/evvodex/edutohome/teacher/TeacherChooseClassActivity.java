/*
 * Lets a teacher pick one class and returns it to the caller as the "result_data" extra with
 * result code 3. initData counts the TeacherClass rows cached for the current role. If there are
 * none, the handler downloads the classes, saves them and then sends message 1. Message 1 reads
 * the classes back from the database, optionally filtered by the caller's "curriculum" extra, and
 * pre-checks the row whose id matches the "classid" extra. The caller must supply an extras
 * bundle, since both extras are read from getIntent().getExtras().
 */
package com.evvodex.edutohome.teacher;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvodex.edutohome.adapter.SingleChoiceAdapter;
import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.db.DatabaseManager;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.TeacherClass;
import com.evvodex.edutohome.ui.BaseActivity;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.NetworkUtil;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.PreferencesUtil;
import com.evvodex.edutohome.util.StringUtil;
import com.evvodex.edutohome.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TeacherChooseClassActivity extends BaseActivity {
    private static final String TAG = TeacherChooseClassActivity.class
            .getSimpleName();

    /**
     * Created only once message 1 runs. The item listener uses it, so taps can only happen after
     * the list is filled.
     */
    SingleChoiceAdapter<TeacherClass> mAdapter = null;

    @ViewInject(R.id.result_lv)
    ListView mResultLv;
    public TeacherChooseClassActivity(){
        super(TAG, false);
     }
     
     @Override
     public boolean isInteractivePopGestureRecognizer(){
          return false;
     }
     
     @Override
     protected void onCreate(Bundle savedInstanceState){
         super.onCreate(savedInstanceState);
         setContentView(R.layout.act_tea_choose);

         ViewUtils.inject(this);
         initTitle();
         addListener();
         initData();

     }

    private void initData() {
        // Counts all cached classes for this role, ignoring curriculum. A cached role with no
        // classes in the requested curriculum therefore shows an empty list instead of fetching
        // again.
        long numder = DatabaseManager.getInstance(mContext).getCount(Selector.from(TeacherClass.class).where("Role","=",mRole));
        if(numder > 0){
            // Message 1 shows the classes from the cache. Message 0 fetches them from the server
            // first.
            handler.sendEmptyMessage(1);
        }else{
            handler.sendEmptyMessage(0);
        }
    }

    private void addListener() {
        mResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id)
            {
                mAdapter.notifyDataSetInvalidated();
                Intent intent = getIntent();
                // The item is taken from parent's adapter and not from mAdapter, so the position
                // is resolved through whatever wraps mAdapter in the ListView.
                TeacherClass Tclass = (TeacherClass) parent.getAdapter().getItem(position);
                intent.putExtra("result_data", Tclass);
                // Result code 3 and the "result_data" key are what the calling screen reads.
                setResult(3, intent);
                finish();
            }

        });
    }

    @Override
     protected void initTitle(){
         super.initTitle();
         
         mImgvLeft.setSelected(true);

         mTtitle.setText(getString(R.string.choose_class));

         mTvRight.setVisibility(View.INVISIBLE);
     }


	@SuppressLint("HandlerLeak")  
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				GetTeacherClass();
				break;
			case 1:	
				ArrayList<TeacherClass> mList = new ArrayList<TeacherClass>();
				String curriculum = getIntent().getExtras().getString("curriculum");
				if(curriculum==null)
				    mList = (ArrayList) DatabaseManager.getInstance(mContext).findAll(Selector.from(TeacherClass.class).where("Role", "=", mRole).orderBy("className", false));
				else
					mList = (ArrayList) DatabaseManager.getInstance(mContext).findAll(Selector.from(TeacherClass.class).where("Role", "=", mRole).and("curriCulum", "=", curriculum).orderBy("className", false));
							
							
				mAdapter = new SingleChoiceAdapter<TeacherClass>(TeacherChooseClassActivity.this,mList);
				mResultLv.setAdapter(mAdapter);
                
				// A null classid matches nothing, so no row is checked.
				String class_Id=getIntent().getExtras().getString("classid");
				
				for(int i=0;i<mList.size();i++){
					if(mList.get(i).getClassId().equals(class_Id)){
						// ListView positions include header views. With one header, the class at
						// index 2 is checked at position 3.
						mResultLv.setItemChecked(mResultLv.getHeaderViewsCount() + i, true);
					}
				}

				break;
			}
		};
	};


    private void GetTeacherClass() {
        // With no connection only a toast is shown: the list stays empty and nothing is cached.
        if (!NetworkUtil.isConnect(mContext))
        {
            ToastUtil.showToast(mContext, R.string.network_disconnect);
        }else{
            RequestParams params = new RequestParams();       
            // The packet carries no user id and a null payload, unlike the profile request.
            params.addQueryStringParameter("requestData", PacketUtil.getRequestPacket(mContext, "900209", "", null));
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params, new DefaultRequestCallBack(this)
            {
                @Override
                protected void onFinish()
                {
                    // Closes the dialog opened in onStart whether the request succeeded or failed.
                    dismissProgressDialog();

                }

                @Override
                public void onStart()
                {
                    super.onStart();
                    showProgressDialog(R.string.obtain);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo)
                {
                    super.onSuccess(responseInfo);
                    if (isResponseSuccess())
                    {
                        final JSONObject mDataObject = getDataObject();
                        JSONArray array = mDataObject.optJSONArray("class_name_info");
                        // An empty or missing class_name_info leaves the database untouched and
                        // message 1 is never sent, so the list stays empty.
                        if(StringUtil.isJSONArrayNotEmpty(array)){
                        	ArrayList<TeacherClass> mList = new ArrayList<TeacherClass>();
                            for (int i = 0; i < array.length(); i++) {
								TeacherClass class1 = new TeacherClass();
								JSONObject obj = array.optJSONObject(i);
								if(StringUtil.isJSONObjectNotEmpty(obj)){
									// Each class is stamped with the logged-in user id from
									// preferences. The id falls back to an empty string when it is
									// unset.
									String userId = PreferencesUtil.getString(Constants.Preferences.User, TeacherChooseClassActivity.this.mContext, "cur_user_id", "");
									class1.setUserId(userId);
									class1.setClassId(obj.optString("classid"));
									class1.setClassName(obj.optString("classname"));
									// The role is stored so that initData and message 1 can find
									// these rows by role next time.
									class1.setRole(mRole);
									class1.setCurriculum(obj.optString("curriculum"));
									mList.add(class1);
								}
							}
                            DatabaseManager.getInstance(mContext).saveAll(mList);
                            // The saved rows are read back through the handler, so the curriculum
                            // filter and sorting apply to fresh data as well.
                            handler.sendEmptyMessage(1);

                        }
                    }
                }

                @Override
                public void onFailure(HttpException exception, String errormsg)
                {
                    super.onFailure(exception, errormsg);

                }
            });
        }
    }

    @Override
    @OnClick({  })
    public void onClick(View v)
    {
        // The switch has no cases, so every click is left to the base class.
        super.onClick(v);
        switch (v.getId())
        {
         
        default:
            break;
        }
    }
}
