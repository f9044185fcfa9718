/*
 * Write access to form permission rows, with bulk removal of one rights type at a definition node.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmFormRightsPo;

/**
 * 
 * <pre> 
 * 描述：流程表单权限Dao接口
 * </pre>
 */
public interface BpmFormRightsDao extends IDao<String, BpmFormRightsPo> {

	void deleteByProcNodeId(String defId, String nodeId, String rightsType);
}
