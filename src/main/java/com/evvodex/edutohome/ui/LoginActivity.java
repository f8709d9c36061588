package com.evvodex.edutohome.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.constants.InterfaceDefinition.IRole;
import com.evvodex.edutohome.db.DatabaseManager;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.StudentData;
import com.evvodex.edutohome.entity.UserData;
import com.evvodex.edutohome.parent.ParentNavigationActivity;
import com.evvodex.edutohome.teacher.TeacherNavigationActivity;
import com.evvodex.edutohome.util.AndroidUtils;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.MD5keyBean;
import com.evvodex.edutohome.util.NetworkUtil;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.PreferencesUtil;
import com.evvodex.edutohome.util.StringUtil;
import com.evvodex.edutohome.util.ToastUtil;
import com.evvodex.edutohome.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录界面
 */
public class LoginActivity extends Activity {
    public static final String TAG = LoginActivity.class.getSimpleName();
    @ViewInject(R.id.act_login_tv_copyright)
    TextView mTVCopy;
    @ViewInject(R.id.act_login_et_user_id)
    EditText mEtUserName;
    @ViewInject(R.id.act_login_et_password)
    EditText mEtPassword;

    /**
     * Assigned during field initialisation, when this instance already exists, so it can serve as
     * the Context in callbacks.
     */
    private Context mContext = LoginActivity.this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_login);

        ViewUtils.inject(this);

        mTVCopy.setText(getString(R.string.copy) + AndroidUtils.getCurrentVersion(LoginActivity.this).get("versionName"));
    }

    /**
     * ViewUtils.inject in onCreate binds both ids to this method, so clicks reach it only after
     * onCreate has run.
     */
    @OnClick({R.id.act_login_btn_login, R.id.act_login_tv_question})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_login_btn_login: // 登录
                loginData();
                break;
            case R.id.act_login_tv_question:
                initQuestion();
                break;
        }
    }

    /**
     * The checks run in order and only the first failure shows a toast, with no request sent.
     * Values are trimmed first, so a name of "   " counts as empty.
     */
    private void loginData() {
        // Declared final so the callback can set its target class. Its component stays null unless
        // a teacher, school-manager or parent role is found, and that null is how the no-role case
        // is detected.
        final Intent intent = new Intent();
        if ("".equals(mEtUserName.getText().toString().trim())) {
            ToastUtil.showToast(mContext, R.string.user_not_allow_empty);
        } else if ("".equals(mEtPassword.getText().toString().trim())) {
            ToastUtil.showToast(LoginActivity.this, R.string.password_not_allow_empty);
        } else if (!NetworkUtil.isConnect(mContext)) {
            ToastUtil.showToast(mContext, R.string.network_disconnect);
        } else {
            RequestParams params = new RequestParams();
            JSONObject jsonobject = new JSONObject();
            // The trimmed text is used, so "abc " and "abc" produce the same value from
            // getkeyBeanofStr.
            String pwd = mEtPassword.getText().toString().trim();
            try {
                jsonobject.put("phoneType", "1");
                jsonobject.put("phoneModel", Build.MODEL);
                jsonobject.put("username", mEtUserName.getText().toString().trim());
                // Only the value returned by getkeyBeanofStr is put into the request; the typed
                // password text is not sent.
                jsonobject.put("password", MD5keyBean.newInstance().getkeyBeanofStr(pwd));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The same trimmed user name goes to PacketUtil as the user id, with request code
            // "900109".
            String userid = mEtUserName.getText().toString().trim();
            params.addQueryStringParameter("requestData",
                    PacketUtil.getRequestPacket(mContext, "900109", userid, jsonobject.toString()));

            HttpUtils http = new HttpUtils();
            http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params,
                    new DefaultRequestCallBack(mContext) {

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {
                            super.onLoading(total, current, isUploading);
                        }

                        @Override
                        public void onStart() {
                            super.onStart();

                            // The progress dialog opened here is closed in onFinish or onFailure.
                            showProgressDialog(R.string.logining);
                        }

                        @Override
                        protected void onFinish() {
                            // When the reply is not a success, the password box is emptied so the
                            // user has to retype it; the user name is kept.
                            if (!isResponseSuccess())
                                mEtPassword.setText("");
                            dismissProgressDialog();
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
                                JSONObject object = getDataObject();
                                if (StringUtil.isJSONObjectNotEmpty(object)) {
                                    JSONArray roles = object.optJSONArray("roles");
                                    // Stays "" unless the roles array is non-empty, in which case
                                    // the join below replaces it.
                                    String allRoles = "";

                                    if (StringUtil.isJSONArrayNotEmpty(roles)) {
                                        UserData userData = new UserData();
                                        userData.setRealname(object.optString("realname"));
                                        userData.setUserRoles(roles.toString());
                                        userData.setSchoolId(object.optString("schoolid"));
                                        userData.setSchoolType(object.optString("schooltype"));
                                        userData.setSchoolName(object.optString("schoolname"));
                                        try {
                                            // join("") writes each role in its JSON form with no
                                            // separator. For example, numeric roles [3,5] give
                                            // "35", while string roles ["3","5"] give "\"3\"\"5\""
                                            // with quotes kept.
                                            allRoles = roles.join("");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                        // The array is known to be non-empty here, so element 0
                                        // exists; this first role becomes cur_user_role.
                                        String role = roles.opt(0).toString();

                                        // A missing token is stored as "" rather than left null.
                                        userData.setToken(object.optString("token", ""));
                                        userData.setIconUrl(object.optString("user_icon_url"));
                                        userData.setUserId(object.optString("user_id"));
                                        JSONArray array = object.optJSONArray("students");
                                        if (StringUtil.isJSONArrayNotEmpty(array)) {
                                            List<StudentData> students = new ArrayList<>();
                                            for (int i = 0; i < array.length(); i++) {
                                                StudentData data = new StudentData();
                                                JSONObject json = array.optJSONObject(i);
                                                data.setArea1(json.optString("area1"));
                                                data.setArea2(json.optString("area2"));
                                                data.setClassId(json.optString("classid"));
                                                data.setClassInfo(json.optString("classinfo"));
                                                data.setClassName(json.optString("classname"));
                                                data.setGrade(json.optString("grade"));
                                                data.setSchoolId(json.optString("schoolid"));
                                                data.setSchoolname(json.optString("schoolname"));
                                                data.setSchoolno(json.optString("schoolno"));
                                                data.setStudentid(json.optString("studentid"));
                                                data.setStudentname(json.optString("studentname"));
                                                data.setStudentno(json.optString("studentno"));
                                                // The user id and role come from the outer login
                                                // object, not from the student entry, so every
                                                // student row carries the logged-in user's values.
                                                data.setUserId(object.optString("user_id"));
                                                data.setRole(object.optString("role"));
                                                students.add(data);

                                                // The first student in the reply becomes the current
                                                // student saved in the Parent preferences. For
                                                // example, with students [A, B], the cur_stu_* keys
                                                // describe A.
                                                if (i == 0) {
                                                    PreferencesUtil.putString(
                                                            Constants.Preferences.Parent,
                                                            mContext, "cur_stu_school_id", json.optString("schoolid"));
                                                    PreferencesUtil.putString(
                                                            Constants.Preferences.Parent,
                                                            mContext, "cur_stu_school_name", json.optString("schoolname"));
                                                    PreferencesUtil.putString(
                                                            Constants.Preferences.Parent,
                                                            mContext, "cur_stu_class_id", json.optString("classid"));
                                                    PreferencesUtil.putString(
                                                            Constants.Preferences.Parent,
                                                            mContext, "cur_stu_class_name", json.optString("classname"));
                                                    PreferencesUtil.putString(
                                                            Constants.Preferences.Parent,
                                                            mContext, "cur_stu_id", json.optString("studentid"));
                                                    PreferencesUtil.putString(
                                                            Constants.Preferences.Parent,
                                                            mContext, "cur_stu_name", json.optString("studentname"));
                                                }
                                            }
                                            // Old student rows are deleted only when the table
                                            // exists, and are then replaced by this login's list.
                                            // When the reply has no students, this block is
                                            // skipped, so earlier rows and cur_stu_* values stay
                                            // as they were.
                                            if (DatabaseManager.getInstance(mContext).tableIsExist(StudentData.class)) {
                                                DatabaseManager.getInstance(mContext).deleteAll(StudentData.class);
                                            }
                                            DatabaseManager.getInstance(mContext).saveAll(students);
                                        }

                                        // These User preference keys are written before the role
                                        // check below, so the no-role branch has to clear them
                                        // again.
                                        PreferencesUtil.putString(
                                                Constants.Preferences.User,
                                                mContext, "cur_user_id", userData.getUserId());
                                        PreferencesUtil.putString(
                                                Constants.Preferences.User,
                                                mContext, "user_icon_url", userData.getIconUrl());
                                        PreferencesUtil.putString(
                                                Constants.Preferences.User,
                                                mContext, "cur_user_role", role);
                                        // Holds every role in joined form, while cur_user_role
                                        // holds only the first one.
                                        PreferencesUtil.putString(Constants.Preferences.User,
                                                mContext, "user_role", allRoles);
                                        PreferencesUtil.putString(
                                                Constants.Preferences.User,
                                                mContext, "cur_token", userData.getToken());
                                        PreferencesUtil.putString(
                                                Constants.Preferences.User,
                                                mContext, "cur_realname", userData.getRealname());
                                        PreferencesUtil.putString(
                                                Constants.Preferences.User,
                                                mContext, "cur_school_id", userData.getSchoolId());
                                        PreferencesUtil.putString(
                                                Constants.Preferences.User,
                                                mContext, "cur_school_id", userData.getSchoolId());

                                        // Replaces any previously stored user, so the table holds
                                        // just this login's UserData.
                                        if (DatabaseManager.getInstance(mContext).tableIsExist(UserData.class)) {
                                            DatabaseManager.getInstance(mContext).deleteAll(UserData.class);
                                        }
                                        DatabaseManager.getInstance(mContext).save(userData);

                                        // Roles are matched as substrings of the array's JSON
                                        // text. Teacher and school manager are checked before
                                        // parent, so an account holding both a teacher and a
                                        // parent role opens the teacher screen.
                                        if (roles.toString().contains(IRole.TEACHER) || roles.toString().contains(IRole.SCHOOLMGR)) {
                                            // The school name is stored for the teacher side only;
                                            // a parent login does not write this key.
                                            PreferencesUtil.putString(
                                                    Constants.Preferences.Teacher,
                                                    mContext, "teacher_school_name", userData.getSchoolName());
                                            intent.setClass(mContext, TeacherNavigationActivity.class);
                                        } else if (roles.toString().contains(IRole.PARENT)) {
                                            intent.setClass(mContext, ParentNavigationActivity.class);
                                        }
                                    }
                                    // an account with none of the app's roles (3, 4, 5) has no home to open
                                    if (intent.getComponent() == null) {
                                        // Undoes the preferences written above. This branch is
                                        // also reached when the roles array is empty, in which
                                        // case nothing else was saved.
                                        PreferencesUtil.clearLoginUserInfo(mContext);
                                        ToastUtil.showToast(mContext, R.string.login_no_role);
                                        return;
                                    }

                                    // Waits 500 ms so the success state can show. It then opens
                                    // the chosen home screen and finishes this activity, so Back
                                    // does not return to the login form.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            setProgressDialogSuccess(R.string.login_success);
                                            startActivity(intent);
                                            finish();
                                        }
                                    }, 500);
                                }
                            }
                        }
                    });
        }
    }

    /**
     * The dialog message is the question string with the contact number put into its format slot.
     * Cancel only closes the dialog, while Call opens the dialer.
     */
    private void initQuestion() {
        new CustomDialog.Builder(mContext)
                .setTitle(R.string.tip)
                .setMessage(
                        String.format(getResources().getText(R.string.question).toString(), getString(R.string.contact_phone)))
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                            }
                        })
                .setPositiveButton(R.string.call,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // ACTION_DIAL only fills in the number in the dialer and does not
                                // place the call, so it needs no call permission.
                                startActivity(new Intent().setAction(
                                        Intent.ACTION_DIAL).setData(
                                        Uri.parse("tel:" + getString(R.string.contact_phone))));
                                dialog.dismiss();
                            }
                        }).create().show();

    }
}
