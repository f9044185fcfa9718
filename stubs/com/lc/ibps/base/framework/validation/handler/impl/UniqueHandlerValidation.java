/* Stand-in replacement for the IBPS platform's unique-run validation (com.lc.ibps.base.framework.validation.handler.impl.UniqueHandlerValidation): an in-process lock per type and key, with a timeout. */
package com.lc.ibps.base.framework.validation.handler.impl;

import com.lc.ibps.base.framework.validation.handler.HandlerValidationErrors;
import com.lc.ibps.base.framework.validation.handler.IHandlerValidator;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 
 * <pre> 
 * 描述：唯一执行校验（进程内锁）
 * </pre>
 */
public class UniqueHandlerValidation implements IHandlerValidator<UniqueHandlerValidation> {

	private static final long DEFAULT_TIMEOUT = 10 * 60 * 1000L;
	/** 锁名 -&gt; 到期时间 */
	private static final ConcurrentMap<String, Long> LOCKS = new ConcurrentHashMap<String, Long>();

	private final String key;
	private final String type;
	private final long timeout;
	private final String message;
	private String lockName;

	public UniqueHandlerValidation(String key, String type, Long timeout, String message) {
		this.key = key;
		this.type = type;
		this.timeout = timeout == null ? DEFAULT_TIMEOUT : timeout;
		this.message = message;
	}

	@Override
	public HandlerValidationErrors validate(Object[] args) {
		HandlerValidationErrors errors = new HandlerValidationErrors();
		String name = type + ":" + key + ":" + Arrays.deepToString(args);
		long now = System.currentTimeMillis();
		Long expire = LOCKS.putIfAbsent(name, now + timeout);
		if (expire == null || (expire < now && LOCKS.replace(name, expire, now + timeout))) {
			lockName = name;
		} else {
			errors.addError(message != null ? message : "正在处理中：" + name);
		}
		return errors;
	}

	@Override
	public void afterInvoke() {
		if (lockName != null) {
			LOCKS.remove(lockName);
			lockName = null;
		}
	}
}
