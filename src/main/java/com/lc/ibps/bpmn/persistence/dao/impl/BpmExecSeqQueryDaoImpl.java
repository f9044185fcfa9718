/*
 * Read-side DAO for execution-sequence entities with four list lookups. It finds by one target
 * execution id, by several target ids, by source execution id and by source process execution id.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmExecSeqQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecSeqPo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：BpmExecSeq 查询DAO实现类
 * </pre>
 */
@Repository
public class BpmExecSeqQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmExecSeqPo> implements BpmExecSeqQueryDao {
	private static final long serialVersionUID = 1467993388540131021L;

	@Override
	public String getNamespace() {
		return BpmExecSeqPo.class.getName();
	}

	 /** 
	* @see com.lc.ibps.bpmn.persistence.dao.BpmExecSeqQueryDao#findByTargetExecId(java.lang.String)
	*/ 
	@Override
	public List<BpmExecSeqPo> findByTargetExecId(String targetExecId) {
		// The target lookups wrap their argument as a named parameter, while the two source
		// lookups below pass their id bare.
		return this.findByKey("findByTargetExecId", b().a("targetExecId", targetExecId).p());
	}

	@Override
	public List<BpmExecSeqPo> findByTargetExecIds(List<String> targetExecIds) {
		// The whole list goes in as one parameter named targetExecIds, so every id is handled in a
		// single call.
		return this.findByKey("findByTargetExecIds", b().a("targetExecIds", targetExecIds).p());
	}

	/**
	 * 根据源执行实例id，获取多个目标实例流转
	 * @param srcExecId
	 * @return
	 */
	@Override
	public List<BpmExecSeqPo> findBySrcExecId(String srcExecId) {
		return this.findByKey("findBySrcExecId", srcExecId);
	}

	/**
	 * 获取完成时所有下一个待流转到节点
	 * @param srcProcExecId
	 * @return
	 */
	@Override
	public List<BpmExecSeqPo> findBySrcProcExecId(String srcProcExecId) {
		return this.findByKey("findBySrcProcExecId", srcProcExecId);
	}

}
