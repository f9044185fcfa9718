/* Stand-in replacement for the IBPS platform's permission exception (com.lc.ibps.base.core.exception.PermissionException): thrown when the current user may not act on a task. */
package com.lc.ibps.base.core.exception;

/**
 * 
 * <pre> 
 * 描述：权限异常
 * </pre>
 */
public class PermissionException extends BaseException {

	private static final long serialVersionUID = 1L;

	/** 无权限状态码 */
	public static final int CODE = 403;

	public PermissionException(String message) {
		super(CODE, message);
	}

}
