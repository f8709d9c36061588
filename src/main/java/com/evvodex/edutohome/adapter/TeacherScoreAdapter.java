package com.evvodex.edutohome.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvodex.edutohome.demo.R;
import com.evvodex.edutohome.entity.ScoreEntity;

import java.util.ArrayList;

/**
 * Score entry list. Each edit is written back into the matching ScoreEntity in mList.
 */
public class TeacherScoreAdapter extends BaseAdapter {

	private Context mContext;
	ListView mResultLv;
	private ArrayList<ScoreEntity> mList = null;

	public TeacherScoreAdapter(ListView resultLv, Context context,
			ArrayList<ScoreEntity> list) {
		this.mResultLv = resultLv;
		this.mContext = context;
		this.mList = list;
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

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is never reused. Reusing it would
		// stack another TextWatcher on the same EditText and write one field's edits into several
		// entities.
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.lv_score_item, null);
		TextView mTvFirstLetter = (TextView) view
				.findViewById(R.id.tv_first_letter);
		TextView mTvName = (TextView) view.findViewById(R.id.tv_name);
		View mLineView = (View) view.findViewById(R.id.line_letter);
		final EditText mEdScore = (EditText) view.findViewById(R.id.ed_score);

		// getStudentName must be non-null, because trim is called on it.
		String StudentName = ((ScoreEntity) mList.get(position))
				.getStudentName().trim();

		// The letter header appears only on the first row of a run with the same first letter, so
		// mList should be ordered by first letter.
		if ((position > 0)
				&& (((ScoreEntity) mList.get(position)).getFirstLetter() == ((ScoreEntity) mList
						.get(position - 1)).getFirstLetter())) {

			mTvFirstLetter.setVisibility(View.GONE);
			mLineView.setVisibility(View.GONE);
		} else {
			mTvFirstLetter.setText((((ScoreEntity) mList.get(position))
					.getFirstLetter()) + "");

			mTvFirstLetter.setVisibility(View.VISIBLE);
			mLineView.setVisibility(View.VISIBLE);
		}
		mTvName.setText(StudentName);
		// The text is set before the watcher is added, so filling the field does not write back
		// into the entity.
		mEdScore.setText(mList.get(position).getScore());
		mEdScore.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Scrolls the focused score field's row into view.
					mResultLv.setSelection(position);
				}
			}
		});
		mEdScore.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Writes the typed text into the entity at this row's position.
				mList.get(position).setScore(mEdScore.getText().toString());
			}
		});

		return view;
	}

}
