package com.tencent.open.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * One background thread that runs the library's work in order.
 */
public class ExecutorUtils {
	/**
	 * With a single thread, tasks run one at a time in the order they were queued. The thread is
	 * an ordinary non-daemon thread and is never shut down.
	 */
	private static final Executor executor = Executors.newSingleThreadExecutor();

	public static Executor getExecutor() {
		return executor;
	}

	public static void execute(Runnable task) {
		executor.execute(task);
	}
}
