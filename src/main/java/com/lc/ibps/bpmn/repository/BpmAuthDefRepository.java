/*
 * Repository contract for the processes and rights of authorizations, queried by authorization, by
 * process key, or by user and authorization type.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmAuthDef;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthDefPo;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：流程授权的流程及权限 仓库接口
 * </pre>
 */
public interface BpmAuthDefRepository extends IRepository<String, BpmAuthDefPo, BpmAuthDef> {

	List<BpmAuthDefPo> findByAuthId(String authId);

	List<BpmAuthDefPo> findByUserIdFilter(String userId, String authType);

	/**
	 * Narrows one authorization's entries to a single process key.
	 */
	List<BpmAuthDefPo> findByAuthIdDefKey(String authId, String defKey);

	List<BpmAuthDefPo> findByDefKey(String defKey);
}
