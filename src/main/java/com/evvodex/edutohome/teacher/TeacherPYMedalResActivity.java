/*
 * Shows, for one class and one medal code from the intent extras, a list of student names with
 * counts fetched from the server. onCreate fills a medal-code-to-drawable map and then calls
 * GetPingYu. Its success callback builds mDatas and posts message 0 to handler. The handler picks
 * the medal image and sets a fresh adapter on the list. A progress dialog is shown while loading
 * and dismissed on finish.
 */
package com.evvodex.edutohome.teacher;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evvodex.edutohome.adapter.TeacherPYMedalResAdapter;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.ui.BaseActivity;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherPYMedalResActivity extends BaseActivity {
    private static final String TAG = TeacherPYMedalResActivity.class
            .getSimpleName();
    @ViewInject(R.id.lv_teacher_medal_review)
    ListView mLvPingYu;
    /**
     * Stays null until a successful reply that has a data object. Each such reply replaces it with
     * a new list of maps keyed "count" and "studentname".
     */
    private List<Map> mDatas;
    /**
     * Read once in onCreate; used both as the request filter and as the key for choosing the
     * image.
     */
    private String medal;
    private Map<String, Integer> medalImages;
    private TeacherPYMedalResAdapter mAdapter;
    @Override
    public boolean isInteractivePopGestureRecognizer() {
        return false;
    }

    public TeacherPYMedalResActivity() {
        super(TAG, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tea_py_medalres);
        ViewUtils.inject(this);
        initTitle();
        // The intent must carry extras. Without them, getExtras returns null and this line throws.
        medal = getIntent().getExtras().getString("medal");
        medalImages = new HashMap<String,Integer>();
        medalImages.put("1001", R.drawable.jinpai_01);
        medalImages.put("1002", R.drawable.jinpai_02);
        medalImages.put("1003", R.drawable.jinpai_03);
        medalImages.put("1004", R.drawable.jinpai_04);
        medalImages.put("2001", R.drawable.yinpai_01);
        medalImages.put("2002", R.drawable.yinpai_02);
        medalImages.put("2003", R.drawable.yinpai_03);
        medalImages.put("2004", R.drawable.yinpai_04);
        // Runs after medalImages is filled, since the handler looks the medal up in that map.
        GetPingYu();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mImgvLeft.setSelected(true);
        mTtitle.setText(getString(R.string.anxunzhang));
        mTvRight.setVisibility(View.INVISIBLE);
    }
    
    /**
     * Sends classid, read fresh from the intent extras, and the medal code, wrapped by PacketUtil
     * into the requestData parameter.
     */
    public void GetPingYu() {
        RequestParams params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("classid", getIntent().getExtras().getString("classid"));
            data.put("medal", medal);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addQueryStringParameter(
                "requestData",
                PacketUtil.getRequestPacket(mContext, "900239", "",
                        data.toString()));
        final HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params,
                new DefaultRequestCallBack(this) {

                    @Override
                    protected void onFinish() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onLoading(long total, long current,
                            boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        // Called on every progress callback, not only once, and paired with the
                        // dismissal in onFinish.
                        showProgressDialog(
                                getString(R.string.obtain));
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);

                        if (isResponseSuccess()) {
                            JSONObject dataObject = getDataObject();
                            if (StringUtil.isJSONObjectNotEmpty(dataObject)) {
                                dataObject.optString("last_update_time");
                                // When the data object is empty this is skipped, so the handler
                                // still receives whatever mDatas held before, which is null on the
                                // first reply.
                                mDatas = new ArrayList<Map>();
                                JSONArray array = dataObject
                                        .optJSONArray("statistic");
                                if (StringUtil.isJSONArrayNotEmpty(array)) {
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject obj = array.optJSONObject(i);
                                        Map m = new HashMap();
                                        m.put("count",obj.optString("count"));
                                        m.put("studentname",obj.optString("studentname"));
                                        mDatas.add(m);
                                    }
                                    Log.d(TAG,"data size "+mDatas.size());
                                }
                            }
                            // Sent only when the response succeeds; on failure the list keeps its
                            // previous adapter.
                            handler.sendEmptyMessage(0);
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                    }
                });
    }
    /**
     * Created in a field initializer, so it is bound to the thread that constructs the activity,
     * and handleMessage runs there.
     */
    Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                // An unmapped code falls back to the default drawable. For example, "2003" maps to
                // yinpai_03 and "3001" gets jinpai.
                Integer image = medalImages.get(medal);
                int id;
                if (image == null){
                    id = R.drawable.jinpai;
                }else{
                    id = image;
                }
                // A new adapter is built for each message instead of refreshing the old one.
                mAdapter = new TeacherPYMedalResAdapter(mContext,mDatas,id);
                mLvPingYu.setAdapter(mAdapter);
                break;

            default:
        break;
    }
        }
        
    };
}
