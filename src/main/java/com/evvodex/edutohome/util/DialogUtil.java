/*
 * Shows and hides a modal loading dialog with an animated image, kept in one static field. Each
 * call to show builds a new dialog and overwrites the field, so hide dismisses only the most
 * recently shown dialog.
 */
package com.evvodex.edutohome.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.evvodex.edutohome.demo.R;

public class DialogUtil {

	public static Dialog dialog;

	public static void show(Context context) {
		/** * 等待Dialog * */
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.loading, null);
		dialog = new Dialog(context, R.style.dialog);
		// The user cannot cancel it, so only hide() closes it.
		dialog.setCancelable(false);
		dialog.setContentView(v);
		MyGifView mgv = (MyGifView) dialog.findViewById(R.id.image);
		mgv.setMovieResource(R.raw.loading);
		dialog.show();
	}

	public static void hide() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
