/* Stand-in replacement for the IBPS platform's tenant context (com.lc.ibps.base.saas.context.TenantContext): the thread's tenant id, tenant token and forced tenant; one tenant and one data source here. */
package com.lc.ibps.base.saas.context;

import com.lc.ibps.base.datasource.dynamic.DbContextHolder;

import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：当前线程的租户上下文
 * </pre>
 */
public final class TenantContext {

	private static final ThreadLocal<String> TENANT_ID = new ThreadLocal<String>();
	private static final ThreadLocal<String> TENANT_TOKEN = new ThreadLocal<String>();
	private static final ThreadLocal<Map<String, Object>> FORCE_TENANT = new ThreadLocal<Map<String, Object>>();

	private TenantContext() {
	}

	/** 当前租户ID：强制租户优先，未设置时为 null（主站点） */
	public static String getCurrentTenantId() {
		Map<String, Object> tenant = FORCE_TENANT.get();
		if (tenant != null && tenant.get("id") != null) {
			return tenant.get("id").toString();
		}
		return TENANT_ID.get();
	}

	public static void setTenantId(String tenantId) {
		TENANT_ID.set(tenantId);
	}

	public static String getTenantToken() {
		return TENANT_TOKEN.get();
	}

	public static void setTenantToken(String token) {
		TENANT_TOKEN.set(token);
	}

	public static void clearTenantToken() {
		TENANT_TOKEN.remove();
	}

	/** 强制使用的租户（含 id） */
	public static void forceTenantObject(Map<String, Object> tenant) {
		FORCE_TENANT.set(tenant);
	}

	public static void clearForceTenantObject() {
		FORCE_TENANT.remove();
	}

	/** 当前租户的数据源别名（单数据源） */
	public static String getTenantDsAlias() {
		return DbContextHolder.DEFAULT_ALIAS;
	}

	/** 清除当前线程的租户上下文 */
	public static void clear() {
		TENANT_ID.remove();
		TENANT_TOKEN.remove();
		FORCE_TENANT.remove();
	}
}
