package com.evvodex.edutohome.interf;

public interface OnDialogDoneListener {
	void onDialogDone(String msg1, String msg2, String msg3, boolean flag1, boolean flag2);
}
