/* Stand-in replacement for the IBPS platform's executor helper (com.lc.ibps.base.framework.executor.CalculateThreadSizeUtil): work items per thread and the thread limit of a pool. */
package com.lc.ibps.base.framework.executor;

/**
 * 
 * <pre> 
 * 描述：线程数计算参数（系统属性 ibps.executor.work-count、ibps.executor.max-threads 可调整）
 * </pre>
 */
public final class CalculateThreadSizeUtil {

	private CalculateThreadSizeUtil() {
	}

	/** 每个线程处理的工作数 */
	public static int threadWorkCount() {
		return Math.max(1, Integer.getInteger("ibps.executor.work-count", 5));
	}

	/** 线程数上限，默认为处理器数的2倍 */
	public static int maxThreadSize() {
		return Math.max(1, Integer.getInteger("ibps.executor.max-threads", Runtime.getRuntime().availableProcessors() * 2));
	}
}
