/*
 * Write access to process definitions. It covers main-version and status changes, bulk type
 * reassignment, and removal of the engine-side resources, deployments and definitions tied to a
 * definition.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import java.util.List;

/**
 * 
 * <pre> 
 * 描述：流程定义 DAO接口
 * </pre>
 */
public interface BpmDefineDao extends IDao<String, BpmDefinePo> {

	/** 设为主版本（同KEY其它版本设为非主版本） */
	void updateToMain(String defId);

	void updateStatus(String defId, String status);

	void updateDefineType(String typeId, List<String> defIds);

	/** 删除引擎中该定义部署的资源 */
	void delActByteArrayByDefId(String defId);

	/** 删除引擎中该定义的部署 */
	void delActDeployByDefId(String defId);

	/** 删除引擎中该定义的流程定义 */
	void delActDefByDefId(String defId);

	/**
	 * Removes definitions by a parent definition and node pair, the same pair that
	 * BpmDefineXmlDao.delByParent takes.
	 */
	void delByParent(String parentDefId, String parentNodeId);
}
