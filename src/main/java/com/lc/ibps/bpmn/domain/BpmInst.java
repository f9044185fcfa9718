/*
 * Manages process instance records: removing them together with their sub-instances, the dependent
 * approval, assignment, task, sign and change records, and the engine executions; changing status
 * and writing suspend or recover operation logs; and updating the forbidden flag, the type and the
 * history copy. Removal of a non-draft instance starts from the top-level instance, so the whole
 * parent-child tree is deleted together. Status updates look the record up first, and a missing
 * record turns the update into a silent no-op. Logging needs the engine instance id, so methods
 * that take a business instance id resolve it before the log is built.
 */
package com.lc.ibps.bpmn.domain;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.constant.BpmOperTypeEnum;
import com.lc.ibps.bpmn.api.constant.ProcInstStatus;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.builder.BpmOperLogBuilder;
import com.lc.ibps.bpmn.persistence.dao.BpmInstDao;
import com.lc.ibps.bpmn.persistence.dao.BpmInstQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.utils.BpmOperUtil;
import com.lc.ibps.bpmn.utils.BpmUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * <pre>
 * 描述：流程实例管理 处理实现类
 * </pre>
 */
@Service
public class BpmInst extends AbstractDomain<String, BpmInstPo> {
    private static final long serialVersionUID = 707280766242641295L;

    @Resource
    @Lazy
    private BpmInstDao bpmInstDao;

    @Resource
    @Lazy
    private BpmInstQueryDao bpmInstQueryDao;

    @Resource
    @Lazy
    private BpmInstRepository bpmInstRepository;

    @Resource
    @Lazy
    private BpmInstHisRepository bpmInstHisRepository;

    @Resource
    @Lazy
    private ActExecution actExecutionDomain;

    @Resource
    @Lazy
    private BpmApprove bpmApproveDomain;

    @Resource
    @Lazy
    private BpmTaskAssign bpmTaskAssignDomain;

    @Resource
    @Lazy
    private BpmTask bpmTaskDomain;

    @Resource
    @Lazy
    private BpmTaskSign bpmTaskSignDomain;

    @Resource
    @Lazy
    private BpmTaskChange bpmTaskChangeDomain;

    @Override
    protected void init() {
    }

    @Override
    public Class<BpmInstPo> getPoClass() {
        return BpmInstPo.class;
    }

    @Override
    protected IDao<String, BpmInstPo> getInternalDao() {
        return this.bpmInstDao;
    }

    @Override
    protected IQueryDao<String, BpmInstPo> getInternalQueryDao() {
        return this.bpmInstQueryDao;
    }

    /**
     * 获取缓存区,实际上是获取缓存的名称
     *
     * @return 缓存名称
     */
    @Override
    public String getInternalCacheName() {
        // The base class uses this cache name for running instance entries.
        return "ibps.bpm.running";
    }
    
    /**
     * A missing id returns without error. A draft is deleted as a single row. Any other status
     * removes every instance under the top-level ancestor of the given one.
     */
    public void remove(String processInstId) {
        BpmInstPo inst = bpmInstRepository.get(processInstId);
        if (inst == null) {
            return;
        }
        if (ProcInstStatus.STATUS_DRAFT.getKey().equals(inst.getStatus())) {
            super.delete(processInstId);
        } else {
            IBpmProcInst topInstance = bpmInstRepository.getTopBpmProcInst(processInstId);
            String topInstId = topInstance.getId();
            // 根据 顶级流程实例 获取 所有子流程
            List<String> instIdList = bpmInstRepository.findIdsByParentId(topInstId, true);
            // This maps business instance ids to engine instance ids. If none are found, it throws
            // with the id list in the message before anything is deleted.
            List<String> bpmnInstList = this.bpmInstQueryDao.findInstIdsByIds(instIdList);
            if(BeanUtils.isEmpty(bpmnInstList)){
    			throw new BaseException(StateEnum.ERROR_BPMN_INSTANCE_FAILED_TO_FIND_DATA.getCode(), 
    					String.format(StateEnum.ERROR_BPMN_INSTANCE_FAILED_TO_FIND_DATA.getText(), Arrays.toString(instIdList.toArray())), Arrays.toString(instIdList.toArray()));
            }
            // Dependent records and instance rows go first, then the executions of every instance
            // in the tree, and finally the top engine instance id, which is deleted on its own.
            this.removeCascade(instIdList);
            this.actExecutionDomain.delByInstList(bpmnInstList);
            String topBpmnInstId = topInstance.getBpmnInstId();
            this.actExecutionDomain.delete(topBpmnInstId);
        }
    }
    
