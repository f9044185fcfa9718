/* Stand-in replacement for the IBPS platform's CurrentContext bean (com.lc.ibps.api.base.context.CurrentContext implementation): answers from ContextUtil. */
package com.lc.ibps.base.web.context;

import org.springframework.stereotype.Component;

import com.lc.ibps.api.base.context.CurrentContext;

/**
 * 
 * <pre> 
 * 描述：当前上下文的实现（取自 ContextUtil）
 * </pre>
 */
@Component
public class DefaultCurrentContext implements CurrentContext {

	@Override
	public String getCurrentUserId() {
		return ContextUtil.getCurrentUserId();
	}

}
