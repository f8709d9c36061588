/*
 * Callback reporting a dialog's result: three medal strings and two flags.
 */
package com.evvodex.edutohome.interf;

public interface OnDialogDoneListener {
	void onDialogDone(String uncheckedMedal, String checkedMedal, String partnerMedal, boolean unchecked, boolean flag2);
}
