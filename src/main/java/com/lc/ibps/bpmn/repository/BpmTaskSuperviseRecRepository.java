package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmTaskSuperviseRec;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSuperviseRecPo;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：任务督办记录 仓库接口
 * </pre>
 */
public interface BpmTaskSuperviseRecRepository extends IRepository<String, BpmTaskSuperviseRecPo, BpmTaskSuperviseRec> {

	/** 任务对该用户的最近一次督办记录 */
	BpmTaskSuperviseRecPo getLastSuperviseRec(String taskId, String userId);

	/** 任务某类督办的次数 */
	int getAmountByTaskId(String taskId, Short superviseType);

	/** 任务对该用户某类督办的次数 */
	int getAmountByUserTaskId(String taskId, String userId, Short superviseType);

	/** 任务已结束的督办记录 */
	List<BpmTaskSuperviseRecPo> findExpired();

}
