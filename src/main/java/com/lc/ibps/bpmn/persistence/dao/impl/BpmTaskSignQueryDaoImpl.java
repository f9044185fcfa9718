/*
 * Read-only queries over countersign task records (BpmTaskSignPo); each method packs its arguments
 * into a named parameter map and runs a keyed statement through the inherited getByKey, findByKey,
 * countByKey or queryByQueryFilter helpers. Records are looked up by task, by process instance
 * plus node plus batch, or by batch alone. No state is kept between calls, so the methods can be
 * used in any order.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskSignQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * <pre>
 * 描述：会签任务 DAO接口实现
 * </pre>
 */
@Repository
public class BpmTaskSignQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmTaskSignPo> implements BpmTaskSignQueryDao {

	private static final long serialVersionUID = 8817644379770479366L;

	/**
	 * Supplies the entity's fully qualified class name as the namespace string for the inherited
	 * query helpers.
	 */
	@Override
	public String getNamespace() {
		return BpmTaskSignPo.class.getName();
	}

	/**
	 * Fetches one sign record for a task at a given sign index; it shares the getByTaskId
	 * statement with the qualifiedId overload and findByTaskId, which differ only in the extra map
	 * entry.
	 */
	@Override
	public BpmTaskSignPo getByTaskId(String taskId, Integer index) {
		Map<String, Object> params = b().a("taskId", taskId).a("index", index).p();
		return (BpmTaskSignPo) this.getByKey("getByTaskId", params);
	}

	/**
	 * Same getByTaskId statement as the index overload, but the map carries qualifiedId instead of
	 * index.
	 */
	@Override
	public BpmTaskSignPo getByTaskId(String taskId, String qualifiedId) {
		Map<String, Object> params = b().a("taskId", taskId).a("qualifiedId", qualifiedId).p();
		return (BpmTaskSignPo) this.getByKey("getByTaskId", params);
	}

	@SuppressWarnings("unchecked") 
	@Override
	public List<BpmTaskSignPo> getVoteByInstNode(String instId, String nodeId, String batch) {
		Map<String, Object> params = b().a("instId", instId).a("batch", batch).a("nodeId", nodeId).p();
		return (List<BpmTaskSignPo>) this.findByKey("getVoteByInstNode", params);
	}
	
	@SuppressWarnings("unchecked") 
	@Override
	public List<BpmTaskSignPo> getByInstNodeIdx(String instId, String nodeId, Integer index, String batch) {

		return (List<BpmTaskSignPo>) this.findByKey("getByInstNodeIdx", b().a("instId", instId).a("nodeId", nodeId).a("batch", batch).a("index", index).p());
	}

	/**
	 * Finds the current index for an instance, node and batch by filtering on INST_ID_, NODE_ID_
	 * and BATCH_ with equality, then reading the first row returned by getMaxByInstNode.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Integer getMaxByInstNode(String instId, String nodeId, String batch) {
		QueryFilter queryFilter = new DefaultQueryFilter();
		queryFilter.addFilterWithRealValue("INST_ID_", instId, instId, QueryOP.EQUAL);
		queryFilter.addFilterWithRealValue("NODE_ID_", nodeId, nodeId, QueryOP.EQUAL);
		queryFilter.addFilterWithRealValue("BATCH_", batch, batch, QueryOP.EQUAL);
		queryFilter.addParamsFilter("pageNoCountKey", "0");
		// Limits the query to one row, since only the first result's index is read.
		queryFilter.setPageLimitOne();
		
		List<BpmTaskSignPo> entities = this.queryByQueryFilter("getMaxByInstNode",queryFilter);
		// An empty or null result yields 0 instead of null; e.g. with no sign rows for the
		// instance, node and batch the method returns 0, otherwise the first row's index.
		return BeanUtils.isEmpty(entities) ? 0 :  entities.get(0).getIndex();
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<BpmTaskSignPo> findResByInstNode(String instId, String nodeId, String batch) {
		return (List<BpmTaskSignPo>) this.findByKey("findResByInstNode", b().a("instId", instId).a("batch", batch).a("nodeId", nodeId).p());
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<BpmTaskSignPo> findByInstNode(String instId, String nodeId) {
		return (List<BpmTaskSignPo>) this.findByKey("findByInstNode", b().a("instId", instId).a("nodeId", nodeId).p());
	}

	/* (non-Javadoc)
	 * @see com.lc.ibps.bpmn.persistence.dao.BpmTaskSignQueryDao#findByBatch(java.lang.String)
	 */
	@Override
	public List<BpmTaskSignPo> findByBatch(String batch) {
		return this.findByKey("findByBatch", b().a("batch", batch).p());
	}

	/**
	 * The map key here is idx, not index as in getByTaskId, so the statement reads its position
	 * under that name.
	 */
	@Override
	public BpmTaskSignPo getByBatchIdx(String batch, Integer idx) {
		return (BpmTaskSignPo) this.getByKey("getByBatchIdx", b().a("batch", batch).a("idx", idx).p());
	}

	@Override
	public boolean isSign(String taskId) {
		Integer signCount = countByKey("isSign", b().a("taskId", taskId).p());
		// A null count is treated like zero, so the result is true only when the count is at least
		// 1.
		return BeanUtils.isNotEmpty(signCount) && signCount.intValue() > 0;
	}

	/**
	 * Reuses the getByTaskId statement with only taskId set and returns every matching row as a
	 * list instead of a single record.
	 */
	@Override
	public List<BpmTaskSignPo> findByTaskId(String taskId) {
		return findByKey("getByTaskId", b().a("taskId", taskId).p());
	}
}
