/* Stand-in replacement for the IBPS platform's async work item (com.lc.ibps.base.disruptor.model.DisruptorModel): a function, its input and the caller's log context. */
package com.lc.ibps.base.disruptor.model;

import java.util.Map;
import java.util.function.Function;

/**
 * 
 * <pre> 
 * 描述：异步执行模型
 * </pre>
 */
public class DisruptorModel<T> {

	/** 调用方的日志上下文（MDC） */
	private Map<String, String> context;
	/** 执行的方法 */
	private Function<T, Void> execution;
	/** 方法的输入 */
	private T executionInput;

	public Map<String, String> getContext() {
		return context;
	}

	public void setContext(Map<String, String> context) {
		this.context = context;
	}

	public Function<T, Void> getExecution() {
		return execution;
	}

	public void setExecution(Function<T, Void> execution) {
		this.execution = execution;
	}

	public T getExecutionInput() {
		return executionInput;
	}

	public void setExecutionInput(T executionInput) {
		this.executionInput = executionInput;
	}

	/** 执行 */
	public void execute() {
		execution.apply(executionInput);
	}
}
