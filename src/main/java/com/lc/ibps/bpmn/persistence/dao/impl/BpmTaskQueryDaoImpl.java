/*
 * Read-side DAO for BpmTaskPo. It offers a lookup by related task, a user's tasks through the
 * "queryByUserGroup" statement with or without paging, and pending-task statistics. Both user
 * paths fix typeUser to "employee" and pass the group map as given.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.bpmn.model.statistics.PandingStatVO;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程任务 查询DAO实现类
 * </pre>
 */
@Repository
public class BpmTaskQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmTaskPo> implements BpmTaskQueryDao {

	private static final long serialVersionUID = 2893601746508226021L;

	@Override
	public String getNamespace() {
		return BpmTaskPo.class.getName();
	}

	@Override
	public BpmTaskPo getByRelateTask(String relateTaskId) {
		return getByKey("getByRelateTask", relateTaskId);
	}

	/**
	 * Unpaged path to "queryByUserGroup": it builds its own parameters instead of a QueryFilter,
	 * so no page or extra filter applies.
	 */
	@Override
	public List<BpmTaskPo> findByUser(String userId, Map<String, String> groupMap) {
		return findByKey("queryByUserGroup", b().a("assignee", userId).a("groupMap", groupMap).a("typeUser", "employee").p());
	}

	/**
	 * Wraps the page in a fresh DefaultQueryFilter and hands off to the QueryFilter overload, so
	 * both paged paths send the same three parameters.
	 */
	@Override
	public List<BpmTaskPo> queryByUser(String userId, Map<String, String> groupMap, Page page) {
		QueryFilter queryFilter = new DefaultQueryFilter();
		queryFilter.setPage(page);
		return queryByUser(userId, groupMap, queryFilter);
	}

	/**
	 * The three entries are added to the caller's filter object itself, not to a copy, so the
	 * filter carries them after the call; a null filter throws NullPointerException.
	 */
	@Override
	public List<BpmTaskPo> queryByUser(String userId, Map<String, String> groupMap, QueryFilter queryFilter) {
		queryFilter.addParamsFilter("assignee", userId);
		queryFilter.addParamsFilter("groupMap", groupMap);
		queryFilter.addParamsFilter("typeUser", "employee");
		return queryByQueryFilter("queryByUserGroup", queryFilter);
	}

	/**
	 * Goes to the SqlSessionTemplate directly and returns PandingStatVO rows rather than
	 * BpmTaskPo; the params map is handed over unchanged.
	 */
	@Override
	public List<PandingStatVO> queryPendingStat(Map<String, Object> params) {
		return getSqlSessionTemplate().selectList(getStatement("queryPendingStat"), params);
	}
}
