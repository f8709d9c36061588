/*
 * Shows AttendanceEntity records as rows, each with its date, item name, start time and counts.
 * Consecutive rows with the same date are grouped: the date shows only on the first row of a run,
 * and later rows show a divider instead. The zaotui count, its label and both dividers are hidden
 * or shown by matching markers in the item name. Blank count fields are replaced with defaults
 * before they are displayed.
 */
package com.evvodex.edutohome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.AttendanceEntity;
import com.evvodex.edutohome.util.StringUtil;

import java.util.List;

public class TeacherAtendanceAdapter extends BaseAdapter {

	private Context mContext;
	private List<AttendanceEntity> mDatas;

	public TeacherAtendanceAdapter(Context context,
			List<AttendanceEntity> datas) {
		this.mContext = context;
		this.mDatas = datas;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public AttendanceEntity getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AttendanceEntity entity = getItem(position);
		ViewHolder holder = null;
		// Read before the view is bound; for any row after the first it must be non-null, because
		// equals is called on it.
		String date = entity.getDate();
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_teacher_annendance, null);
			holder.teacher_date = (TextView) convertView
					.findViewById(R.id.teacher_date);
			holder.teacher_divider = (TextView) convertView
					.findViewById(R.id.teacher_divider);
			holder.teacher_school = (TextView) convertView
					.findViewById(R.id.teacher_school);
			holder.teacher_time = (TextView) convertView
					.findViewById(R.id.teacher_time);
			holder.teacher_normal = (TextView) convertView
					.findViewById(R.id.teacher_normal);
			holder.teacher_zaotui = (TextView) convertView
					.findViewById(R.id.teacher_zaotui);
			holder.teacher_zaotui_txt = (TextView) convertView
					.findViewById(R.id.teacher_zaotui_txt);
			holder.divider1 = (TextView) convertView
					.findViewById(R.id.divider1);
			holder.divider2 = (TextView) convertView
					.findViewById(R.id.divider2);
			holder.teacher_daka = (TextView) convertView
					.findViewById(R.id.teacher_daka);
			holder.card_name = (TextView) convertView
					.findViewById(R.id.card_name);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A row shows its date unless the row before it has the same date.
		String previousDate = position > 0 ? getItem(position - 1).getDate() : "";
		
		// Row 0 has no row above it, so it always shows its date and hides the divider.
		if (position == 0) {
			holder.teacher_date.setVisibility(View.VISIBLE);
			holder.teacher_divider.setVisibility(View.GONE);
		} else {
			if(date.equals(previousDate)) {
				holder.teacher_date.setVisibility(View.GONE);
				holder.teacher_divider.setVisibility(View.VISIBLE);
			} else {
				holder.teacher_date.setVisibility(View.VISIBLE);
				holder.teacher_divider.setVisibility(View.GONE);
			}
		}
		
		// A name containing the 离校 marker hides the zaotui count, its label and both dividers, and
		// a name containing 入校 shows them. Both checks run, so a name holding both markers ends up
		// visible. A name holding neither keeps whatever visibility the recycled view last had.
		if(entity.getItemname().contains("离校")) {
			holder.teacher_zaotui.setVisibility(View.GONE);
			holder.teacher_zaotui_txt.setVisibility(View.GONE);
			holder.divider1.setVisibility(View.GONE);
			holder.divider2.setVisibility(View.GONE);
		}
		
		if(entity.getItemname().contains("入校")) {
			holder.teacher_zaotui.setVisibility(View.VISIBLE);
			holder.teacher_zaotui_txt.setVisibility(View.VISIBLE);
			holder.divider1.setVisibility(View.VISIBLE);
			holder.divider2.setVisibility(View.VISIBLE);
		}
		
		holder.teacher_date.setText(entity.getDate());
		holder.teacher_school.setText(entity.getItemname());
		holder.teacher_time.setText(entity.getStarttime());
		
		// Blank normal and chidao values show as 0, while a blank weidaka shows as empty text.
		if(StringUtil.isBlank(entity.getNormal())) {
			holder.teacher_normal.setText("0");
		} else {
			holder.teacher_normal.setText(entity.getNormal());
		}
		
		if(StringUtil.isBlank(entity.getChidao())) {
			holder.teacher_zaotui.setText("0");
		} else {
			// teacher_zaotui shows the chidao value.
			holder.teacher_zaotui.setText(entity.getChidao());
		}
		
		if(StringUtil.isBlank(entity.getWeidaka())) {
			holder.teacher_daka.setText("");
		} else {
			holder.teacher_daka.setText(entity.getWeidaka());
		}
		
		// card_name shows the absence field as given.
		holder.card_name.setText(entity.getAbsence());
		return convertView;
	}

	/**
	 * Holds the eleven child views, looked up once per inflated row.
	 */
	class ViewHolder {
		TextView teacher_date;
		TextView teacher_divider;
		TextView teacher_school;
		TextView teacher_time;
		TextView teacher_normal;
		TextView teacher_zaotui;
		TextView teacher_zaotui_txt;
		TextView teacher_daka;
		TextView card_name;
		TextView divider1;
		TextView divider2;
	}

}
