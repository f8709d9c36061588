/*
 * Shows every stored StudentData row as a single-choice list, pre-checks the one whose id equals
 * the saved cur_stu_id, and on a tap writes that child's school, class and student ids and names
 * to the Parent preferences before closing. mList, the adapter's names and the list positions
 * share one order, which is what lets a tapped position pick its row.
 */
package com.evvodex.edutohome.parent;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.db.DatabaseManager;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.StudentData;
import com.evvodex.edutohome.ui.BaseActivity;
import com.evvodex.edutohome.util.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the children saved at log-in; a pick makes that child current (result code 2).
 */
public class ChooseChildActivity extends BaseActivity {

	public static final String TAG = ChooseChildActivity.class.getSimpleName();

	private List<StudentData> mList;

	public ChooseChildActivity() {
		super(TAG, false);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tea_choose_identity);
		initTitle();
		// The result may be null, which the next lines replace with an empty list so the loops and
		// the click handler never see null.
		mList = (List<StudentData>) DatabaseManager.getInstance(this).findAll(StudentData.class);
		if (mList == null) {
			mList = new ArrayList<StudentData>();
		}
		// Defaults to "" so that with no saved child nothing is pre-checked, unless a row's id is
		// itself empty.
		String curId = PreferencesUtil.getString(Constants.Preferences.Parent, this, "cur_stu_id", "");
		List<String> names = new ArrayList<String>();
		for (StudentData s : mList) {
			names.add(s.getStudentname());
		}
		ListView lv = (ListView) findViewById(R.id.lv_choice_identity);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, names));
		for (int i = 0; i < mList.size(); i++) {
			// curId is never null here, so a null studentid simply fails to match; in
			// single-choice mode a later match replaces an earlier check.
			if (curId.equals(mList.get(i).getStudentid())) {
				lv.setItemChecked(i, true);
			}
		}
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				StudentData s = mList.get(position);
				// All six keys are written before finishing; ParentAttendanceFragment, for one,
				// reads cur_stu_class_id and cur_stu_id from them.
				PreferencesUtil.putString(Constants.Preferences.Parent, mContext, "cur_stu_school_id", s.getSchoolId());
				PreferencesUtil.putString(Constants.Preferences.Parent, mContext, "cur_stu_school_name", s.getSchoolname());
				PreferencesUtil.putString(Constants.Preferences.Parent, mContext, "cur_stu_class_id", s.getClassId());
				PreferencesUtil.putString(Constants.Preferences.Parent, mContext, "cur_stu_class_name", s.getClassName());
				PreferencesUtil.putString(Constants.Preferences.Parent, mContext, "cur_stu_id", s.getStudentid());
				PreferencesUtil.putString(Constants.Preferences.Parent, mContext, "cur_stu_name", s.getStudentname());
				// Result code 2 tells the caller a child was picked; backing out leaves the
				// default cancelled result.
				setResult(2);
				finish();
			}
		});
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		mImgvLeft.setSelected(true);
		mTtitle.setText(getString(R.string.choose_student));
	}

	@Override
	public boolean isInteractivePopGestureRecognizer() {
		return false;
	}
}
