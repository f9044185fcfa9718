package com.lc.ibps.bpmn.repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmTaskChange;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskChangePo;

import java.util.List;
import java.util.Map;

public interface BpmTaskChangeRepository extends IRepository<String, BpmTaskChangePo, BpmTaskChange> {
    /**
     * 根据id查找任务变更信息
     * @param changeId
     * @return
     */
    BpmTaskChangePo loadCascade(String changeId);

    /**
     * 查找任务变更记录的状态
     * @param changeId
     * @param userId
     * @param action
     * @return
     */
    String getStatus(String changeId, String userId, String action);

    /**
     * 根据'待办任务'id 获取该任务的变更用户
     * @param taskId
     * @param userId
     * @return
     */
    List<Map<String, String>> findUserByTask(String taskId, String userId);

    /**
     * 根据'待办任务'id 获取该任务的变更记录
     * @param taskId
     * @param userId
     * @return
     */
    List<BpmTaskChangePo> findByTask(String taskId, String userId);
    
    List<BpmTaskChangePo> findByInstNode(String instId, String nodeId, String userId);
    
    List<BpmTaskChangePo> findByInst(List<String> instIds);

	/**
	 * @Title: queryCount
	 * @Description: 查询数量
	 * @return 
	 */
    Integer queryCount(QueryFilter queryFilter);
}
