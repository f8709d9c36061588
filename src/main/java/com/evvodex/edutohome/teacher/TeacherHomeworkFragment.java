/*
 * Lets a teacher compose homework by picking a subject, then a class, then students and then a
 * hand-in date, and by typing the content; after a confirmation dialog it posts the homework. The
 * class, student and date rows start disabled in onActivityCreated. onActivityResult enables each
 * one only after the previous picker returns, so the screen enforces the order subject, class,
 * students, date. The chosen values live in fields (Curriculum, ClassId, the student list and its
 * JSON arrays) that onActivityResult writes and SendHomeWork and accessNetWork read. SendHomeWork
 * validates these fields and shows a summary, and its OK button calls accessNetWork; a successful
 * response clears only the student choice.
 */
package com.evvodex.edutohome.teacher;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvotec.view.wheelview.JudgeDate;
import com.renvotec.view.wheelview.ScreenInfo;
import com.renvotec.view.wheelview.WheelMain;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.ChooseStudentData;
import com.evvodex.edutohome.entity.TeacherClass;
import com.evvodex.edutohome.ui.BaseFragment;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.NetworkUtil;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.ToastUtil;
import com.evvodex.edutohome.widget.CustomDialog;
import com.evvodex.edutohome.widget.MyAlertDialog;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师留作业页面
 */
@SuppressLint("SimpleDateFormat")
public class TeacherHomeworkFragment extends BaseFragment {

    private static final String TAG = TeacherHomeworkFragment.class.getSimpleName();
    @ViewInject(R.id.homework_content)
    EditText mEdContent;
    @ViewInject(R.id.layout_choose_subject)
    RelativeLayout mRlChoiceSubject;
    @ViewInject(R.id.layout_choose_class)
    RelativeLayout mRlChoiceClass;
    @ViewInject(R.id.layout_choose_student)
    RelativeLayout mRlChoiceStudent;
    @ViewInject(R.id.layout_choose_date)
    LinearLayout mRlChoiceDate;
    @ViewInject(R.id.tv_choose_dates)
    TextView mTvChooseDate_Right;
    @ViewInject(R.id.tv_choose_subject)
    TextView mTvChooseSubject;
    @ViewInject(R.id.tv_choose_class)
    TextView mTvChooseClass;
    @ViewInject(R.id.tv_choose_student)
    TextView mTvChooseStudent;
    @ViewInject(R.id.tv_choose_date)
    TextView mTvChooseDate;

    /**
     * Student ids in picker order, filled in onActivityResult case 4 and sent as "studentids";
     * reset to null whenever the class changes or a send succeeds.
     */
    private JSONArray mChoiceStuIdArray;// 选中学生ID
    /**
     * Names collected in parallel with the ids.
     */
    private JSONArray mChoiceStuNameArray;// 选中学生姓名
    /**
     * Students returned by the student picker; null means none chosen, and SendHomeWork uses
     * exactly this null as its "no students" check.
     */
    private List<ChooseStudentData> mChoiceStudentDatas;
    private String mChooseStudent;
    /**
     * Content cut to 30 characters for the confirmation dialog only; accessNetWork rereads the
     * full text from the EditText.
     */
    private String mContent;
    /**
     * Pattern used by initDate to parse the "year-month-day" string it builds.
     */
    DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Empty string means no subject picked yet; SendHomeWork tests it with "".equals.
     */
    private String Curriculum = "";
    /**
     * Empty string means no class picked; cleared again whenever a new subject arrives.
     */
    private String ClassId = "";
    private TeacherClass Tclass = null;
    /** 当前fragment实例 **/
    public static TeacherHomeworkFragment mFrg = null;
    /**
     * Each call replaces the static mFrg with the new instance.
     */
    public static TeacherHomeworkFragment newInstance() {
        mFrg = new TeacherHomeworkFragment();
        return mFrg;
    }
    
    public TeacherHomeworkFragment() {
        mContent = "";
    }
    
