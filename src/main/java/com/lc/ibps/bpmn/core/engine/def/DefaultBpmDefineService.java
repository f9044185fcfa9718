/*
 * Implements the process-definition service on top of BpmDefineRepository and IBpmDefineReader for
 * reads and the BpmDefine domain bean for writes. Node lookups first resolve a definition id, then
 * ask the reader for nodes: the start node is the first main node, and end nodes are main nodes
 * with no outgoing links. Suspend and recover switch the engine definition through
 * NatProDefineService, store the new status ("suspend" or "deploy"), and on request cascade to
 * each non-draft instance through BpmProcInstService. Class-level @Transactional makes each public
 * call one Spring transaction, so batch operations roll back together when one id fails.
 */
package com.lc.ibps.bpmn.core.engine.def;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.persistence.entity.PO;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.constant.BpmOperTypeEnum;
import com.lc.ibps.bpmn.api.constant.ProcInstStatus;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.exception.ProcessDefException;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmVariableDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.nat.def.NatProDefineService;
import com.lc.ibps.bpmn.api.service.BpmDefineService;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.domain.BpmDefine;
import com.lc.ibps.bpmn.domain.BpmInst;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.utils.BpmOperUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Lazy;
import org.springframework.transaction.annotation.Transactional;

/**
 * 默认的流程定义的操作实现。
 */
@org.springframework.stereotype.Service
@Transactional
public class DefaultBpmDefineService implements BpmDefineService{
	
	/**
	 * Injected lazily, but only getVariableDefs reads this field; the other node and definition
	 * lookups fetch the reader from AppUtil.getBean on each call.
	 */
	@Resource
	@Lazy
    private IBpmDefineReader bpmDefineReader;
	
	/**
	 * Read through getBpmDefineRepository, which falls back to a context lookup when this field is
	 * empty.
	 */
	@Resource
	@Lazy
    private BpmDefineRepository bpmDefineRepository;
	
	@Resource
	@Lazy    
    private BpmInstRepository bpmInstRepository;
	
	@Resource
	@Lazy
    private BpmInst bpmInstDomain;
	
	@Resource
	@Lazy
    private BpmTaskRepository bpmTaskRepository;

	@Resource
	@Lazy
	private BpmInstHisRepository bpmInstHisRepository;

	/**
	 * Engine-level definition calls that suspend or activate the deployed BPMN definition, keyed
	 * by its BPMN definition id rather than the internal id.
	 */
	@Resource
	@Lazy
	private NatProDefineService natProDefineService;
	
	/**
	 * Used to cascade suspend and recover to single process instances, each recorded with the
	 * "级联操作" remark.
	 */
	@Resource
	@Lazy
	private BpmProcInstService bpmProcInstService;
	@Resource
	@Lazy
	private BpmDefine bpmDefineDomain;
	
	/**
	 * Returns the injected repository, or fetches it from the application context and caches it in
	 * the field when empty, so later calls skip the lookup.
	 */
	private BpmDefineRepository getBpmDefineRepository(){
	    if(BeanUtils.isEmpty(bpmDefineRepository)){
	    	bpmDefineRepository = AppUtil.getBean(BpmDefineRepository.class);
	    }
	    return bpmDefineRepository;
	}
	
	@Override
	public IBpmDefine getBpmDefinitionByDefId(String defId) {
		return getBpmDefineRepository().get(defId);
	}

	@Override
	public IBpmDefine getBpmDefinitionByDefKey(String defKey) {
		// Same lookup as the two-argument overload with needData set to false.
		return getBpmDefineRepository().getByDefKey(defKey,false);
	}
	
	@Override
	public IBpmDefine getBpmDefinitionByDefKey(String defKey, boolean needData) {
		return getBpmDefineRepository().getByDefKey(defKey,needData);
	}

	@Override
	public boolean deploy(IBpmDefine bpmDefinition) {
		return bpmDefineDomain.deploy(bpmDefinition);
	}
	
	@Override
	public boolean saveDraft(IBpmDefine bpmDefinition) {
		return bpmDefineDomain.saveDraft(bpmDefinition);
	}
	
	@Override
	public IBpmNodeDefine getBpmNodeDef(String bpmnDefId, String nodeId) {
		// The reader's getNode expects the internal definition id, so the engine's BPMN definition
		// id is mapped to it first.
		String defId = getBpmDefineRepository().getDefIdByBpmnDefId(bpmnDefId);
		IBpmDefineReader bpmDefineReader = (IBpmDefineReader) AppUtil.getBean(IBpmDefineReader.class);
		IBpmNodeDefine bpmNodeDef = bpmDefineReader.getNode(defId, nodeId);
		return bpmNodeDef;
	}
	
