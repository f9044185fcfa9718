/*
 * Repository contract linking business records to process instances, looked up by business key and
 * form identity or by instance ID.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmBusRel;
import com.lc.ibps.bpmn.persistence.entity.BpmBusRelPo;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：业务流程关联 仓库接口
 * </pre>
 */
public interface BpmBusRelRepository extends IRepository<String, BpmBusRelPo, BpmBusRel> {

	/**
	 * Returns a single relation, not a list, for a business key within one form identity.
	 */
	BpmBusRelPo getByBusKey(String businessKey, String formIdentity);

	List<BpmBusRelPo> getByInst(String instId);
}
