package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmTaskAssign;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：任务候选人 仓库接口
 * </pre>
 */
public interface BpmTaskAssignRepository extends IRepository<String, BpmTaskAssignPo, BpmTaskAssign> {

	/** 任务中指定类型的候选人记录 */
	BpmTaskAssignPo getByTaskExeType(String taskId, String executor, String type);

	/** 任务的候选人 */
	List<BpmTaskAssignPo> getByTask(String taskId);

	/** 实例的候选人 */
	List<BpmTaskAssignPo> getByInst(List<String> instIds);

	/** 分给该组的候选记录数 */
	Integer countGroup(String groupId);

}
