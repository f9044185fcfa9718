/* Stand-in replacement for the IBPS platform's handler validation result (com.lc.ibps.base.framework.validation.handler.HandlerValidationErrors): the messages of a failed check. */
package com.lc.ibps.base.framework.validation.handler;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <pre> 
 * 描述：处理器校验错误
 * </pre>
 */
public class HandlerValidationErrors {

	private final List<String> errors = new ArrayList<String>();

	public void addError(String message) {
		errors.add(message);
	}

	public boolean hasError() {
		return !errors.isEmpty();
	}

	public List<String> getErrors() {
		return errors;
	}

	@Override
	public String toString() {
		return errors.toString();
	}
}