	@Override
	public IBpmNodeDefine getBpmNodeDefByDefIdNodeId(String procDefId, String nodeId) {
		IBpmDefineReader bpmDefineReader = (IBpmDefineReader) AppUtil.getBean(IBpmDefineReader.class);
		return bpmDefineReader.getNode(procDefId, nodeId);
	}
	
	@Override
	public IBpmNodeDefine getStartBpmNodeDef(String defId) {
		// Depends on findMainNode listing the start node first; an empty list gives null instead
		// of an exception.
		List<IBpmNodeDefine> bpmNodeDefs = getAllBpmNodeDefs(defId);
		return bpmNodeDefs.size() > 0 ? bpmNodeDefs.get(0) : null;
	}
	
	@Override
	public List<IBpmNodeDefine> getEndNode(String defId) {
		List<IBpmNodeDefine> endNodeDefs = new ArrayList<IBpmNodeDefine>();
		List<IBpmNodeDefine> bpmNodeDefs = getAllBpmNodeDefs(defId);
		for(IBpmNodeDefine bpmNodeDef : bpmNodeDefs){
			// Any node without outgoing nodes counts as an end node, so a definition with three
			// terminal nodes returns all three.
			if(bpmNodeDef.getOutgoingNodeList().size()==0) endNodeDefs.add(bpmNodeDef);
		}
		return endNodeDefs;
	}
	
	@Override
	public List<IBpmNodeDefine> getAllBpmNodeDefs(String defId) {
		return ((IBpmDefineReader) AppUtil.getBean(IBpmDefineReader.class)).findMainNode(defId, true);
	}
	
	@Override
	public IBpmProcDefine<IBpmProcExtendDefine> getBpmProcessDef(String bpmnDefId) {
		return null;
	}
	
	@Override
	public boolean hasExternalSubprocess(String defId) {
		return false;
	}

	@Override
	public boolean removeBpmDefinition(String defId) {
		return false;
	}

	@Override
	public boolean disabledBpmDefinition(String defId) {
		return false;
	}

	@Override
	public boolean disabledBpmDefinitionInst(String defId) {
		return false;
	}
	
	@Override
	public boolean enabledBpmDefinition(String defId) {
		return false;
	}
	
	@Override
	public boolean updateBpmDefinition(IBpmDefine bpmDefinition) {
		return bpmDefineDomain.update(bpmDefinition);
	}
	
	@Override
	public boolean updateTreeType(String defId, String typeId) {
		// The domain call takes a list of ids, so the single id is wrapped; the result is always
		// true, so failures surface only as exceptions.
		List<String> defIds = new ArrayList<String>();  
		defIds.add(defId);
		bpmDefineDomain.updateDefineType(typeId, defIds);
		return true;
	}

	@Override
	public List<IBpmDefine> getAllVersions(String defId) {
		return null;
	}

	@Override
	public List<IBpmDefine> getAllHistoryVersions(String defId) {
		return null;
	}
	
	@Override
	public List<IBpmDefine> getAll(QueryFilter queryFilter) {
		return null;
	}
	
	@Override
	public List<IBpmDefine> getProcessDefinitionByUserId(String userId) {
		return null;
	}

	@Override
	public List<IBpmDefine> getProcessDefinitionByUserId(String userId,
			QueryFilter queryFilter) {
		return null;
	}
	
	@Override
	public String getDesignFile(String defId) {
		return null;
	}
	
	@Override
 	public String getBpmnFile(String defId) {
		return null;
	}
	
	@Override
	public List<IBpmDefine> getByType(String typeId) {
		return null;
	}
	
	@Override
	public List<IBpmDefine> getByType(String typeId, Page page) {
		return null;
	}
	
	@Override
	public List<IBpmDefine> getByType(String typeId, QueryFilter filter) {
		return null;
	}
	
	@Override
	public boolean isDefCodeExist(String defCode) {
		return false;
	}
	
	@Override
	public String getDefIdByBpmnDefId(String bpmnDefId) {
		return getBpmDefineRepository().getDefIdByBpmnDefId(bpmnDefId);
	}
	
	@Override
	public String getBpmnXmlByBpmnDefId(String bpmnDefId) {
		return null;
	}
	
