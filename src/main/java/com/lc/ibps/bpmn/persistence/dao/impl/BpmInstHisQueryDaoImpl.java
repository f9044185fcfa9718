/*
 * Reads historical process instances and statistics over them. It finds instances by definition id
 * or by definition key with a formal flag, runs filtered paged queries, and computes end
 * statistics and per-node duration statistics. The statistic queries cast raw result lists to
 * their view-object types unchecked.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.model.statistics.DurationStatVO;
import com.lc.ibps.bpmn.model.statistics.EndStatVO;
import com.lc.ibps.bpmn.persistence.dao.BpmInstHisQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;
import java.util.List;
import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程实例历史 查询DAO实现类
 * </pre>
 */
@Repository
public class BpmInstHisQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmInstHisPo> implements BpmInstHisQueryDao {

	private static final long serialVersionUID = 26883176041538082L;

	@Override
	public String getNamespace() {
		return BpmInstHisPo.class.getName();
	}

	@Override
	public List<BpmInstHisPo> findByDefKeyFormal(String defKey, String formal) {
		// Uses the statement key getByDefKeyFormal, the same key BpmInstQueryDaoImpl uses, but
		// resolved under BpmInstHisPo's namespace.
		return findByKey("getByDefKeyFormal", b().a("defKey", defKey).a("formal", formal).p());
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<EndStatVO> queryEndStat(QueryFilter qf) {
		return (List) queryByQueryFilter("queryEndStat", qf);
	}

	@Override
	public List<BpmInstHisPo> findByDefId(String defId) {
		return findByKey("getListByDefId", defId);
	}

	@Override
	public List<BpmInstHisPo> queryInstHis(QueryFilter qf) {
		return queryByQueryFilter("queryInstHis", qf);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<DurationStatVO> queryDurationStat(String defKey, String nodeId, String formal) {
		// The definition key, node id and formal flag travel as named parameters in one map.
		return (List) findByKey("queryDurationStat", b().a("defKey", defKey).a("nodeId", nodeId).a("formal", formal).p());
	}
}
