/*
 * Repository for reminder history records. On top of the base-class wiring of entity class, DAO
 * and cache name, it counts reminders for a task, either for one user or for all users, and reads
 * records by task, by user across process instances, or the latest one for a task and user. Counts
 * come from a dedicated DAO method; list reads go through the base class's findByKey with two
 * statement keys.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmTaskReminderRec;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskReminderRecQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderRecPo;
import com.lc.ibps.bpmn.repository.BpmTaskReminderRecRepository;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * <pre>
 * 描述： 催办记录表 Repository类
 * </pre>
 */
@Repository
public class BpmTaskReminderRecRepositoryImpl extends AbstractRepository<String, BpmTaskReminderRecPo, BpmTaskReminderRec> implements BpmTaskReminderRecRepository {
	@Resource
	@Lazy
	private BpmTaskReminderRecQueryDao bpmTaskReminderRecQueryDao;
	
	@Override
	public Class<BpmTaskReminderRecPo> getPoClass() {
		return BpmTaskReminderRecPo.class;
	}

	@Override
	protected IQueryDao<String, BpmTaskReminderRecPo> getQueryDao() {
		return this.bpmTaskReminderRecQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}

	/* (non-Javadoc)
	 * @see com.lc.ibps.bpmn.repository.BpmTaskReminderRecRepository#getAmountByUserTaskId(java.lang.String, java.lang.String, int)
	 */
	@Override
	public int getAmountByUserTaskId(String taskId, String userId, int remindType) {
		// Returns the DAO's count unchanged. getAmountByTaskId reuses this same DAO method with a
		// null user id.
		return bpmTaskReminderRecQueryDao.getAmountByUserTaskId(taskId, userId, remindType);
	}

	/* (non-Javadoc)
	 * @see com.lc.ibps.bpmn.repository.BpmTaskReminderRecRepository#findRemindTimesByUserId(java.lang.String, java.util.List)
	 */
	@Override
	public Map<String, Integer> findRemindTimesByUserId(String userId, List<String> instIds) {
		// Builds a map from process instance id to remind count. If two records share an instance
		// id, the later record in the list overwrites the earlier one.
		Map<String, Integer> map = new HashMap<String, Integer>();
		List<BpmTaskReminderRecPo> list = findByKey("findRemindTimesByUserId","findRemindTimesByUserId", b().a("userId", userId).a("instIds", instIds).p());
		if(BeanUtils.isNotEmpty(list)){
			for(BpmTaskReminderRecPo po : list){
				map.put(po.getProcInstId(), po.getRemindTimes());
			}
		}
		
		// When nothing matched, the method returns null rather than an empty map, so callers must
		// null-check before looking up an instance id.
		return BeanUtils.isNotEmpty(map) ? map : null;
	}

	/* (non-Javadoc)
	 * @see com.lc.ibps.bpmn.repository.BpmTaskReminderRecRepository#getAmountByTaskId(java.lang.String, java.lang.Short)
	 */
	@Override
	public int getAmountByTaskId(String taskId, Short remindType) {
		// Same DAO count as getAmountByUserTaskId, but with the user id left null.
		return this.bpmTaskReminderRecQueryDao.getAmountByUserTaskId(taskId, null, remindType);
	}

	@Override
	public BpmTaskReminderRecPo getLastReminderRec(String bpmTaskId, String userId) {
		// The first row of findLastReminderRec is treated as the last reminder, so the result
		// depends on that statement's ordering. No rows gives null.
		List<BpmTaskReminderRecPo> list = findByKey("findLastReminderRec","findIds4LastReminderRec", b().a("taskId", bpmTaskId).a("userId", userId).p());
		return BeanUtils.isNotEmpty(list) ? list.get(0) : null;
	}
	
	@Override
    public List<BpmTaskReminderRecPo> findByTaskId(String taskId) {
        // Returns the findByKey result as is, with findIdsByTaskId as the second key.
        List<BpmTaskReminderRecPo> list =  this.findByKey("findByTaskId","findIdsByTaskId", b().a("taskId", taskId).p());
        return list;
    }
}
