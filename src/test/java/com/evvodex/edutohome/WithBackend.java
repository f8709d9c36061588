package com.evvodex.edutohome;

import com.evvodex.edutohome.backend.Backend;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;

/** A test against the backend stand-in: a fresh one, from the seed, runs during each test. */
public abstract class WithBackend {
	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		backend = Harness.startBackend();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** The row that the stand-in stored last in the table. */
	protected JSONObject last(String table) {
		synchronized (backend) {
			JSONArray a = backend.state().optJSONArray(table);
			return a.optJSONObject(a.length() - 1);
		}
	}
}
