package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmTaskChangeAssign;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangeAssignPo;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：任务变更接收人 仓库接口
 * </pre>
 */
public interface BpmTaskChangeAssignRepository extends IRepository<String, BpmTaskChangeAssignPo, BpmTaskChangeAssign> {

	/** 任务变更的接收人 */
	List<BpmTaskChangeAssignPo> findByMainId(String taskChangeId);

}
