/*
 * Shows a fixed list of seven leave types in a single-choice list and hands the tapped one back to
 * the activity that started this screen. onCreate inflates the layout, injects the list view, sets
 * up the title bar, builds the items and adapter in initData, and only then attaches the click
 * listener. A click puts the chosen DoLeaveType into the launching intent under "result_data",
 * sets result code 8 and closes the screen.
 */
package com.evvodex.edutohome.teacher;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evvodex.edutohome.adapter.SingleChoiceAdapter;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.DoLeaveType;
import com.evvodex.edutohome.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师端─选择请假类型
 */
public class TeacherDoLeaveTypeActivity extends BaseActivity {

    private static final String TAG = TeacherDoLeaveTypeActivity.class.getSimpleName();
    /**
     * Filled in by ViewUtils.inject in onCreate and null before that, so nothing may touch it
     * earlier.
     */
    @ViewInject(R.id.result_lv)
    ListView mResultLv = null;

    List<DoLeaveType> mList = null;
    SingleChoiceAdapter<DoLeaveType> mAdapter = null;

    public TeacherDoLeaveTypeActivity() {
        super(TAG, false);
    }

    /**关闭右滑返回功能*/
    @Override
    public boolean isInteractivePopGestureRecognizer() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tea_choose);
        // Must come after setContentView so the annotated view can be found in the inflated
        // layout; initData and addListener both dereference mResultLv.
        ViewUtils.inject(this);
        initTitle();
        initData();
        addListener();
    }

    /**
     * 设置事件监听器
     */
    private void addListener() {

        mResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 数据源发生变化，强制adapter调用自己的getView()方法，把view 变成无效
                mAdapter.notifyDataSetInvalidated();
                // Reuses the intent that launched this screen as the reply, so the caller gets its
                // own extras back plus "result_data".
                Intent intent = getIntent();
                // The adapter wraps mList, so position 0 yields type "1" and position 6 yields
                // type "7".
                DoLeaveType leaveType = (DoLeaveType) parent.getAdapter().getItem(position);
                intent.putExtra("result_data", leaveType);
                // Callers must check for result code 8 to read the chosen leave type.
                setResult(8, intent);
                finish();
            }
        });

    }

    /**
     * 加载数据
     */
    private void initData() {
        // Codes are strings "1" to "7" in list order, so the list position plus one gives the
        // code.
        mList = new ArrayList<DoLeaveType>();
        DoLeaveType dltye01 = new DoLeaveType();
        dltye01.setDoLeaveType("1");
        dltye01.setDoLeaveTypeName("年假");
        DoLeaveType dltye02 = new DoLeaveType();
        dltye02.setDoLeaveType("2");
        dltye02.setDoLeaveTypeName("事假");
        DoLeaveType dltye03 = new DoLeaveType();
        dltye03.setDoLeaveType("3");
        dltye03.setDoLeaveTypeName("病假");

        DoLeaveType dltye04 = new DoLeaveType();
        dltye04.setDoLeaveType("4");
        dltye04.setDoLeaveTypeName("婚假");

        DoLeaveType dltye05 = new DoLeaveType();
        dltye05.setDoLeaveType("5");
        dltye05.setDoLeaveTypeName("丧假");
        DoLeaveType dltye06 = new DoLeaveType();
        dltye06.setDoLeaveType("6");
        dltye06.setDoLeaveTypeName("产假");
        DoLeaveType dltye07 = new DoLeaveType();
        dltye07.setDoLeaveType("7");
        dltye07.setDoLeaveTypeName("其它");

        mList.add(dltye01);
        mList.add(dltye02);
        mList.add(dltye03);
        mList.add(dltye04);
        mList.add(dltye05);
        mList.add(dltye06);
        mList.add(dltye07);

        mAdapter = new SingleChoiceAdapter<DoLeaveType>(mContext,mList);
        mResultLv.setAdapter(mAdapter);
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mImgvLeft.setSelected(true);
        mTtitle.setText(getString(R.string.choose_doleave_type));
        mTvRight.setVisibility(View.INVISIBLE);
    }
}
