/*
 * Repository contract for form rights of a process definition, optionally narrowed by node and
 * rights type.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmFormRights;
import com.lc.ibps.bpmn.persistence.entity.BpmFormRightsPo;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：流程表单权限 仓库接口
 * </pre>
 */
public interface BpmFormRightsRepository extends IRepository<String, BpmFormRightsPo, BpmFormRights> {

	/**
	 * Single-record form of the list lookup below, with the same three keys.
	 */
	BpmFormRightsPo getByDefIdAndNodeIdAndRightsType(String procDefId, String nodeId, String rightsType);

	List<BpmFormRightsPo> findByDefIdAndNodeIdAndRightsType(String procDefId, String nodeId, String rightsType);

	List<BpmFormRightsPo> findByDefIdAndNodeId(String procDefId, String nodeId);

	/**
	 * All rights rows of the definition, for every node.
	 */
	List<BpmFormRightsPo> findByDefId(String defId);
}
