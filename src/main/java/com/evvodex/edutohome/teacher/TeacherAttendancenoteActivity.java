/*
 * Shows the attendance-note screen: it loads the act_attendance_note layout and configures the
 * shared title bar from BaseActivity, with no other behaviour.
 */
package com.evvodex.edutohome.teacher;

import android.os.Bundle;
import android.view.View;

import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.ui.BaseActivity;

public class TeacherAttendancenoteActivity  extends BaseActivity {
    //定义日志标签
    private static final String TAG = TeacherAttendancenoteActivity.class.getSimpleName();

    //构造函数
    public TeacherAttendancenoteActivity(){
        // Passes the class's simple name as the tag to BaseActivity, along with a false flag whose
        // meaning is defined there.
        super(TAG, false);
    }

    @Override
    public boolean isInteractivePopGestureRecognizer(){
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_attendance_note);

        // Must run after setContentView, because the base initTitle works on title-bar views that
        // only exist once the layout is inflated.
        initTitle();
    }



    @Override
    protected void initTitle(){
        // The base call sets up mImgvLeft, mTtitle and mTvRight, so it has to run before they are
        // changed below.
        super.initTitle();

        //设置左边返回键可用
        mImgvLeft.setSelected(true);
        //设置标题内容
        mTtitle.setText(getString(R.string.attendance_note));
        //设置右边按钮标签隐藏
        mTvRight.setVisibility(View.INVISIBLE);
    }
}
