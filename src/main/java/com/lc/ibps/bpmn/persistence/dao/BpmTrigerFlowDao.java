/*
 * Write DAO for trigger-flow rules, with a delete that takes a definition ID and a node ID.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;

/**
 * 
 * <pre> 
 * 描述：流程触发规则Dao接口
 * </pre>
 */
public interface BpmTrigerFlowDao extends IDao<String, BpmTrigerFlowPo> {

	void deleteByProcNodeId(String defId, String nodeId);
}
