/*
 * Write-side DAO for process-definition XML entities, namespaced by the XML entity class. Its one
 * custom operation deletes by parent definition and parent node.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineXmlDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程定义 处理实现类
 * </pre>
 */
@Repository
public class BpmDefineXmlDaoImpl extends MyBatisDaoImpl<String, BpmDefineXmlPo> implements BpmDefineXmlDao {
	
	private static final long serialVersionUID = 1154102504539751026L;

	@Override
	public String getNamespace() {
		return BpmDefineXmlPo.class.getName();
	}

	 /** 
	* @see com.lc.ibps.bpmn.persistence.dao.BpmDefineXmlDao#delByParent(java.lang.String, java.lang.String)
	*/ 
	@Override
	public void delByParent(String parentDefId, String parentNodeId) {
		// Uses the same parentDefId and parentNodeId names as BpmDefineDaoImpl.delByParent, so
		// both deletes take one pair of values.
		deleteByKey("delByParent", b().a("parentDefId", parentDefId).a("parentNodeId", parentNodeId).p());
	}
}
