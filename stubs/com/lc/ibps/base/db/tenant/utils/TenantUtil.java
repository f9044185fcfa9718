/* Stand-in replacement for the IBPS platform's tenant helper (com.lc.ibps.base.db.tenant.utils.TenantUtil): multi-tenancy is off unless ibps.tenant.enabled=true; every tenant uses the one data source. */
package com.lc.ibps.base.db.tenant.utils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;

/**
 * 
 * <pre> 
 * 描述：租户工具
 * </pre>
 */
public final class TenantUtil {

	private TenantUtil() {
	}

	/** 是否开启多租户（属性 ibps.tenant.enabled，默认关闭） */
	public static boolean isTenantEnabled() {
		return AppUtil.getApplicaitonContext() != null && AppUtil.getProperty("ibps.tenant.enabled", Boolean.class, false);
	}

	/** 租户数据源提供者（属性 ibps.tenant.provider-id，默认 default） */
	public static String getProviderId() {
		return AppUtil.getApplicaitonContext() == null ? "default" : AppUtil.getProperty("ibps.tenant.provider-id", "default");
	}

	/**
	 * 
	 * <pre> 
	 * 描述：租户数据源
	 * </pre>
	 */
	public static final class TenantSchemaUtil {

		private TenantSchemaUtil() {
		}

		/** 租户的数据源别名：所有租户共用默认数据源 */
		public static String getRealDsAlias(String tenantId, String providerId) {
			return DbContextHolder.DEFAULT_ALIAS;
		}
	}
}
