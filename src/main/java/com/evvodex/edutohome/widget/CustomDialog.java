/*
 * Builds a titled two-button dialog from one layout. The Builder collects text, colour and
 * listeners, and create inflates a fresh CustomDialog and binds them. Each button forwards its
 * click to its listener with the dialog and the matching BUTTON constant.
 */
package com.evvodex.edutohome.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.evvodex.edutohome.demo.R;

/**
 * 提示对话框: title, message and two buttons; the button listeners dismiss the dialog themselves.
 */
public class CustomDialog extends Dialog {

	public CustomDialog(Context context) {
		super(context);
		// A window feature must be requested before the content view is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.widget_dialog);
	}

	public static class Builder {
		private final Context context;
		private CharSequence title, message;
		/**
		 * Boxed so that null means the layout's own colour is kept.
		 */
		private Integer messageColor;
		/**
		 * These are string resource ids, and both buttons must be set before create, since an id
		 * of 0 names no resource and an unset listener leaves nothing to call.
		 */
		private int negativeText, positiveText;
		private DialogInterface.OnClickListener negativeListener, positiveListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(int title) {
			// getText keeps any styling in the resource text.
			this.title = context.getText(title);
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setMessage(int message) {
			this.message = context.getText(message);
			return this;
		}

		public Builder setMessageTextColor(int color) {
			this.messageColor = color;
			return this;
		}

		public Builder setNegativeButton(int text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setPositiveButton(int text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public CustomDialog create() {
			// Each call builds a new dialog, so one Builder can produce several.
			CustomDialog dialog = new CustomDialog(context);
			((TextView) dialog.findViewById(R.id.widget_dialog_title)).setText(title);
			TextView tvMessage = (TextView) dialog.findViewById(R.id.widget_dialog_message);
			tvMessage.setText(message);
			if (messageColor != null) {
				tvMessage.setTextColor(messageColor);
			}
			initButton(dialog, R.id.widget_dialog_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
			initButton(dialog, R.id.widget_dialog_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
			return dialog;
		}

		private void initButton(final CustomDialog dialog, int id, int text,
				final DialogInterface.OnClickListener listener, final int which) {
			Button button = (Button) dialog.findViewById(id);
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog is passed so the listener can dismiss it.
					listener.onClick(dialog, which);
				}
			});
		}
	}
}
