/*
 * Builds one row of the act_school_mgr_item layout for each leave request in the caller's list of
 * string-keyed maps. Each row shows the applicant, leave type, start and end time and reason, and
 * its two buttons pass the row's "id" value to the activity's agree or unAgree. The adapter keeps
 * the caller's list itself rather than a copy, so the count, the rows and the ids used on click
 * all come from its current contents.
 */
package com.evvodex.edutohome.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.teacher.SchoolMGRDoLeaveActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class WaitingPiFuAdapter extends BaseAdapter {

	PullToRefreshListView mResultLv;
	
	private ArrayList<Map<String, Object>> mList = null;
	private SchoolMGRDoLeaveActivity mContext;

	private String[] types = new String[] { "年假", "事假", "病假", "婚嫁", "丧假",
			"产假", "其他", };

	char mFirstLetter;

	public WaitingPiFuAdapter(PullToRefreshListView resultLv,
			SchoolMGRDoLeaveActivity context,
			ArrayList<Map<String, Object>> list) {
		mResultLv = resultLv;
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.act_school_mgr_item, null);

		Button agree_btn = (Button) view.findViewById(R.id.agree);
		Button unagree_btn = (Button) view.findViewById(R.id.unagree);

		TextView doleaveMsg = (TextView) view
				.findViewById(R.id.input_leave_content);

		HashMap<String, Object> bean = (HashMap<String, Object>) mList.get(position);
		// leavetype holds a 1-based number as a string and is mapped onto the 0-based types array,
		// so "3" gives index 2, 病假. Values outside 1 to 7 throw ArrayIndexOutOfBoundsException,
		// and values that are not numbers throw NumberFormatException.
		String leaveType = types[Integer.valueOf((String) bean.get("leavetype")) - 1];
		// Both times are cut to their first 16 characters, so each value must be at least that
		// long or substring throws. A missing starttime or endtime key throws on toString, while
		// missing realname or contents only put the text "null" into the message.
		String msg = "申请老师：" + bean.get("realname") + "\n请假类型：" + leaveType
				+ "\n开始时间：" + bean.get("starttime").toString().substring(0, 16)
				+ "\n结束时间：" + bean.get("endtime").toString().substring(0, 16)
				+ "\n具体原因：" + bean.get("contents");
		doleaveMsg.setText(msg);

		agree_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The id is looked up in mList when the button is clicked, not when the row was
				// built, so it follows the list as it stands at click time.
				mContext.agree((String) mList.get(position).get("id"));
			}
		});

		unagree_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.unAgree((String) mList.get(position).get("id"));
			}
		});
		return view;
	}
}
