/* Stand-in replacement for the IBPS platform's executor factory (com.lc.ibps.base.framework.executor.ExecutorServiceFactory): fixed thread pools and one shared pool. */
package com.lc.ibps.base.framework.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 
 * <pre> 
 * 描述：线程池工厂
 * </pre>
 */
public final class ExecutorServiceFactory {

	private static final AtomicInteger THREAD_NO = new AtomicInteger();
	private static volatile ExecutorService shared;

	private ExecutorServiceFactory() {
	}

	/** 固定大小线程池（守护线程） */
	public static ExecutorService createFixedExecutorService(ICalculateThreadSize calculateThreadSize) {
		int size = Math.max(1, calculateThreadSize.calculate());
		ThreadFactory factory = runnable -> {
			Thread thread = new Thread(runnable, "ibps-multi-task-" + THREAD_NO.incrementAndGet());
			thread.setDaemon(true);
			return thread;
		};
		return Executors.newFixedThreadPool(size, factory);
	}

	/**
	 * 共享线程池：首次（或原池已关闭时）以传入的池为共享池；之后传入的池关闭，返回已有的共享池。
	 */
	public static synchronized ExecutorService getSharedExecutorService(ExecutorService executorService) {
		if (shared == null || shared.isShutdown()) {
			shared = executorService;
		} else if (executorService != shared) {
			executorService.shutdown();
		}
		return shared;
	}
}
