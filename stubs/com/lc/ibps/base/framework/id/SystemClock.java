/* Stand-in replacement for the IBPS platform's clock (com.lc.ibps.base.framework.id.SystemClock): current time in milliseconds and elapsed seconds. */
package com.lc.ibps.base.framework.id;

/**
 * 
 * <pre> 
 * 描述：系统时钟
 * </pre>
 */
public final class SystemClock {

	private SystemClock() {
	}

	/** 当前毫秒数 */
	public static long now() {
		return System.currentTimeMillis();
	}

	/** 两个毫秒时间之间的秒数 */
	public static double diff(long begin, long end) {
		return (end - begin) / 1000.0;
	}
}
