/*
 * Read-side DAO for action-setting entities that shares the write DAO's namespace. It offers two
 * list lookups: by definition id alone, and by definition id together with node id.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineActionSettingQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineActionSettingPo;

import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：动作设置，可针对流程，节点进行设置 查询DAO实现类
 * </pre>
 */
@Repository
public class BpmDefineActionSettingQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmDefineActionSettingPo> implements BpmDefineActionSettingQueryDao {
	private static final long serialVersionUID = -7420930461192825074L;

	@Override
	public String getNamespace() {
		return BpmDefineActionSettingPo.class.getName();
	}

	 /** 
	* @see com.lc.ibps.bpmn.persistence.dao.BpmDefineActionSettingQueryDao#findByDefId(java.lang.String)
	*/ 
	@Override
	public List<BpmDefineActionSettingPo> findByDefId(String defId) {
		// Passes the single id bare, unlike the two-argument variant below, which names its
		// parameters.
		return this.findByKey("findByDefId", defId);
	}

	@Override
	public List<BpmDefineActionSettingPo> findByDefIdNodeId(String defId, String nodeId) {
		// The names defId and nodeId must match those used in the findByDefIdNodeId statement.
		return this.findByKey("findByDefIdNodeId", b().a("defId", defId).a("nodeId", nodeId).p());
	}

}
