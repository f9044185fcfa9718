package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderRecPo;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：任务催办记录 查询DAO接口
 * </pre>
 */
public interface BpmTaskReminderRecQueryDao extends IQueryDao<String, BpmTaskReminderRecPo> {

	/**
	 * 任务的催办次数。
	 * @param taskId 任务ID
	 * @param userId 催办人ID，为空时不限
	 * @param remindType 催办类型
	 */
	int getAmountByUserTaskId(String taskId, String userId, int remindType);

	/** 语句 key（无参数），列表 */
	List<BpmTaskReminderRecPo> findByKey(String key);

}
