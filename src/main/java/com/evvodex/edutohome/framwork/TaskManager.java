package com.evvodex.edutohome.framwork;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskManager {

	// one background thread: tasks run one after another in the order given
	private static final ExecutorService SEQUENCE = Executors.newSingleThreadExecutor();

	public static void doSequenceTask(Runnable task) {
		SEQUENCE.execute(task);
	}
}
