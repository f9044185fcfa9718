/*
 * Repository for historical approval records. It shares the entity and query DAO of the live
 * approval repository, but get and its queries run history statements. It reports the running
 * cache name with its own internal type name, BpmApproveHis.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.persistence.dao.BpmApproveQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.repository.BpmApproveHisRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程审批记录（历史） 仓库实现类，读历史表 IBPS_BPM_APPROVE_HIS
 * </pre>
 */
@Repository
public class BpmApproveHisRepositoryImpl extends AbstractRepository<String, BpmApprovePo, BpmApprove> implements BpmApproveHisRepository {

	@Resource
	@Lazy
	private BpmApproveQueryDao bpmApproveQueryDao;

	@Override
	public Class<BpmApprovePo> getPoClass() {
		return BpmApprovePo.class;
	}

	@Override
	protected IQueryDao<String, BpmApprovePo> getQueryDao() {
		// The same DAO class the live approval repository uses.
		return bpmApproveQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}

	@Override
	public String getInternalType() {
		// Lets this repository report a type name apart from the live one, although both share the
		// cache name.
		return "BpmApproveHis";
	}

	/** 历史记录按ID取自历史表 */
	@Override
	public BpmApprovePo get(String id) {
		// Calls the DAO with the getHis statement rather than the inherited get.
		return bpmApproveQueryDao.getByKey("getHis", id);
	}

	@Override
	public List<BpmApprovePo> queryHistorys(String procInstId) {
		// Delegates with orderBy null.
		return queryHistorys(procInstId, null);
	}

	@Override
	public List<BpmApprovePo> queryHistorys(String procInstId, String orderBy) {
		// 排序只接受 "列名 [asc|desc]" 形式，拼入SQL
		String order = orderBy != null && orderBy.matches("[A-Za-z_]+( (?i:asc|desc))?") ? orderBy : null;
		// Worked cases: "CREATE_TIME_ desc" and "NAME_" pass unchanged, while "a,b" or "x desc
		// limit 1" fail the pattern and are sent as null.
		return bpmApproveQueryDao.findByKey("queryHistorys", b().a("procInstId", procInstId).a("orderBy", order).p());
	}

	@Override
	public List<BpmApprovePo> findHisByInstNodeId(String instId, String nodeId, boolean isAuditorNull) {
		// isAuditorNull is passed through as a boolean parameter next to the instance and node
		// IDs.
		return bpmApproveQueryDao.findByKey("findHisByInstNodeId", b().a("procInstId", instId).a("taskKey", nodeId).a("isAuditorNull", isAuditorNull).p());
	}

	@Override
	public List<BpmApprovePo> findHisByPinstDefId(String instId, String pdefId) {
		// instId is matched as supInstId and pdefId as bpmnDefId.
		return bpmApproveQueryDao.findByKey("findHisByPinstDefId", b().a("supInstId", instId).a("bpmnDefId", pdefId).p());
	}
}
