// Stand-in for the xUtils library, written from the app's callers.
package com.lidroid.xutils.db.sqlite;

import android.text.TextUtils;

/** A Selector with the selected column expressions (e.g. "distinct curriCulum"). */
public class DbModelSelector {
	private final Selector selector;
	private final String columns;

	DbModelSelector(Selector selector, String... columns) {
		this.selector = selector;
		this.columns = TextUtils.join(", ", columns);
	}

	public Selector getSelector() {
		return selector;
	}

	public SqlInfo toSqlInfo() {
		return selector.toSqlInfo(columns, true);
	}
}
