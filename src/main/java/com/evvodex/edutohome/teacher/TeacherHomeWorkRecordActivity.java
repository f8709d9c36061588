/*
 * Shows one class's homework records in a pull-to-refresh list: the records are fetched from the
 * server into the local database, and the list is then paged from the database. After the first
 * layout pass the class label's width is known; initDropDownMenu then loads the role's classes,
 * selects the first one, fetches its records and builds a dropdown whose choice re-fetches.
 * GetHomeWorkRecord sends an incremental request keyed by a per-class stored timestamp. On success
 * it saves new rows, stores the new timestamp, clears the shown list and posts message 0. The
 * handler recounts the class's rows and appends the next page, offset by the rows already shown.
 * Pull-down fetches again, while pull-up only pages further from the database.
 */
package com.evvodex.edutohome.teacher;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvodex.edutohome.adapter.HomeWorkRecordAdapter;
import com.evvodex.edutohome.adapter.TabClassAdapter;
import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.db.DatabaseManager;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.GetHomeWork;
import com.evvodex.edutohome.entity.TeacherClass;
import com.evvodex.edutohome.ui.BaseActivity;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.NetworkUtil;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.PreferencesUtil;
import com.evvodex.edutohome.util.StringUtil;
import com.evvodex.edutohome.util.ToastUtil;
import com.evvodex.edutohome.widget.DropDownMenu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 教师端-作业记录界面
 */
public class TeacherHomeWorkRecordActivity extends BaseActivity {

    private static final String TAG = TeacherHomeWorkRecordActivity.class.getSimpleName();

    @ViewInject(R.id.result_lv)
    PullToRefreshListView mResultLv;

    @ViewInject(R.id.tv_class)
    TextView mTvClassName;

    @ViewInject(R.id.tv_student_numver)
    TextView mTvStudentNumber;

    /**
     * Backing list shared with mAdapter; the handler appends pages to it, and it is cleared only
     * after a successful server response.
     */
    private List<GetHomeWork> mDatas = new ArrayList<GetHomeWork>();

    HomeWorkRecordAdapter mAdapter = null;

    private DropDownMenu menu = null;

    /**
     * Empty until initDropDownMenu finds a class; it keys both the stored timestamp and every
     * database query.
     */
    private String mClassId = "";

    /**
     * Page size for database reads; with 23 stored rows, loads return 10, then 10, then 3, then 0.
     */
    private int mPageSize = 10;
    /**
     * Lets the global layout listener build the menu only once; the listener stays registered but
     * does nothing after the first pass.
     */
    private boolean condition = true;
    protected int mCountLast;

    /**
     * Total stored rows for the current class, recomputed on every handler load and compared with
     * mDatas.size() on pull-up.
     */
    private int mCount = 0;


    public TeacherHomeWorkRecordActivity() {
        super(TAG, true);
    }

