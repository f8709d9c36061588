/*
 * Shows the score types from a string array resource as a list and returns the one tapped to the
 * calling activity. onCreate sets up the title and the click listener, then builds the adapter. A
 * tap stores the chosen string in the launching Intent under result_data, sets result code 6 and
 * closes the screen. The adapter draws a checkmark only on the row that matches the ListView's
 * checked position.
 */
package com.evvodex.edutohome.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.ui.BaseActivity;

public class TeacherChooseScoreTypeActivity extends BaseActivity {
	private static final String TAG = TeacherChooseScoreTypeActivity.class
			.getSimpleName();
	@ViewInject(R.id.result_lv)
	ListView mResultLv;

	String[] scoreTypes=null;
	/**
	 * Built in initData after the listener is registered; a tap needs visible rows, so the adapter
	 * is always set before the listener can run.
	 */
	ChoiceTypeAdapter mAdapter=null;
	
	public TeacherChooseScoreTypeActivity() {
		super(TAG, false);
	}

	@Override
	public boolean isInteractivePopGestureRecognizer() {
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tea_choose);
		ViewUtils.inject(this);

		initTitle();
		addListener();
		initData();
	}

	private void initData() {
		scoreTypes = mContext.getResources().getStringArray(R.array.score_type);
		mAdapter = new ChoiceTypeAdapter(mContext, scoreTypes);
		mResultLv.setAdapter(mAdapter);
	}

	private void addListener() {
		mResultLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(android.widget.AdapterView<?> parent,
					View view, int position, long id) {
				// Redraws the rows so getView re-reads the checked position and moves the
				// checkmark before the screen closes.
				mAdapter.notifyDataSetInvalidated();
				Intent intent = getIntent();
				// parent.getAdapter() includes any header views, so position indexes it directly
				// without subtracting the header count.
				String scoreType = (String) parent.getAdapter().getItem(position);
				// getIntent() returns the same Intent object as intent, so this extra is part of
				// the result set below.
				getIntent().putExtra("result_data", scoreType);
				setResult(6, intent);
				finish();
			}
		});
	}

	@Override
	protected void initTitle() {
		super.initTitle();
		mImgvLeft.setSelected(true);
		mTtitle.setText(getString(R.string.choose_subject));
		mTvRight.setVisibility(View.INVISIBLE);

	}

	@OnClick({})
	private void OnClick(View v) {
		super.onClick(v);
		switch (v.getId()) {

		}
	}

	public class ChoiceTypeAdapter extends BaseAdapter{
		private LayoutInflater mInflater;
		private String[] mDatas;
		
		public ChoiceTypeAdapter(Context context, String[] names) {
			mInflater = LayoutInflater.from(context);
			mDatas = names;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
			if (convertView == null) {
				holder = new ViewHolder();
				//使用自定义的item_single_choice作为Layout,创建一个布局
				convertView = mInflater.inflate(R.layout.item_single_choice, null);
				holder.tvSingle = (TextView) convertView.findViewById(R.id.tv_single);
				holder.ivCheckmark = (ImageView) convertView.findViewById(R.id.iv_checkmark);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			// getCheckedItemPosition counts header rows while position here does not, so the
			// header count is subtracted first; with one header and checked position 3, data row 2
			// gets the checkmark.
			boolean iscur = (((ListView)parent).getCheckedItemPosition()-((ListView)parent).
					getHeaderViewsCount())==position?true : false;
			if (iscur) {
				holder.ivCheckmark.setVisibility(View.VISIBLE);
			}else {
				holder.ivCheckmark.setVisibility(View.INVISIBLE);
			}
			
			// position stays within 0 to mDatas.length - 1 because getCount reports mDatas.length.
			holder.tvSingle.setText(mDatas[position]);
			
			return convertView;
		}
		
		class ViewHolder{
			private TextView tvSingle;
			private ImageView ivCheckmark;
		}

		@Override
		public int getCount() {
			return mDatas.length;
		}

		@Override
		public Object getItem(int position) {
			return mDatas[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}
}
