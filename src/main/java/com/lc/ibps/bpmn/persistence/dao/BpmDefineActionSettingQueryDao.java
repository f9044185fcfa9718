/*
 * Read-side counterpart to BpmDefineActionSettingDao. It adds two list lookups to IQueryDao: one
 * by defId alone, and one narrowed further by nodeId.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineActionSettingPo;

import java.util.List;

/**
 * 节点按钮设置Dao接口
 */
public interface BpmDefineActionSettingQueryDao extends IQueryDao<String, BpmDefineActionSettingPo> {

	List<BpmDefineActionSettingPo> findByDefId(String defId);

	List<BpmDefineActionSettingPo> findByDefIdNodeId(String defId, String nodeId);

}
