/*
 * Write-side DAO for action-setting entities, namespaced by the entity class name. Besides the
 * inherited operations, it offers one bulk delete keyed by definition id.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineActionSettingDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineActionSettingPo;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：动作设置，可针对流程，节点进行设置 处理实现类
 * </pre>
 */
@Repository
public class BpmDefineActionSettingDaoImpl extends MyBatisDaoImpl<String, BpmDefineActionSettingPo> implements BpmDefineActionSettingDao {
	private static final long serialVersionUID = -1866209880417023257L;

	@Override
	public String getNamespace() {
		return BpmDefineActionSettingPo.class.getName();
	}

	 /** 
	* @see com.lc.ibps.bpmn.persistence.dao.BpmDefineActionSettingDao#deleteByDefId(java.lang.String)
	*/ 
	@Override
	public void deleteByDefId(String defId) {
		// The definition id is passed bare rather than in a named map, so the statement reads it
		// as the single parameter.
		this.deleteByKey("deleteByDefId", defId);
	}
}
