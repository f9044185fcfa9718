/*
 * Builds a fixed-size executor whose thread count comes from the requested task count, then passes
 * it to the factory's shared-executor lookup and returns the result.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.base.framework.executor.CalculateThreadSizeUtil;
import com.lc.ibps.base.framework.executor.ExecutorServiceFactory;
import com.lc.ibps.base.framework.executor.ICalculateThreadSize;

import java.util.concurrent.ExecutorService;

/**
 * description：会签线程池
 */
public class MultiTaskExcutorUtil {

	/**
	 * <pre>
	 * 创建并获取fixed的多任务执行器。
	 *
	 * </pre>
	 *
	 * @return 共享的线程池
	 */
	public static ExecutorService getDefaultExcutorService(final int size) {
		ExecutorService executorService = ExecutorServiceFactory.createFixedExecutorService(new ICalculateThreadSize() {

			@Override
			public int calculate() {
				// 最大工作数
				int maxWorkCount = size;
				// 线程数
				int workers = maxWorkCount / CalculateThreadSizeUtil.threadWorkCount();
				int worker = maxWorkCount % CalculateThreadSizeUtil.threadWorkCount();
				// Ceiling division: size 10 with 4 tasks per thread gives 2 full threads plus 1
				// for the remainder of 2, so 3 threads.
				int calculateWorkers = workers + (worker > 0 ? 1 : 0);
				// The thread count never exceeds the configured maximum.
				return Math.min(calculateWorkers, CalculateThreadSizeUtil.maxThreadSize());
			}
		});

		// 所有和会签相关的线程，都公用同一个线程池。
		executorService = ExecutorServiceFactory.getSharedExecutorService(executorService);

		return executorService;
	}

}