    /**
     * Deletes approvals, assignments, tasks, signs and changes for the listed instances. It then
     * deletes each instance row through the base delete, one call per id, so an empty list removes
     * no rows.
     */
    private void removeCascade(List<String> instList) {
    	this.bpmApproveDomain.delByInstList(instList);
    	this.bpmTaskAssignDomain.delByInst(instList);
    	this.bpmTaskDomain.delByInst(instList);
    	this.bpmTaskSignDomain.delByInst(instList);
    	this.bpmTaskChangeDomain.delByInst(instList);
    	for (String id : instList) {
			super.delete(id);
		}
    }
    
    @Override
    protected void updateInternal(BpmInstPo entity) {
        String status = entity.getStatus();
        // Both branches delegate to the base update, so the status does not change how the entity
        // is persisted.
        if (ProcInstStatus.STATUS_END.getKey().equals(status) || ProcInstStatus.STATUS_MANUAL_END.getKey().equals(status)) {
            super.updateInternal(entity);
        } else {
            super.updateInternal(entity);
        }
    }


    /**
     * 根据业务流程实例ID更新对应当前状态
     *
     * @param procInstId
     * @param status     
     * @param currUserId 
     * @param cause      
     */
    public void updateStatusByBpmnInstanceId(String procInstId, String status, String currUserId, String cause) {
        // The lookup uses the engine instance id, while the update is keyed by the record's own
        // id. The same engine id is passed straight to the log.
        BpmInstPo po = bpmInstRepository.getByInstId(procInstId);
        if (BeanUtils.isEmpty(po)) {
            return;
        }

        this.update("updateStatusByInstanceId", po.getId(), b().a("bpmnInstId", procInstId).a("status", status).p());

        //记录操作日志
        this.saveLog(status, currUserId, cause, procInstId);
    }

    /**
     * 根据流程实例ID更新对应当前状态
     *
     * @param processInstanceId
     * @param status            
     * @param currUserId        
     * @param cause             
     */
    public void updateStatusByInstanceId(String processInstanceId, String status, String currUserId, String cause) {
        // The log needs the engine instance id, which is resolved afterwards from the record. If
        // the record is missing, the update is skipped and the log receives a null engine id.
        this.updateStatusById(processInstanceId, status);

        //记录操作日志
        this.saveLog(status, currUserId, cause, this.getBpmnInstId(processInstanceId));
    }

    private String getBpmnInstId(String id) {
        BpmInstPo po = bpmInstRepository.get(id);
        return BeanUtils.isEmpty(po) ? null : po.getBpmnInstId();
    }

    /**
     * The named update receives the id both as its key and inside its parameter map.
     */
    private void updateStatusById(String id, String status) {
    	BpmInstPo po = bpmInstRepository.get(id);
    	
		if (BeanUtils.isEmpty(po)) {
			return;
		}

		this.update("updateStatusById", id, b().a("id", id).a("status", status).p());
    }

    /**
     * 根据流程实例ID更新对应当前状态
     *
     * @param instList   
     * @param status     
     * @param currUserId 
     * @param cause      
     */
    public void updateStatusByInstanceIds(List<String> instList, String status, String currUserId, String cause) {
        if (BeanUtils.isEmpty(instList)) {
            return;
        }

        // Each id is updated and logged in turn; an id with no record skips its update.
        for (String processInstanceId : instList) {
            this.updateStatusById(processInstanceId, status);

            //记录操作日志
            this.saveLog(status, currUserId, cause, this.getBpmnInstId(processInstanceId));
        }
    }
    
    /**
     * Only two statuses produce a log entry: suspend gives SUSPEND and running gives RECOVER. For
     * example, ending an instance writes nothing here.
     */
    private void saveLog(String status, String currUserId, String cause, String processInstanceId) {
    	BpmOperTypeEnum operType = null;

        if (ProcInstStatus.STATUS_SUSPEND.getKey().equals(status)) {
            operType = BpmOperTypeEnum.SUSPEND;
        } else if (ProcInstStatus.STATUS_RUNNING.getKey().equals(status)) {
            operType = BpmOperTypeEnum.RECOVER;
        }
        if (null != operType) {
            this.saveInstanceLog(processInstanceId, operType, currUserId, cause);
        }
    }

