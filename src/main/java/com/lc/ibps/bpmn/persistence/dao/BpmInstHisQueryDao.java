/*
 * Read-only DAO over BpmInstHisPo. Besides list lookups by defId, and by defKey with a formal
 * flag, it returns aggregate rows as EndStatVO from a QueryFilter, and as DurationStatVO filtered
 * by defKey, nodeId and formal.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.model.statistics.DurationStatVO;
import com.lc.ibps.bpmn.model.statistics.EndStatVO;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;

import java.util.List;

/**
 * 流程实例(历史)Dao接口
 */
public interface BpmInstHisQueryDao extends IQueryDao<String, BpmInstHisPo> {

	List<BpmInstHisPo> findByDefKeyFormal(String defKey, String formal);

	List<EndStatVO> queryEndStat(QueryFilter qf);

	List<BpmInstHisPo> findByDefId(String defId);

	List<BpmInstHisPo> queryInstHis(QueryFilter qf);

	List<DurationStatVO> queryDurationStat(String defKey, String nodeId,String formal);

}
