/* Stand-in replacement for the IBPS platform's current context (com.lc.ibps.api.base.context.CurrentContext): the current user as a bean; implemented over ContextUtil. */
package com.lc.ibps.api.base.context;

/**
 * 
 * <pre> 
 * 描述：当前上下文（当前用户）
 * </pre>
 */
public interface CurrentContext {

	/**
	 * 当前用户ID
	 */
	String getCurrentUserId();

}
