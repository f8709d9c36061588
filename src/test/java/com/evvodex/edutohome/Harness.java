package com.evvodex.edutohome;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.evvodex.edutohome.backend.Backend;

import java.io.File;
import java.util.function.BooleanSupplier;

/** Starts the backend stand-in on the port every test JVM's HTTP proxy points at, and waits on the main looper. */
public final class Harness {

	private Harness() {
	}

	public static Backend startBackend() throws Exception {
		Backend backend = new Backend(Integer.getInteger("backend.port", 18089), new File("stubs/backend/seed.json"));
		backend.start();
		return backend;
	}

	/** Runs the main looper until the condition holds; fails after 20 s. */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
