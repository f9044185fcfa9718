/* Stand-in replacement for the IBPS platform's context snapshot (com.lc.ibps.base.framework.persistence.entity.ContextModelVo): the caller's user, access token and system id, handed to worker threads (ContextUtil.getContextVo/setContextVo). */
package com.lc.ibps.base.framework.persistence.entity;

import com.lc.ibps.api.base.model.User;

import java.io.Serializable;

/**
 * 
 * <pre> 
 * 描述：线程上下文快照
 * </pre>
 */
public class ContextModelVo implements Serializable {

	private static final long serialVersionUID = -2419389455377612358L;

	/** 当前用户 */
	private User currentUser;
	/** 访问令牌 */
	private String accessToken;
	/** 系统ID */
	private String systemId;

	public User getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(User currentUser) {
		this.currentUser = currentUser;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public String getSystemId() {
		return systemId;
	}

	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}
}
