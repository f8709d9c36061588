/*
 * Keeps one list of push listeners in a single instance. register adds new listeners at the front,
 * so the most recently registered listener sees each message first, and handleMessage offers the
 * message to each listener in turn until one returns true.
 */
package com.evvodex.edutohome.util;

import com.evvodex.edutohome.interf.OnPushListener;

import java.util.ArrayList;
import java.util.List;

public class NotificationCenter {

	private static NotificationCenter instance = null;

	private List<OnPushListener> listeners = new ArrayList<OnPushListener>();

	public static NotificationCenter getInstance() {
		// Lazy creation here has no lock of its own; the static methods below lock on the class.
		if (instance == null)
			instance = new NotificationCenter();
		return instance;
	}

	public static synchronized void register(OnPushListener observer) {
		NotificationCenter center = getInstance();
		if (!center.listeners.contains(observer)) {
			// Inserting at index 0 keeps the newest listener first; a listener already in the list
			// is not added again.
			center.listeners.add(0, observer);
		}
	}

	public static synchronized void unregister(OnPushListener observer) {
		NotificationCenter center = getInstance();
		if (center.listeners.contains(observer)) {
			center.listeners.remove(observer);
		}
	}

	/**
	 * 依次分发给监听者，直到有一个处理了该消息
	 */
	public static synchronized boolean handleMessage(int function, Object data) {
		NotificationCenter center = getInstance();
		for (OnPushListener listener : center.listeners) {
			boolean result = listener.onMessageArrived(function, data);
			if (result) {
				return result;
			}
		}
		// Returned when the list is empty or no listener handled the message.
		return false;
	}
}