    /**
     * Request codes 1, 3 and 4 go to the subject, class and student pickers, and each picker
     * receives the current selection in its bundle.
     */
    @OnClick({ R.id.btn_result_ok, R.id.layout_choose_student, R.id.layout_choose_subject,
        R.id.layout_choose_date, R.id.layout_choose_class })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_choose_subject:
                Bundle bundle = new Bundle();
                bundle.putString("curriculum", Curriculum);
                gotoActForResult(bundle, TeacherChooseSubjectActivity.class, 1);
                break;
            case R.id.layout_choose_class:
                bundle = new Bundle();
                bundle.putString("curriculum", Curriculum);
                bundle.putString("classid", ClassId);
                gotoActForResult(bundle, TeacherChooseClassActivity.class, 3);
                break;
            case R.id.layout_choose_student:
                bundle = new Bundle();
                // The list may still be null here if no students have been chosen yet.
                bundle.putSerializable("result_data", (Serializable) mChoiceStudentDatas);
                bundle.putString("classid", ClassId);
                gotoActForResult(bundle, TeacherChooseStudentActivity.class, 4);
                break;
            case R.id.layout_choose_date:
                initDate();
                break;
            case R.id.btn_result_ok:
                SendHomeWork();
                break;
            default:
                break;
        }
    }
    
    /** 发送作业 **/
    private void SendHomeWork() {
        if (!NetworkUtil.isConnect(mContext)) {
            ToastUtil.showToast(mContext, R.string.network_disconnect);
        } else {
            // The keyboard is hidden before any validation toast so the message is not covered.
            hiddenKeyboard(getActivity());
            if ("".equals(Curriculum)) {
                ToastUtil.showToast(mContext, R.string.subject_not_allow_empty);
            } else if ("".equals(ClassId)) {
                ToastUtil.showToast(mContext, R.string.class_not_allow_empty);
            } else if (mChoiceStudentDatas == null) {
                ToastUtil.showToast(mContext, R.string.student_not_allow_empty);
            } else {
                // The student label can be long, so the preview takes its first 30 characters; a
                // 45-character label shows only characters 0 to 29.
                if (mTvChooseStudent.getText().toString().trim().length() > 30) {
                    mChooseStudent = mTvChooseStudent.getText().toString().trim().substring(0, 30);
                } else {
                    mChooseStudent = mTvChooseStudent.getText().toString().trim();
                }
                
                // The date is checked through its label, which only the date dialog's OK button
                // writes.
                if ("".equals(mTvChooseDate.getText().toString().trim())) {
                    ToastUtil.showToast(mContext, R.string.date_not_allow_empty);
                } else if ("".equals(mEdContent.getText().toString().trim())) {
                    ToastUtil.showToast(mContext, R.string.homework_not_allow_empty);
                } else {
                    if (mEdContent.getText().toString().trim().length() > 30) {
                        mContent = mEdContent.getText().toString().trim().substring(0, 30);
                    } else {
                        mContent = mEdContent.getText().toString().trim();
                    }
                    
                    // Summary of subject, class, truncated student label and truncated content,
                    // shown for confirmation before anything is sent.
                    String msg = getResources().getString(R.string.subject) + ":"
                        + mTvChooseSubject.getText().toString().trim() + "\n"
                        + getResources().getString(R.string.class_name) + ":"
                        + mTvChooseClass.getText().toString().trim() + "\n"
                        + getResources().getString(R.string.student_name) + ":" + mChooseStudent + "\n"
                        + getResources().getString(R.string.homework_content) + ":" + mContent;
                    // 消息内容
                    new CustomDialog.Builder(mContext)
                        .setTitle(R.string.tea_message_send_work)
                        .setMessage(msg)
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Only the positive button reaches the network; cancel just closes
                                // the dialog.
                                TeacherHomeworkFragment.this.accessNetWork();
                                dialog.dismiss();
                            }
                        }).create().show();
                }
                
            }
        }
    }
    
    /**
     * Builds the JSON body from the fields chosen earlier. A JSONException is only printed, so the
     * request is still sent with whatever fields were already put.
     */
    private void accessNetWork() {
        RequestParams params = new RequestParams();
        JSONObject data = new JSONObject();
        try {
            data.put("classid", ClassId);
            data.put("curriculum", Curriculum);
            data.put("handintime", mTvChooseDate.getText().toString().trim());
            data.put("content", mEdContent.getText().toString().trim());
            // JSON array built in onActivityResult case 4.
            data.put("studentids", mChoiceStuIdArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON text is wrapped by PacketUtil.getRequestPacket with the fixed code shown and
        // sent as the single query parameter requestData, even though the method is POST.
        params.addQueryStringParameter(
            "requestData",
            PacketUtil.getRequestPacket(mContext, "900211", null,
                data.toString()));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
            "https://203.0.113.10/home/getresult.do", params, new DefaultRequestCallBack(mContext) {
                @Override
                public void onLoading(long total, long current, boolean isUploading) {
                    super.onLoading(total, current, isUploading);
                    // Runs on each progress callback, so showProgressDialog may be called several
                    // times for one request.
                    showProgressDialog(R.string.sending);
                }

                @Override
                public void onStart() {
                    super.onStart();
                }

                @Override
                protected void onFinish() {
                    // Closes the dialog that onLoading opened.
                    dismissProgressDialog();
                }

                @Override
                public void onFailure(HttpException exception, String message) {
                    super.onFailure(exception, message);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    super.onSuccess(responseInfo);
                    // isResponseSuccess is checked after super.onSuccess has handled the response.
                    if (isResponseSuccess()) {
                        ToastUtil.showToast(TeacherHomeworkFragment.this.mContext, R.string.send_success);
                        // Clearing the list makes the next send fail the student check until
                        // students are picked again, while the subject, class, date and content
                        // stay.
                        mChoiceStudentDatas = null;
                        mChoiceStuIdArray = null;
                        mChoiceStuNameArray = null;
                        mTvChooseStudent.setText(TeacherHomeworkFragment.this.getString(R.string.choose_student));
                    }
                }

            });
    }
    
    @Override
    protected View initView(LayoutInflater inflater) {
        // ViewUtils.inject fills every @ViewInject field; onActivityCreated relies on those fields
        // being set here first.
        View view = inflater.inflate(R.layout.frg_teacher_home_work, null);
        ViewUtils.inject(this, view);
        return view;
    }
    
    @Override
    public void initData() {
        
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The subject row stays enabled. The other rows wait for onActivityResult to unlock them
        // step by step.
        mRlChoiceClass.setEnabled(false);
        mTvChooseClass.setEnabled(false);
        mRlChoiceStudent.setEnabled(false);
        mTvChooseStudent.setEnabled(false);
        mRlChoiceDate.setEnabled(false);
        mTvChooseDate_Right.setEnabled(false);
    }
    
    /**
     * Opens a wheel picker seeded from the current date and time, and writes the picked value into
     * the date label.
     */
    private void initDate() {
        View timepickerview = LayoutInflater.from(getActivity()).inflate(R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(getActivity());
        final WheelMain wheelMain = new WheelMain(timepickerview, true);
        wheelMain.screenheight = screenInfo.getHeight();
        String time = "";
        Calendar calendar = Calendar.getInstance();
        // The string is built from Calendar with MONTH + 1 because Calendar months are zero-based,
        // and without zero padding. It is checked with JudgeDate against "yyyy-MM-dd HH:mm". If
        // the check passes, the calendar is reset to the parsed day at midnight, so the hour and
        // minute fed to the wheel become 0; otherwise they keep the current time.
        if (JudgeDate.isDate(
            time = String.valueOf(calendar.get(Calendar.YEAR)) + "-"
                + String.valueOf(calendar.get(Calendar.MONTH) + 1) + "-"
                + String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)), "yyyy-MM-dd HH:mm")) {
            try {
                calendar.setTime(dateFormat.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);
        // Receives the zero-based month straight from Calendar.
        wheelMain.initDateTimePicker(year, month, day, h, m);
        MyAlertDialog dialog = new MyAlertDialog(getActivity())
            .builder()
            .setTitle("选择日期")
            .setView(timepickerview)
            .setNegativeButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are formatted with "%02d". This label text is what SendHomeWork checks
                // and accessNetWork sends as "handintime".
                String date = wheelMain.getTime("%02d");
                mTvChooseDate.setText(date);
            }
        });
        dialog.show();
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Dispatches on the result code each picker sets, not on the request code: 1 is a subject,
        // 3 a class and 4 a student list. For these codes data is dereferenced without a null
        // check.
        switch (resultCode) {
            case 1:
                Curriculum = (String) data.getExtras().getSerializable("result_data");
                mTvChooseSubject.setText(Curriculum);
                mRlChoiceClass.setEnabled(true);
                mTvChooseClass.setEnabled(true);
                // A new subject resets the class and student choices and labels.
                mTvChooseClass.setText(getString(R.string.choose_class));
                mTvChooseStudent.setText(getString(R.string.choose_student));
                ClassId = "";
                mChoiceStudentDatas = null;
                break;
            case 3:
                // Expected to be a TeacherClass; its id and name replace the previous class.
                Tclass = (TeacherClass) data.getExtras().getSerializable("result_data");
                ClassId = Tclass.getClassId();
                mTvChooseClass.setText(Tclass.getClassName());
                mRlChoiceStudent.setEnabled(true);
                mTvChooseStudent.setEnabled(true);
                mTvChooseStudent.setText(this.getString(R.string.choose_student));
                mChoiceStudentDatas = null;
                // A new class invalidates any students picked for the old one.
                mChoiceStuIdArray = null;
                mChoiceStuNameArray = null;
                break;
            case 4:
                mChoiceStudentDatas = (ArrayList<ChooseStudentData>) data.getSerializableExtra("result_data");
                mChoiceStuIdArray = new JSONArray();
                mChoiceStuNameArray = new JSONArray();
                StringBuffer buffer = new StringBuffer();
                // Fills the id and name arrays and joins the names with " | ", with no separator
                // after the last one; names A, B, C give "A | B | C". An empty list leaves the
                // arrays empty and the label blank, but the list is non-null, so the send check
                // passes.
                for (int i = 0; i < mChoiceStudentDatas.size(); i++) {
                    mChoiceStuIdArray.put(mChoiceStudentDatas.get(i).getStudentId());
                    mChoiceStuNameArray.put(mChoiceStudentDatas.get(i).getStuName());
                    if (i == (mChoiceStudentDatas.size() - 1)) {
                        buffer.append(mChoiceStudentDatas.get(i).getStuName());
                    } else {
                        buffer.append(mChoiceStudentDatas.get(i).getStuName() + " | ");
                    }
                }
                mTvChooseStudent.setText(buffer.toString());
                // The date row unlocks only once students have been returned.
                mRlChoiceDate.setEnabled(true);
                mTvChooseDate_Right.setEnabled(true);
                break;
            default:
                break;
        }
    }
}
