/* Stand-in replacement for the IBPS platform's user model (com.lc.ibps.api.base.model.User): what the workflow reads of a user; the organisation stand-in's Po classes implement it. */
package com.lc.ibps.api.base.model;

/**
 * 
 * <pre> 
 * 描述：用户
 * </pre>
 */
public interface User {

	String getUserId();

	String getAccount();

	String getFullname();

	/**
	 * 是否超级管理员
	 */
	boolean isSuper();

}
