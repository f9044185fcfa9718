/*
 * Unchecked, message-only exception, so methods can throw it without declaring it.
 */
package com.lc.ibps.bpmn.api.exception;

/**
 * 
 * <pre> 
 * 描述：任务已被他人锁定时抛出的异常
 * </pre>
 */
public class LockedTaskException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public LockedTaskException(String message) {
		super(message);
	}
}