	@Override
	public String getBpmnXmlByDeployId(String deployId) {
		return null;
	}
	
	
	@Override
	public List<IBpmVariableDefine> getVariableDefs(String defId) {
		// Passing a null node id skips the node-level lookup and yields the process-level
		// variables.
		return getVariableDefs(defId,null);		
	}
	
	@Override
	public List<IBpmVariableDefine> getVariableDefs(String defId,String nodeId) {
		List<IBpmVariableDefine> varList = null;
		// An empty defId returns null, not an empty list.
		if(StringUtil.isEmpty(defId)){
			return varList;
		}
		
		IBpmProcDefine<BpmProcExtendDefine> bpmProcessDef = bpmDefineReader.getBpmProcDefine(defId);
		
		// Node-level variables win; if the node has none (null or empty), the process-level list
		// is used, e.g. a node without its own variables gets the process variables.
		if(StringUtil.isNotEmpty(nodeId)){
			varList = ((BpmProcExtendDefine)bpmProcessDef.getBpmProcExtendDefine()).getVarList(nodeId);
		}
		if(BeanUtils.isEmpty(varList)){
			varList = ((BpmProcExtendDefine)bpmProcessDef.getBpmProcExtendDefine()).getVarList();
		}
		return varList;
	}	

	
	
	public void switchMainVersion(String defId) {
		
	}	
	
	@Override
	public void cleanData(String defId) {
		BpmDefinePo bpmDefine = (BpmDefinePo) getBpmDefineRepository().get(defId);
		// Only definitions whose test status is exactly "test" may be cleaned; any other value,
		// including null, throws before instances are touched.
		if(!"test".equals(bpmDefine.getTestStatus())) {
			throw new ProcessDefException("非测试状态的流程不能清除数据");
		}
		
		// Removal goes by definition key rather than id, and the cleanup is then logged for the
		// current user with an empty message.
		bpmInstDomain.removeTestInstByDefKey(bpmDefine.getDefKey());
		BpmOperUtil.saveDefineLog(BpmOperTypeEnum.CLEAN_DATA, ContextUtil.getCurrentUserId(), "", defId);
	}

	@Override
	public IBpmDefine getByBpmnDefId(String bpmnDefId) {
		return getBpmDefineRepository().getByBpmnDefId(bpmnDefId);
	}

	@Override
	public ProcBoDefine getProcBoDefineByDefId(String defId) {
		IBpmDefineReader bpmDefineReader = (IBpmDefineReader) AppUtil.getBean(IBpmDefineReader.class);
		IBpmProcDefine<BpmProcExtendDefine> bpmProcessDef = bpmDefineReader.getBpmProcDefine(defId);		
		// The business-object binding is read from the process's extended definition, which
		// updateBoInfo relies on.
		return bpmProcessDef.getBpmProcExtendDefine().getBoDefine();
	}

	@Override
	public void importBpm(String unZipFilePath, String curUserId) {
		bpmDefineDomain.importBpm(unZipFilePath, curUserId);		
	}

	@Override
	public boolean suspendProcDefById(String processDefinitionId,boolean suspendProcessInstances,Date suspensionDate) {
		// Guards run in order: missing definition, draft, already suspended; each throws a
		// BaseException with the matching StateEnum code, and the repeat case formats the
		// bracketed name into the message, e.g. name Leave becomes "[Leave]".
		BpmDefinePo define = (BpmDefinePo) getBpmDefineRepository().get(processDefinitionId);
		if(BeanUtils.isEmpty(define)){
			throw new BaseException(com.lc.ibps.api.base.constants.StateEnum.ERROR_BPMN_DEFINITION_DOES_NOT_EXIST.getCode(),
					com.lc.ibps.api.base.constants.StateEnum.ERROR_BPMN_DEFINITION_DOES_NOT_EXIST.getText());
		}
		if("draft".equals(define.getStatus())){
			throw new BaseException(com.lc.ibps.api.base.constants.StateEnum.ERROR_BPMN_DEFINITION_DRAFT_DOES_NOT_OPERATE.getCode(),
					com.lc.ibps.api.base.constants.StateEnum.ERROR_BPMN_DEFINITION_DRAFT_DOES_NOT_OPERATE.getText());
		}
		if("suspend".equals(define.getStatus())){
			String name = StringUtil.build("[",define.getName(),"]");
			throw new BaseException(com.lc.ibps.api.base.constants.StateEnum.EXCEPTION_SPI_BPMN_HANG_CANNOT_REPEAT_OPERATION.getCode(),
					String.format(com.lc.ibps.api.base.constants.StateEnum.EXCEPTION_SPI_BPMN_HANG_CANNOT_REPEAT_OPERATION.getText(),name),name);
		}
		//------------调用 activity 接口，使流程定义挂起-----------------
		natProDefineService.suspendProcessDefinitionById(define.getBpmnDefId(), suspendProcessInstances, suspensionDate);
		// The engine definition is suspended before the status is set to "suspend" and saved, so
		// an engine failure leaves the stored status unchanged.
		define.setStatus("suspend");//状态 挂起
		bpmDefineDomain.update((PO)define);
		//---------调用 流程实例接口，同时将流程实例 进行挂起操作---------
		if(suspendProcessInstances){
			// Instances are found by the internal definition id; draft instances are skipped and
			// every other one is suspended individually.
			List<BpmInstPo> instList = bpmInstRepository.findByDefId(processDefinitionId);
			if(BeanUtils.isNotEmpty(instList)){
				for(BpmInstPo inst : instList){
					if(!ProcInstStatus.STATUS_DRAFT.getKey().equals(inst.getStatus())){//如果流程未草稿 则忽略
						//设置状态，并且在 流程流转记录中 记录本次操作记录
						bpmProcInstService.suspendProcInst(inst.getId(), inst.getBpmnInstId(), suspendProcessInstances, "级联操作");
					}
				}
			}
		}
		return true;
	}

