/*
 * Collects a subject, a class and an exam type from three chooser activities, plus a score the
 * teacher types, then shows them in a confirm dialog before opening TeacherSendScoreActivity with
 * them as extras. The choices unlock in order: onActivityCreated disables everything past the
 * subject row, a returned subject enables the class row, a class enables the type row, and a type
 * enables the score field. onActivityResult fills the four string fields that SendScore checks and
 * passes on.
 */
package com.evvodex.edutohome.teacher;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.TeacherClass;
import com.evvodex.edutohome.ui.BaseFragment;
import com.evvodex.edutohome.util.NetworkUtil;
import com.evvodex.edutohome.util.ToastUtil;
import com.evvodex.edutohome.widget.CustomDialog;

public class TeacherScoreFragment extends BaseFragment{
	private static final String TAG = TeacherScoreFragment.class.getSimpleName();
	
	/**
	 * newInstance stores each new instance here, replacing the one before.
	 */
	public static TeacherScoreFragment mFrg = null ;
	
	@ViewInject(R.id.layout_choose_subject)
	RelativeLayout mRlChoiceSubject;
	
	@ViewInject(R.id.tv_choose_subject)
	TextView mTvChooseSubject;
	
	@ViewInject(R.id.layout_choose_class)
	RelativeLayout mRlChoiceClass;
	
	@ViewInject(R.id.tv_choose_class)
	TextView mTvChooseClass;
	
	@ViewInject(R.id.layout_choose_type)
	RelativeLayout mRlChoice_Type;
	
	@ViewInject(R.id.tv_choose_type)
	TextView mTvChooseType;
	
	@ViewInject(R.id.socre_number)
	EditText mEdChooseSocre;
	
	@ViewInject(R.id.layout_socre_number)
	LinearLayout mRlChoiceScore;
	
	/**
	 * The empty string means "not chosen yet", and SendScore rejects any of these that is still
	 * empty.
	 */
	private String Curriculum = ""; // 科目
	private String ScoreType = "";  // 考试类型
	private String ClassId = "";// 班级ID
	private String ClassName = "";// 班级名称
	
	
	public static TeacherScoreFragment newInstance() {
		mFrg = new TeacherScoreFragment();
		return mFrg;
	}

	/**
	 * Ids in this list that have no matching case fall to default and do nothing.
	 */
	@OnClick({2131230754, 2131230755, 2131231107, R.id.btn_result_ok,
		2131231049, R.id.layout_choose_class, R.id.layout_choose_subject, R.id.layout_choose_type
		})
	private void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_choose_subject:
			Bundle bundleSubject = new Bundle();
			// 发送第一个activity的返回值
			bundleSubject.putString("curriculum", Curriculum);
			// Request code 1, with the current subject passed to the chooser under "curriculum".
			gotoActForResult(bundleSubject,
					TeacherChooseSubjectActivity.class, 1);
			break;

		case R.id.layout_choose_class:
			Bundle bundleClass = new Bundle();
			// 发送第一个activity的返回值
			bundleClass.putString("curriculum", Curriculum);
			bundleClass.putString("classid", ClassId);
			// The class chooser receives both the current subject and the current class id, with
			// request code 3.
			gotoActForResult(bundleClass,
					TeacherChooseClassActivity.class, 3);
			break;

		case R.id.layout_choose_type:
			// The type chooser gets no extras and uses request code 6.
			gotoActForResult(null, TeacherChooseScoreTypeActivity.class, 6);
			break;

