/* Stand-in replacement for the IBPS platform's handler validation helper (com.lc.ibps.base.framework.validation.handler.HandlerValidationUtil): creates unique-run validators and releases them. */
package com.lc.ibps.base.framework.validation.handler;

import com.lc.ibps.base.framework.validation.handler.impl.UniqueHandlerValidation;

/**
 * 
 * <pre> 
 * 描述：处理器校验工具
 * </pre>
 */
public final class HandlerValidationUtil {

	private HandlerValidationUtil() {
	}

	/**
	 * 唯一执行校验：同一类型、同一键同时只允许一个处理
	 *
	 * @param key 处理键
	 * @param type 处理类型
	 * @param timeout 锁超时毫秒，null 为10分钟
	 * @param message 重复时的提示，null 为默认提示
	 */
	public static IHandlerValidator<UniqueHandlerValidation> createUniqueHandlerValidator2(String key, String type, Long timeout, String message) {
		return new UniqueHandlerValidation(key, type, timeout, message);
	}

	/** 处理结束后释放校验（可为 null） */
	public static void processAfterInvoke(IHandlerValidator<?> validator) {
		if (validator != null) {
			validator.afterInvoke();
		}
	}
}
