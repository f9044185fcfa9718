/* Stand-in replacement for the IBPS platform's log helper (com.lc.ibps.base.core.util.LogUtil): reads and sets the slf4j MDC so that worker threads log with the caller's context. */
package com.lc.ibps.base.core.util;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.MDC;

/**
 * 
 * <pre> 
 * 描述：日志上下文（MDC）工具
 * </pre>
 */
public final class LogUtil {

	private LogUtil() {
	}

	/**
	 * 当前线程 MDC 的副本（没有时为空 Map）
	 */
	public static Map<String, String> getMDC() {
		Map<String, String> map = MDC.getCopyOfContextMap();
		return map == null ? new HashMap<>() : map;
	}

	/**
	 * 设置当前线程的 MDC（null 时清空）
	 */
	public static void setMDC(Map<String, String> map) {
		if (map == null) {
			MDC.clear();
		} else {
			MDC.setContextMap(map);
		}
	}

}
