/*
 * Write-side DAO for form-rights entities, namespaced by the entity class. It adds one bulk delete
 * scoped by definition id, node id and rights type.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmFormRightsDao;
import com.lc.ibps.bpmn.persistence.entity.BpmFormRightsPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：权限处理表，属性的权限处理 处理实现类
 * </pre>
 */
@Repository
public class BpmFormRightsDaoImpl extends MyBatisDaoImpl<String, BpmFormRightsPo> implements BpmFormRightsDao {
	private static final long serialVersionUID = -3584730698883358029L;

	@Override
	public String getNamespace() {
		return BpmFormRightsPo.class.getName();
	}

	 /** 
	* @see com.lc.ibps.bpmn.persistence.dao.BpmFormRightsDao#deleteByProcNodeId(java.lang.String, java.lang.String, java.lang.String)
		*/ 
	@Override
	public void deleteByProcNodeId(String defId, String nodeId, String rightsType) {
		// The three values go in under the names defId, nodeId and rightsType, which the
		// deleteByProcNodeId statement must use.
		this.deleteByKey("deleteByProcNodeId", b().a("defId", defId).a("nodeId", nodeId).a("rightsType", rightsType).p());
	}
}
