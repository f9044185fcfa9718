/* Stand-in replacement for the IBPS platform's timing helper (com.lc.ibps.base.core.monitor.StopWatchUtil): named Spring StopWatches per step, printed to the log at the level given on start. */
package com.lc.ibps.base.core.monitor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.event.Level;
import org.springframework.util.StopWatch;

/**
 * 
 * <pre> 
 * 描述：耗时监控。initAndStart/stopAndPrintAndClean 按线程和步骤名记录；
 * 带 Local 的方法按（id, 步骤名）记录，可跨方法传递 id 使用。
 * </pre>
 */
public final class StopWatchUtil {

	private static final Logger LOGGER = LoggerFactory.getLogger(StopWatchUtil.class);

	private static final ThreadLocal<Map<String, Watch>> THREAD_WATCHES = ThreadLocal.withInitial(HashMap::new);

	private static final Map<String, Watch> LOCAL_WATCHES = new ConcurrentHashMap<>();

	private StopWatchUtil() {
	}

	private static final class Watch {
		private final StopWatch stopWatch;
		private final Level level;

		private Watch(String id, Level level) {
			this.stopWatch = new StopWatch(id);
			this.level = level;
		}

		private void startTask(String taskName) {
			if (stopWatch.isRunning()) {
				stopWatch.stop();
			}
			stopWatch.start(taskName);
		}

		private void stopAndPrint(String step) {
			if (stopWatch.isRunning()) {
				stopWatch.stop();
			}
			switch (level) {
			case ERROR:
				LOGGER.error("[{}] {}", step, stopWatch.prettyPrint());
				break;
			case WARN:
				LOGGER.warn("[{}] {}", step, stopWatch.prettyPrint());
				break;
			case INFO:
				LOGGER.info("[{}] {}", step, stopWatch.prettyPrint());
				break;
			case TRACE:
				if (LOGGER.isTraceEnabled()) {
					LOGGER.trace("[{}] {}", step, stopWatch.prettyPrint());
				}
				break;
			default:
				if (LOGGER.isDebugEnabled()) {
					LOGGER.debug("[{}] {}", step, stopWatch.prettyPrint());
				}
			}
		}
	}

	private static String localKey(String id, String step) {
		return id + "#" + step;
	}

	/**
	 * 当前线程开始一个步骤的计时
	 */
	public static void initAndStart(String id, Level level, String step, String taskName) {
		Watch watch = new Watch(id, level);
		watch.startTask(taskName);
		THREAD_WATCHES.get().put(step, watch);
	}

	/**
	 * 停止当前线程该步骤的计时并输出，然后清除当前线程的全部计时
	 */
	public static void stopAndPrintAndClean(String step) {
		Watch watch = THREAD_WATCHES.get().get(step);
		if (watch != null) {
			watch.stopAndPrint(step);
		}
		THREAD_WATCHES.remove();
	}

	/**
	 * 以 id 开始一个步骤的计时
	 */
	public static void initAndStartLocal(String id, Level level, String step, String taskName) {
		Watch watch = new Watch(id, level);
		watch.startTask(taskName);
		LOCAL_WATCHES.put(localKey(id, step), watch);
	}

	/**
	 * 结束该步骤的当前任务并开始下一个任务；该步骤未开始时以 DEBUG 级别开始
	 */
	public static void stopAndStartNewLocal(String id, String step, String taskName) {
		LOCAL_WATCHES.computeIfAbsent(localKey(id, step), k -> new Watch(id, Level.DEBUG)).startTask(taskName);
	}

	/**
	 * 停止该步骤的计时并输出，同时移除
	 */
	public static void stopAndPrintLocal(String id, String step) {
		Watch watch = LOCAL_WATCHES.remove(localKey(id, step));
		if (watch != null) {
			watch.stopAndPrint(step);
		}
	}

	/**
	 * 停止该步骤的计时并输出，同时移除该 id 的全部计时
	 */
	public static void stopAndPrintAndCleanLocal(String id, String step) {
		stopAndPrintLocal(id, step);
		String prefix = id + "#";
		LOCAL_WATCHES.keySet().removeIf(k -> k.startsWith(prefix));
	}

}
