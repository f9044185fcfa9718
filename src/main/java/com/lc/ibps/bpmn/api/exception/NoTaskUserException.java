/*
 * Unchecked exception carrying only a message; callers need not declare or catch it.
 */
package com.lc.ibps.bpmn.api.exception;

/**
 * 
 * <pre> 
 * 描述：任务节点找不到执行人时抛出的异常
 * </pre>
 */
public class NoTaskUserException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public NoTaskUserException(String message) {
		super(message);
	}
}
