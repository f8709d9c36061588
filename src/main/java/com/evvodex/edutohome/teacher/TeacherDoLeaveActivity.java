/*
 * Lets a teacher fill in and submit a leave request. The recipient and the leave type are picked
 * on separate screens started for a result, and they come back through onActivityResult into Dobj
 * and Dtype and their string fields. The start and end dates come from a wheel picker dialog. On
 * submit, SendDoLeave checks each field locally and shows a summary dialog; only that dialog's OK
 * button calls accessNetWork. accessNetWork posts the request with action "2" to the same endpoint
 * and request code "900253" that the object and record screens use, and the title bar's right view
 * leads to the record list.
 */
package com.evvodex.edutohome.teacher;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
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
import com.evvodex.edutohome.entity.DoLeaveObject;
import com.evvodex.edutohome.entity.DoLeaveType;
import com.evvodex.edutohome.ui.BaseActivity;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.NetworkUtil;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.StringUtil;
import com.evvodex.edutohome.util.ToastUtil;
import com.evvodex.edutohome.widget.CustomDialog;
import com.evvodex.edutohome.widget.MyAlertDialog;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请假
 */
public class TeacherDoLeaveActivity extends BaseActivity {

    private static final String TAG = TeacherDoLeaveActivity.class.getSimpleName();

    @ViewInject(R.id.layout_choose_leave_object)
    RelativeLayout mChooseLeaveObject;
    @ViewInject(R.id.tv_choose_object)
    TextView mTvChooseObject;

    @ViewInject(R.id.layout_choose_start_date)
    RelativeLayout mChooseStartDate;

    @ViewInject(R.id.tv_choose_start_date)
    TextView mTvChooseStartDate;

    @ViewInject(R.id.layout_choose_end_date)
    RelativeLayout mChooseEndDate;

    @ViewInject(R.id.tv_choose_end_date)
    TextView mTvChooseEndDate;

    @ViewInject(R.id.layout_choose_leave_type)
    RelativeLayout mChooseLeaveType;

    @ViewInject(R.id.tv_choose_leave_type)
    TextView mTvChooseLeaveType;

    @ViewInject(R.id.input_leave_content)
    EditText mLeaveContent;
    /**
     * These tell initDate which field and which label receive the confirmed picker value.
     */
    private static final int START_DATE_TYPE = 1;
    private static final int END_DATE_TYPE = 2;
    /**
     * Holds the recipient chosen in the object picker and is null until one returns. accessNetWork
     * reads its member id and relies on SendDoLeave having checked mObjectName, which is only set
     * together with it.
     */
    private DoLeaveObject  Dobj = null;
    /**
     * Holds the leave type returned from the type screen and is null until then. It is guarded the
     * same way, through mObjectType.
     */
    private DoLeaveType Dtype = null;
    /**
     * An empty string means nothing has been picked yet, and SendDoLeave rejects any of these that
     * are still empty. mObjectType holds the type code, not its display name.
     */
    private String mObjectName = "";
    private String mStartDate = "";
    private String mEndDate = "";
    private String mObjectType = "";

    public TeacherDoLeaveActivity() {
        super(TAG, false);
    }

