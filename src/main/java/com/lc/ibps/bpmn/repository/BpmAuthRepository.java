/*
 * Repository contract for process authorizations. Beyond the base operations, it turns rights
 * owners into JSON, builds a user's action rights map and finds authorizations by process key.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmAuth;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthPo;
import com.lc.ibps.common.rights.persistence.entity.RightsDefPo;

import java.util.List;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：流程授权 仓库接口
 * </pre>
 */
public interface BpmAuthRepository extends IRepository<String, BpmAuthPo, BpmAuth> {

	/**
	 * Takes rights owner records and returns them as a single JSON string.
	 */
	String toRightsOwnerJson(List<RightsDefPo> rightsOwnerList);

	Map<String, Object> getActRightByUserId(String userId, String authType, boolean isRight, boolean isMyDef);

	List<BpmAuthPo> findByDefKey(String defKey, boolean needAuthDef);
}
