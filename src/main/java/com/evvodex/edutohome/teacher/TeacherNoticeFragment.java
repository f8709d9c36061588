/*
 * Builds and sends a notice from a form. The teacher picks a notice type and, for type id "6", a
 * class through activities started for result, enters a title and content, and adds up to nine
 * gallery images whose paths are held in the static mImagePath list that backs the grid. Sending
 * validates the form and shows a confirmation dialog. It then queues one upload task per image
 * and, last, a content task, in that order through TaskManager.doSequenceTask. Uploads collect
 * returned URLs in array, the content task checks that each path produced a URL before posting,
 * and handler then clears the form or turns the progress dialog into a failure message.
 */
package com.evvodex.edutohome.teacher;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvodex.edutohome.adapter.GridViewForImage;
import com.evvodex.edutohome.constants.InterfaceDefinition.IRole;
import com.evvodex.edutohome.constants.InterfaceDefinition.IStatusCode;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.NoticeTypeEntity;
import com.evvodex.edutohome.entity.TeacherClass;
import com.evvodex.edutohome.framwork.TaskManager;
import com.evvodex.edutohome.ui.BaseFragment;
import com.evvodex.edutohome.util.BitmapUtil;
import com.evvodex.edutohome.util.HttpUtil;
import com.evvodex.edutohome.util.LogUtil;
import com.evvodex.edutohome.util.NetworkUtil;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.StringUtil;
import com.evvodex.edutohome.util.ToastUtil;
import com.evvodex.edutohome.widget.CustomDialog;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint(
{ "NewApi" })
public class TeacherNoticeFragment extends BaseFragment
{
    /**
     * 日志打印
     */
    private static final String TAG = TeacherNoticeFragment.class.getSimpleName();

    /**
     * 最大图片张数
     */
    private static final int maxImageSize = 9;

    // Set by newInstance, so it refers to the most recently created fragment.
    public static TeacherNoticeFragment mFrg = null;

    // Paths of the chosen images. The grid adapter is given this same list object, so additions
    // and removals show after notifyDataSetChanged. Being static, the list outlives any one
    // fragment, and clear is called on it only in the success branch of handler.
    public static LinkedList<String> mImagePath = new LinkedList<String>();

    @ViewInject(R.id.frg_teacher_notice_gv)
    private GridView mGvForImage;

    // Grid adapter over mImagePath. It must be refreshed after every change to that list.
    GridViewForImage mAdapter = null;

    // Id of the chosen class. It stays empty until request code 3 returns a class, is sent as
    // classid, and must be non-empty when mRole is TEACHER.
    private String mClassId = "";

    /**
     * 图片数量提示
     */
    @ViewInject(R.id.tv_image_message)
    TextView mTvMessage;
    /**
     * 通告类型
     */
    @ViewInject(R.id.layout_choose_type)
    RelativeLayout mRlChooseType;

    /**
     * 班级
     */
    @ViewInject(R.id.layout_choose_class)
    RelativeLayout mRlChooseClass;

    /**
     * 选择班级结果
     */
    @ViewInject(R.id.tv_choose_class)
    TextView mTvChooseClass;

    /**
     * 标题
     */
    @ViewInject(R.id.ed_notice_title)
    EditText mEdNoticeTitle;

    /**
     * 内容
     */
    @ViewInject(R.id.et_content)
    EditText mEdContent;

    /**
     * 内容
     */
    private String mContent;
    /**
     * 接收班级返回结构体
     */
    private TeacherClass Tclass;

    /**
     * 通告类型
     */
    @ViewInject(R.id.tv_choose_type)
    TextView mTvChooseType;

    ArrayList<String> byteList = new ArrayList<String>();

    /**
     * 上传后的图片地址
     */
    JSONArray array = new JSONArray();

    /**
     * 接收类型返回结构题
     */
    NoticeTypeEntity mTypeEntity = new NoticeTypeEntity();

    /**
     * 选择的通告类型
     */
    String mChooseType = "";

    /**
     * 自定义进度弹窗
     */
    private ProgressDialog mDialog;

