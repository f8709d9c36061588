package com.evvodex.edutohome;

import com.evvodex.edutohome.backend.Backend;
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
}