    /**
     * 关闭右滑返回功能
     */
    @Override
    public boolean isInteractivePopGestureRecognizer() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_teacher_homework_record);
        ViewUtils.inject(this);
        initTitle();
        initTvClassNameWidth();
        addPullListView();
    }

    private void addPullListView() {
        mAdapter = new HomeWorkRecordAdapter(mContext, mDatas);
        mResultLv.setAdapter(mAdapter);
        // BOTH enables pull-down and pull-up, which map to the two callbacks below.
        mResultLv.setMode(PullToRefreshBase.Mode.BOTH);
        // The list starts in the refreshing state, which onRefreshComplete ends either in the
        // request callbacks or in the handler.
        mResultLv.setRefreshing();
        mResultLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                GetHomeWorkRecord();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Scrolls to the last row only when the database holds more rows than are shown.
                if (mDatas.size() < mCount) {
                    mResultLv.getRefreshableView().requestFocus();
                    mResultLv.getRefreshableView().setSelection(mAdapter.getCount());
                }
                // Pull-up never contacts the server; it just reads the next page from the local
                // database.
                handler.sendEmptyMessage(0);
            }
        });
        mResultLv.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
            }
        });
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mImgvLeft.setSelected(true);
        mTtitle.setText(getString(R.string.homework_jilu));
        mTvRight.setVisibility(View.INVISIBLE);

        String str = getString(R.string.student_number);
        str = String.format(str, "50人");

        SpannableStringBuilder style = new SpannableStringBuilder(str);

        // Colors from character index 5 to the end of the formatted text green; a formatted string
        // shorter than 5 characters would make setSpan throw.
        style.setSpan(new ForegroundColorSpan(Color.GREEN), 5, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTvStudentNumber.setText(style);
    }

    @OnClick(R.id.tv_class)
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_class://班级选择
                // menu stays null until initDropDownMenu finds at least one class, so a tap before
                // that does nothing.
                if (StringUtil.isObjectNotNull(menu)) {
                    menu.showAsDropDown(v);
                }
                break;
            default:
                break;
        }
    }

    private void initTvClassNameWidth() {
        ViewTreeObserver vto = mTvClassName.getViewTreeObserver();
        // The label's measured width is only available after layout, so building the menu waits
        // for the first global layout callback.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (condition) {
                    int width = mTvClassName.getMeasuredWidth();
                    // The dropdown is given the same width as the class label.
                    initDropDownMenu(width);
                    condition = false;
                }
            }
        });
    }

    private void initDropDownMenu(int menuWidth) {
        // 初始化筛选菜单菜单数据
        ArrayList<TeacherClass> mClasses = (ArrayList<TeacherClass>) DatabaseManager.getInstance(mContext).findAll(
                Selector.from(TeacherClass.class).where("Role", "=", mRole).orderBy("className", false));
        if (StringUtil.isListNotEmpty(mClasses)) {
            final TabClassAdapter adapter = new TabClassAdapter(mContext, mClasses);
            // The first class becomes the default selection and triggers the first fetch; with no
            // classes, no fetch is made and no menu is built.
            mTvClassName.setText(adapter.getItem(0).getClassName());
            mClassId = adapter.getItem(0).getClassId();
            GetHomeWorkRecord();
            menu = new DropDownMenu(mContext, adapter, menuWidth) {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Moves the highlight, then updates the label and class id before re-fetching,
                    // so the request and the queries use the new class.
                    TabClassAdapter adapter = (TabClassAdapter) parent.getAdapter();
                    adapter.setCurSelPos(position);
                    adapter.notifyDataSetChanged();
                    mTvClassName.setText(adapter.getItem(position).getClassName());
                    mClassId = adapter.getItem(position).getClassId();
                    GetHomeWorkRecord();
                    dismiss();
                }
            };
        }
    }

    /**
     * @描述：请求教师端家庭作业记录
     */
    private void GetHomeWorkRecord() {
        // When offline, a toast is shown and the refresh indicator stops, and rows already shown
        // are kept.
        if (!NetworkUtil.isConnect(mContext)) {
            ToastUtil.showToast(mContext, R.string.network_disconnect);
            mResultLv.onRefreshComplete();
        } else {
            RequestParams params = new RequestParams();
            JSONObject data = new JSONObject();
            try {
                // The key is "home_workr_record" plus the class id, so each class keeps its own
                // timestamp; on a class's first request it defaults to "".
                String last_update_time = PreferencesUtil.getString(Constants.Preferences.User, mContext,
                        "home_workr_record" + mClassId, "");
                data.put("last_update_time", last_update_time);
                data.put("classid", mClassId);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The JSON data is wrapped by PacketUtil with code "900237" and sent as the
            // requestData query parameter of a POST.
            params.addQueryStringParameter("requestData",
                    PacketUtil.getRequestPacket(mContext, "900237", null, data.toString()));
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params, new DefaultRequestCallBack(mContext) {

                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                protected void onFinish() {
                    // Stops the refresh indicator when the request finishes.
                    mResultLv.onRefreshComplete();
                }

                @Override
                public void onFailure(HttpException error, String message) {
                    super.onFailure(error, message);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    super.onSuccess(responseInfo);
                    // Called after super.onSuccess has handled the response.
                    if (isResponseSuccess()) {
                        JSONObject dataObject = getDataObject();
                        if (StringUtil.isJSONObjectNotEmpty(dataObject)) {
                            String userId = PreferencesUtil.getString(Constants.Preferences.User, mContext,
                                    "cur_user_id", "");
                            ArrayList<GetHomeWork> mWorks = new ArrayList<GetHomeWork>();
                            // Each homework entry is tagged with the current user id; missing
                            // fields become "" through optString.
                            JSONArray array = dataObject.optJSONArray("homeworks");
                            if (StringUtil.isJSONArrayNotEmpty(array)) {
                                for (int i = 0; i < array.length(); i++) {
                                    GetHomeWork work = new GetHomeWork();
                                    JSONObject obj = array.optJSONObject(i);
                                    work.setUserId(userId);
                                    work.setClassId(obj.optString("classid"));
                                    work.setClassname(obj.optString("classname"));
                                    work.setHandinTime(obj.optString("handintime"));
                                    work.setContent(obj.optString("content"));
                                    work.setCurriculum(obj.optString("curriculum"));
                                    work.setSendtime(obj.optString("sendtime"));
                                    mWorks.add(work);
                                }
                                // The timestamp is updated only when the array has entries, so an
                                // empty reply leaves the next request unchanged.
                                String last_update_time = dataObject.optString("last_update_time");
                                DatabaseManager.getInstance(mContext).saveAll(mWorks);
                                PreferencesUtil.putString(
                                        Constants.Preferences.User,
                                        mContext,
                                        "home_workr_record"
                                                + mClassId, last_update_time);
                            }
                        }
                        // Runs on every successful response, even one with no new rows, so the
                        // handler reloads from offset 0 and includes rows saved earlier.
                        mDatas.clear();
                        handler.sendEmptyMessage(0);
                    }
                }
            });
        }

    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Counts every stored row for the class, not only the rows shown; pull-up uses
                    // it to decide whether to scroll.
                    mCount = (int) DatabaseManager.getInstance(mContext).getCount(
                            Selector.from(GetHomeWork.class).where("ClassId", "=", mClassId));
                    // The offset equals the rows already shown and sorting is by the SendTitme
                    // column with the flag true; with 10 shown and 23 stored, this returns rows 11
                    // to 20.
                    List<GetHomeWork> mWork = (List<GetHomeWork>) DatabaseManager
                            .getInstance(
                                    mContext)
                            .findAll(Selector.from(GetHomeWork.class).where("ClassId", "=", mClassId)
                                    .orderBy("SendTitme", true).limit(mPageSize).offset(mDatas.size()));
                    mDatas.addAll(mWork);
                    mAdapter.notifyDataSetChanged();
                    // Ends the refresh for both pull directions and for the fetch that posted this
                    // message.
                    mResultLv.onRefreshComplete();
                    break;
                default:
                    break;
            }
        }

    };
}
