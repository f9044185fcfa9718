/*
 * Repository contract for task reminder records. It adds reminder counts per task, user and level,
 * batch counts per user, and lookups of the latest record or all records for a task.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmTaskReminderRec;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderRecPo;

import java.util.List;
import java.util.Map;

public interface BpmTaskReminderRecRepository  extends IRepository<String, BpmTaskReminderRecPo, BpmTaskReminderRec>{
	
	//获取某一用户对某任务催办次数
	public int getAmountByUserTaskId(String userId,String taskId,int remindLevel);

	//获取某一用户对某批任务的催办次数
    //返回key是taskId,value是任务的催办次数
	public Map<String, Integer> findRemindTimesByUserId(String userId,List<String> taskIds);

	/**
	 * Counts reminders on a task by category. The category is a boxed Short, unlike the int level
	 * that getAmountByUserTaskId takes.
	 */
	public int getAmountByTaskId(String taskId, Short remindCate);

	/**
	 * 查询最后一次催办记录。
	 * @param taskId 任务ID
	 * @param userId 催办人ID
	 * @return
	 */
	public BpmTaskReminderRecPo getLastReminderRec(String taskId, String userId);

	/**
	 * 根据任务ID获取催办记录。
	 * @param taskId
	 * @return
	 */
    List<BpmTaskReminderRecPo> findByTaskId(String taskId);
}
