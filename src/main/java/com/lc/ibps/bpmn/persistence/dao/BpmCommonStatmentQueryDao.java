/*
 * Read access to saved common phrases, filtered by action, owner, phrase text and default flag.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmCommonStatmentPo;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：常用语查询Dao接口
 * </pre>
 */
public interface BpmCommonStatmentQueryDao extends IQueryDao<String, BpmCommonStatmentPo> {

	/**
	 * Every filter is a String, including isDefault, so callers pass the flag in its stored text
	 * form rather than as a boolean.
	 */
	List<BpmCommonStatmentPo> findByParams(String action, String userId, String value, String isDefault);

	List<BpmCommonStatmentPo> queryIncludeNull(QueryFilter queryFilter);

	List<BpmCommonStatmentPo> findCommonByActionIsDefaultId(String action, String userId, String id, String isDefault);

	BpmCommonStatmentPo getByIdAndUserId(String id, String userId);

	List<BpmCommonStatmentPo> findByParamsOutOfMyself(String action, String userId, String value, String isDefault, String id);
}
