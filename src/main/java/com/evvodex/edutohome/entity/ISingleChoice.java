/*
 * Supplies the text a single-choice list shows for one item.
 */
package com.evvodex.edutohome.entity;

import android.content.Context;

public interface ISingleChoice {
	String getSingleText(Context context);
}
