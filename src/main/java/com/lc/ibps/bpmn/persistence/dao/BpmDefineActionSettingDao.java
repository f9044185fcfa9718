/*
 * Write-side DAO for BpmDefineActionSettingPo records keyed by String, adding a bulk delete by
 * defId to the inherited IDao operations.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineActionSettingPo;

/**
 * 节点按钮设置Dao接口
 */
public interface BpmDefineActionSettingDao extends IDao<String, BpmDefineActionSettingPo> {

	void deleteByDefId(String defId);

}