    /**
     * 进度条视图
     */
    View dView = null;

    /**
     * 是否成功上传
     */
    private boolean mResponseSuccess = false;

    // Creates a new fragment and records it in the static mFrg before returning it.
    public static TeacherNoticeFragment newInstance()
    {
        mFrg = new TeacherNoticeFragment();// 新建Fragment对象
        return mFrg;
    }

    /**
     * 按钮点击事件
     */
    @OnClick(
                {
                        // Request codes used below are 2 for the type chooser, 3 for the class
                        // chooser and 19 for the gallery. onActivityResult dispatches on these
                        // same values.
                        R.id.add_image, R.id.layout_choose_type, 2131230793, R.id.layout_choose_class, R.id.btn_result_ok }
    )
    private void onClick(View v)
    {
        switch (v.getId())
        {

            case R.id.layout_choose_type:// 通告类型
                Bundle bundle = new Bundle();
                bundle.putString("type", mChooseType);
                // The current type id is passed under type so the chooser receives the existing
                // selection. The class chooser gets the current class id under classid the same
                // way.
                gotoActForResult(bundle, TeacherChooseNoticeTypeActivity.class, 2);
                break;
            case R.id.layout_choose_class:// 班级
                Bundle bundlea = new Bundle();
                bundlea.putString("classid", mClassId);
                gotoActForResult(bundlea, TeacherChooseClassActivity.class, 3);
                break;
            case R.id.btn_result_ok:// 点击发送
                sendNotice();
                break;
            case R.id.add_image:// 点击添加图片

                // The gallery returns a content URI, which case 19 of onActivityResult resolves to
                // a file path.
                Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                startActivityForResult(i, 19);
                break;
        }
    }

    @SuppressWarnings(
    { "rawtypes", "unchecked" })
    @Override
    protected View initView(LayoutInflater inflater)
    {
        View view = inflater.inflate(R.layout.frg_teacher_notice, null);// 加载页面
        ViewUtils.inject(this, view);// 初始化控件
        return view;
    }

