/* Stand-in replacement for the IBPS platform's multi-task executor (com.lc.ibps.base.framework.executor.MultiTaskExecutor): runs named tasks on a thread pool, waits for them and collects their exceptions. */
package com.lc.ibps.base.framework.executor;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * <pre> 
 * 描述：多任务执行器。结果中每个任务一项：任务抛出或返回的异常，成功为 null。
 * </pre>
 */
public class MultiTaskExecutor {

	private static final Logger logger = LoggerFactory.getLogger(MultiTaskExecutor.class);

	private final String name;
	private final ExecutorService executorService;
	private final Map<String, Callable<?>> tasks = new LinkedHashMap<String, Callable<?>>();
	private final Map<String, Future<?>> futures = new LinkedHashMap<String, Future<?>>();
	private final Map<String, Exception> results = new LinkedHashMap<String, Exception>();

	public MultiTaskExecutor(String name, ExecutorService executorService) {
		this.name = name;
		this.executorService = executorService;
	}

	/** 添加任务（同名任务覆盖） */
	public void addTask(String key, Callable<?> task) {
		tasks.put(key, task);
	}

	/** 提交全部任务 */
	public void start() {
		if (logger.isDebugEnabled()) {
			logger.debug("{} starts {} tasks.", name, tasks.size());
		}
		for (Map.Entry<String, Callable<?>> entry : tasks.entrySet()) {
			futures.put(entry.getKey(), executorService.submit(entry.getValue()));
		}
	}

	/** 等待全部任务结束并收集结果 */
	public void waitForTasks() {
		for (Map.Entry<String, Future<?>> entry : futures.entrySet()) {
			Exception error = null;
			try {
				Object value = entry.getValue().get();
				if (value instanceof Exception) {
					error = (Exception) value;
				}
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				error = e;
			} catch (ExecutionException e) {
				Throwable cause = e.getCause();
				error = cause instanceof Exception ? (Exception) cause : new RuntimeException(cause);
			}
			results.put(entry.getKey(), error);
		}
	}

	/** 各任务的异常（成功为 null） */
	public Map<String, Exception> getResults() {
		return results;
	}
}
