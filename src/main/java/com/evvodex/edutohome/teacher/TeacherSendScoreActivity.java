/*
 * Loads the students of one class, lets the teacher enter a score for each in a list, and posts
 * all the scores back to the server. onCreate starts getTeacherStudent. Its success callback fills
 * mData with ScoreEntity objects whose scores are empty, sorts them, and hands the same list to
 * TeacherScoreAdapter. Pressing the OK button runs SendScore, which reads the scores back from
 * those objects. Only when none is empty does it ask for confirmation, after which accessNetWork
 * builds and posts the score request. Both requests take the class id from the launching intent.
 */
package com.evvodex.edutohome.teacher;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvodex.edutohome.adapter.TeacherScoreAdapter;
import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.ScoreEntity;
import com.evvodex.edutohome.ui.BaseActivity;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.NetworkUtil;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.PreferencesUtil;
import com.evvodex.edutohome.util.StringUtil;
import com.evvodex.edutohome.util.ToastUtil;
import com.evvodex.edutohome.widget.CustomDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherSendScoreActivity extends BaseActivity {
    private static final String TAG = TeacherSendScoreActivity.class.getSimpleName();
    @ViewInject(R.id.result_lv)
    ListView mResultLv;
    /**
     * Null until the student request succeeds; SendScore checks for null, so a tap before loading
     * does nothing.
     */
    ArrayList<ScoreEntity> mData;
    TeacherScoreAdapter mAdapter;

    public TeacherSendScoreActivity() {
        super(TAG, false);
        mData = null;
        mAdapter = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_teacher_sendscore);
        ViewUtils.inject(this);
        initTitle();

        // Loading starts at once; with no network a toast is shown and mData stays null, so the OK
        // button has no effect.
        getTeacherStudent();
    }

    /**
     * Get student message of class
     */
    private void getTeacherStudent() {
        if (!NetworkUtil.isConnect(mContext)) {
            ToastUtil.showToast(mContext, R.string.network_disconnect);
            return;
        }

        RequestParams params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            // The same "classid" extra is read here through getExtras() and in accessNetWork
            // through getStringExtra.
            data.put("classid", getIntent().getExtras().getString("classid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // PacketUtil wraps the JSON body together with a request code, and the result is sent as
        // the single requestData query parameter.
        params.addQueryStringParameter("requestData", PacketUtil.getRequestPacket(mContext, "900213", "", data.toString()));

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params, new DefaultRequestCallBack(this) {

            @Override
            protected void onFinish() {
                dismissProgressDialog();
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
                // The progress dialog is shown from onLoading, so it is shown again on each
                // progress update; onFinish hides it.
                showProgressDialog(getString(R.string.obtain));
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                if (isResponseSuccess()) {
                    // A fresh list replaces any earlier one. If the response has no students, the
                    // list stays empty but non-null, so SendScore would then offer to send with
                    // both counts zero.
                    mData = new ArrayList<ScoreEntity>();
                    JSONObject dataObject = getDataObject();
                    if (StringUtil.isJSONObjectNotEmpty(dataObject)) {
                        JSONArray array = dataObject.optJSONArray("stu_list_info");
                        if (StringUtil.isJSONArrayNotEmpty(array)) {
                            for (int i = 0; i < array.length(); i++) {
                                ScoreEntity entity = new ScoreEntity();
                                JSONObject obj = array.optJSONObject(i);
                                final String StudentId = obj.optString("studentid");
                                final String StudentName = obj.optString("stuName");
                                entity.setStudentId(StudentId);
                                entity.setStudentName(StudentName);
                                // Every score starts as the empty string, and SendScore treats
                                // exactly that value as not yet entered.
                                entity.setScore("");
                                mData.add(entity);
                            }
                            // Students are ordered by ascending getFirstLetter value through
                            // subtraction. Entities with equal values keep their server order,
                            // because Collections.sort is stable.
                            Collections.sort(mData, new Comparator<ScoreEntity>() {
                                @Override
                                public int compare(ScoreEntity lhs, ScoreEntity rhs) {
                                    return lhs.getFirstLetter() - rhs.getFirstLetter();
                                }
                            });
                            // The adapter receives mData itself, so SendScore later reads its
                            // scores from these same entity objects.
                            mAdapter = new TeacherScoreAdapter(mResultLv, mContext, mData);
                            mResultLv.setAdapter(mAdapter);
                        }
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
            }
        });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mTtitle.setText(getString(R.string.score_send));
        mImgvLeft.setSelected(true);
        mTvRight.setVisibility(View.INVISIBLE);
    }

    @OnClick(R.id.btn_result_ok)
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {

            case R.id.btn_result_ok:
                SendScore();
                break;
            default:
                break;
        }
    }

    /**
     * Judge score before send to net
     */
    private void SendScore() {
        if (mData == null) {
            return;// 学生列表尚未加载
        }
        String msg = getString(R.string.score_message);
        // mCount counts the students whose score is still the empty string.
        int mCount = 0;
        for (int i = 0; i < mData.size(); i++) {
            if ("".equals(mData.get(i).getScore()))
                mCount++;
        }
        // Confirmation is offered only when every score is filled. The message is then formatted
        // with the student total and zero; for example, 30 students gives (30, 0). Otherwise a
        // toast asks for the missing scores and nothing is sent.
        if (mCount == 0) {
            msg = String.format(msg, (mData.size() - mCount), mCount);
            new CustomDialog.Builder(mContext).setTitle(R.string.tea_message_send_score).setMessage(msg).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The request starts before the dialog is dismissed; the activity itself
                    // closes later, from the request callback.
                    accessNetWork();
                    dialog.dismiss();
                }
            }).create().show();
        } else {
            ToastUtil.showToast(mContext, getString(R.string.score_message_empty));
        }
    }

    @Override
    public boolean isInteractivePopGestureRecognizer() {
        return false;
    }

    /**
     * Send score to net
     */
    private void accessNetWork() {
        // Builds the submit body. The class, curriculum, exam type and total score come from the
        // launching intent and the school id from the stored user preferences. It adds one
        // {studentid, score} object per entry of mData, in its sorted order.
        RequestParams params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("classid", getIntent().getStringExtra("classid"));
            String schoolId = PreferencesUtil.getString(Constants.Preferences.User, mContext, "cur_school_id", "");
            data.put("schoolid", schoolId);
            data.put("curriculum", getIntent().getStringExtra("curriculum"));
            data.put("examtype", getIntent().getStringExtra("examtype"));
            // last_update_time is always sent as an empty string.
            data.put("last_update_time", "");
            data.put("total_score", getIntent().getStringExtra("total_score"));

            JSONArray array = new JSONArray();
            for (int i = 0; i < mData.size(); i++) {
                JSONObject obj = new JSONObject();
                obj.put("studentid", mData.get(i).getStudentId());
                obj.put("score", mData.get(i).getScore());
                array.put(obj);
            }

            data.put("scores", array);
        } catch (JSONException e) {
            // A JSONException only prints a trace; the request is still sent with whatever fields
            // were added before the failure.
            e.printStackTrace();
        }
        params.addQueryStringParameter("requestData", PacketUtil.getRequestPacket(mContext, "900217", null, data.toString()));

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params, new DefaultRequestCallBack(mContext) {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                super.onLoading(total, current, isUploading);
            }

            @Override
            public void onStart() {
                super.onStart();
                // Unlike the loading request, the progress dialog here is shown once, at onStart.
                showProgressDialog(R.string.sending);
            }

            @Override
            protected void onFinish() {
                dismissProgressDialog();
                // The screen closes whenever onFinish runs, right after the dialog is dismissed.
                // The success toast is the only sign that the server accepted the scores.
                finish();
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                dismissProgressDialog();
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                super.onSuccess(responseInfo);
                if (isResponseSuccess()) {
                    ToastUtil.showToast(mContext, R.string.send_success);
                }
            }
        });
    }

}
