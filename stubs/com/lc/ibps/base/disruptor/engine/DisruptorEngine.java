/* Stand-in replacement for the IBPS platform's disruptor engine (com.lc.ibps.base.disruptor.engine.DisruptorEngine): runs the published work off the caller's thread, one item after another on a single worker thread. */
package com.lc.ibps.base.disruptor.engine;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.disruptor.model.DisruptorModel;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.slf4j.MDC;
import org.springframework.stereotype.Component;

/**
 * 
 * <pre> 
 * 描述：异步执行引擎（属性 ibps.disruptor.enabled=false 时调用方同步执行）
 * </pre>
 */
@Component
public class DisruptorEngine {

	private static final Logger logger = LoggerFactory.getLogger(DisruptorEngine.class);

	private final ExecutorService executor = Executors.newSingleThreadExecutor(runnable -> {
		Thread thread = new Thread(runnable, "ibps-disruptor");
		thread.setDaemon(true);
		return thread;
	});

	/** 是否异步执行 */
	public static boolean isDisruptorInvoke() {
		return AppUtil.getApplicaitonContext() != null
				&& AppUtil.getProperty("ibps.disruptor.enabled", Boolean.class, true);
	}

	/** 发布：在工作线程中执行 */
	public void publishEvent(DisruptorModel<?> model) {
		executor.execute(() -> {
			if (model.getContext() != null) {
				MDC.setContextMap(model.getContext());
			}
			try {
				model.execute();
			} catch (Exception e) {
				logger.error("Disruptor execution failed: {}", e.getMessage(), e);
			} finally {
				MDC.clear();
			}
		});
	}

	@PreDestroy
	public void shutdown() {
		executor.shutdown();
	}
}
