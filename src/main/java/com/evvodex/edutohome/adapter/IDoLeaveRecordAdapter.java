/*
 * Binds a list of leave-request records to rows of layout_item_leave_record. getView reuses a
 * recycled row through the ViewHolder kept in the view's tag, then fills in the audit result
 * (coloured by audit status), the submit and audit times, the approver, the leave period with its
 * computed length, the leave type and the reason. Several fields are cut with fixed substring
 * ranges, so the record's time strings must be at least 16 characters long.
 */
package com.evvodex.edutohome.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.IDoLeaveRecord;
import com.evvodex.edutohome.util.DateUtil;
import com.evvodex.edutohome.util.StringUtil;

import java.util.List;

/**
 * <p>
 * 说明： 我的请假条适配器
 * </p>
 */
public class IDoLeaveRecordAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and to read the formatted string resources for each field.
     */
    private Context mContext;
    //数据源
    private List<IDoLeaveRecord> mList = null;

    /**
     * Keeps the caller's list reference, so changes to that list show after notifyDataSetChanged;
     * a null list makes getCount throw.
     */
    public IDoLeaveRecordAdapter(Context context, List<IDoLeaveRecord> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return this.mList.size();
    }

    @Override
    public IDoLeaveRecord getItem(int position) {
        return this.mList.get(position);
    }

    @Override
    public long getItemId(int id) {
        // The row position doubles as the item id.
        return id;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final IDoLeaveRecord record = getItem(position);
        ViewHolder mHolder;
        // A row is inflated and its views looked up only when no recycled view is offered;
        // otherwise the cached holder is reused.
        if (convertView == null) {
            mHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.layout_item_leave_record, null);
            mHolder.mAuditresult = (TextView) convertView
                    .findViewById(R.id.tv_auditresult);
            mHolder.mAuditTime = (TextView) convertView
                    .findViewById(R.id.tv_audittime);
            mHolder.mAddTime = (TextView) convertView.findViewById(R.id.tv_addtime);
            mHolder.mAuditrealName = (TextView) convertView
                    .findViewById(R.id.tv_auditrealname);
            mHolder.mTimeDifference = (TextView) convertView
                    .findViewById(R.id.tv_timedifference);
            mHolder.mDescription = (TextView) convertView
                    .findViewById(R.id.tv_description);
            mHolder.mDoleaveType = (TextView) convertView
                    .findViewById(R.id.tv_doleave_type);
            mHolder.mContents = (TextView) convertView
                    .findViewById(R.id.tv_contents);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // 请假申请状态:0 待审
        String Auditresult = mContext.getResources().getString(R.string.auditresult);
        // Status "0" puts the pending string into the audit-result label; any other status puts
        // the record's own audit result text there. A null status throws here.
        if (record.getAuditstatus().equals("0")) {
            Auditresult = String.format(Auditresult, mContext.getResources()
                    .getString(R.string.pending));
        } else {
            Auditresult = String.format(Auditresult, record.getAuditResult());
        }
        // Only the part after the first five characters of the label is coloured, so the formatted
        // label must have at least five characters or setSpan throws. Statuses "0", "1" and "2"
        // each get their own colour; any other status leaves the text uncoloured.
        SpannableStringBuilder style = new SpannableStringBuilder(Auditresult);
        if (record.getAuditstatus().equals("0")) { // 待审
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#42c807")),
                    5, Auditresult.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (record.getAuditstatus().equals("1")) {
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#ff0000")),
                    5, Auditresult.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (record.getAuditstatus().equals("2")) {
            style.setSpan(new ForegroundColorSpan(Color.parseColor("#f3ab11")),
                    5, Auditresult.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        mHolder.mAuditresult.setText(style);
        // 申请时间
        String addtime = record.getAddTime().substring(0, 16);
        // The first 16 characters keep the date, hour and minute; for example, "yyyy-MM-dd
        // HH:mm:ss" becomes "yyyy-MM-dd HH:mm". A shorter string throws.
        mHolder.mAddTime.setText(String.format(mContext.getString(R.string.addtime),
                addtime));
        // 审批时间
        if (StringUtil.isNotEmpty(record.getAuditTime())) {
            // The empty branch clears any text that a recycled row may still hold from an earlier
            // record.
            mHolder.mAuditTime.setText(record.getAuditTime().substring(0, 16));
        } else {
            mHolder.mAuditTime.setText("");
        }
        // 审批人
        mHolder.mAuditrealName.setText(String.format(mContext.getResources().getString(
                R.string.auditrealname), record.getAuditrealName()));
        // 请假时间段
        String starttime = record.getStartTime().substring(5, 16);
        // Both times are shown as "MM-dd HH:mm", characters 5 to 15 of "yyyy-MM-dd HH:mm:ss".
        String endtime = record.getEndtime().substring(5, 16);
        mHolder.mTimeDifference.setText(String.format(mContext.getResources()
                .getString(R.string.endtime), starttime, endtime));
        // The duration is worked out with the year, so a leave over the new year counts right.
        mHolder.mDescription.setText("【"
                + DateUtil.TimeDifference(record.getStartTime().substring(0, 16), record.getEndtime().substring(0, 16))
                + "】");
        // 请假类型
        mHolder.mDoleaveType.setText(String.format(
                mContext.getString(R.string.doleave_type), record.getDoleaveType(record.getLeaveType())));
        // 请假原因
        mHolder.mContents.setText(String.format(mContext.getResources()
                .getString(R.string.contents), record.getContents()));
        return convertView;
    }

    /**
     * Caches the row's eight TextViews in the view tag, so findViewById runs once per inflated
     * row, not on every bind.
     */
    class ViewHolder {
        TextView mAuditresult; // 审批结果
        TextView mAuditTime; // 审批时间
        TextView mAddTime; // 申请时间
        TextView mAuditrealName; // 审批人
        TextView mTimeDifference; //时间段
        TextView mDescription; // 时间间距
        TextView mDoleaveType; // 请假类型
        TextView mContents; // 请假原因
    }
}