	/**
	 * @see BpmDefineService#batchSuspendProcDefById(String, boolean, Date)
	 */
	@Override
	public boolean batchSuspendProcDefById(String processDefinitionIds,boolean suspendProcessInstances,Date suspensionDate) {
		// StringUtils.split drops empty tokens, so "a,,b" gives two ids; ids are handled in order,
		// and the first one that throws stops the rest and rolls back the whole transaction.
		String[] ids = StringUtils.split(processDefinitionIds, ",");
		for(String processDefinitionId : ids){
			suspendProcDefById(processDefinitionId, suspendProcessInstances, suspensionDate);
		}
		return true;
	}

	/**
	 * @see BpmDefineService#recoverProcDefById(String, boolean, Date)
	 */
	@Override
	public boolean recoverProcDefById(String processDefinitionId,boolean activateProcessInstances,Date activationDate) {
		// Same guard order as suspend, except that the last check requires the definition to be
		// suspended; recovering an active definition throws with the bracketed name in the
		// message.
		BpmDefinePo define = (BpmDefinePo) getBpmDefineRepository().get(processDefinitionId);
		if(BeanUtils.isEmpty(define)){
			throw new BaseException(com.lc.ibps.api.base.constants.StateEnum.ERROR_BPMN_DEFINITION_DOES_NOT_EXIST.getCode(),
					com.lc.ibps.api.base.constants.StateEnum.ERROR_BPMN_DEFINITION_DOES_NOT_EXIST.getText());
		}
		if("draft".equals(define.getStatus())){
			throw new BaseException(com.lc.ibps.api.base.constants.StateEnum.ERROR_BPMN_DEFINITION_DRAFT_DOES_NOT_OPERATE.getCode(),
					com.lc.ibps.api.base.constants.StateEnum.ERROR_BPMN_DEFINITION_DRAFT_DOES_NOT_OPERATE.getText());
		}
		if(!"suspend".equals(define.getStatus())){
			String name = StringUtil.build("[",define.getName(),"]");
			throw new BaseException(com.lc.ibps.api.base.constants.StateEnum.EXCEPTION_SPI_BPMN_NOT_HANG_CANNOT_RESTORE.getCode(),
					String.format(com.lc.ibps.api.base.constants.StateEnum.EXCEPTION_SPI_BPMN_NOT_HANG_CANNOT_RESTORE.getText(),name),name);
		}
		// The engine definition is activated first, then the stored status goes back to "deploy"
		// and is saved.
		natProDefineService.activateProcessDefinitionById(define.getBpmnDefId(), activateProcessInstances, activationDate);
		define.setStatus("deploy");
		bpmDefineDomain.update((PO)define);
		
		// Mirrors the suspend cascade: non-draft instances of this definition are recovered one by
		// one with the same remark.
		if(activateProcessInstances){
			//查询 所有的 流程实例，获取此流程定义下所有的。
			List<BpmInstPo> instList = bpmInstRepository.findByDefId(processDefinitionId);
			if(BeanUtils.isNotEmpty(instList)){
				for(BpmInstPo inst : instList){
					if(!ProcInstStatus.STATUS_DRAFT.getKey().equals(inst.getStatus())){//如果流程未草稿 则忽略
						bpmProcInstService.recoverProcInst(inst.getId(), inst.getBpmnInstId(), activateProcessInstances, "级联操作");
					}
				}
			}
		}
		return false;
	}

