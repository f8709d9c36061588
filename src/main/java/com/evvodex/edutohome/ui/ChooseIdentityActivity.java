/*
 * Lists the roles held by the stored user as single-choice rows, marks the one saved as current,
 * and switches roles after the user confirms. initViews reads UserData rows from DatabaseManager,
 * uses only the first row, and turns each character of its role string into a ChooseRoles entry
 * for SingleChoiceAdapter. It then checks the row whose role equals the "cur_user_role" preference
 * and remembers its position. Tapping any other row opens a dialog; confirming saves the new role,
 * returns it to the caller as the "role" extra with CHOOSE_IDENTITY_RESULT_OK, and finishes.
 */
package com.evvodex.edutohome.ui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evvodex.edutohome.adapter.SingleChoiceAdapter;
import com.evvodex.edutohome.constants.Constants;
import com.evvodex.edutohome.constants.InterfaceDefinition.IRole;
import com.evvodex.edutohome.db.DatabaseManager;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.ChooseRoles;
import com.evvodex.edutohome.entity.UserData;
import com.evvodex.edutohome.util.PreferencesUtil;
import com.evvodex.edutohome.widget.CustomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择身份
 */
public class ChooseIdentityActivity extends BaseActivity {

    @ViewInject(R.id.lv_choice_identity)
    private ListView mLvChoiceIdentity;// 身份列表
    private SingleChoiceAdapter<ChooseRoles> mAdapter;
    /**
     * Absolute list position, header count plus index, of the row whose role matched the saved
     * one. It is left at 0 when nothing matched.
     */
    private int mCurrentPosition;// 当前选中的位置
    /**
     * Reference to this activity, used by the adapter and by the dialog callbacks, which need an
     * Activity to finish.
     */
    private Activity mContext = this;

    public static final String TAG = ChooseIdentityActivity.class.getSimpleName();

    public ChooseIdentityActivity() {
        super(TAG, false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_tea_choose_identity);
        ViewUtils.inject(this);
        initTitle();
        initViews();
        addListener();
    }

    @Override
    protected void initTitle() {
        super.initTitle();
        mImgvLeft.setSelected(true);
        mTtitle.setText(getString(R.string.choose_identity));
    }

    private void initViews() {
        List<UserData> datas = (List<UserData>) DatabaseManager.getInstance(mContext).findAll(UserData.class);
        ArrayList<ChooseRoles> roles = new ArrayList<ChooseRoles>();
        // The guard is rechecked on every pass, so with no stored user the role list stays empty.
        // Only datas.get(0) is read; for example, a three-character role string gives three
        // passes, one character each.
        for (int i = 0; datas != null && !datas.isEmpty() && i < datas.get(0).getUserRoles().length(); i++) {
            ChooseRoles data = new ChooseRoles();
            String roleCode = datas.get(0).getUserRoles().charAt(i) + "";
            // Each one-character code is tested against the parent, teacher and school-manager
            // constants in that order; a character that matches none adds no row.
            if (roleCode.contains(IRole.PARENT)) {
                data.setUserRoles(IRole.PARENT);
                data.setRolesName(getString(R.string.parent));
                roles.add(data);
            } else if (roleCode.contains(IRole.TEACHER)) {
                data.setUserRoles(IRole.TEACHER);
                data.setRolesName(getString(R.string.teacher));
                roles.add(data);
            } else if (roleCode.contains(IRole.SCHOOLMGR)) {
                data.setUserRoles(IRole.SCHOOLMGR);
                data.setRolesName(getString(R.string.schoolmgr));
                roles.add(data);
            }
        }
        mAdapter = new SingleChoiceAdapter<ChooseRoles>(mContext, roles);
        mLvChoiceIdentity.setAdapter(mAdapter);

        // Only the first row whose role equals the saved one is checked, because of the break.
        if (datas != null) {
            String currentrole = PreferencesUtil.getString(Constants.Preferences.User, mContext, "cur_user_role", "");
            for (int j = 0; j < roles.size(); j++) {
                String role = roles.get(j).getUserRoles();
                if (currentrole.equals(role)) {
                    // The header count is added so the stored position is in the same coordinates
                    // that onItemClick receives.
                    mCurrentPosition = mLvChoiceIdentity.getHeaderViewsCount() + j;
                    mLvChoiceIdentity.setItemChecked(mLvChoiceIdentity.getHeaderViewsCount() + j, true);
                    break;
                }
            }
        }
    }

    public void addListener() {
        mLvChoiceIdentity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Invalidates the adapter so the rows redraw to match the list's new checked
                // state.
                mAdapter.notifyDataSetInvalidated();
                // Declared final so the dialog's OK callback can read the chosen role later.
                final ChooseRoles chosenRole = (ChooseRoles) parent.getAdapter().getItem(position);
                // 如果选择的不是当前的身份，谈框提示
                if (position != mCurrentPosition) {
                    CustomDialog customDialog = new CustomDialog.Builder(mContext).setTitle(R.string.tip)
                            .setMessage(R.string.change_identity)
                            .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Saves the role first, then adds it to the intent that
                                    // launched this activity and returns that intent as the
                                    // result, so the caller receives the role in the "role" extra.
                                    PreferencesUtil.putString(Constants.Preferences.User, mContext, "cur_user_role", chosenRole.getUserRoles());
                                    getIntent().putExtra("role", chosenRole.getUserRoles());
                                    ChooseIdentityActivity.this.setResult(Constants.CHOOSE_IDENTITY_RESULT_OK, getIntent());
                                    dialog.dismiss();
                                    mContext.finish();
                                }
                            })
                            .create();
                    // The dialog cannot be dismissed with back or an outside touch, so the user
                    // must choose cancel or OK.
                    customDialog.setCancelable(false);
                    customDialog.setCanceledOnTouchOutside(false);
                    customDialog.show();
                    // Each time the dialog opens, the notification with id 0 is cancelled.
                    NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    nm.cancel(0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the left title button is handled; it finishes without setting a result.
        switch (v.getId()) {
            case R.id.common_layout_imgv_left:
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public boolean isInteractivePopGestureRecognizer() {
        return false;
    }
}
