/*
 * Read-only DAO for BpmExecSeqPo records. It adds list lookups by a single target execution id, by
 * a list of target ids, by source execution id and by source process execution id.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecSeqPo;

import java.util.List;

/**
 * 节点路径信息Dao接口
 */
public interface BpmExecSeqQueryDao extends IQueryDao<String, BpmExecSeqPo> {

	List<BpmExecSeqPo> findByTargetExecId(String targetExecId);

	List<BpmExecSeqPo> findByTargetExecIds(List<String> targetExecId);

	List<BpmExecSeqPo> findBySrcExecId(String srcExecId);

	List<BpmExecSeqPo> findBySrcProcExecId(String procExecId);

}