    private void saveInstanceLog(String bpmnInstanceId, BpmOperTypeEnum operType, String curUser, String cause) {
        // Reloads the instance by engine id so the builder can fill the log from it. A non-blank
        // cause is appended to the built content inside parentheses; a blank cause leaves the
        // content unchanged.
        BpmInstPo instance = bpmInstRepository.getByInstId(bpmnInstanceId);
        BpmOperLogPo po = BpmOperLogBuilder.build(instance, operType, curUser);
        if (StringUtil.isNotBlank(cause)) {
            po.setContent(StringUtil.build(po.getContent(), "(", cause, ")"));
        }
        BpmUtil.createBpmOperLog(po);
    }

    /**
     * Collects primary keys in list order; an empty list gives an empty result.
     */
    private List<String> getIds(List<BpmInstPo> list) {
        List<String> ids = new ArrayList<String>();
        for(BpmInstPo po : list) {
            ids.add(po.getId());
        }
        return ids;
    }
    
    public void updForbiddenByDefKey(String defKey, Integer isForbidden) {
        List<BpmInstPo> list = bpmInstRepository.findByBpmnDefKey(defKey);
        // The ids of every instance under the definition key are passed as the update's keys,
        // while defKey and the flag travel in the parameters.
        super.update("updForbiddenByDefKey", getIds(list), b().a("isForbidden", isForbidden).a("defKey", defKey).p());
    }

    public void updForbiddenByInstId(String instId, Integer isForbidden) {
        super.update("updForbiddenByInstId", instId, b().a("isForbidden", isForbidden).a("id", instId).p());
    }

    /**
     * Finds instances whose formal flag is "N" and removes each through remove, so each gets the
     * draft or whole-tree handling. An instance already deleted with an earlier tree is no longer
     * found and is skipped.
     */
    public void removeTestInstByDefKey(String defKey) {
        List<BpmInstPo> list = bpmInstRepository.findByDefKeyFormal(defKey, "N");
        for (BpmInstPo instance : list) {
            remove(instance.getId());
        }
    }

    /**
     * A null or empty array does nothing. For each id, the DROP_INST log is written with the
     * current user before any deletion. Executions are deleted before the cascade here, and there
     * is no draft check and no empty-result check.
     */
    public void removeByIds(String[] ids) {
        if (BeanUtils.isNotEmpty(ids)) {
            for (String id : ids) {
                BpmOperUtil.saveInstLog(BpmOperTypeEnum.DROP_INST, ContextUtil.getCurrentUserId(), "", id);
                IBpmProcInst topInstance = bpmInstRepository.getTopBpmProcInst(id);
                String topInstId = topInstance.getId();
                // 根据 顶级流程实例 获取 所有子流程
                List<String> instIdList = bpmInstRepository.findIdsByParentId(topInstId, true);
                List<String> bpmnInstList = bpmInstRepository.findInstIdsByIds(instIdList);
                this.actExecutionDomain.delByInstList(bpmnInstList);
                String topBpmnInstId = topInstance.getBpmnInstId();
                this.actExecutionDomain.delete(topBpmnInstId);
                removeCascade(instIdList);
            }
        }
    }

    /**
     * <pre>
     * 备份流程实例。
     * </pre>
     *
     * @param procInstId
     */
    public void createHistory(String procInstId) {
        // Copies an existing record into history through the DAO; an unknown id is ignored.
        BpmInstPo po = bpmInstRepository.get(procInstId);
        if (BeanUtils.isNotEmpty(po)) {
            bpmInstDao.createHistory(po);
        }
    }

    /**
     * 根据流程定义id更新流程实例的类型
     * @param typeId
     * @param defIds
     */
    public void updateTypeIdByDefId(String typeId, List<String> defIds) {
        // Collects the ids of all instances of the given definitions and uses them as update keys,
        // with typeId and defIds in the parameters.
        List<BpmInstPo> list = bpmInstRepository.findByDefId(defIds);
        List<String> ids = getIds(list);
        super.update("updateTypeIdByDefId", ids, b().a("typeId", typeId).a("defIds", defIds).p());
    }
    
    @Override
    public void delete(String id) {
    	super.delete(id);
    }
}
