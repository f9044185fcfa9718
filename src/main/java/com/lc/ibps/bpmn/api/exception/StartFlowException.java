/*
 * Unchecked exception with a message only, thrown without needing a throws declaration.
 */
package com.lc.ibps.bpmn.api.exception;

/**
 * 
 * <pre> 
 * 描述：启动流程失败时抛出的异常
 * </pre>
 */
public class StartFlowException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public StartFlowException(String message) {
		super(message);
	}
}
