/*
 * Shows a teacher's comment records by class and medal. A drop-down lists the classes read from
 * the local database for the current role, ordered by className, and the first one is selected
 * automatically. ClassId holds the selected class and is passed on when a medal in the eight-item
 * grid or the student row is tapped. The menu is built only after the first layout pass, because
 * its width comes from the measured class label; until then, or when there are no classes, ClassId
 * stays "" and menu stays null.
 */
package com.evvodex.edutohome.teacher;

import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvodex.edutohome.adapter.TabClassAdapter;
import com.evvodex.edutohome.adapter.TeacherPYMedalAdapter;
import com.evvodex.edutohome.db.DatabaseManager;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.PingYuMedalEntity;
import com.evvodex.edutohome.entity.TeacherClass;
import com.evvodex.edutohome.ui.BaseActivity;
import com.evvodex.edutohome.util.StringUtil;
import com.evvodex.edutohome.widget.DropDownMenu;
import com.evvodex.edutohome.widget.MyGridView;

import java.util.ArrayList;

public class TeacherPingYuRecordActivity extends BaseActivity {
	private static final String TAG = TeacherPingYuRecordActivity.class.getSimpleName();

	@ViewInject(R.id.tv_class)
	TextView mTvClassName;
	@ViewInject(R.id.frg_teacher_send_pingyu_gv)
	MyGridView mGridView;
	@ViewInject(R.id.layout_choose_student)
	RelativeLayout mRlChoiceStudent;

	private DropDownMenu menu = null;
	private String ClassId = "";
	/**
	 * Ensures the drop-down is built once, on the first global layout; later layout passes do
	 * nothing.
	 */
	private boolean condition = true;

	ArrayList<PingYuMedalEntity> mList = null;
	private TeacherPYMedalAdapter mAdapter = null;

	public TeacherPingYuRecordActivity() {
		super(TAG, true);
	}

	@Override
	public boolean isInteractivePopGestureRecognizer() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_teacher_pingyu_record);
		// Injection must come before the init calls, which all use the injected views.
		ViewUtils.inject(this);
		initTitle();
		initTvClassNameWidth();
		initMedals();
		addListener();
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		mImgvLeft.setSelected(true);
		mTtitle.setText(getString(R.string.pingyu_jilu));
		mTvRight.setVisibility(View.INVISIBLE);
	}

	@Override
	@OnClick(value = { R.id.tv_class, R.id.layout_choose_student })
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_class:
			// menu is null before the first layout and stays null when no classes exist, so the
			// tap is then ignored.
			if (StringUtil.isObjectNotNull(menu)) {
				menu.showAsDropDown(v);
			}
			break;
		case R.id.layout_choose_student: {
			Bundle b = new Bundle();
			// ClassId may still be "" if no class has been loaded.
			b.putString("classid", ClassId);
			gotoActivity(b, TeacherPingYuStudentActivity.class);
		}
			break;
		}
	}

	private void initTvClassNameWidth() {
		ViewTreeObserver vto = mTvClassName.getViewTreeObserver();
		// The drop-down menu is sized to the measured width of the class label, so build it once after the first layout
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (condition) {
					// getMeasuredWidth is read inside the layout callback, so the label has a real
					// size by then.
					initDropDownMenu(mTvClassName.getMeasuredWidth());
					condition = false;
				}
			}
		});
	}

	private void initDropDownMenu(int menuWidth) {
		ArrayList<TeacherClass> mClasses = (ArrayList<TeacherClass>) DatabaseManager.getInstance(mContext).findAll(
				Selector.from(TeacherClass.class).where("Role", "=", mRole).orderBy("className", false));
		if (StringUtil.isListNotEmpty(mClasses)) {
			final TabClassAdapter adapter = new TabClassAdapter(mContext, mClasses);
			// The first class is preselected, so ClassId is set even if the menu is never opened.
			mTvClassName.setText(adapter.getItem(0).getClassName());
			ClassId = adapter.getItem(0).getClassId();
			menu = new DropDownMenu(mContext, adapter, menuWidth) {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// The tapped row becomes the highlighted selection, and ClassId follows it for
					// later navigation.
					TabClassAdapter adapter = (TabClassAdapter) parent.getAdapter();
					adapter.setCurSelPos(position);
					adapter.notifyDataSetChanged();
					mTvClassName.setText(adapter.getItem(position).getClassName());
					ClassId = adapter.getItem(position).getClassId();
					dismiss();
				}
			};
		}
	}

	private void initMedals() {
		// strTab needs at least eight entries; the identifiers here match those the sending screen
		// uses.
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

		mList = new ArrayList<PingYuMedalEntity>();
		mList.add(entity1);
		mList.add(entity2);
		mList.add(entity3);
		mList.add(entity4);
		mList.add(entity5);
		mList.add(entity6);
		mList.add(entity7);
		mList.add(entity8);
		mAdapter = new TeacherPYMedalAdapter(this, mList);
		mGridView.setAdapter(mAdapter);
	}

	private void addListener() {
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Grid positions map directly to mList indexes, because the adapter was built from
				// this list in the same order.
				PingYuMedalEntity medal = mList.get(position);
				Bundle b = new Bundle();
				b.putString("classid", ClassId);
				b.putString("medal", medal.getIdentification());
				gotoActivity(b, TeacherPYMedalResActivity.class);
			}
		});
	}
}
