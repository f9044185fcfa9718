package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.model.statistics.PandingStatVO;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;

import java.util.List;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：流程任务 查询DAO接口
 * </pre>
 */
public interface BpmTaskQueryDao extends IQueryDao<String, BpmTaskPo> {

	/**
	 * 按引擎任务ID取任务。
	 * @param relateTaskId 引擎任务ID
	 */
	BpmTaskPo getByRelateTask(String relateTaskId);

	/**
	 * 用户的待办：直接分给用户的，或分给用户所在组的任务。
	 * @param userId 用户ID
	 * @param groupMap 组类型 -> 组ID，逗号分隔，可带单引号（如 PartyUtil 给出的 'id1','id2'）
	 */
	List<BpmTaskPo> findByUser(String userId, Map<String, String> groupMap);

	/** 同 {@link #findByUser(String, Map)}，分页 */
	List<BpmTaskPo> queryByUser(String userId, Map<String, String> groupMap, Page page);

	/** 同 {@link #findByUser(String, Map)}，按过滤器（含其条件与分页） */
	List<BpmTaskPo> queryByUser(String userId, Map<String, String> groupMap, QueryFilter queryFilter);

	/**
	 * 按流程统计用户的待办数。
	 * @param params 过滤器参数（assignee、groupMap 等）
	 */
	List<PandingStatVO> queryPendingStat(Map<String, Object> params);

}
