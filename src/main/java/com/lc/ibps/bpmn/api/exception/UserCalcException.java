/*
 * Unchecked exception carrying just a message; it needs no throws declaration.
 */
package com.lc.ibps.bpmn.api.exception;

/**
 * 
 * <pre> 
 * 描述：人员计算（条件表达式）出错时抛出的异常
 * </pre>
 */
public class UserCalcException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public UserCalcException(String message) {
		super(message);
	}
}
