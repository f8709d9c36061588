/*
 * Shows a teacher, for each class, how many students are listed and which of them lack the app.
 * The first layout pass of the class-name view passes its width to initDropDownMenu. That method
 * loads this role's classes from the local database, selects the first one, requests its
 * statistics through GetAppSt and builds the class drop-down. Each successful response rebuilds
 * mStudentList and mCount and posts message 0, and handler then renders both counts and the name
 * list on the main thread. Choosing another class from the menu repeats the request for that
 * class.
 */
package com.evvodex.edutohome.teacher;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.TextView;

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
import com.evvodex.edutohome.db.DatabaseManager;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.StudentAppStEntity;
import com.evvodex.edutohome.entity.TeacherClass;
import com.evvodex.edutohome.ui.BaseActivity;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.NetworkUtil;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.StringUtil;
import com.evvodex.edutohome.util.ToastUtil;
import com.evvodex.edutohome.widget.DropDownMenu;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NumberofUsesActivity extends BaseActivity
{
    private static final String TAG = NumberofUsesActivity.class.getSimpleName();

    @ViewInject(R.id.tv_not_installed)
    TextView mInstalled;

    @ViewInject(R.id.tv_not_installed_name)
    TextView mInstalledName;

    @ViewInject(R.id.tv_student_numver)
    TextView mTvStudentNumber;

    @ViewInject(R.id.tv_class)
    TextView mTvClassName;

    HomeWorkRecordAdapter mAdapter = null;

    /**
     * Rebuilt on each successful response and null until then; handler reads it.
     */
    private ArrayList<StudentAppStEntity> mStudentList;

    /**
     * Stays null when the role has no classes, so clicks on the anchor then do nothing.
     */
    private DropDownMenu menu = null;

    /**
     * The id of the class whose statistics were last requested.
     */
    private String ClassId = "";

    /**
     * The total number of entries in stu_list_info, including students left out of mStudentList.
     */
    private int mCount = 0;

    /**
     * The layout listener fires on every pass, so this flag makes sure the menu is built and the
     * first request sent only once.
     */
    private boolean condition = true;

    public NumberofUsesActivity()
    {
        super(TAG, true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_numberof_uses);
        ViewUtils.inject(this);
        initTitle();
        // No request is sent here; the first load waits until the class-name view has been laid
        // out.
        initTvClassNameWidth();
    }

    @Override
    public boolean isInteractivePopGestureRecognizer()
    {
        return false;
    }

    @Override
    protected void initTitle()
    {
        super.initTitle();
        mImgvLeft.setSelected(true);
        mTtitle.setText(getString(R.string.number_of_uses));
        mTvRight.setVisibility(View.INVISIBLE);
    }

    @OnClick(value = { R.id.tv_class })
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId())
        {
            case R.id.tv_class:
                if (StringUtil.isObjectNotNull(menu))
                {
                    menu.showAsDropDown(v);
                }
                break;

            default:
                break;
        }
    }

    private void initTvClassNameWidth()
    {
        ViewTreeObserver vto = mTvClassName.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
        {
            @Override
            public void onGlobalLayout()
            {
                if (condition)
                {
                    // The measured width becomes the drop-down width, so the menu matches its
                    // anchor.
                    initDropDownMenu(mTvClassName.getMeasuredWidth());
                    condition = false;
                }
            }
        });
    }

    private void initDropDownMenu(int menuWidth)
    {
        // Classes come from the local database, filtered by the mRole value and ordered by
        // className.
        ArrayList<TeacherClass> mClasses = (ArrayList<TeacherClass>) DatabaseManager.getInstance(mContext)
                .findAll(Selector.from(TeacherClass.class).where("Role", "=", mRole).orderBy("className", false));
        // With no classes, the title, the request and the menu are all skipped.
        if (StringUtil.isListNotEmpty(mClasses))
        {
            final TabClassAdapter adapter = new TabClassAdapter(mContext, mClasses);
            // The first class in that order is preselected and its statistics are requested at
            // once.
            mTvClassName.setText(adapter.getItem(0).getClassName());
            ClassId = adapter.getItem(0).getClassId();
            GetAppSt(ClassId);
            menu = new DropDownMenu(mContext, adapter, menuWidth)
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Marks the picked row, refreshes the list and reloads statistics for the new
                    // class before closing the popup.
                    adapter.setCurSelPos(position);
                    adapter.notifyDataSetChanged();
                    mTvClassName.setText(adapter.getItem(position).getClassName());
                    ClassId = adapter.getItem(position).getClassId();
                    GetAppSt(ClassId);
                    dismiss();
                }
            };
        }
    }

    private void GetAppSt(String mClassId)
    {
        if (!NetworkUtil.isConnect(mContext))
        {
            ToastUtil.showToast(mContext, R.string.network_disconnect);
        } else
        {
            RequestParams params = new RequestParams();
            JSONObject data = new JSONObject();
            try
            {
                data.put("classid", mClassId);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }
            // The classid goes inside the PacketUtil packet together with this screen's request
            // code and is sent as the requestData query parameter.
            params.addQueryStringParameter("requestData", PacketUtil.getRequestPacket(mContext, "900213", "", data.toString()));
            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params, new DefaultRequestCallBack(this)
            {

                @Override
                protected void onFinish()
                {
                    dismissProgressDialog();
                }

                @Override
                public void onLoading(long total, long current, boolean isUploading)
                {
                    super.onLoading(total, current, isUploading);
                    // The progress dialog is shown from onLoading rather than from onStart, and
                    // onFinish dismisses it.
                    showProgressDialog(R.string.obtain);
                }

                @Override
                public void onStart()
                {
                    super.onStart();
                }

                @Override
                public void onFailure(HttpException exception, String message)
                {
                    super.onFailure(exception, message);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo)
                {
                    super.onSuccess(responseInfo);
                    // A failure or an empty data object leaves the previous figures on screen.
                    if (isResponseSuccess())
                    {
                        JSONObject dataObject = getDataObject();
                        if (StringUtil.isJSONObjectNotEmpty(dataObject))
                        {
                            // A fresh list and a zero count on each response keep results from
                            // different classes apart; if stu_list_info is empty, both stay empty
                            // and zero.
                            mStudentList = new ArrayList<StudentAppStEntity>();
                            mCount = 0;
                            JSONArray array = dataObject.optJSONArray("stu_list_info");
                            if (StringUtil.isJSONArrayNotEmpty(array))
                            {
                                JSONObject obj = null;
                                for (int i = 0; i < array.length(); i++)
                                {
                                    obj = array.optJSONObject(i);
                                    String phoneType = obj.optString("phoneType");
                                    // only students without the app installed are listed
                                    if (!TextUtils.equals(phoneType, "1") && !TextUtils.equals(phoneType, "2"))
                                    {
                                        StudentAppStEntity entity = new StudentAppStEntity();
                                        entity.setStudentid(obj.optString("studentid"));
                                        entity.setStudentNo(obj.optString("studentNo"));
                                        entity.setStuName(obj.optString("stuName"));
                                        entity.setPatrPhone(obj.optString("patrPhone"));
                                        entity.setPhoneType(phoneType);
                                        mStudentList.add(entity);
                                    }
                                }
                                // Counts every entry, listed or not; for example, 30 entries of
                                // which 4 have a phoneType other than 1 or 2 give an mCount of 30
                                // and a list of 4.
                                mCount = array.length();
                            }
                            // Posted so the texts are set in handler's callback on the main
                            // thread.
                            handler.sendEmptyMessage(0);
                        }
                    }
                }
            });
        }
    }

    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Each name is followed by two spaces, including the last one.
            String NotInstalledName = "";
            for (int i = 0; i < mStudentList.size(); i++)
            {
                NotInstalledName += mStudentList.get(i).getStuName() + "  ";
            }

            String str = getString(R.string.not_installed);
            str = String.format(str, mStudentList.size() + "");
            SpannableStringBuilder style = new SpannableStringBuilder(str);
            // Colours from index 5 to the end of the formatted string red.
            style.setSpan(new ForegroundColorSpan(Color.RED), 5, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mInstalled.setText(style);

            mInstalledName.setText(String.format(getString(R.string.not_installed_name), NotInstalledName));

            str = getString(R.string.student_number);
            str = String.format(str, mCount + "");
            SpannableStringBuilder style1 = new SpannableStringBuilder(str);
            // Applies the same span range to the total-count line, in green.
            style1.setSpan(new ForegroundColorSpan(Color.GREEN), 5, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mTvStudentNumber.setText(style1);
        }
    };
}
