/* Stand-in replacement for the IBPS platform's exception without translation (com.lc.ibps.base.core.exception.NotRequiredI18nException): carries a state code and an already readable message, e.g. a failed service result's state and cause. */
package com.lc.ibps.base.core.exception;

/**
 * 
 * <pre> 
 * 描述：无需国际化的异常（消息已是最终文本）
 * </pre>
 */
public class NotRequiredI18nException extends BaseException {

	private static final long serialVersionUID = 1L;

	public NotRequiredI18nException(int code, String message) {
		super(code, message);
	}

}