		case R.id.btn_result_ok:
			SendScore();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks run in this order: connectivity, subject, class name, type, then score text. Only the
	 * first failure is toasted, and the dialog is built only when every check passes.
	 */
	private void SendScore() {
		if (!NetworkUtil.isConnect(mContext)) {
			ToastUtil.showToast(mContext, R.string.network_disconnect);
		} else {
			hiddenKeyboard(getActivity());
			if ("".equals(Curriculum)) {
				ToastUtil.showToast(mContext, R.string.subject_not_allow_empty);
			} else if ("".equals(ClassName)) {
				ToastUtil.showToast(mContext, R.string.class_not_allow_empty);
			} else if ("".equals(ScoreType)) {
				ToastUtil.showToast(mContext, R.string.type_not_allow_empty);
			} else if ("".equals(mEdChooseSocre.getText().toString().trim())) {
				ToastUtil.showToast(mContext, R.string.score_allow_empty);
			} else {
				// The dialog text is read from the visible views, not the fields, giving four
				// "label:value" lines joined by newlines.
				String msg = getResources().getString(R.string.subject) + ":"
						+ mTvChooseSubject.getText().toString().trim() + "\n"
						+ getResources().getString(R.string.class_name) + ":"
						+ mTvChooseClass.getText().toString().trim() + "\n"
						+ getResources().getString(R.string.score_type) + ":"
						+ mTvChooseType.getText().toString().trim() + "\n"
						+ getResources().getString(R.string.score_number)
						+ ":"
						+ mEdChooseSocre.getText().toString().trim();

				CustomDialog.Builder builder = new CustomDialog.Builder(
						mContext);
				builder.setTitle(R.string.tea_message_send_score);
				builder.setMessage(msg);
				builder.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The score is passed as trimmed text under "total_score" and is
								// never parsed as a number here.
								Bundle bundle = new Bundle();
								bundle.putString("classid", ClassId);
								bundle.putString("className", ClassName);
								bundle.putString("curriculum", Curriculum);
								bundle.putString("examtype", ScoreType);
								bundle.putString("total_score", mEdChooseSocre
										.getText().toString().trim());
								gotoAct(bundle, TeacherSendScoreActivity.class);
								dialog.dismiss();
							}
						});
				builder.create().show();
			}
		}
	}
	
	@Override
	protected View initView(LayoutInflater inflater) {
		// Injection must run on the inflated view so that the @ViewInject fields are bound before
		// onActivityCreated touches them.
		View view = inflater.inflate(R.layout.frg_teacher_score, null);
		ViewUtils.inject(this, view);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Starting disabled forces subject, then class, then type, then score.
		mRlChoiceClass.setEnabled(false);
		mTvChooseClass.setEnabled(false);
		mRlChoice_Type.setEnabled(false);
		mTvChooseType.setEnabled(false);
		mRlChoiceScore.setEnabled(false);
		mEdChooseSocre.setEnabled(false);
	}

	@Override
	public void initData() {

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);	
		// Branches on the result code, and each case reads the "result_data" extra from data.
		switch (resultCode) {
		case 1:
			Curriculum = (String) data.getExtras()
					.getSerializable("result_data");
			mTvChooseSubject.setText(Curriculum);
			mRlChoiceClass.setEnabled(true);
			mTvChooseClass.setEnabled(true);
			// A new subject resets the class label and ClassName, so SendScore rejects the old
			// class until one is chosen again. ClassId is kept and sent to the class chooser, and
			// the type row and score field keep whatever state they had.
			mTvChooseClass.setText(getString(R.string.choose_class));
			ClassName = "";
			break;
		case 3:
			// The class result is a serialized TeacherClass, which supplies both the id sent later
			// and the name that is checked and shown.
			TeacherClass Tclass = (TeacherClass) data.getExtras().getSerializable(
					"result_data");
			mTvChooseClass.setText(Tclass.getClassName());
			ClassId = Tclass.getClassId();
			ClassName = Tclass.getClassName();
			mRlChoice_Type.setEnabled(true);
			mTvChooseType.setEnabled(true);
			break;
		case 6:
			ScoreType = (String) data.getExtras()
					.getSerializable("result_data");

			mTvChooseType.setText(ScoreType);
			// The score field becomes usable only after a type has been returned.
			mRlChoiceScore.setEnabled(true);
			mEdChooseSocre.setEnabled(true);
			break;
		default:
			break;
		}
	}
}
