/* Stand-in replacement for the IBPS platform's result message (com.lc.ibps.base.core.entity.ResultMessage): outcome (success/fail) and message of an operation. */
package com.lc.ibps.base.core.entity;

/**
 * 
 * <pre> 
 * 描述：操作结果消息
 * </pre>
 */
public class ResultMessage {

	/** 结果：1 成功，0 失败 */
	private final int result;
	private final String message;

	public ResultMessage(int result, String message) {
		this.result = result;
		this.message = message;
	}

	public int getResult() {
		return result;
	}

	public String getMessage() {
		return message;
	}

}
