/*
 * Write-side DAO for execution records. It stamps a creation time on insert and deletes a list of
 * ids one at a time. It also sends named-parameter updates and deletes to the statements keyed
 * cancelExec, updateByParentInstId and removeActRuExecution.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmExecDao;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：BpmExec 处理实现类
 * </pre>
 */
@Repository
public class BpmExecDaoImpl extends MyBatisDaoImpl<String, BpmExecPo> implements BpmExecDao {
	private static final long serialVersionUID = -3751251138287075830L;

	@Override
	public String getNamespace() {
		return BpmExecPo.class.getName();
	}

	
	@Override
	public void create(BpmExecPo entity) {
		// Overwrites any creation time the caller set with the current time before the inherited
		// insert.
		entity.setCreateTime(new Date());
		super.create(entity);
	}
	@Override
	public void removeActRuExecution(String bpmnInstId, List<String> actIds, String notIncludeExecuteIds) {
		this.deleteByKey("removeActRuExecution", b().a("bpmnInstId", bpmnInstId).a("actIds", actIds).a("notIncludeExecuteIds", notIncludeExecuteIds).p());
	}

	@Override
	public void removeByIds(List<String> execIds) {
		// Each id gets its own delete call, so n ids cost n calls. An empty list does nothing, and
		// a null list throws NullPointerException.
		for (String id : execIds) {
			this.delete(id);
		}
	}

	@Override
	public void cancelExec(String instId, String nodeId, Short execStatusCancel) {
		// The status goes in under the name execStatus, not the argument's name.
		updateByKey("cancelExec", b().a("instId", instId).a("nodeId", nodeId).a("execStatus", execStatusCancel).p());
	}

	@Override
	public void updateByParentInstId(String procInstId, String parentProcInstId) {
		updateByKey("updateByParentInstId", b().a("procInstId", procInstId).a("parentProcInstId", parentProcInstId).p());
	}

}
