/*
 * Write-side DAO for process definitions. Besides the inherited operations, it issues named
 * updates for main version, status and type id. It also deletes by definition id in three
 * statements, and by parent definition and node.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程定义 处理实现类
 * </pre>
 */
@Repository
public class BpmDefineDaoImpl extends MyBatisDaoImpl<String, BpmDefinePo> implements BpmDefineDao {
	private static final long serialVersionUID = 6782148136009162029L;

	@Override
	public String getNamespace() {
		return BpmDefinePo.class.getName();
	}

	 /** 
	* @see com.lc.ibps.bpmn.persistence.dao.BpmDefineDao#updateToMain(java.lang.String)
	*/ 
	@Override
	public void updateToMain(String defId) {
		// Runs updateNotMainVersion and then updateToMainVersion with the same definition id.
		// Nothing in this method wraps the pair in a transaction of its own.
		updateByKey("updateNotMainVersion", defId);
		updateByKey("updateToMainVersion", defId);
	}

	@Override
	public void updateStatus(String defId, String status) {
		updateByKey("updateStatus", b().a("defId", defId).a("status", status).p());
	}

	@Override
	public void updateDefineType(String typeId, List<String> defIds) {
		// The id list is passed under the parameter name list, together with the target typeId.
		updateByKey("updateDefineType", b().a("list", defIds).a("typeId", typeId).p());
	}

	@Override
	public void delActByteArrayByDefId(String defId) {
		deleteByKey("delActByteArrayByDefId", defId);
	}

	@Override
	public void delActDeployByDefId(String defId) {
		deleteByKey("delActDeployByDefId", defId);
	}

	@Override
	public void delActDefByDefId(String defId) {
		deleteByKey("delActDefByDefId", defId);
	}

	@Override
	public void delByParent(String parentDefId, String parentNodeId) {
		deleteByKey("delByParent", b().a("parentDefId", parentDefId).a("parentNodeId", parentNodeId).p());
		
	}

}