	/**
	 * @see BpmDefineService#batchRecoverProcDefById(String, boolean, Date)
	 */
	@Override
	public boolean batchRecoverProcDefById(String processDefinitionIds,boolean activateProcessInstances,Date activationDate) {
		// Splits the ids the same way as batchSuspendProcDefById; the first failing id stops the
		// loop.
		String[] ids = StringUtils.split(processDefinitionIds, ",");
		for(String processDefinitionId : ids){
			recoverProcDefById(processDefinitionId, activateProcessInstances, activationDate);
		}
		return false;
	}

	@Override
	public boolean isSuspendByInstById(String processDefId) {
		// An empty id is rejected before the lookup and a missing definition after it; otherwise
		// only status "suspend" counts as suspended.
		if(StringUtil.isEmpty(processDefId)){
			throw new BaseException(com.lc.ibps.api.base.constants.StateEnum.ERROR_BPMN_DEFINITION_ID_EMPTY.getCode(),
					com.lc.ibps.api.base.constants.StateEnum.ERROR_BPMN_DEFINITION_ID_EMPTY.getText());
		}
		BpmDefinePo define = (BpmDefinePo) getBpmDefineRepository().get(processDefId);
		if(BeanUtils.isEmpty(define)){
			throw new BaseException(com.lc.ibps.api.base.constants.StateEnum.ERROR_BPMN_DEFINITION_DOES_NOT_EXIST.getCode(),
					com.lc.ibps.api.base.constants.StateEnum.ERROR_BPMN_DEFINITION_DOES_NOT_EXIST.getText());
		}
		return "suspend".equals(define.getStatus());
	}

	@Override
	public String query(QueryFilter queryFilter, String userId, boolean isSuper) {
		List<BpmDefinePo> list = getBpmDefineRepository().query(queryFilter, userId, isSuper);
		// Matches are returned as the list's toString text; a null or empty result gives null
		// rather than an empty string.
		return BeanUtils.isEmpty(list) ? null : list.toString();
	}

	@Override
	public void updateBoInfo() {
		// Backfills the BO code and version on every stored definition from the BO binding in its
		// parsed process definition.
		List<BpmDefinePo> allDefine = getBpmDefineRepository().findAll();
		if(BeanUtils.isEmpty(allDefine)){
			return ;
		}
		ProcBoDefine boDefine = null;
		
		for(BpmDefinePo define:allDefine){
			boDefine = getProcBoDefineByDefId(define.getDefId());
			// Definitions without a binding, or whose binding key is blank, keep their current BO
			// fields and are not saved.
			if(BeanUtils.isEmpty(boDefine)){
				continue;
			}
			if(StringUtil.isBlank(boDefine.getKey())){
				continue;
			}
			define.setBoCode(boDefine.getKey());
			define.setBoVersion(boDefine.getVersion());
			// The XML record comes from a fresh get by id and is attached before update, so the
			// save carries it along with the new BO fields.
			define.setBpmDefineXmlPo(getBpmDefineRepository().get(define.getDefId()).getBpmDefineXmlPo());
			bpmDefineDomain.update((PO)define);
		}
	}


	@Override
	public List<IBpmDefine> findByBoCodes(String... codes) {
		List<BpmDefinePo> bpmDefines = getBpmDefineRepository().findByBoCodes(codes);
		return transfer(bpmDefines);
	}

	/**
	 * Widens the PO list to IBpmDefine; null or empty input returns an empty list, never null, for
	 * both BO-code lookups.
	 */
	private List<IBpmDefine> transfer(List<BpmDefinePo> bpmDefines) {
		List<IBpmDefine> result = new ArrayList<IBpmDefine>();
		if (BeanUtils.isEmpty(bpmDefines)) {
			return result;
		}
		for (BpmDefinePo po : bpmDefines)
			result.add(po);
		return result;
	}

	@Override
	public List<IBpmDefine> findByBoCodeVersion(String code, int version) {
		List<BpmDefinePo> bpmDefines = getBpmDefineRepository().findByBoCodeVersion(code, version);
		return transfer(bpmDefines);
	}
	
}
