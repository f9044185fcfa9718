/*
 * Unchecked, message-only exception, so callers are not forced to catch it.
 */
package com.lc.ibps.bpmn.api.exception;

/**
 * 
 * <pre> 
 * 描述：流程实例已挂起时抛出的异常
 * </pre>
 */
public class SuspendException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public SuspendException(String message) {
		super(message);
	}
}
