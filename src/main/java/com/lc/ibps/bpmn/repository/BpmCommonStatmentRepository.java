/*
 * Repository contract for common statements, filtered mainly by action, user, text value and
 * default flag.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmCommonStatment;
import com.lc.ibps.bpmn.persistence.entity.BpmCommonStatmentPo;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：常用语 仓库接口
 * </pre>
 */
public interface BpmCommonStatmentRepository extends IRepository<String, BpmCommonStatmentPo, BpmCommonStatment> {

	/**
	 * Each filter is passed as a String, including isDefault.
	 */
	List<BpmCommonStatmentPo> findByParams(String action, String userId, String value, String isDefault);

	/**
	 * Takes a whole QueryFilter instead of separate arguments.
	 */
	List<BpmCommonStatmentPo> queryIncludeNull(QueryFilter queryFilter);

	/**
	 * Same filter set as findByParams, with an id in place of the text value.
	 */
	List<BpmCommonStatmentPo> findCommonByActionIsDefaultId(String action, String userId, String id, String isDefault);

	/**
	 * Matches on both the record ID and its user.
	 */
	BpmCommonStatmentPo getByIdAndUserId(String id, String userId);

	/**
	 * findByParams's filters plus an extra id argument.
	 */
	List<BpmCommonStatmentPo> findByParamsOutOfMyself(String action, String userId, String value, String isDefault, String id);

	/**
	 * Only the action and user filters.
	 */
	List<BpmCommonStatmentPo> findByActionAndUserId(String action, String userId);
}
