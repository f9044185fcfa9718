/*
 * Works out who may act on a process node or task, as a list of identities. The node-based methods
 * load the runtime or history instance and read its engine variables through natProInstService.
 * The runtime methods can also add preview flags. They then take the assignment plugin contexts of
 * the node definition and pass contexts and variables to the user query plugin helper. The
 * task-based methods skip the plugins and convert the stored assignment rows, each a type and an
 * executor, through the identity converter. A task's owner, when set, replaces those rows. All
 * collaborators are lazily injected Spring beans.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.identity.BpmIdentityConverter;
import com.lc.ibps.bpmn.api.identity.IUserPluginQueryHelper;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.model.node.UserTaskNodeDefine;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.nat.inst.NatProInstService;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.service.BpmIdentityService;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class BpmIdentityServiceImpl implements BpmIdentityService {
	
	@Resource
	@Lazy
	private NatProInstService natProInstService;
	
	@Resource
	@Lazy
	private BpmInstRepository bpmInstRepository;
	@Resource
	@Lazy
	private BpmInstHisRepository bpmInstHisRepository;
	
	@Resource
	@Lazy
	private IBpmDefineReader bpmDefineReader;
	
	@Resource
	@Lazy
	private IUserPluginQueryHelper userQueryPluginHelper;
	
	@Resource
	@Lazy
	private BpmTaskQueryDao bpmTaskQueryDao;
	
	@Resource
	@Lazy
	private BpmIdentityConverter bpmIdentConverter;
	
	@Resource
	@Lazy
	private BpmTaskAssignRepository bpmTaskAssignRepository;
	
	/**
	 * Fixes preview to false, so the "preview" variable is still put into the map before calc
	 * runs.
	 */
	public List<BpmIdentity> getByNode(String procInstId,String nodeId) {
		return getByNode(procInstId, nodeId, false);
	}
	
	/**
	 * The map from getVariableMap is changed in place, adding "preview", and the definition id
	 * comes from the loaded runtime instance rather than from the caller.
	 */
	public List<BpmIdentity> getByNode(String procInstId,String nodeId,boolean preview) {
		
		BpmInstPo instance = bpmInstRepository.get(procInstId);
		Map<String,Object> variables=getVariableMap(instance.getBpmnInstId());
		variables.put("preview", preview);
		
		return calc(instance.getProcDefId(), nodeId, variables);
	}
	
	/**
	 * Gives the engine variables of the runtime instance, or a new empty HashMap when none is
	 * found, so a caller can add entries and pass the map to the map overload of
	 * findByDefIdNodeIdData.
	 */
	public Map<String, Object> createVariableMap(String procInstId) {
		BpmInstPo instance = bpmInstRepository.get(procInstId);
		Map<String, Object> variables = null;
		if (BeanUtils.isEmpty(instance)) {
			variables = new HashMap<String, Object>();
		} else {
			variables = getVariableMap(instance.getBpmnInstId());
		}
		return variables;
	}

	public List<BpmIdentity> findByDefIdNodeIdData(Map<String, Object> variables, String startId,String procDefId, String procInstId, String nodeId, boolean runtimePreview, boolean preview) {
		// "preview" and "runtimePreview" are overwritten on every call, but "startUser" and
		// "instanceId_" are only filled when absent. Entries already in the map therefore win:
		// variables holding startUser "u1" with startId "u2" keep "u1".
		variables.put("preview", preview);
		variables.put("runtimePreview", runtimePreview);
		if(!variables.containsKey("startUser")){
			variables.put("startUser", startId);
		}
		if(!variables.containsKey("instanceId_")){
			variables.put("instanceId_", procInstId);
		}
		return calc(procDefId, nodeId, variables);
	}
	
	/**
	 * Sources variables as createVariableMap does, then hands them to the map overload. procDefId
	 * is taken from the argument, so a node can be calculated even when no runtime instance exists
	 * yet.
	 */
	@Override
	public List<BpmIdentity> findByDefIdNodeIdData(String startId,String procDefId, String procInstId, String nodeId, boolean runtimePreview, boolean preview) {
		
		BpmInstPo instance = bpmInstRepository.get(procInstId);
		Map<String, Object> variables = null;
		if (BeanUtils.isEmpty(instance)) {
			variables = new HashMap<String, Object>();
		} else {
			variables = getVariableMap(instance.getBpmnInstId());
		}
		return findByDefIdNodeIdData(variables, startId, procDefId, procInstId, nodeId, runtimePreview, preview);
	}

	/**
	 * 计算过滤。
	 * @param procDefId
	 * @param nodeId
	 * @param variables
	 * @return
	 */
	private List<BpmIdentity> calc(String procDefId,String nodeId,Map<String,Object> variables){
		// Non-user nodes give an empty context list here, so the helper is asked to resolve no
		// plugins.
		List<IBpmPluginContext> bpmPluginContexts=getBpmPluginContexts(procDefId, nodeId);
		List<BpmIdentity> bpmIdentities= userQueryPluginHelper.query(bpmPluginContexts, variables);
		return bpmIdentities;
	}
	
	/**
	 * Uses the history instance and history variables; unlike the runtime path, no empty-map
	 * fallback is applied and no preview flag is added.
	 */
	@Override
	public List<BpmIdentity> getHisByNode(String procInstId,String nodeId) {
		
		BpmInstHisPo instance = bpmInstHisRepository.get(procInstId);
		Map<String,Object> variables=getHisVariableMap(instance.getBpmnInstId());
		
		List<IBpmPluginContext> bpmPluginContexts=getBpmPluginContexts(instance.getProcDefId(), nodeId);
		List<BpmIdentity> bpmIdentities= userQueryPluginHelper.query(bpmPluginContexts, variables);
		return bpmIdentities;
	}
	
	
	private Map<String,Object> getVariableMap(String bpmnInstId){
		// Replaces an empty engine result with a new mutable HashMap, so callers can always put
		// the preview and start entries.
		Map<String, Object> variables = natProInstService.getVariables(bpmnInstId);
		if (BeanUtils.isEmpty(variables)) {
			variables = new HashMap<String, Object>();
		}
		
		return variables;
	}
	
	private Map<String,Object> getHisVariableMap(String bpmnInstId){
		// Returned as received, without the empty-map replacement used for runtime variables.
		Map<String, Object> variables = natProInstService.getHisVariables(bpmnInstId);
		return variables;
	}
		
	private List<IBpmPluginContext> getBpmPluginContexts(String processDefinitionId,String nodeId){
		// Only user-task and sign nodes carry assignment plugins. Any other node type, including a
		// null result from the reader (instanceof is false for null), yields an immutable empty
		// list.
		IBpmNodeDefine  bpmNodeDef=bpmDefineReader.getNode(processDefinitionId, nodeId);
		
		if(!(bpmNodeDef instanceof UserTaskNodeDefine) && !(bpmNodeDef instanceof SignNodeDefine)){
			return Collections.emptyList();
		}
		List<IBpmPluginContext> bpmPluginContexts= bpmNodeDef.getBpmPluginContextList();
		return bpmPluginContexts;
	}

	/**
	 * Same lookup as getByNode, but queryUsers returns user rows as string maps and no preview
	 * flag is set.
	 */
	public List<Map<String, String>> getUsersByNode(String procInstId,String nodeId) {
		
		BpmInstPo instance = bpmInstRepository.get(procInstId);
		Map<String,Object> variables=getVariableMap(instance.getBpmnInstId());
		
		List<IBpmPluginContext> bpmPluginContexts=getBpmPluginContexts(instance.getProcDefId(), nodeId);
		List<Map<String, String>> userMap = userQueryPluginHelper.queryUsers(bpmPluginContexts, variables);
		return userMap;
	}
	
	/**
	 * 根据流程任务获取流程人员身份信息
	 */
	public List<BpmIdentity> getByTask(String taskId) {
		// Looks the task up by its own id; getByBpmTask(String) below looks it up by the engine's
		// related task id instead.
		BpmTaskPo bpmTask=bpmTaskQueryDao.get(taskId);
		return getByBpmTask(bpmTask);
	}
	
	public List<BpmIdentity> getByBpmTask(String bpmnTaskId) {
		BpmTaskPo bpmTask=bpmTaskQueryDao.getByRelateTask(bpmnTaskId);
		return getByBpmTask(bpmTask);
	}
	
	/**
	 * 根据已有任务信息转换成人员身份信息
	 */
	@Override
	public List<BpmIdentity> getByBpmTask(IBpmTask bpmTask) {
		List<BpmIdentity> bpmIdentities = new ArrayList<BpmIdentity>();
		// A non-zero, non-empty owner id makes the owner the only identity, typed "employee", and
		// the assignment rows are not read at all.
		if(!StringValidator.isZeroEmpty(bpmTask.getOwnerId())){//转办人员
			BpmIdentity bpmIdentity = bpmIdentConverter.convert("employee", bpmTask.getOwnerId());
			bpmIdentities.add(bpmIdentity);
		}else{
			List<BpmTaskAssignPo> bpmTaskCandidates = bpmTaskAssignRepository.getByTask(bpmTask.getId());
			bpmIdentities = convert(bpmTaskCandidates);
		}
		
		return bpmIdentities;
	}

	private List<BpmIdentity> convert(List<BpmTaskAssignPo> candidates) {
		// One identity per assignment row, in row order; an empty row list gives an empty result.
		List<BpmIdentity> bpmIdentities = new ArrayList<BpmIdentity>();
		for(BpmTaskAssignPo candidate : candidates){
			BpmIdentity bpmIdentity = bpmIdentConverter.convert(candidate.getType(), candidate.getExecutor());
			bpmIdentities.add(bpmIdentity);
		}
		return bpmIdentities;
	}
	
	/**
	 * 根据已有任务信息转换成人员身份信息
	 */
	@Override
	public List<BpmIdentity> getListByBpmTask(IBpmTask bpmTask) {
		// Unlike getByBpmTask, the owner is ignored here and the assignment rows are always used.
		List<BpmIdentity> bpmIdentities = new ArrayList<BpmIdentity>();
		List<BpmTaskAssignPo> bpmTaskCandidates = bpmTaskAssignRepository.getByTask(bpmTask.getId());
		bpmIdentities = convertValue(bpmTaskCandidates);
		return bpmIdentities;
	}

	private List<BpmIdentity> convertValue(List<BpmTaskAssignPo> candidates) {
		// Same conversion as convert: one identity per row, built from the row's type and
		// executor.
		List<BpmIdentity> bpmIdentities = new ArrayList<BpmIdentity>();
		for(BpmTaskAssignPo candidate : candidates){
			BpmIdentity bpmIdentity = bpmIdentConverter.convert(candidate.getType(), candidate.getExecutor());
			bpmIdentities.add(bpmIdentity);
		}
		return bpmIdentities;
	}

}
