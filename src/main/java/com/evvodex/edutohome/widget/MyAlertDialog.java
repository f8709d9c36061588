/*
 * Reuses the CustomDialog layout for a dialog around any view. builder creates the dialog and
 * hides the message and both buttons, the setters fill the title, the content frame and any
 * buttons wanted, and show displays it. builder must be called first, since every other method
 * uses the dialog it creates.
 */
package com.evvodex.edutohome.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evvodex.edutohome.demo.R;

/**
 * Dialog holding a custom view (the date picker); each button runs its listener, then closes the dialog.
 */
public class MyAlertDialog {
	private final Context context;
	private Dialog dialog;

	public MyAlertDialog(Context context) {
		this.context = context;
	}

	public MyAlertDialog builder() {
		dialog = new CustomDialog(context);
		dialog.findViewById(R.id.widget_dialog_message).setVisibility(View.GONE);
		dialog.findViewById(R.id.widget_dialog_negative).setVisibility(View.GONE);
		// Buttons stay hidden unless a setter below reveals them, so a dialog may show one, two or
		// none.
		dialog.findViewById(R.id.widget_dialog_positive).setVisibility(View.GONE);
		return this;
	}

	public MyAlertDialog setTitle(String title) {
		((TextView) dialog.findViewById(R.id.widget_dialog_title)).setText(title);
		return this;
	}

	public MyAlertDialog setView(View view) {
		((FrameLayout) dialog.findViewById(R.id.widget_dialog_content)).addView(view);
		return this;
	}

	public MyAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
		return setButton(R.id.widget_dialog_negative, text, listener);
	}

	public MyAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
		return setButton(R.id.widget_dialog_positive, text, listener);
	}

	private MyAlertDialog setButton(int id, String text, final View.OnClickListener listener) {
		Button button = (Button) dialog.findViewById(id);
		button.setText(text);
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener runs before dismissal, so it can still read the custom view's
				// state.
				listener.onClick(v);
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show() {
		dialog.show();
	}
}
