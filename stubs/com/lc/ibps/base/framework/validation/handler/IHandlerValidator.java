/* Stand-in replacement for the IBPS platform's handler validation API (com.lc.ibps.base.framework.validation.handler.IHandlerValidator): a check run before a handler and released after it. */
package com.lc.ibps.base.framework.validation.handler;

/**
 * 
 * <pre> 
 * 描述：处理器校验
 * </pre>
 */
public interface IHandlerValidator<T> {

	/** 校验处理参数 */
	HandlerValidationErrors validate(Object[] args);

	/** 处理结束后释放 */
	void afterInvoke();

}
