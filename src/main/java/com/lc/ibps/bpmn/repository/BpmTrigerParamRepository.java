/*
 * Repository contract for trigger parameters, listed by the ID of their trigger rule.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmTrigerParam;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerParamPo;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：流程触发参数 仓库接口
 * </pre>
 */
public interface BpmTrigerParamRepository extends IRepository<String, BpmTrigerParamPo, BpmTrigerParam> {

	/**
	 * trigerId is the owning rule's ID.
	 */
	List<BpmTrigerParamPo> findByMainId(String trigerId);
}
