/*
 * Declares operations over process definitions. These cover lookup by definition ID, key, engine
 * definition ID or deployment ID, and reading node definitions, variables and the design and
 * engine XML. They also cover saving drafts, deploying, enabling, disabling, suspending,
 * recovering, deleting, cleaning and importing. Several lookups come in overloads that add a flag,
 * a page or a query filter. The interface keeps no state and fixes no call order.
 */
package com.lc.ibps.bpmn.api.service;

import java.util.Date;
import java.util.List;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmVariableDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;

/**
 * 
 * <pre> 
 * 描述：流程定义服务：读取、发布、挂起/恢复、删除流程定义
 * </pre>
 */
public interface BpmDefineService {

	/**
	 * defId is this system's definition ID. Parameters named bpmnDefId hold the engine's own
	 * definition ID, the meaning IbpsProcInstCmd gives that field.
	 */
	IBpmDefine getBpmDefinitionByDefId(String defId);

	/** 流程KEY对应的主版本 */
	IBpmDefine getBpmDefinitionByDefKey(String defKey);

	/**
	 * Same lookup as the one-argument form, with needData choosing whether the returned definition
	 * carries its data.
	 */
	IBpmDefine getBpmDefinitionByDefKey(String defKey, boolean needData);

	boolean deploy(IBpmDefine bpmDefinition);

	boolean saveDraft(IBpmDefine bpmDefinition);

	/**
	 * The two node lookups differ only in the kind of definition ID they take: the engine
	 * definition ID here, the system definition ID in the next one.
	 */
	IBpmNodeDefine getBpmNodeDef(String bpmnDefId, String nodeId);

	IBpmNodeDefine getBpmNodeDefByDefIdNodeId(String procDefId, String nodeId);

	IBpmNodeDefine getStartBpmNodeDef(String defId);

	List<IBpmNodeDefine> getEndNode(String defId);

	List<IBpmNodeDefine> getAllBpmNodeDefs(String defId);

	IBpmProcDefine<IBpmProcExtendDefine> getBpmProcessDef(String bpmnDefId);

	boolean hasExternalSubprocess(String defId);

	boolean removeBpmDefinition(String defId);

	boolean disabledBpmDefinition(String defId);

	boolean disabledBpmDefinitionInst(String defId);

	boolean enabledBpmDefinition(String defId);

	boolean updateBpmDefinition(IBpmDefine bpmDefinition);

	boolean updateTreeType(String defId, String typeId);

	List<IBpmDefine> getAllVersions(String defId);

	List<IBpmDefine> getAllHistoryVersions(String defId);

	List<IBpmDefine> getAll(QueryFilter queryFilter);

	List<IBpmDefine> getProcessDefinitionByUserId(String userId);

	List<IBpmDefine> getProcessDefinitionByUserId(String userId, QueryFilter queryFilter);

	String getDesignFile(String defId);

	String getBpmnFile(String defId);

	List<IBpmDefine> getByType(String typeId);

	List<IBpmDefine> getByType(String typeId, Page page);

	List<IBpmDefine> getByType(String typeId, QueryFilter filter);

	boolean isDefCodeExist(String defCode);

	String getDefIdByBpmnDefId(String bpmnDefId);

	String getBpmnXmlByBpmnDefId(String bpmnDefId);

	String getBpmnXmlByDeployId(String deployId);

	List<IBpmVariableDefine> getVariableDefs(String defId);

	List<IBpmVariableDefine> getVariableDefs(String defId, String nodeId);

	void cleanData(String defId);

	IBpmDefine getByBpmnDefId(String bpmnDefId);

	ProcBoDefine getProcBoDefineByDefId(String defId);

	void importBpm(String unZipFilePath, String curUserId);

	/**
	 * The boolean tells whether running instances of the definition are suspended as well, and the
	 * date goes with the request. recoverProcDefById mirrors this with activation.
	 */
	boolean suspendProcDefById(String processDefinitionId, boolean suspendProcessInstances, Date suspensionDate);

	/**
	 * The batch forms take every definition ID in one String rather than a list, so callers must
	 * join the IDs in the form the implementation splits on.
	 */
	boolean batchSuspendProcDefById(String processDefinitionIds, boolean suspendProcessInstances, Date suspensionDate);

	boolean recoverProcDefById(String processDefinitionId, boolean activateProcessInstances, Date activationDate);

	boolean batchRecoverProcDefById(String processDefinitionIds, boolean activateProcessInstances, Date activationDate);

	boolean isSuspendByInstById(String processDefId);

	/**
	 * Unlike getAll, this returns a String and takes the user and a super-user flag with the
	 * filter.
	 */
	String query(QueryFilter queryFilter, String userId, boolean isSuper);

	void updateBoInfo();

	/**
	 * This is a varargs method, so a call with no codes is legal and passes an empty array.
	 */
	List<IBpmDefine> findByBoCodes(String... codes);

	List<IBpmDefine> findByBoCodeVersion(String code, int version);
}
