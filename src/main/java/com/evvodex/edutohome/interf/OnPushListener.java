package com.evvodex.edutohome.interf;

public interface OnPushListener {
	// true when the message was handled (NotificationCenter stops there)
	boolean onMessageArrived(int what, Object extras);
}
