/*
 * Repository for node user type assignments, using a lazily injected DAO and the cache name
 * 'ibps.bpm.def'. It lists assignments by definition id and finds the single assignment for a
 * definition and node. The node lookup first resolves an id and then loads the record through the
 * inherited get.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmUserTypeAssign;
import com.lc.ibps.bpmn.persistence.dao.BpmUserTypeAssignQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmUserTypeAssignPo;
import com.lc.ibps.bpmn.repository.BpmUserTypeAssignRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：节点用户类型分配 仓库实现类
 * </pre>
 */
@Repository
public class BpmUserTypeAssignRepositoryImpl extends AbstractRepository<String, BpmUserTypeAssignPo, BpmUserTypeAssign> implements BpmUserTypeAssignRepository {

	@Resource
	@Lazy
	private BpmUserTypeAssignQueryDao bpmUserTypeAssignQueryDao;

	@Override
	public Class<BpmUserTypeAssignPo> getPoClass() {
		return BpmUserTypeAssignPo.class;
	}

	@Override
	protected IQueryDao<String, BpmUserTypeAssignPo> getQueryDao() {
		return this.bpmUserTypeAssignQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.def";
	}

	@Override
	public List<BpmUserTypeAssignPo> findByDefId(String defId) {
		// The definition id is passed to both named queries as a bare value.
		return this.findByKey("findByDefId", "findIdsByDefId", defId);
	}

	@Override
	public BpmUserTypeAssignPo getByProcDefIdNodeId(String procDefId, String nodeId) {
		// The named query only needs to supply the matching record's id, keyed by procDefId and
		// nodeId.
		BpmUserTypeAssignPo po = bpmUserTypeAssignQueryDao.getByKey("getIdByProcDefIdNodeId", b().a("procDefId", procDefId).a("nodeId", nodeId).p());
		// The full record is loaded again through the inherited get. When nothing matches, null is
		// returned without a second lookup.
		return po == null ? null : this.get(po.getId());
	}
}
