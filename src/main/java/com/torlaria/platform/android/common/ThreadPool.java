package com.torlaria.platform.android.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Shared background threads for SDK network work. */
public enum ThreadPool {
	INSTANCE;

	/**
	 * Cached pool: each task runs at once on an idle or new thread, so tasks never wait in a
	 * queue.
	 */
	private final ExecutorService executor = Executors.newCachedThreadPool();

	public void addTask(Runnable task) {
		executor.execute(task);
	}
}