    @Override
    public boolean isInteractivePopGestureRecognizer() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_teacher_doleave);
        ViewUtils.inject(this);
        initTitle();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mImgvLeft.setSelected(true);
        mTtitle.setText(getString(R.string.doleave));

        mTvRight.setVisibility(View.VISIBLE);

        // setCompoundDrawables draws nothing unless the drawable already has bounds, so they are
        // first set to its minimum intrinsic size.
        Drawable img = getResources().getDrawable(R.drawable.jilu);
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        mTvRight.setCompoundDrawables(img, null, null, null);

        mTvRight.setText(getString(R.string.doleave_record));
        mTvRight.setFocusable(true);
    }


    @Override
    @OnClick({R.id.layout_choose_leave_object, R.id.layout_choose_start_date, R.id.layout_choose_end_date, R.id.layout_choose_leave_type, R.id.btn_result_ok})
    public void onClick(View v) {
        super.onClick(v);
        // One empty Bundle serves both pickers. onActivityResult branches on the result code the
        // picker sets (the object picker sets 7), not on the request codes passed here.
        Bundle b = new Bundle();
        switch (v.getId()) {
            // Opens the leave record list for the title bar's right view, whose id is not among
            // the @OnClick ids above.
            case R.id.common_layout_tv_right:
                gotoActivity(TeacherDoLeaveRecordActivity.class);
                break;
            case R.id.layout_choose_leave_object:
                gotoActivityForResult(b, TeacherDoLeaveObjectActivity.class, 7);
                break;
            case R.id.layout_choose_start_date:
                initDate(START_DATE_TYPE);
                break;
            case R.id.layout_choose_end_date:
                initDate(END_DATE_TYPE);
                break;
            case R.id.layout_choose_leave_type:
                gotoActivityForResult(b, TeacherDoLeaveTypeActivity.class, 8);
                break;
            // Submit only validates the form and asks for confirmation; nothing is sent until the
            // dialog's OK is pressed.
            case R.id.btn_result_ok:
                SendDoLeave();
                break;
        }
    }

    /**
     * Builds a date wheel that starts on today and shows it in a dialog. On OK the picked value
     * goes into mStartDate or mEndDate, depending on type, and into the matching label; Cancel
     * leaves both unchanged.
     */
    private void initDate(final int type) {
        DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        View timepickerview = LayoutInflater.from(this).inflate(
                R.layout.timepicker, null);
        ScreenInfo screenInfo = new ScreenInfo(TeacherDoLeaveActivity.this);
        final WheelMain wheelMain = new WheelMain(timepickerview);

        // The wheel gets the screen height from ScreenInfo before it is initialised.
        wheelMain.screenheight = screenInfo.getHeight();
        Calendar c = Calendar.getInstance();
        // Calendar months are zero-based, so 1 is added to print the real month. No zero padding
        // is applied, so March comes out as 3 and a single-digit day as one digit.
        String time = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE);

        // When the check passes, the string is parsed back, which moves the calendar to midnight
        // of the same day. A parse failure is only printed and c keeps the current time, so the
        // year, month and day read below are today's either way.
        if (JudgeDate.isDate(time, "yyyy-mm-dd")) {
            try {
                c.setTime(format.parse(time));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        int year = c.get(Calendar.YEAR);
        // The month is read back zero-based, which is how the picker is given it.
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DATE);

        wheelMain.initDateTimePicker(year, month, day);
        // The empty cancel listener leaves the stored dates untouched.
        final MyAlertDialog dialog = new MyAlertDialog(this).builder().setTitle("选择日期").setView(timepickerview).setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // type is captured as final so this listener, which runs later, still knows which
                // field opened the dialog.
                switch (type) {
                    case START_DATE_TYPE:
                        mStartDate = wheelMain.getTime("%02d");
                        mTvChooseStartDate.setText(mStartDate);
                        break;
                    case END_DATE_TYPE:
                        mEndDate = wheelMain.getTime("%02d");
                        mTvChooseEndDate.setText(mEndDate);
                        break;
                    default:
                        break;
                }
            }
        });
        dialog.show();
    }

    /**
     * Checks network, recipient, start date, end date, date order, leave type and text, in that
     * order, and stops with a toast at the first failure. When all pass, it shows a confirmation
     * listing what will be sent.
     */
    private void SendDoLeave(){
        if (!NetworkUtil.isConnect(mContext)) {
            ToastUtil.showToast(mContext, R.string.network_disconnect);
            return;
        }
        if(StringUtil.isEmpty(mObjectName)){
            ToastUtil.showToast(mContext,getString(R.string.doleave_object_not_allow_empty));
            return;
        }
        if(StringUtil.isEmpty(mStartDate)){
            ToastUtil.showToast(mContext,getString(R.string.doleave_start_date_not_allow_empty));
            return;
        }
        if(StringUtil.isEmpty(mEndDate)){
            ToastUtil.showToast(mContext,getString(R.string.doleave_end_date_not_allow_empty));
            return;
        }
        // compareTo is a string comparison, so it agrees with calendar order only when both dates
        // share the same fixed-width layout from wheelMain.getTime. Equal dates pass, which allows
        // a one-day leave.
        if(mEndDate.compareTo(mStartDate) < 0){
            ToastUtil.showToast(mContext,getString(R.string.doleave_end_before_start));
            return;
        }
        if(StringUtil.isEmpty(mObjectType)){
            ToastUtil.showToast(mContext,getString(R.string.doleave_type_not_allow_empty));
            return;
        }
        if (StringUtil.isEmpty(mLeaveContent.getText().toString().trim())) {
            ToastUtil.showToast(mContext,getString(R.string.doleave_content_not_allow_empty));
            return;
        }
        // The summary is built from the visible labels, so it shows the recipient's real name and
        // the type's display name, while the request sends the member id and the type code.
        String msg = getResources().getString(R.string.choose_object)
                +":"+mTvChooseObject.getText().toString().trim()+"\n"
                +getResources().getString(R.string.choose_start_date)
                +":"+mTvChooseStartDate.getText().toString().trim()+"\n"
                +getResources().getString(R.string.choose_end_date)
                +":"+mTvChooseEndDate.getText().toString().trim()+"\n"
                +getResources().getString(R.string.choose_doleave_type)
                +":"+mTvChooseLeaveType.getText().toString().trim()+"\n"
                +getResources().getString(R.string.leave_content)
                +":"+mLeaveContent.getText().toString().trim();
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(R.string.tea_message_start_end);
        builder.setMessage(msg);
        builder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setPositiveButton(R.string.ok,
                new DialogInterface.OnClickListener() {
                    public void onClick(
                            DialogInterface dialog,
                            int which) {
                        // The request is started before dismiss; the dialog closes right away
                        // while the upload runs asynchronously.
                        accessNetWork();
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * Posts the leave as JSON, wrapped by PacketUtil, in the requestData query parameter. The
     * network is checked again because time may pass while the confirmation dialog is open.
     */
    private void accessNetWork() {
        if (!NetworkUtil.isConnect(mContext)) {
            ToastUtil.showToast(mContext, R.string.network_disconnect);
            return;
        }
        RequestParams params = new RequestParams();
        //获取到要提交服务器的参数
        JSONObject data = new JSONObject();
        try {
            // Action "2" submits a leave; the same endpoint and code list recipients with "1" and
            // records with "3".
            data.put("action","2");
            // Dobj and Dtype are non-null here only because SendDoLeave refused to continue while
            // mObjectName or mObjectType was empty.
            data.put("auditid", Dobj.getMemberId());
            data.put("starttime",mStartDate);
            data.put("endtime", mEndDate);
            data.put("type",Dtype.getDoLeaveType());
            data.put("explain", mLeaveContent.getText().toString().trim());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.addQueryStringParameter("requestData", PacketUtil.getRequestPacket(mContext, "900253", null, data.toString()));
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do",
                params, new DefaultRequestCallBack(mContext) {

                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        super.onLoading(total, current, isUploading);
                        // onLoading may fire several times; the progress dialog is shown from here
                        // and closed in onFinish.
                        showProgressDialog(R.string.sending);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    protected void onFinish() {
                        dismissProgressDialog();
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        super.onFailure(error, msg);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        super.onSuccess(responseInfo);
                        // Success only shows a toast, and the form keeps its values afterwards.
                        if (isResponseSuccess()) {
                            ToastUtil.showToast(TeacherDoLeaveActivity.this.mContext, R.string.send_success);
                        }
                    }
                });

    }

    /**
     * Results are told apart by result code: 7 carries the DoLeaveObject set by the object picker
     * and 8 a DoLeaveType, both under "result_data". Any other code, including a cancelled picker,
     * falls through with no change. data is dereferenced in both branches, so these codes must
     * arrive with an intent that has extras.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode){
            case 7:
                Dobj = (DoLeaveObject) data.getExtras().getSerializable("result_data");
                // The real name doubles as the flag SendDoLeave checks, so an entry with an empty
                // real name cannot be submitted.
                mObjectName = Dobj.getRealName();
                mTvChooseObject.setText(mObjectName);
                break;
            case 8:
                Dtype = (DoLeaveType)data.getExtras().getSerializable("result_data");
                mObjectType = Dtype.getDoLeaveType();
                mTvChooseLeaveType.setText(Dtype.getDoLeaveTypeName());
                break;
        }
    }

}
