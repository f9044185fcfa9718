/*
 * Repository contract for task list entries, adding a lookup of one entry by task and user IDs.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmTaskList;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskListPo;

public interface BpmTaskListRepository  extends IRepository<String, BpmTaskListPo, BpmTaskList>{
	
	BpmTaskListPo getByTaskIdUserId(String taskId,String userId);
}
