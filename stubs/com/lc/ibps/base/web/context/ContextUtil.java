/* Stand-in replacement for the IBPS platform's web context (com.lc.ibps.base.web.context.ContextUtil): the thread's current user, access token and system id, set by the caller (no sign-in); handed to worker threads through ContextModelVo. */
package com.lc.ibps.base.web.context;

import com.alibaba.ttl.TransmittableThreadLocal;
import com.lc.ibps.api.base.model.User;
import com.lc.ibps.base.framework.persistence.entity.ContextModelVo;

/**
 * 
 * <pre> 
 * 描述：当前线程的上下文（当前用户、访问令牌、系统ID），由调用方设置
 * </pre>
 */
public final class ContextUtil {

	private static final TransmittableThreadLocal<User> CURRENT_USER = new TransmittableThreadLocal<>();
	private static final TransmittableThreadLocal<String> ACCESS_TOKEN = new TransmittableThreadLocal<>();
	private static final TransmittableThreadLocal<String> SYSTEM_ID = new TransmittableThreadLocal<>();

	private ContextUtil() {
	}

	public static User getCurrentUser() {
		return CURRENT_USER.get();
	}

	public static void setCurrentUser(User user) {
		CURRENT_USER.set(user);
	}

	/**
	 * 当前用户ID，未设置用户时为 null
	 */
	public static String getCurrentUserId() {
		User user = CURRENT_USER.get();
		return user == null ? null : user.getUserId();
	}

	/**
	 * 当前用户姓名，未设置用户时为 null
	 */
	public static String getCurrentUserFullName() {
		User user = CURRENT_USER.get();
		return user == null ? null : user.getFullname();
	}

	public static String getCurrentAccessToken() {
		return ACCESS_TOKEN.get();
	}

	public static void setCurrentAccessToken(String accessToken) {
		ACCESS_TOKEN.set(accessToken);
	}

	public static String getCurrentSystemId() {
		return SYSTEM_ID.get();
	}

	public static void setCurrentSystemId(String systemId) {
		SYSTEM_ID.set(systemId);
	}

	/**
	 * 当前上下文的快照，用于传给工作线程
	 */
	public static ContextModelVo getContextVo() {
		ContextModelVo vo = new ContextModelVo();
		vo.setCurrentUser(CURRENT_USER.get());
		vo.setAccessToken(ACCESS_TOKEN.get());
		vo.setSystemId(SYSTEM_ID.get());
		return vo;
	}

	/**
	 * 以快照设置当前线程的上下文
	 */
	public static void setContextVo(ContextModelVo vo) {
		if (vo == null) {
			cleanAll();
			return;
		}
		CURRENT_USER.set(vo.getCurrentUser());
		ACCESS_TOKEN.set(vo.getAccessToken());
		SYSTEM_ID.set(vo.getSystemId());
	}

	/**
	 * 清除当前线程的上下文
	 */
	public static void cleanAll() {
		CURRENT_USER.remove();
		ACCESS_TOKEN.remove();
		SYSTEM_ID.remove();
	}

}
