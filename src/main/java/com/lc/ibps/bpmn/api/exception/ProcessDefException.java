/*
 * Unchecked, message-only exception that can propagate without a throws clause.
 */
package com.lc.ibps.bpmn.api.exception;

/**
 * 
 * <pre> 
 * 描述：流程定义操作不允许时抛出的异常
 * </pre>
 */
public class ProcessDefException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public ProcessDefException(String message) {
		super(message);
	}
}
