/*
 * Lets a teacher write a comment for one student, optionally tagged with medals, and send it to
 * the server. init builds eight medal entries in mList. initData hands that list to the grid
 * adapter with a listener that adds or removes medal text in the content box. Subject, class and
 * student are picked in child activities, and onActivityResult resets the choices that depend on a
 * changed one. SendPingYu gathers the checked medal identifiers into array, validates the form and
 * asks for confirmation. accessNetWork then posts those shared fields and clears the student, text
 * and medal checks on success.
 */
package com.evvodex.edutohome.teacher;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvodex.edutohome.adapter.GridViewAdapterForPingYu;
import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.ChooseStudentData;
import com.evvodex.edutohome.entity.PingYuMedalEntity;
import com.evvodex.edutohome.entity.TeacherClass;
import com.evvodex.edutohome.interf.OnDialogDoneListener;
import com.evvodex.edutohome.ui.BaseFragment;
import com.evvodex.edutohome.util.DefaultRequestCallBack;
import com.evvodex.edutohome.util.NetworkUtil;
import com.evvodex.edutohome.util.PacketUtil;
import com.evvodex.edutohome.util.PreferencesUtil;
import com.evvodex.edutohome.util.StringUtil;
import com.evvodex.edutohome.util.ToastUtil;
import com.evvodex.edutohome.widget.CustomDialog;
import com.evvodex.edutohome.widget.MyGridView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TeacherPingYuFragment extends BaseFragment {
	private static final String TAG = TeacherPingYuFragment.class.getSimpleName();

	/**
	 * Set by newInstance, so it refers to the last instance created that way.
	 */
	public static TeacherPingYuFragment mFrg = null;

	private String Curriculum = null;
	private String ClassId = null;
	private TeacherClass Tclass = null;
	private GridViewAdapterForPingYu mAdapter = null;
	StringBuffer buffer = new StringBuffer();
	String PinYu = "";
	/**
	 * Checked medal identifiers from the latest SendPingYu call; accessNetWork sends this value,
	 * so SendPingYu must fill it first.
	 */
	JSONArray array = null;
	ArrayList<PingYuMedalEntity> mList = null;
	/**
	 * Null means no student is chosen; it is cleared when the class chooser opens, when a new
	 * subject arrives and after a successful send.
	 */
	private ChooseStudentData mChoiceStudent = null;

	@ViewInject(R.id.frg_teacher_send_pingyu_gv)
	MyGridView mGridView;
	@ViewInject(R.id.tv_choose_subject)
	TextView mTvChooseSubject;
	@ViewInject(R.id.tv_choose_class)
	TextView mTvChooseClass;
	@ViewInject(R.id.tv_choose_student)
	TextView mTvChooseStudent;
	@ViewInject(R.id.layout_choose_student)
	RelativeLayout mRlChoiceStudent;
	@ViewInject(R.id.et_content)
	EditText mEdContent;
	@ViewInject(R.id.layout_choose_class)
	RelativeLayout mRlChoiceClass;
	@ViewInject(R.id.layout_choose_subject)
	RelativeLayout mRlChoiceSubject;

	OnDialogDoneListener listener = null;

	public static TeacherPingYuFragment newInstance() {
		mFrg = new TeacherPingYuFragment();
		return mFrg;
	}

	/**
	 * strTab needs at least eight entries, or the indexing below throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private void init() {
		// The student row stays disabled until a class result arrives (resultCode 3 in
		// onActivityResult) and enables it.
		mRlChoiceStudent.setEnabled(false);
		mTvChooseStudent.setEnabled(false);
		String[] strTab = getResources().getStringArray(R.array.tab_pingyu);
		PingYuMedalEntity entity1 = new PingYuMedalEntity();
		entity1.setImage(R.drawable.jinpai_01);
		entity1.setDescription(strTab[0]);
		entity1.setIdentification("1001");
		entity1.setCheckState(false);

		PingYuMedalEntity entity2 = new PingYuMedalEntity();
		entity2.setImage(R.drawable.jinpai_02);
		entity2.setDescription(strTab[1]);
		entity2.setIdentification("1002");
		entity2.setCheckState(false);

		PingYuMedalEntity entity3 = new PingYuMedalEntity();
		entity3.setImage(R.drawable.jinpai_03);
		entity3.setDescription(strTab[2]);
		entity3.setIdentification("1003");
		entity3.setCheckState(false);

		PingYuMedalEntity entity4 = new PingYuMedalEntity();
		entity4.setImage(R.drawable.jinpai_04);
		entity4.setDescription(strTab[3]);
		entity4.setIdentification("1004");
		entity4.setCheckState(false);

		PingYuMedalEntity entity5 = new PingYuMedalEntity();
		entity5.setImage(R.drawable.yinpai_01);
		entity5.setDescription(strTab[4]);
		entity5.setIdentification("2001");
		entity5.setCheckState(false);

		PingYuMedalEntity entity6 = new PingYuMedalEntity();
		entity6.setImage(R.drawable.yinpai_02);
		entity6.setDescription(strTab[5]);
		entity6.setIdentification("2002");
		entity6.setCheckState(false);

		PingYuMedalEntity entity7 = new PingYuMedalEntity();
		entity7.setImage(R.drawable.yinpai_03);
		entity7.setDescription(strTab[6]);
		entity7.setIdentification("2003");
		entity7.setCheckState(false);

		PingYuMedalEntity entity8 = new PingYuMedalEntity();
		entity8.setImage(R.drawable.yinpai_04);
		entity8.setDescription(strTab[7]);
		entity8.setIdentification("2004");
		entity8.setCheckState(false);

		// List order is the grid order, so adapter positions map to these entries one to one.
		mList = new ArrayList<PingYuMedalEntity>();
		mList.add(entity1);
		mList.add(entity2);
		mList.add(entity3);
		mList.add(entity4);
		mList.add(entity5);
		mList.add(entity6);
		mList.add(entity7);
		mList.add(entity8);

	}

	@OnClick(value = { R.id.layout_choose_subject, R.id.layout_choose_class, R.id.layout_choose_student, R.id.btn_result_ok })
	private void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_choose_subject: {// 选择学科
			Bundle bundle = new Bundle();
			bundle.putString("curriculum", Curriculum);
			gotoActForResult(bundle, TeacherChooseSubjectActivity.class, 1);
		}
			break;
		case R.id.layout_choose_class: {// 选择班级
			// A student picked earlier may belong to the old class, so the choice is dropped
			// before a new class is picked.
			mChoiceStudent = null;
			Bundle bundle = new Bundle();
			bundle.putString("curriculum", Curriculum);
			bundle.putString("classid", ClassId);
			gotoActForResult(bundle, TeacherChooseClassActivity.class, 3);
		}
			break;
		case R.id.layout_choose_student: {// 选择学生
			Bundle bundle = new Bundle();
			// Passes the current student, which may still be null.
			bundle.putSerializable("result_data", mChoiceStudent);
			bundle.putString("classid", ClassId);
			gotoActForResult(bundle, TeacherChooseStudentSingleActivity.class, 4);
		}
			break;
		case R.id.btn_result_ok: {
			// No break follows, so control falls into default, which only breaks.
			SendPingYu();
		}
		default:
			break;
		}
	}

	private void SendPingYu() {
		// Rebuilt on every call from the check states the adapter writes into mList, in list
		// order; for example, with the first and fifth medals checked it holds ["1001","2001"].
		array = new JSONArray();
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).isCheckState()) {
				array.put(mList.get(i).getIdentification());
			}
		}
		// The connectivity check comes first, so a disconnected device gets only the network
		// toast, not a validation message.
		if (!NetworkUtil.isConnect(mContext)) {
			ToastUtil.showToast(mContext, R.string.network_disconnect);
			return;
		} else {
			BaseFragment.hiddenKeyboard(getActivity());
			// Checks run in order: class, then student, then content; a comment needs either
			// non-blank text or at least one checked medal.
			if (ClassId == null) {
				ToastUtil.showToast(mContext, R.string.class_not_allow_empty);
			} else if (mChoiceStudent == null) {
				ToastUtil.showToast(mContext, R.string.student_not_allow_empty);
			} else if ("".equals(mEdContent.getText().toString().trim()) && StringUtil.isJSONArrayEmpty(array)) {
				ToastUtil.showToast(mContext, R.string.comment_not_allow_empty);
			} else {
				// The confirmation shows the class label, student label and trimmed content, one
				// per line.
				StringBuilder builder = new StringBuilder();
				builder.append(getResources().getString(R.string.class_name)).append(":")
						.append(mTvChooseClass.getText().toString().trim()).append("\n");
				builder.append(getResources().getString(R.string.student_name)).append(":")
						.append(mTvChooseStudent.getText().toString().trim()).append("\n");

				builder.append(getResources().getString(R.string.pingyu_content)).append(":")
						.append(mEdContent.getText().toString().trim());
				new CustomDialog.Builder(mContext).setTitle(R.string.tea_message_send_pingyu).setMessage(builder.toString())
						.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The request is sent only from the positive button; cancel just
								// closes the dialog.
								accessNetWork();
								dialog.dismiss();
							}
						}).create().show();
			}
		}
	}

	private void accessNetWork() {
		RequestParams params = new RequestParams();
		JSONObject data = new JSONObject();
		// A JSONException is only printed, and the request is still sent with the fields put
		// before it.
		try {
			data.put("classid", ClassId);
			data.put("curriculum", Curriculum);
			data.put("content", mEdContent.getText().toString().trim());
			// The school id comes from the user preferences and defaults to "" when it is absent.
			String schoolId = PreferencesUtil.getString(Constants.Preferences.User, mContext, "cur_school_id", "");
			data.put("medals", array);
			data.put("schoolid", schoolId);
			// SendPingYu's validation has already required a non-null student before this runs.
			data.put("studentid", mChoiceStudent.getStudentId());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The JSON body is wrapped by PacketUtil together with the given code string and sent as
		// the "requestData" query parameter.
		params.addQueryStringParameter("requestData", PacketUtil.getRequestPacket(mContext, "900215", null,
				data.toString()));
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, "https://203.0.113.10/home/getresult.do", params, new DefaultRequestCallBack(mContext) {

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
			}

			@Override
			public void onStart() {
				super.onStart();
				// The progress dialog opens when the request starts and is dismissed in onFinish
				// and again in onFailure.
				showProgressDialog(R.string.sending);
			}

			@Override
			protected void onFinish() {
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
				// Only a successful response resets the form; subject and class stay set, so
				// another student in the same class can be graded next.
				if (isResponseSuccess()) {
					mChoiceStudent = null;
					mTvChooseStudent.setText(getString(R.string.choose_student));
					mEdContent.setText("");
					for (int i = 0; i < mList.size(); i++) {
						mList.get(i).setCheckState(false);
					}
					mAdapter.notifyDataSetChanged();
					buffer = new StringBuffer();
				}
			}
		});
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frg_teacher_pingyu, null);
		ViewUtils.inject(this, view); 
		// The views must be injected before init, because init disables the injected student row.
		init();
		return view;
	}

	@Override
	public void initData() {
		// If unchecked is true, the unchecked medal's text is removed; otherwise the checked
		// medal's text is appended and the partner medal's text is removed.
		listener = new OnDialogDoneListener() {
			@Override
			public void onDialogDone(String uncheckedMedal, String checkedMedal, String partnerMedal, boolean unchecked, boolean flag2) {

				if (unchecked) {
					subText(uncheckedMedal);
				} else if (unchecked == false) {
					addText(checkedMedal);
					if (flag2) {
						subText(partnerMedal);
					} else {
						subText(partnerMedal);
					}
				}
			}
		};
		// The adapter shares mList, so the check states it changes are what SendPingYu reads.
		mAdapter = new GridViewAdapterForPingYu(getActivity(), mList, listener);
		mGridView.setAdapter(mAdapter);
	}

	@Override
	public void onStart() {
		super.onStart();
		// onActivityResult only stores a returned student, so its name is shown here when the
		// fragment becomes visible again.
		if (StringUtil.isObjectNotNull(mChoiceStudent)) {
			mTvChooseStudent.setText(mChoiceStudent.getStuName());
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The branch follows the resultCode set by the child activity, and data is read without a
		// null check for codes 1, 3 and 4.
		switch (resultCode) {
		case 1:
			// A new subject invalidates the class and student, so both are cleared and their
			// labels reset to the prompt text.
			Curriculum = (String) data.getExtras().getSerializable("result_data");
			mTvChooseSubject.setText(Curriculum);
			mRlChoiceClass.setEnabled(true);
			mTvChooseClass.setEnabled(true);
			mTvChooseClass.setText(getString(R.string.choose_class));
			mTvChooseStudent.setText(getString(R.string.choose_student));
			ClassId = null;
			mChoiceStudent = null;
			break;
		case 3:
			Tclass = (TeacherClass) data.getExtras().getSerializable("result_data");
			ClassId = Tclass.getClassId();
			mTvChooseClass.setText(Tclass.getClassName());
			mRlChoiceStudent.setEnabled(true);
			mTvChooseStudent.setEnabled(true);
			mTvChooseStudent.setText(getString(R.string.choose_student));
			break;
		case 4:
			mChoiceStudent = (ChooseStudentData) data.getSerializableExtra("result_data");
			break;
		default:
			break;
		}
	}

	/**
	 * A leading space is added so that subText can later remove the same text by matching " " +
	 * text.
	 */
	public void addText(String text) {
		mEdContent.setText(mEdContent.getText().toString() + " " + text);
		PinYu = mEdContent.getText().toString() + text;
	}

	/**
	 * text is used as a regular-expression pattern, and every occurrence preceded by a space is
	 * removed; for example, "Nice Star" with "Star" becomes "Nice". Text at the very start with no
	 * leading space passes the contains check but is left in place.
	 */
	public void subText(String text) {
		if (mEdContent.getText().toString().contains(text)) {
			String tx = mEdContent.getText().toString();
			tx = tx.replaceAll(" " + text, "");
			mEdContent.setText(tx);
			PinYu = tx;
		}
	}

}