    @Override
    public void initData()
    {

        // 默认
        String str = getString(R.string.image_message);
        // image_message takes two numbers: images chosen and images still allowed. At start these
        // are 0 and 9. resetMessage refills it after each change.
        str = String.format(str, 0, maxImageSize);
        mTvMessage.setText(str);

        mAdapter = new GridViewForImage(getActivity(), mImagePath);
        mGvForImage.setAdapter(mAdapter);

        mGvForImage.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int index, long id)
            {
                // A tap at index 9 only shows the limit toast. Indexes below the list size are
                // images and are removed when tapped, and any other index opens the gallery. For
                // example, with 3 images index 1 deletes the second path and index 3 opens the
                // picker.
                if (index == maxImageSize)// 如果图片达到最大
                {
                    ToastUtil.showToast(mContext, String.format(getString(R.string.load_image_message), maxImageSize));
                    return;
                }
                if (index < mImagePath.size())
                {
                    // 删除图片
                    mImagePath.remove(index);
                    mAdapter.notifyDataSetChanged();
                    resetMessage();
                }
                else
                // 添加图片
                {
                    Intent i = new Intent(Intent.ACTION_PICK,
                            android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(i, 19);
                }
            }
        });

    }

    /**
     * 发送通告
     */
    private void sendNotice()
    {
        // Checks run in this order and stop at the first failure: network, type name, class id
        // (only when mRole is TEACHER), title, then content. A failure shows a toast and nothing
        // is sent.
        if (!NetworkUtil.isConnect(mContext))
        {
            ToastUtil.showToast(mContext, R.string.network_disconnect);
        }
        else if (StringUtil.isEmpty(mTypeEntity.getTypeName()))
        {
            ToastUtil.showToast(mContext, R.string.bulloetin_type_not_allow_empty);
        }
        else if (mRole.equals(IRole.TEACHER) && "".equals(mClassId))
        {
            ToastUtil.showToast(mContext, R.string.bulloetin_type_not_allow_empty);
        }
        else if ("".equals(mEdNoticeTitle.getText().toString().trim()))
        {
            ToastUtil.showToast(mContext, R.string.bulloetin_title_not_allow_empty);
        }
        else if ("".equals(mEdContent.getText().toString().trim()))
        {
            ToastUtil.showToast(mContext, R.string.bulloetin_not_allow_empty);
        }
        else
        {
            String msg = "";
            // Only the preview in the confirmation dialog is shortened: content over 50 characters
            // shows its first 50 plus "...". The full trimmed text is what sendNoticeCotent sends.
            if (mEdContent.getText().toString().trim().length() > 50)
            {
                mContent = mEdContent.getText().toString().trim().substring(0, 50) + "...";
            }
            else
            {
                mContent = mEdContent.getText().toString().trim();
            }

            // The class line is left out while the class text is disabled. onActivityResult
            // enables it only for type id "6".
            if (!mTvChooseClass.isEnabled())
            {
                msg = getResources().getString(R.string.notice_type) + ":"
                        + mTvChooseType.getText().toString().trim() + "\n"
                        + getResources().getString(R.string.gonggao_title) + ":"
                        + mEdNoticeTitle.getText().toString().trim() + "\n"
                        + getResources().getString(R.string.notice_contents) + ":" + mContent;
            }
            else
            {
                msg = getResources().getString(R.string.notice_type) + ":"
                        + mTvChooseType.getText().toString().trim() + "\n"
                        + getResources().getString(R.string.class_name) + ":"
                        + mTvChooseClass.getText().toString().trim() + "\n"
                        + getResources().getString(R.string.gonggao_title) + ":"
                        + mEdNoticeTitle.getText().toString().trim() + "\n"
                        + getResources().getString(R.string.notice_contents) + ":" + mContent;
            }

            new CustomDialog.Builder(mContext).setTitle(R.string.send_notice).setMessage(msg)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            dialog.dismiss();
                        }
                    }).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // array is replaced before queuing so that the URL count checked in
                            // sendNoticeCotent covers only this send. Image uploads are queued
                            // before the content task.
                            dialog.dismiss();
                            // 点击发送
                            initViews();
                            showProgressDialog(getString(R.string.sending));// 发送中...
                            array = new JSONArray();
                            // 有图片
                            for (int i = 0; i < mImagePath.size(); i++)
                            {
                                sendNoticePhoto(mImagePath.get(i));
                            }
                            sendNoticeCotent();

                        }
                    }).create().show();
        }
    }

    private void initViews()
    {
        // 实例化ProgressDialog对象
        mDialog = new ProgressDialog(mContext, R.style.Dialog);
        // 设置setCancelable(boolean)为false使得进度菜单不能通过点击Back键取消
        mDialog.setCancelable(false);
        // 设置Canceledable(boolean)为false使得进度菜单不能通过点击屏幕任何位置取消
        mDialog.setCanceledOnTouchOutside(false);

    }

    // mDialog must already exist, which showProgressDialog ensures for each send before handler
    // can call this.
    private void dismissProgressDialog()
    {
        // 判断进度对话框是否处于显示状态
        if (mDialog.isShowing())
        {
            // 隐藏该对话框
            mDialog.dismiss();
        }
    }

    /**
     * 显示自定义进度弹窗
     * 
     * @param startTextResId 显示的文本信息
     */
    private void showProgressDialog(String startTextResId)
    {

        // A new dialog is built for each send. Its content view is set after show(), and the
        // passed text goes into tv_loading.
        mDialog = new ProgressDialog(mContext, R.style.Dialog);
        // 设置setCancelable(boolean)为false使得进度菜单不能通过点击Back键取消
        mDialog.setCancelable(false);
        // 设置Canceledable(boolean)为false使得进度菜单不能通过点击屏幕任何位置取消
        mDialog.setCanceledOnTouchOutside(false);
        // 开启该进度菜单显示
        mDialog.show();

        dView = LayoutInflater.from(mContext).inflate(R.layout.progress_bar_dialog, null);
        // 设置对话框视图
        mDialog.setContentView(dView);

        // 实例化提示文本
        TextView tvLoading = (TextView) dView.findViewById(R.id.tv_loading);
        // 设置开始显示的文本信息
        tvLoading.setText(startTextResId);

    }

    // Acts only while the dialog is showing. It dismisses it, swaps in a fresh layout with the
    // spinner and success icon hidden and the alert icon shown, then shows it again with
    // alertMessage.
    private void setProgressDialogFailure(String alertMessage)
    {
        if (mDialog.isShowing())
        {
            // 隐藏该对话框
            mDialog.dismiss();

            dView = LayoutInflater.from(mContext).inflate(R.layout.progress_bar_dialog, null);
            // 设置对话框视图
            mDialog.setContentView(dView);

            // 隐藏ProgressBar控件
            dView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
            dView.findViewById(R.id.iv_success).setVisibility(View.GONE);
            dView.findViewById(R.id.iv_alert).setVisibility(View.VISIBLE);

            // 实例化提示文本
            TextView tvAlertMessage = (TextView) dView.findViewById(R.id.tv_loading);
            // 设置提示异常文本

            tvAlertMessage.setText(alertMessage);

            // 开启该进度菜单显示
            mDialog.show();
        }
    }

    /**
     * 发送图片
     */
    private void sendNoticePhoto(final String mPath)
    {
        // Posts one image, converted by BitmapUtil.bitmapToString, as pic. On a success code the
        // returned pic_url is appended to array, so array's length counts this send's successful
        // uploads.
        TaskManager.doSequenceTask(new Runnable() {

            @Override
            public void run()
            {
                try
                {

                    JSONObject data = new JSONObject();// 业务参数
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    data.put("pic", BitmapUtil.bitmapToString(mPath));// 上传图片

                    params.add(new BasicNameValuePair("requestData", PacketUtil.getRequestPacket(mContext, "900319", "",
                            data.toString())));

                    String msg = HttpUtil.executePost("https://203.0.113.10/home/getresult.do", params);
                    JSONObject rows = new JSONObject(msg);

                    String mCode = rows.optJSONObject("status").getString("code");
                    String mMessage = rows.optJSONObject("status").getString("message");
                    // Each upload overwrites mResponseSuccess. The content task sets it again
                    // itself and judges the uploads by the URL count instead.
                    if (IStatusCode.SUCCESS.equals(mCode))
                    {
                        mResponseSuccess = true;
                        String mImagePath = rows.optJSONObject("data").optString("pic_url");
                        LogUtil.log(TAG, "======mImagePath=========" + mImagePath);
                        array.put(mImagePath);

                    }
                    else
                    {
                        mResponseSuccess = false;
                        LogUtil.log(TAG, mMessage);

                    }

                }
                catch (JSONException e)
                {
                    mResponseSuccess = false;
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * 发送通告
     */
    private void sendNoticeCotent()
    {
        TaskManager.doSequenceTask(new Runnable() {

            @Override
            public void run()
            {
                try
                {

                    // Each successful upload adds exactly one URL, so fewer URLs than paths means
                    // at least one failed. For example, three paths and two URLs return here, and
                    // the finally block still signals handler, which shows the failure message.
                    if (array.length() < mImagePath.size())
                    {
                        // an image failed to upload: the notice is not sent
                        mResponseSuccess = false;
                        return;
                    }
                    JSONObject data = new JSONObject();// 业务参数
                    List<NameValuePair> params = new ArrayList<NameValuePair>();
                    data.put("title", mEdNoticeTitle.getText().toString().trim());
                    data.put("type", mChooseType);
                    data.put("classid", mClassId);
                    data.put("content", mEdContent.getText().toString().trim());
                    // URLs go as img_urls in the order the uploads added them. content carries the
                    // full text, not the 50-character preview.
                    data.put("img_urls", array);

                    params.add(new BasicNameValuePair("requestData", PacketUtil.getRequestPacket(mContext, "900315", "",
                            data.toString())));
                    String msg = HttpUtil.executePost("https://203.0.113.10/home/getresult.do", params);
                    JSONObject rows = new JSONObject(msg);
                    // An empty reply returns without changing mResponseSuccess, and finally still
                    // notifies handler.
                    if (!StringUtil.isJSONObjectNotEmpty(rows))
                    {
                        return;
                    }

                    String mCode = rows.optJSONObject("status").getString("code");
                    String mMessage = rows.optJSONObject("status").getString("message");
                    if (IStatusCode.SUCCESS.equals(mCode))
                    {
                        mResponseSuccess = true;
                    }
                    else
                    {
                        mResponseSuccess = false;
                        LogUtil.log(TAG, "======mMessage=========" + mMessage);
                    }

                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                    mResponseSuccess = false;
                }
                finally
                {
                    // Runs on every path, including the early returns, so handler gets one message
                    // per send and the progress dialog does not stay up with no outcome.
                    handler.sendEmptyMessage(0);
                }
            }

        });
    }

    // On success it clears the image paths, URLs and content text, refreshes the count text and
    // grid, and closes the dialog. Title, type and class are kept. On failure the dialog shows
    // send_failure and can be closed by touching outside it.
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg)
        {

            if (mResponseSuccess)
            {
                mImagePath.clear();
                array = new JSONArray();
                mEdContent.setText("");

                resetMessage();
                mAdapter.notifyDataSetChanged();
                dismissProgressDialog();
            }
            else
            {
                setProgressDialogFailure(getString(R.string.send_failure));// 发送失败
                mDialog.setCanceledOnTouchOutside(true);
            }
        }

    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
        // 选择班级
            case 3:

                if (data != null)
                {
                    // The chooser returns a TeacherClass under result_data. Its id is kept for
                    // sending and its name is shown.
                    Tclass = (TeacherClass) data.getExtras().getSerializable("result_data");
                    if (Tclass != null)
                    {
                        mClassId = Tclass.getClassId();
                    }
                    mTvChooseClass.setText(Tclass.getClassName());
                }

                break;

            // 获取通知类型
            case 2:
                if (StringUtil.isObjectNotNull(data))
                {
                    // The type's name is what sendNotice checks for emptiness. Its id is what gets
                    // sent.
                    mTypeEntity = (NoticeTypeEntity) data.getExtras().getSerializable("result_data");

                    mChooseType = mTypeEntity.getTypeId();
                    mTvChooseType.setText(mTypeEntity.getTypeName());

                    // Type id "6" enables the class row and text, and any other id disables both,
                    // which also removes the class line from the confirmation text.
                    if (mChooseType.equals("6"))
                    {
                        mTvChooseClass.setEnabled(true);
                        mRlChooseClass.setEnabled(true);
                    }
                    else
                    {
                        mTvChooseClass.setEnabled(false);
                        mRlChooseClass.setEnabled(false);
                    }

                }
                break;

            // 获取图片
            case 19:

                // The picked URI is queried for its DATA column to get a file path, and the first
                // row is read.
                if (resultCode == Activity.RESULT_OK && null != data)
                {
                    Uri selectedImage = data.getData();
                    String[] filePathColumn = { MediaStore.Images.Media.DATA };
                    Cursor cursor = mContext.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();
                    int columnIndex = cursor.getColumnIndex("_data");

                    // 获取图片地址
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();

                    // A path already in the list is refused with a toast, so one file is not
                    // uploaded twice. The count text is refreshed either way.
                    if (mImagePath.contains(picturePath))
                    {
                        ToastUtil.showToast(mContext, getString(R.string.load_image_exists));
                    }
                    else
                    {
                        mImagePath.add(picturePath);
                        mAdapter.notifyDataSetChanged();
                    }
                    resetMessage();

                }

                break;
            default:
                break;
        }
    }

    /**
     * 重置信息
     */
    private void resetMessage()
    {
        String str = getString(R.string.image_message);
        // For example, with 4 images the text gets 4 and 9 - 4 = 5.
        str = String.format(str, mImagePath.size(), maxImageSize - mImagePath.size());
        mTvMessage.setText(str);
    }

}
