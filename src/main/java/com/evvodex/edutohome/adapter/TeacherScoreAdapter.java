/*
 * Builds a score-entry row for each ScoreEntity, showing the student's name, an editable score and
 * a first-letter header. The header shows only where the letter differs from the row above.
 * getView inflates a new view on every call instead of reusing convertView. Each EditText writes
 * its text back into the matching entity, so mList holds the entered scores after their views are
 * gone.
 */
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
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.lv_score_item, null);
		TextView tvFirstLetter = (TextView) view
				.findViewById(R.id.tv_first_letter);
		TextView tvName = (TextView) view.findViewById(R.id.tv_name);
		View lineView = view.findViewById(R.id.line_letter);
		final EditText edScore = (EditText) view.findViewById(R.id.ed_score);

		String studentName = mList.get(position)
				.getStudentName().trim();

		// Letters are compared with == and only against the row directly above, so the order of
		// mList decides how rows are grouped.
		if ((position > 0)
				&& (mList.get(position).getFirstLetter() == mList
						.get(position - 1).getFirstLetter())) {

			tvFirstLetter.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);
		} else {
			tvFirstLetter.setText(mList.get(position)
					.getFirstLetter() + "");

			tvFirstLetter.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);
		}
		tvName.setText(studentName);
		// The text is set before the watcher is attached, so filling the field does not write back
		// into the entity.
		edScore.setText(mList.get(position).getScore());
		edScore.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Selecting the focused row in mResultLv scrolls it into view.
					mResultLv.setSelection(position);
				}
			}
		});
		edScore.addTextChangedListener(new TextWatcher() {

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
				// Each edit is stored in the entity at this position, and a later getView reads it
				// back through getScore.
				mList.get(position).setScore(edScore.getText().toString());
			}
		});

		return view;
	}

}
