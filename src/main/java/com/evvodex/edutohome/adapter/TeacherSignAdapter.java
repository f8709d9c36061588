/*
 * Shows ParentAttendanceEntity records as roll-call rows, each with the time added, the real name
 * with a suffix, the event title and a status line. Rows reuse recycled views through a MyHolder
 * kept as the tag.
 */
package com.evvodex.edutohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.ParentAttendanceEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤-教师的考勤记录
 */
public class TeacherSignAdapter extends BaseAdapter {

	private final String TAG = TeacherSignAdapter.class.getSimpleName();
	
	private Context 			mContext = null;
	/**
	 * The constructor replaces this empty list with its argument.
	 */
	private List<ParentAttendanceEntity> lists = new ArrayList<ParentAttendanceEntity>();
	
	public TeacherSignAdapter(Context context, List<ParentAttendanceEntity> kaoQing) {
		super();
		this.mContext = context;
		this.lists = kaoQing;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position boxed as an Integer, not the entity; getView reads lists directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyHolder holder = null;
		if(convertView == null) {
			holder = new MyHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.act_parent_kaoqing_main_item2, null);
			holder.addTime = (TextView) convertView.findViewById(R.id.a11);
			holder.teacherName = (TextView) convertView.findViewById(R.id.a12);
			holder.eventTitle = (TextView) convertView.findViewById(R.id.a13);
			holder.statusText = (TextView) convertView.findViewById(R.id.a14);
			convertView.setTag(holder);
		}else {
			holder = (MyHolder) convertView.getTag();
		}
		ParentAttendanceEntity item = lists.get(position);
		// A non-null addtime must be at least 16 characters long, and its first 16 are shown; null
		// shows as empty text.
		if(item.getAddtime() != null) {
			holder.addTime.setText(item.getAddtime().substring(0, 16));
		}else {
			holder.addTime.setText("");
		}
		holder.eventTitle.setText("点到事件："+item.getTitle());
		holder.teacherName.setText(item.getRealname() + " 老师");
		// Only a status of exactly "0" shows the present text; any other value, null included,
		// shows the absent text.
		if("0".equals(item.getStatus())) {
			holder.statusText.setText("点到状态：点名在场");
		} else {
			holder.statusText.setText("点到状态：点名缺席");
		}
		return convertView;
	}
	
	class MyHolder {
		TextView teacherName;
		TextView addTime;
		TextView eventTitle;
		TextView statusText;
	}

}
