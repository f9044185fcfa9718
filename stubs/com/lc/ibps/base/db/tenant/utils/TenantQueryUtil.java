/* Stand-in replacement for the IBPS platform's tenant query (com.lc.ibps.base.db.tenant.utils.TenantQueryUtil): tenants come from the property ibps.tenant.ids (comma separated), none by default. */
package com.lc.ibps.base.db.tenant.utils;

import com.lc.ibps.base.core.util.AppUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：租户查询
 * </pre>
 */
public final class TenantQueryUtil {

	private TenantQueryUtil() {
	}

	/** 已审核通过、启用流程的租户（可修改的列表，每项含 id） */
	@SuppressWarnings("rawtypes")
	public static List<Map> findAllPassed4Bpm() {
		List<Map> tenants = new ArrayList<Map>();
		String ids = AppUtil.getApplicaitonContext() == null ? null : AppUtil.getProperty("ibps.tenant.ids");
		if (ids != null) {
			for (String id : ids.split(",")) {
				if (!id.trim().isEmpty()) {
					tenants.add(get(id.trim()));
				}
			}
		}
		return tenants;
	}

	/** 租户对象（含 id） */
	public static Map<String, Object> get(String tenantId) {
		Map<String, Object> tenant = new HashMap<String, Object>();
		tenant.put("id", tenantId);
		return tenant;
	}
}
