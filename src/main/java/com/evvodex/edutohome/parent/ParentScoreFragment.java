/*
 * Shows a grid of score categories built from a string array and an image array, and a tap opens
 * ParentScoreDetailedActivity with a bundle that describes the chosen cell. The last two cells are
 * treated as exam-type entries and the rest as single subjects. One static instance is reused
 * through newInstance.
 */
package com.evvodex.edutohome.parent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.evvodex.edutohome.adapter.GridViewAdapter;
import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.ui.BaseFragment;
import com.evvodex.edutohome.widget.MyGridView;

public class ParentScoreFragment extends BaseFragment {

	private static final String TAG = ParentScoreFragment.class.getSimpleName();

	public static ParentScoreFragment mFrg = null;

	@ViewInject(R.id.frg_parent_gv)
	MyGridView mGv;

	GridViewAdapter mGvAdapter = null;
	
	public ParentScoreFragment(){
		
	}

	/**
	 * Returns the cached static instance, creating it only on the first call; later calls return
	 * the same object.
	 */
	public static ParentScoreFragment newInstance(){
		if (mFrg == null) {
			mFrg = new ParentScoreFragment();
		}
		return mFrg;
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.frg_parent_score, null);
		ViewUtils.inject(this,view);
		return view;
	}
	
	@Override
	public void initData() {
		// The cell positions used below depend on this order: the last two images are the two
		// exam-type cells.
		final int[] mImgs = {R.drawable.yuwen,R.drawable.shuxue,R.drawable.yingyu,R.drawable.lishi,R.drawable.dili,R.drawable.shengwu,R.drawable.wuli,R.drawable.huaxue,R.drawable.zhengzhi,R.drawable.yuekao,R.drawable.qizhongqimo};
		mGvAdapter = new GridViewAdapter(getActivity(),getResources().getStringArray(R.array.gv_score),mImgs,true);
		mGv.setAdapter(mGvAdapter);
		mGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putInt("result_data", position);
				// Positions are counted from the end of the image array. With eleven images,
				// position 9 gets flag 1, position 10 gets flag 2, and positions 0 to 8 get flag 0
				// and also carry their own index under "Position".
				if (position == mImgs.length-2) {//月考
					bundle.putInt("result_flag", 1);
				} else if (position == mImgs.length-1) {//期中期末
					bundle.putInt("result_flag", 2);
				} else {//各科成绩
					bundle.putInt("result_flag", 0);
					bundle.putInt("Position", position);
				}
				// The label is the adapter item at the tapped position, so the string array must
				// list entries in the same order as mImgs.
				bundle.putString("Curriculum", parent.getAdapter().getItem(position).toString());
				gotoAct(bundle,ParentScoreDetailedActivity.class);
			}
		});
	}
}
