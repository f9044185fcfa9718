/*
 * Domain object for engine execution rows that also clears every runtime and history row tied to a
 * set of instance ids. delByInstList runs first the runtime child tables, then the executions
 * found by walking the execution tree, then the history tables. Its DAOs and repository are looked
 * up from the application context on first use and cached in fields. delByInstIdExecNodeId removes
 * only the executions at the nodes resolved for a target node.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.dao.ActExecutionDao;
import com.lc.ibps.bpmn.persistence.dao.ActExecutionQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstQueryDao;
import com.lc.ibps.bpmn.persistence.entity.ActExecutionPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.repository.BpmExecRepository;

import java.util.Collections;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * <pre>
 * 描述：ACT_RU_EXECUTION 领域对象
 * </pre>
 */
@Service
public class ActExecution extends AbstractDomain<String, ActExecutionPo> {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 8454076269223755710L;
    /**
     * These fields are filled lazily by the accessor methods below and never injected; read them
     * only through those methods.
     */
    private ActExecutionQueryDao actExecutionQueryDao;
    private ActExecutionDao actExecutionDao;
    private BpmInstQueryDao bpmInstQueryDao;
    private BpmExecRepository bpmExecRepository;

    /**
     * Each accessor fetches its bean once via AppUtil and reuses it on later calls.
     */
    private ActExecutionQueryDao actExecutionQueryDao() {
        if (this.actExecutionQueryDao == null) {
            this.actExecutionQueryDao = AppUtil.getBean(ActExecutionQueryDao.class);
        }
        return this.actExecutionQueryDao;
    }

    private ActExecutionDao actExecutionDao() {
        if (this.actExecutionDao == null) {
            this.actExecutionDao = AppUtil.getBean(ActExecutionDao.class);
        }
        return this.actExecutionDao;
    }

    private BpmInstQueryDao bpmInstQueryDao() {
        if (this.bpmInstQueryDao == null) {
            this.bpmInstQueryDao = AppUtil.getBean(BpmInstQueryDao.class);
        }
        return this.bpmInstQueryDao;
    }

    private BpmExecRepository bpmExecRepository() {
        if (this.bpmExecRepository == null) {
            this.bpmExecRepository = AppUtil.getBean(BpmExecRepository.class);
        }
        return this.bpmExecRepository;
    }

    @Override
    protected void init() {

    }

    @Override
    public Class<ActExecutionPo> getPoClass() {
        return ActExecutionPo.class;
    }

    @Override
    protected IDao<String, ActExecutionPo> getInternalDao() {
        return this.actExecutionDao();
    }

    @Override
    protected IQueryDao<String, ActExecutionPo> getInternalQueryDao() {
        return this.actExecutionQueryDao();
    }

    /**
     * Runtime variables, candidates, tasks and event subscriptions go before the executions, and
     * history rows go last. An empty list returns before any delete.
     */
    public void delByInstList(List<String> instList) {
        if (BeanUtils.isEmpty(instList)) { return; }
        this.actExecutionDao().delVarsByInstList(instList);
        this.actExecutionDao().delCandidateByInstList(instList);
        this.actExecutionDao().delTaskByByInstList(instList);
        this.actExecutionDao().delEventSubByInstList(instList);
        //执行ACT_RU_EXECUTION
        List<String> allActList = this.getExecutionCascade(instList);
        this.delExecutionByInstList(allActList);

        //执行历史数据
        this.actExecutionDao().delHiVarByInstList(instList);
        this.actExecutionDao().delHiCandidateByInstList(instList);
        this.actExecutionDao().delHiTaskByInstList(instList);
        this.actExecutionDao().delHiActInstByInstList(instList);
        this.actExecutionDao().delHiProcinstByInstList(instList);
    }
    /**
     * Rows are deleted one id at a time in the order given, which getExecutionCascade has sorted
     * descending.
     */
    private void delExecutionByInstList(List<String> allActList) {
        if (BeanUtils.isNotEmpty(allActList)) {
            for (String id : allActList) {
                this.actExecutionDao().delete(id);
            }
        }
    }

    /**
     * Expands the ids with every execution the query DAO returns for them, recursing until no new
     * ids appear. Example: [A] finds [A,B], so B is new; [B] finds [C]; [C] finds nothing. That
     * gives [C], then [B,C] reversed to [C,B], then [A,C,B], sorted and reversed to [C,B,A].
     */
    private List<String> getExecutionCascade(List<String> instList) {
        if (BeanUtils.isEmpty(instList)) { return null; }
        List<String> rsList = this.actExecutionQueryDao().getByInstList(instList);
        if (BeanUtils.isNotEmpty(rsList)) {
            // Removing the input ids keeps the next level from querying the same ids again.
            rsList.removeAll(instList);
        }
        List<String> rsListTmp = this.getExecutionCascade(rsList);
        if (BeanUtils.isNotEmpty(rsListTmp)) {
            // Removing before adding keeps each id in the list once.
            instList.removeAll(rsListTmp);
            instList.addAll(rsListTmp);
        }
        Collections.sort(instList);
        // Sorting then reversing yields descending string order, not depth order.
        Collections.reverse(instList);
        return instList;
    }
    /**
     * 通过实例号，节点ID删除执行。
     *
     * @param procInstId
     * @param targetNodeId
     */
    public void delByInstIdExecNodeId(String procInstId, String targetNodeId, String notIncludeExecuteIds) {
        // The stored process instance is needed because the delete is keyed by its engine instance
        // id, not by procInstId.
        BpmInstPo instPo = (BpmInstPo) this.bpmInstQueryDao().get(procInstId);
        if (BeanUtils.isEmpty(instPo)) { return; }
        // When no nodes are resolved for the target node, nothing is deleted.
        List<String> nodeIds = this.bpmExecRepository().findBehandNodeIds(null, procInstId, targetNodeId, true);
        if (BeanUtils.isEmpty(nodeIds)) { return; }
        this.actExecutionDao().delByInstIdExecNodeId(instPo.getBpmnInstId(), nodeIds, notIncludeExecuteIds);
    }

    /* (non-Javadoc)
     * @see com.lc.ibps.base.framework.domain.AbstractDomain#postDeleteLog(java.lang.Object, com.lc.ibps.base.framework.domain.IModel)
     */
    @Override
    protected void postDeleteLog(String id, ActExecutionPo oldData) {
        // Deleted rows with no loaded old data are skipped here, so the base delete log only runs
        // for rows with a snapshot.
        if (BeanUtils.isEmpty(oldData)) {
            return;
        }
        super.postDeleteLog(id, oldData);
    }

}
