/*
 * Looks up form-rights settings for a process definition, optionally narrowed to a node and a
 * rights type. Matching rows are either reloaded by id through the inherited get or handed to
 * transferPoList. The two-key findByKey calls pass the base class both a list statement key and an
 * id statement key.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmFormRights;
import com.lc.ibps.bpmn.persistence.dao.BpmFormRightsQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmFormRightsPo;
import com.lc.ibps.bpmn.repository.BpmFormRightsRepository;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
public class BpmFormRightsRepositoryImpl extends AbstractRepository<String, BpmFormRightsPo, BpmFormRights> implements BpmFormRightsRepository {
	
	@Resource
	@Lazy
	private BpmFormRightsQueryDao bpmFormRightsQueryDao;
	
	
	@Override
	public Class<BpmFormRightsPo> getPoClass()
	{
		return BpmFormRightsPo.class;
	}

	@Override
	protected IQueryDao<String, BpmFormRightsPo> getQueryDao() {
		return bpmFormRightsQueryDao;
	}
	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.def";
	}
	/**
	 * Shares the findIdsByDefIdAndNodeId statement with the list method below, so a change to that
	 * statement affects both. No matching row gives null.
	 */
	@Override
	public BpmFormRightsPo getByDefIdAndNodeIdAndRightsType(String procDefId, String nodeId, String rightsType) {
		BpmFormRightsPo po = (BpmFormRightsPo) bpmFormRightsQueryDao.getByKey("findIdsByDefIdAndNodeId", b().a("procDefId",procDefId).a("nodeId",nodeId).a("rightsType",rightsType).p());
		if(BeanUtils.isEmpty(po)){
			return null;
		}
		return get(po.getId());
	}
	/**
	 * Returns a new empty list instead of null when nothing matches, so callers can iterate the
	 * result directly.
	 */
	@Override
	public List<BpmFormRightsPo> findByDefIdAndNodeIdAndRightsType(String procDefId, String nodeId, String rightsType) {
		List<BpmFormRightsPo> list = bpmFormRightsQueryDao.findByKey("findIdsByDefIdAndNodeId", b().a("procDefId",procDefId).a("nodeId",nodeId).a("rightsType",rightsType).p());
		if(BeanUtils.isEmpty(list)){
			return new ArrayList<BpmFormRightsPo>();
		}
		return transferPoList(list);
	}
	/**
	 * Uses the same id statement as the rights-type methods, but with no rightsType parameter, so
	 * it is filtered by definition and node alone.
	 */
	@Override
	public List<BpmFormRightsPo> findByDefIdAndNodeId(String procDefId, String nodeId) {
		List<BpmFormRightsPo> result =  findByKey("findByDefIdAndNodeId", "findIdsByDefIdAndNodeId", b().a("procDefId",procDefId).a("nodeId",nodeId).p());
		return result;
	}
	@Override
	public List<BpmFormRightsPo> findByDefId(String defId) {
		List<BpmFormRightsPo> result =  findByKey("findByDefId", "findIdsByDefId", defId);
		return result;
	}

}
