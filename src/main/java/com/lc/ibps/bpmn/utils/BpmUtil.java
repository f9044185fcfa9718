package com.lc.ibps.bpmn.utils;

import cn.hutool.core.lang.Assert;

import com.google.common.collect.Lists;
import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.entity.BoAttributePo;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.monitor.StopWatchUtil;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.LogUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.base.datasource.dynamic.DbContextHolder;
import com.lc.ibps.base.datasource.util.DbUtil;
import com.lc.ibps.base.db.tenant.utils.TenantUtil;
import com.lc.ibps.base.disruptor.engine.DisruptorEngine;
import com.lc.ibps.base.disruptor.model.DisruptorModel;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.cmd.ProcInstCmd;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.constant.TaskType;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.context.ContextVariableUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.event.NoExecutorEvent;
import com.lc.ibps.bpmn.api.event.NoExecutorModel;
import com.lc.ibps.bpmn.api.model.define.BpmDefineAttributes;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmVariableDefine;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.form.FormCategory;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.BaseNodeDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.IExtForm;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.model.task.SkipRes;
import com.lc.ibps.bpmn.api.model.vo.TaskUserMessage;
import com.lc.ibps.bpmn.api.service.BpmBoService;
import com.lc.ibps.bpmn.api.service.BpmDefineService;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.api.service.BpmTaskActionService;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmExecErr;
import com.lc.ibps.bpmn.domain.BpmTaskPendding;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.model.define.BpmProcDefine;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmBusRelPo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecErrPo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerParamPo;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmExecRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.repository.BpmTrigerFlowRepository;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.api.IBoDefService;
import com.lc.ibps.form.api.IBoInstanceService;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.StringJoiner;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BpmUtil {
	private static final Logger LOGGER = LoggerFactory.getLogger(BpmUtil.class);
	private static final Pattern TITLE_RULE_PATTERN = Pattern.compile("\\{(.*?)\\}", Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.UNICODE_CASE);
	private static final String EVENT = "Event_";

	public static boolean isBatchSign(Map<String, List<String>> signTaskSet, String taskId) {
		Set<Entry<String, List<String>>> entryEntries = signTaskSet.entrySet();
		for (final Iterator<Entry<String, List<String>>> it = entryEntries.iterator(); it.hasNext(); ) {
			final Entry<String, List<String>> next = it.next();
			if(next.getValue().contains(taskId)) {
				return true;
			}
		}
		return false;
	}

	public static void batchSignValid(Map<String, List<String>> signTaskSet, String[] ids, StringJoiner errorJoiner) {
		String batchSign = AppUtil.getProperty("bpm.task.batch.sign", "tip");
		BpmTaskRepository bpmTaskRepository = AppUtil.getBean(BpmTaskRepository.class);
		for (String taskId : ids) {
			BpmTaskPo po = bpmTaskRepository.get(taskId);
			if(BeanUtils.isEmpty(po)) {
				continue;
			}
			String key = StringUtil.build(po.getProcInstId(), ".", po.getNodeId());
			List<String> signTaskIds = signTaskSet.getOrDefault(key, new ArrayList<>());
			signTaskIds.add(taskId);
			signTaskSet.put(key, signTaskIds);
		}
		Set<Entry<String, List<String>>> entryEntries = signTaskSet.entrySet();
		for (final Iterator<Entry<String, List<String>>> it = entryEntries.iterator(); it.hasNext(); ) {
			Entry<String, List<String>> next = it.next();
			if(next.getValue().size() <= 1) {
				it.remove();
				continue;
			}
			if("tip".equals(batchSign)) {
				BpmTaskPo po = bpmTaskRepository.get(next.getValue().get(0));
				errorJoiner.add(String.format("会签任务'%s'不支持并行批量操作。", po == null ? "Unknow" : po.getSubject()));
			}
		}
	}

	public static boolean isBatchParallelOrInclusiveGateway(Map<String, List<String>> parallelOrInclusiveGatewayTaskSet, String taskId) {
		return isBatchSign(parallelOrInclusiveGatewayTaskSet, taskId);
	}

	public static void batchParallelOrInclusiveGatewayValid(Map<String, List<String>> parallelOrInclusiveGatewayTaskSet, String[] ids, StringJoiner errorJoiner) {
		String batchSign = AppUtil.getProperty("bpm.task.batch.sign", "tip");
		BpmTaskRepository bpmTaskRepository = AppUtil.getBean(BpmTaskRepository.class);
		for (String taskId : ids) {
			BpmTaskPo po = bpmTaskRepository.get(taskId);
			if(BeanUtils.isEmpty(po)) {
				continue;
			}
			String gatewayNodeId = readBetweenParallelOrInclusiveGateway(po.getProcDefId(), po.getNodeId());
			if(StringUtil.isBlank(gatewayNodeId)){
				continue;
			}
			String key = StringUtil.build(po.getProcInstId(), ".", gatewayNodeId);
			List<String> parallelOrInclusiveGatewayTaskIds = parallelOrInclusiveGatewayTaskSet.getOrDefault(key, new ArrayList<>());
			parallelOrInclusiveGatewayTaskIds.add(taskId);
			parallelOrInclusiveGatewayTaskSet.put(key, parallelOrInclusiveGatewayTaskIds);
		}
		Set<Entry<String, List<String>>> entryEntries = parallelOrInclusiveGatewayTaskSet.entrySet();
		for (final Iterator<Entry<String, List<String>>> it = entryEntries.iterator(); it.hasNext(); ) {
			Entry<String, List<String>> next = it.next();
			if(next.getValue().size() <= 1) {
				it.remove();
				continue;
			}
			if("tip".equals(batchSign)) {
				BpmTaskPo po = bpmTaskRepository.get(next.getValue().get(0));
				errorJoiner.add(String.format("同步任务'%s'不支持并行批量操作。", po == null ? "Unknow" : po.getSubject()));
			}
		}
	}

	public static boolean isBatchCallActivity(Map<String, List<String>> callActivityTaskSet, String taskId) {
		return isBatchSign(callActivityTaskSet, taskId);
	}

	public static void batchCallActivityValid(Map<String, List<String>> callActivityTaskSet, String[] ids, StringJoiner errorJoiner) {
		String batchSign = AppUtil.getProperty("bpm.task.batch.sign", "tip");
		BpmTaskRepository bpmTaskRepository = AppUtil.getBean(BpmTaskRepository.class);
		BpmInstRepository bpmInstRepository = AppUtil.getBean(BpmInstRepository.class);
		for (String taskId : ids) {
			BpmTaskPo po = bpmTaskRepository.get(taskId);
			if(BeanUtils.isEmpty(po)) {
				continue;
			}
			BpmInstPo instPo = bpmInstRepository.getByInstId(po.getBpmnInstId());
			if(BeanUtils.isEmpty(instPo) || StringUtil.isBlank(instPo.getParentInstId())){
				continue;
			}
			String activityNodeId = "";
			if(BeanUtils.isNotEmpty(instPo.getParentInstId()) && !"0".equals(instPo.getParentInstId())) {
				activityNodeId = readCallActivity(instPo, po);
			}
			if(StringUtil.isBlank(activityNodeId)){
				continue;
			}
			String key = StringUtil.build(instPo.getParentInstId(), ".", activityNodeId);
			List<String> callActivityTaskIds = callActivityTaskSet.getOrDefault(key, new ArrayList<>());
			callActivityTaskIds.add(taskId);
			callActivityTaskSet.put(key, callActivityTaskIds);
		}
		Set<Entry<String, List<String>>> entryEntries = callActivityTaskSet.entrySet();
		for (final Iterator<Entry<String, List<String>>> it = entryEntries.iterator(); it.hasNext(); ) {
			Entry<String, List<String>> next = it.next();
			if(next.getValue().size() <= 1) {
				it.remove();
				continue;
			}
			if("tip".equals(batchSign)) {
				BpmTaskPo po = bpmTaskRepository.get(next.getValue().get(0));
				errorJoiner.add(String.format("多实例任务'%s'不支持并行批量操作。", po == null ? "Unknow" : po.getSubject()));
			}
		}
	}

	public static void validationBetweenParallelOrInclusiveGateway(String taskId) {
		BpmTaskRepository bpmTaskRepository = AppUtil.getBean(BpmTaskRepository.class);
		BpmTaskPo task = bpmTaskRepository.get(taskId);
		if(task == null) {
			return;
		}
		validationBetweenParallelOrInclusiveGateway(task.getProcDefId(), task.getNodeId());
	}

	public static void validationBetweenParallelOrInclusiveGateway(String procDefId, String nodeId) {
		String gatewayNodeId = readBetweenParallelOrInclusiveGateway(procDefId, nodeId);
		if(StringUtil.isNotBlank(gatewayNodeId)) {
			throw new BaseException(StateEnum.ERROR_BPMN_BETWEEN_PARALLEL_INCLUSIVE_CANNOT_REJECT_TO_STARTER.getCode(),
					StateEnum.ERROR_BPMN_BETWEEN_PARALLEL_INCLUSIVE_CANNOT_REJECT_TO_STARTER.getText());
		}
	}

	private static String readCallActivity(BpmInstPo instPo, BpmTaskPo po) {
		IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
		IBpmNodeDefine nodeDefine = bpmDefineReader.getNode(po.getProcDefId(), po.getNodeId());
		List<IBpmNodeDefine> outgoingNodes = nodeDefine.getOutgoingNodeList();
		for (IBpmNodeDefine outgoingNode : outgoingNodes) {
			if(NodeType.END.equals(outgoingNode.getType())) {
				return po.getNodeId();
			}
		}
		return null;
	}

	public static String readBetweenParallelOrInclusiveGateway(String procDefId, String nodeId) {
		IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
		IBpmNodeDefine nodeDefine = bpmDefineReader.getNode(procDefId, nodeId);

		List<IBpmNodeDefine> incomeNodes = nodeDefine.getIncomeNodeList();
		String incomeGatewayNodeId = readStartParallelOrInclusiveGateway(incomeNodes, new HashSet<>());
		List<IBpmNodeDefine> outgoingNodes = nodeDefine.getOutgoingNodeList();
		String outgoingGatewayNodeId = readEndParallelOrInclusiveGateway(outgoingNodes, new HashSet<>());

		if(StringUtil.isNotBlank(incomeGatewayNodeId) && StringUtil.isNotBlank(outgoingGatewayNodeId)) {
			return incomeGatewayNodeId;
		}
		return null;
	}

	private static String readStartParallelOrInclusiveGateway(List<IBpmNodeDefine> incomeNodes, final Set<String> readedSet) {
		String incomeGatewayNodeId = null;
		for (IBpmNodeDefine incomeNode : incomeNodes) {
			if(readedSet.contains(incomeNode.getNodeId())) {
				break;
			}
			readedSet.add(incomeNode.getNodeId());
			if(NodeType.PARALLELGATEWAY.equals(incomeNode.getType()) || NodeType.INCLUSIVEGATEWAY.equals(incomeNode.getType())) {
				incomeGatewayNodeId = incomeNode.getNodeId();
				break;
			}
			List<IBpmNodeDefine> incomeNodes0 = incomeNode.getIncomeNodeList();
			incomeGatewayNodeId = readStartParallelOrInclusiveGateway(incomeNodes0, readedSet);
			if(StringUtil.isNotBlank(incomeGatewayNodeId)) {
				return incomeGatewayNodeId;
			}
		}
		return incomeGatewayNodeId;
	}

	private static String readEndParallelOrInclusiveGateway(List<IBpmNodeDefine> outgoingNodes, final Set<String> readedSet) {
		String outgoingGatewayNodeId = null;
		for (IBpmNodeDefine outgoingNode : outgoingNodes) {
			if(readedSet.contains(outgoingNode.getNodeId())) {
				break;
			}
			readedSet.add(outgoingNode.getNodeId());
			if(NodeType.PARALLELGATEWAY.equals(outgoingNode.getType()) || NodeType.INCLUSIVEGATEWAY.equals(outgoingNode.getType())) {
				outgoingGatewayNodeId = outgoingNode.getNodeId();
				break;
			}
			List<IBpmNodeDefine> outgoingNodes0 = outgoingNode.getOutgoingNodeList();
			outgoingGatewayNodeId = readEndParallelOrInclusiveGateway(outgoingNodes0, readedSet);
			if(StringUtil.isNotBlank(outgoingGatewayNodeId)) {
				return outgoingGatewayNodeId;
			}
		}
		return outgoingGatewayNodeId;
	}

	public static void setTaskSkip(IBpmTask bpmTask, String userId) {

		//如果是开始或则结束节点，则忽略用户是否为空
		if (bpmTask.getNodeId().startsWith(EVENT)) {
			SkipRes skipResult = new SkipRes();
			skipResult.setHasGetSkip(true);
			skipResult.setSkipTask(false);
			bpmTask.setSkipResult(skipResult);
			return;
		}

		if (bpmTask.getSkipResult().isHasGetSkip()) {
			return;
		}
		SkipRes skipResult = new SkipRes();
		// 里面已经判断过跳空节点逻辑了，如果不跳过则下面根据节点设置进行判断
		skipResult.setHasGetSkip(true);
		bpmTask.setSkipResult(skipResult);

		// 从当前上下文获取跳转命令
		ActionCmd cmd = BpmnContextUtil.getActionCmd(bpmTask.getProcInstId());
		if (BeanUtils.isEmpty(cmd)) {
			throw new BaseException(StateEnum.ERROR_BPMN_INST_EMPTY_COMMAND.getCode(),
					String.format(StateEnum.ERROR_BPMN_INST_EMPTY_COMMAND.getText(), bpmTask.getProcInstId()),
					new Object[]{bpmTask.getProcInstId()});
		}

		IBpmProcDefine<IBpmProcExtendDefine> procDef = BpmUtil.getProcDefineByDefId(bpmTask.getProcDefId());
		BpmDefineAttributes extProperties = procDef.getBpmProcExtendDefine().getExtendAttributes();
		if (BeanUtils.isEmpty(extProperties)) {
			return;
		}
		boolean skipFirstNode = extProperties.isSkipFirstNode();
		String nodeId = bpmTask.getNodeId();
		boolean isSignTask = BpmUtil.isSignTask(bpmTask.getProcDefId(), nodeId);

		// 会签任务不跳过首个节点
		if (cmd instanceof ProcInstCmd && skipFirstNode && !isSignTask) {
			skipResult.setSkipTask(true); // true为跳过节点
			skipResult.setSkipType(SkipRes.SKIP_FIRST);
			addVariable(cmd);
			return;
		}

		// 当任务设置重新分配的用户后，则用户重新分配的用户进行判断(上面是从定义中获取用户)
		List<BpmIdentity> identityList = bpmTask.getIdentityList();
		if (BeanUtils.isNotEmpty(bpmTask.getAssignIdentityList())) {
			identityList = bpmTask.getAssignIdentityList();
		}
		boolean skipSameUser = extProperties.isSkipSameUser();
		if (skipSameUser && BeanUtils.isNotEmpty(identityList) && !(cmd instanceof ProcInstCmd) && !isSignTask) {
			BpmIdentity identity = identityList.get(0);
			if (identity.getId().equals(userId)) {
				if (cmd instanceof TaskFinishCmd) {
					skipResult.setSkipActionType(((TaskFinishCmd) cmd).getActionName());
				}
				skipResult.setSkipTask(true); // true为跳过节点
				skipResult.setSkipType(SkipRes.SKIP_SAME_USER);
				addVariable(cmd);
				return;
			}
		}

		boolean skipExecutorEmpty = isSkipExecutorEmpty((IBpmProcInst) cmd.getTransitVars("processInstance"), nodeId);
		if (skipExecutorEmpty && BeanUtils.isEmpty(identityList)) {
			if (cmd instanceof TaskFinishCmd) {
				skipResult.setSkipActionType(((TaskFinishCmd) cmd).getActionName());
			}
			skipResult.setSkipTask(true); // true为跳过节点
			skipResult.setSkipType(SkipRes.SKIP_EMPTY_USER);
			addVariable(cmd);
			return;
		}
	}

	private static void addVariable(ActionCmd cmd) {
		cmd.addVariable("is_skip_task_", "true");
		BpmnContextUtil.setActionCmd(cmd);
	}

	public static void executeSkipTask(String instId, String curUser) {
		Set<IBpmTask> set = BpmnContextUtil.getByInstId(instId);
		BpmnContextUtil.clearTaskByInstId(instId);

		if (BeanUtils.isEmpty(set)) {
			return;
		}
		IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
		IBpmNodeDefine node = null;
		NodeType nodeType = null;
		for (final Iterator<IBpmTask> it = set.iterator(); it.hasNext(); ) {
			IBpmTask task = it.next();
			if (task == null) {
				continue;
			}
			node = bpmDefineReader.getNode(task.getProcDefId(), task.getNodeId());
			if (BeanUtils.isEmpty(node)) {
				continue;
			}
			nodeType = node.getType();

			// 网关都不判断了，因为没有执行人
			if (!NodeType.EXCLUSIVEGATEWAY.equals(nodeType) && !NodeType.INCLUSIVEGATEWAY.equals(nodeType)
					&& !NodeType.PARALLELGATEWAY.equals(nodeType)) {
				setTaskSkip(task, curUser);
				if (task.getSkipResult().isSkipTask()) {
					finishTask(task, curUser);
				}

				// 处理会签撤回用户意见
				if (NodeType.SIGNTASK.equals(nodeType)) {
					Object obj = ContextVariableUtil.INSTANCE.getVariable(task.getBpmnInstId(), StringUtil.build("signRevokeTaskUser_", task.getNodeId()));
					if (BeanUtils.isNotEmpty(obj)) {
						List<TaskUserMessage> taskUserMessages = (List<TaskUserMessage>) obj;
						BpmUtil.finishTask(task, taskUserMessages, ContextUtil.getCurrentUserId());
					}
				}
			}
		}
	}

	public static void executeSkipRevokeTask(String instId, String curUser) {
	}

	public static void finishTask(IBpmTask bpmTask, String curUser) {
		String instId = bpmTask.getProcInstId();
		String taskId = bpmTask.getId();
		SkipRes result = bpmTask.getSkipResult();
		ActionCmd actionCmd = BpmnContextUtil.getActionCmd(instId);
		String destination = actionCmd.getDestination();
		Map<String, List<BpmIdentity>> identityMap = actionCmd.getBpmIdentities();

		IbpsTaskFinishCmd cmd = new IbpsTaskFinishCmd();

		Map<String, DataObjectModel> boMap = actionCmd.getBoInstDataMap();
		if (BeanUtils.isNotEmpty(boMap)) {
			if (boMap.size() == 1) {
				DataObjectModel[] dataObjectModelArray = boMap.values().toArray(new DataObjectModel[1]);
				cmd.setBusData(dataObjectModelArray[0].getData());
			} else {
				IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
				IBpmProcDefine<BpmProcExtendDefine> bpmProcessDef = bpmDefineReader.getBpmProcDefine(bpmTask.getProcDefId());
				BpmProcExtendDefine bpmProcExtendDefine = bpmProcessDef.getBpmProcExtendDefine();
				IExtForm globalForm = bpmProcExtendDefine.getGlobalForm();
				if (null == globalForm) {
					globalForm = BpmUtil.getParentGlobalForm(instId);
				}
				if (null == globalForm) {
					throw new BaseException(StateEnum.ERROR_BPMN_FORM_CONFIGURATION.getCode(),
							String.format(StateEnum.ERROR_BPMN_FORM_CONFIGURATION.getText()));
				}
				FormCategory formCategory = globalForm.getType();
				if (FormCategory.INNER.equals(formCategory)) {
					ProcBoDefine boDef = bpmProcExtendDefine.getBoDefine();
					String busDataKey = boDef.getKey();
					cmd.setBusData(boMap.get(busDataKey).getData());
				}
			}
		}
		cmd.setDataMode(actionCmd.getDataMode());
		cmd.addTransitVars("bo_inst_", boMap);
		// 第一个节点后续节点不为开始就要跳转，如果是开始，第一个节点会跳转到结束
		if (result.isSkipTask() == false) {
			cmd.setDestination(destination);
		} else {
			// 设置结束需要targetNode
			cmd.setDestination("");
		}
		// 如果是启动命令的外部节点跳过则根据启动命令传过来的设置
		if (actionCmd instanceof ProcInstCmd) {
			cmd.setDestination(destination);
		}
		cmd.setTaskId(taskId);
		cmd.setBpmIdentities(identityMap);

		cmd.setActionName(result.getSkipActionType());

		// 保存跳过类型
		String skipType = result.getSkipType();
		cmd.addTransitVars("skipType_", skipType);

		// 用户选择和发起人发起时指定人员
		cmd.setCurUser(curUser);
		cmd.setCurUserName(actionCmd.getCurUserName());
		cmd.setSuperUser(actionCmd.isSuperUser());

		Object secBpmNodeUsers = actionCmd.getTransitVars("sec_bpm_node_users_");

		if (BeanUtils.isNotEmpty(secBpmNodeUsers)) {
			cmd.addTransitVars("bpm_node_users_", secBpmNodeUsers);
			cmd.setBpmIdentities((Map<String, List<BpmIdentity>>) secBpmNodeUsers);
		}
		Object bpmNodeUsers = actionCmd.getTransitVars("bpm_node_users_");
		if (BeanUtils.isEmpty(secBpmNodeUsers) && BeanUtils.isNotEmpty(bpmNodeUsers)) {
			cmd.addTransitVars("bpm_node_users_", bpmNodeUsers);
			cmd.setBpmIdentities((Map<String, List<BpmIdentity>>) bpmNodeUsers);
		}

		// 节点产生的变量
		cmd.addTransitVars("curUser", curUser);

		// 保存是否跳过标识
		cmd.addVariable("is_skip_task_", String.valueOf(actionCmd.getVariables().get("is_skip_task_")));
		cmd.addVariable("isSaveBusinessData_", actionCmd.getVariable("isSaveBusinessData_"));

		BpmTaskActionService bpmTaskActionService = AppUtil.getBean(BpmTaskActionService.class);
		bpmTaskActionService.finishTask(cmd);

		BpmnContextUtil.setActionCmd(cmd);
	}

	public static void finishTask(IBpmTask bpmTask, String curUser, String step, String stepId) {
		StopWatchUtil.stopAndStartNewLocal(stepId, step, StringUtil.build("finishTask.0.", bpmTask.getId()));
		String instId = bpmTask.getProcInstId();
		String taskId = bpmTask.getId();
		SkipRes result = bpmTask.getSkipResult();

		StopWatchUtil.stopAndStartNewLocal(stepId, step, StringUtil.build("finishTask.getActionCmd.", bpmTask.getId()));
		ActionCmd actionCmd = BpmnContextUtil.getActionCmd(instId);
		String destination = actionCmd.getDestination();

		StopWatchUtil.stopAndStartNewLocal(stepId, step, StringUtil.build("finishTask.getBpmIdentities.", bpmTask.getId()));
		Map<String, List<BpmIdentity>> identityMap = actionCmd.getBpmIdentities();
		StopWatchUtil.stopAndStartNewLocal(stepId, step, StringUtil.build("finishTask.getBoInstDataMap.", bpmTask.getId()));
		IbpsTaskFinishCmd cmd = new IbpsTaskFinishCmd();

		Map<String, DataObjectModel> boMap = actionCmd.getBoInstDataMap();
		if (BeanUtils.isNotEmpty(boMap)) {
			if (boMap.size() == 1) {
				StopWatchUtil.stopAndStartNewLocal(stepId, step, StringUtil.build("finishTask.setBusData.", bpmTask.getId()));
				DataObjectModel[] dataObjectModelArray = boMap.values().toArray(new DataObjectModel[1]);
				cmd.setBusData(dataObjectModelArray[0].getData());
			} else {
				StopWatchUtil.stopAndStartNewLocal(stepId, step, StringUtil.build("finishTask.getBpmProcDefine.", bpmTask.getId()));
				IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
				IBpmProcDefine<BpmProcExtendDefine> bpmProcessDef = bpmDefineReader.getBpmProcDefine(bpmTask.getProcDefId());
				BpmProcExtendDefine bpmProcExtendDefine = bpmProcessDef.getBpmProcExtendDefine();
				IExtForm globalForm = bpmProcExtendDefine.getGlobalForm();
				if (null == globalForm) {
					StopWatchUtil.stopAndStartNewLocal(stepId, step, StringUtil.build("finishTask.getParentGlobalForm.", bpmTask.getId()));
					globalForm = BpmUtil.getParentGlobalForm(instId);
				}
				if (null == globalForm) {
					throw new BaseException(StateEnum.ERROR_BPMN_FORM_CONFIGURATION.getCode(),
							String.format(StateEnum.ERROR_BPMN_FORM_CONFIGURATION.getText()));
				}
				FormCategory formCategory = globalForm.getType();
				if (FormCategory.INNER.equals(formCategory)) {
					StopWatchUtil.stopAndStartNewLocal(stepId, step, StringUtil.build("finishTask.setBusData.", bpmTask.getId()));
					ProcBoDefine boDef = bpmProcExtendDefine.getBoDefine();
					String busDataKey = boDef.getKey();
					cmd.setBusData(boMap.get(busDataKey).getData());
				}
			}
		}
		cmd.setDataMode(actionCmd.getDataMode());
		StopWatchUtil.stopAndStartNewLocal(stepId, step, StringUtil.build("finishTask.addTransitVars.", bpmTask.getId()));
		cmd.addTransitVars("bo_inst_", boMap);
		// 第一个节点后续节点不为开始就要跳转，如果是开始，第一个节点会跳转到结束
		if (result.isSkipTask() == false) {
			cmd.setDestination(destination);
		} else {
			// 设置结束需要targetNode
			cmd.setDestination("");
		}
		// 如果是启动命令的外部节点跳过则根据启动命令传过来的设置
		if (actionCmd instanceof ProcInstCmd) {
			cmd.setDestination(destination);
		}

		StopWatchUtil.stopAndStartNewLocal(stepId, step, StringUtil.build("finishTask.getTransitVars.", bpmTask.getId()));
		cmd.setTaskId(taskId);
		cmd.setBpmIdentities(identityMap);

		cmd.setActionName(result.getSkipActionType());

		// 保存跳过类型
		String skipType = result.getSkipType();
		cmd.addTransitVars("skipType_", skipType);

		// 用户选择和发起人发起时指定人员
		cmd.setCurUser(curUser);
		cmd.setCurUserName(actionCmd.getCurUserName());
		cmd.setSuperUser(actionCmd.isSuperUser());

		Object secBpmNodeUsers = actionCmd.getTransitVars("sec_bpm_node_users_");

		if (BeanUtils.isNotEmpty(secBpmNodeUsers)) {
			StopWatchUtil.stopAndStartNewLocal(stepId, step, StringUtil.build("finishTask.setBpmIdentities.0.", bpmTask.getId()));
			cmd.addTransitVars("bpm_node_users_", secBpmNodeUsers);
			cmd.setBpmIdentities((Map<String, List<BpmIdentity>>) secBpmNodeUsers);
		}

		Object bpmNodeUsers = actionCmd.getTransitVars("bpm_node_users_");
		if (BeanUtils.isEmpty(secBpmNodeUsers) && BeanUtils.isNotEmpty(bpmNodeUsers)) {
			StopWatchUtil.stopAndStartNewLocal(stepId, step, StringUtil.build("finishTask.setBpmIdentities.1.", bpmTask.getId()));
			cmd.addTransitVars("bpm_node_users_", bpmNodeUsers);
			cmd.setBpmIdentities((Map<String, List<BpmIdentity>>) bpmNodeUsers);
		}

		// 节点产生的变量
		StopWatchUtil.stopAndStartNewLocal(stepId, step, StringUtil.build("finishTask.addTransitVars.1.", bpmTask.getId()));
		cmd.addTransitVars("curUser", curUser);

		// 保存是否跳过标识
		cmd.addVariable("is_skip_task_", String.valueOf(actionCmd.getVariables().get("is_skip_task_")));
		cmd.addVariable("isSaveBusinessData_", actionCmd.getVariable("isSaveBusinessData_"));

		StopWatchUtil.stopAndStartNewLocal(stepId, step, StringUtil.build("finishTask.finishTask.", bpmTask.getId()));
		BpmTaskActionService bpmTaskActionService = AppUtil.getBean(BpmTaskActionService.class);
		bpmTaskActionService.finishTask(cmd);

		BpmnContextUtil.setActionCmd(cmd);
	}

	/**
	 * @Description 获得单据流程历史父节点的全局表单信息
	 * @Param [instId]
	 * @Return com.lc.ibps.bpmn.api.model.node.IExtForm
	 */
	public static IExtForm getParentGlobalForm(String instId) {
		BpmProcInstService bpmInstService = (BpmProcInstService) AppUtil.getBean(BpmProcInstService.class);
		IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
		IBpmProcInst instance = bpmInstService.getProcInst(instId);
		IBpmProcInst parentInstance = bpmInstService.getProcInst(instance.getParentInstId());
		if (parentInstance == null) {
			return null;
		}

		IBpmProcDefine<BpmProcExtendDefine> parentBpmProcessDef = bpmDefineReader.getBpmProcDefine(parentInstance.getProcDefId());
		BpmProcExtendDefine parentBpmProcExtendDefine = parentBpmProcessDef.getBpmProcExtendDefine();
		IExtForm globalForm = parentBpmProcExtendDefine.getGlobalForm();
		if (null == globalForm) {
			globalForm = getParentGlobalForm(parentInstance.getId());
		}
		return globalForm;
	}

	/**
	 * 获取跳过空节点，如果定义和节点执行人为空都会进行判断
	 *
	 * @param instance
	 * @param nodeId
	 * @return
	 */
	public static boolean isSkipExecutorEmpty(IBpmProcInst instance, String nodeId) {
		Assert.notNull(instance, "Bpm instance is required");
		boolean isSkip = false;
		Object[] aryObj = getDefProperties(instance, nodeId);
		if (BeanUtils.isEmpty(aryObj)) {
			return isSkip;
		}
		NodeAttributes properties = (NodeAttributes) aryObj[0];
		BpmProcDefine procDef = (BpmProcDefine) aryObj[1];
		if (properties != null) {
			isSkip = properties.isSkipExecutorEmpty();
		}

		// 从定义根据节点获取
		if (!isSkip) {
			BpmProcExtendDefine procExt = (BpmProcExtendDefine) procDef.getBpmProcExtendDefine();
			if (BeanUtils.isEmpty(procExt)) {
				// 自身没有扩展定义时取父流程定义的扩展
				procExt = (BpmProcExtendDefine) procDef.getParentBpmProcDefine().getBpmProcExtendDefine();
			}
			BpmDefineAttributes extProperties = procExt.getExtendAttributes();
			isSkip = extProperties.isSkipExecutorEmpty();
		}

		return isSkip;
	}

	/**
	 * 获取定义属性
	 *
	 * @param instance
	 * @param nodeId
	 * @return 数组 0=NodeProperties(节点属性)， 1=ProcessDefine，2=IBpmDefine(流程定义)
	 */
	private static Object[] getDefProperties(IBpmProcInst instance, String nodeId) {
		Object[] aryObj = new Object[3];
		String defId = instance.getProcDefId();
		IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
		BpmDefineRepository bpmDefineRepository = AppUtil.getBean(BpmDefineRepository.class);

		IBpmNodeDefine nodeDef = bpmDefineReader.getNode(defId, nodeId);
		if (nodeDef == null) {
			return null;
		}
		IBpmDefine bpmDefinition = bpmDefineRepository.get(defId);
		IBpmProcDefine<?> processDef = nodeDef.getBpmProcDefine();
		NodeAttributes properties = nodeDef.getLocalProperties();

		String parentId = instance.getParentInstId();
		if (!StringValidator.isZeroEmpty(parentId)) {
			BpmInstRepository instanceRepository = AppUtil.getBean(BpmInstRepository.class);
			IBpmProcInst parentInstance = instanceRepository.get(parentId);
			String defKey = parentInstance.getProcDefKey();
			properties = nodeDef.getPropByParentProcDefineKey(defKey);
		}

		aryObj[0] = properties;
		aryObj[1] = processDef;
		aryObj[2] = bpmDefinition;

		return aryObj;
	}

	private static Object[] getDefNodeProperties(String procDefId, String nodeId) {
		Object[] aryObj = new Object[4];
		String defId = procDefId;

		IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
		BpmDefineRepository bpmDefineRepository = AppUtil.getBean(BpmDefineRepository.class);

		IBpmNodeDefine nodeDef = bpmDefineReader.getNode(defId, nodeId);
		if (nodeDef == null) {
			return null;
		}
		IBpmDefine bpmDefinition = bpmDefineRepository.get(defId);
		IBpmProcDefine<?> processDef = nodeDef.getBpmProcDefine();
		NodeAttributes properties = nodeDef.getLocalProperties();
		NodeType nodeType = nodeDef.getType();
		aryObj[0] = properties;
		aryObj[1] = processDef;
		aryObj[2] = bpmDefinition;
		aryObj[3] = nodeType;
		return aryObj;
	}

	/**
	 * 根据流程定义id获取流程定义对象
	 *
	 * @param defId
	 */
	public static IBpmProcDefine<IBpmProcExtendDefine> getProcDefineByDefId(String defId) {
		IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
		IBpmProcDefine<IBpmProcExtendDefine> procDef = bpmDefineReader.getBpmProcDefine(defId);
		return procDef;
	}

	@SuppressWarnings("unchecked")
	public static boolean isSignTask(String defId, String nodeId) {
		IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
		IBpmNodeDefine nodeDefine = bpmDefineReader.getNode(defId, nodeId);
		return NodeType.SIGNTASK.equals(nodeDefine.getType());
	}

	/**
	 * @Description 把字符串中带有占位符的部分，根据模型数据替换
	 * @Param 综合内容/实例标题
	 * @Return java.lang.String
	 */
	public static String parseRule(String rule, DataObjectModel dataObject, Map<String, Object> map) {
		String result = BpmUtil.getData(rule, dataObject);
		result = BpmUtil.getTitleByRule(result, map);
		return result;
	}

	/**
	 * 把带有占位{ }的内容转为真实的内容
	 */
	private static String getData(String script, DataObjectModel dataObject) {
		try {
			Map<String, Object> map = new HashMap(6);
			StringBuffer resultString = new StringBuffer();
			String reg = "\\{(.*?)\\}";
			Pattern regex = Pattern.compile(reg, Pattern.CASE_INSENSITIVE | Pattern.DOTALL | Pattern.UNICODE_CASE);
			Matcher regexMatcher = regex.matcher(script);
			while (regexMatcher.find()) {
				String field = regexMatcher.group(1);

				String mapKey = buildScriptMap(field, dataObject, map);
				if (BeanUtils.isNotEmpty(mapKey)) {
					regexMatcher.appendReplacement(resultString, mapKey);
				}
			}
			regexMatcher.appendTail(resultString);

			String newScript = resultString.toString();

			// 替换脚本表达式为结果
			for (Entry<String, Object> entity : map.entrySet()) {
				newScript = newScript.replace(entity.getKey(), entity.getValue() == null ? "" : entity.getValue().toString());
			}
			return newScript;
		} catch (Exception e) {
			throw new BaseException(StateEnum.ERROR_BPMN_INSTANCE_SUBJECT_PARSE_ERRORS.getCode(),
					StateEnum.ERROR_BPMN_INSTANCE_SUBJECT_PARSE_ERRORS.getText());
		}
	}

	private static final Pattern BO_PATTERN = Pattern.compile("^\\w+\\.\\w+\\[i\\]\\.(\\w+)$");
	private static final Pattern BO_SUB_PATTERN = Pattern.compile("^(\\w+\\.(\\w+))\\[\\]$");
	private static final Pattern BO_SUB_ALL_PATTERN = Pattern.compile("^(\\w+\\.\\w+)\\[\\]\\.(\\w+)$");
	private static final Pattern BO_SUB_PATTERN_SAMPLE = Pattern.compile("^\\w+\\.(\\w+)$");
	/**
	 * 构建带占位符的脚本
	 *
	 * @param boScript   业务对象脚本 {bo1.fild}
	 * @param dataObject 业务对象
	 * @return 脚本转换内容
	 */
	private static String buildScriptMap(String boScript, DataObjectModel dataObject, Map<String, Object> map) {
		if (BeanUtils.isEmpty(dataObject)) {
			return null;
		}
		// 工作流定义中保存父试图中的数据，主方法
		Matcher regexMatcher = BO_PATTERN.matcher(boScript);
		if (regexMatcher.matches()) {
			String key = regexMatcher.group(1);
			Object obj = dataObject.get(key);
			map.put(StringUtil.build("bo_field_path_", key), obj);
			return StringUtil.build("bo_field_path_", key);
		}

		// 工作流定义中保存父试图中的数据，子表集合主方法
		IBoInstanceService boInstanceService = (IBoInstanceService) AppUtil.getBean(IBoInstanceService.class);
		regexMatcher = BO_SUB_PATTERN.matcher(boScript);
		if (regexMatcher.matches()) {
			String path = regexMatcher.group(1);
			String key = regexMatcher.group(2);
			List<DataObjectModel> dataObjects = null;
			dataObject.setKey(path);
			APIResult<List<DataObjectModel>> dataObjectsResult = boInstanceService.getDataObjectModels(dataObject);
			if (dataObjectsResult.isFailed()) {
				throw new NotRequiredI18nException(dataObjectsResult.getState(), dataObjectsResult.getCause());
			}
			dataObjects = (List<DataObjectModel>) dataObjectsResult.getData();

			map.put(StringUtil.build("bo_field_path_", key), dataObjects);
			return StringUtil.build("bo_field_path_", key);
		}

		regexMatcher = BO_SUB_ALL_PATTERN.matcher(boScript);
		while (regexMatcher.matches()) {
			String path = regexMatcher.group(1);
			String key = regexMatcher.group(2);
			List<Object> list = new ArrayList<>();
			List<DataObjectModel> dataObjects = null;
			dataObject.setKey(path);
			APIResult<List<DataObjectModel>> dataObjectsResult = boInstanceService.getDataObjectModels(dataObject);
			if (dataObjectsResult.isFailed()) {
				throw new NotRequiredI18nException(dataObjectsResult.getState(), dataObjectsResult.getCause());
			}
			dataObjects = (List<DataObjectModel>) dataObjectsResult.getData();

			if (BeanUtils.isEmpty(dataObjects)) {
				break;
			}

			for (DataObjectModel subDataObject : dataObjects) {
				Object obj = subDataObject.get(key);
				list.add(obj);
			}
			map.put(StringUtil.build("bo_field_path_", key), list);
			return StringUtil.build("bo_field_path_", key);
		}

		// 工作流定义中保存带数据的数据
		regexMatcher = BO_SUB_PATTERN_SAMPLE.matcher(boScript);
		if (regexMatcher.matches()) {
			String key = regexMatcher.group(1);
			Object obj = dataObject.get(key);
			map.put(StringUtil.build("bo_field_path_", key), obj);
			return StringUtil.build("bo_field_path_", key);
		}

		return null;
	}

    public static String getTitleByRule(String titleRule, Map<String, Object> map) {
        if (StringUtil.isBlank(titleRule)) {
            return "";
        }
        Matcher matcher = TITLE_RULE_PATTERN.matcher(titleRule);
        while (matcher.find()) {
            String tag = matcher.group(0);
            String rule = matcher.group(1);
            String[] aryRule = rule.split(":");
            String name ="";
            if(aryRule.length==1) {
            	name=rule;
            }else {
            	name=aryRule[1];
            }
            if (map.containsKey(name)) {
                Object obj = map.get(name);
                if (obj != null) {
                    try {
                        titleRule = titleRule.replace(tag, obj.toString());
                    } catch (Exception e) {
                        titleRule = titleRule.replace(tag, "");
                    }
                } else {
                    titleRule = titleRule.replace(tag, "");
                }
            } else {
                titleRule = titleRule.replace(tag, "");
            }
        }
        return titleRule;
    }

	/**
	 * 构建业务关系对象
	 *
	 * @param instance
	 * @param curUser
	 * @return
	 */
	public static BpmBusRelPo buildBusLink(IBpmProcInst instance, String curUser) {
		BpmBusRelPo busRel = new BpmBusRelPo();
		busRel.setId(UniqueIdUtil.getId());
		busRel.setDefId(instance.getProcDefId());
		busRel.setProcInstId(instance.getId());
		busRel.setStartId(curUser);// start_id_
		busRel.setCreateTime(new Date());
		busRel.setCreateDate(new Date());
		busRel.setIsMain(1);
		return busRel;
	}

	/**
	 * 发布事件
	 *
	 * @param noExcutor
	 */
	public static void publishNoExecutorEvent(NoExecutorModel noExcutor) {
		NoExecutorEvent ev = new NoExecutorEvent(noExcutor);
		AppUtil.publishEvent(ev);
	}

	/**
	 * 将代理人的任务转换为任务对象
	 *
	 * @param delegateTask
	 * @return
	 */
	public static IBpmTask convertTask(BpmDelegateTask delegateTask) {
		String taskId = delegateTask.getId();
		String subject = (String) delegateTask.getVariable("subject_");
		if (StringUtil.isBlank(subject)) {
			subject = "主题异常！";
		}
		String instId = (String) delegateTask.getVariable("instanceId_");

		String bpmnDefId = delegateTask.getBpmnDefId();
		BpmDefineService bpmDefinitionService = AppUtil.getBean(BpmDefineService.class);
		BpmDefinePo def = (BpmDefinePo) bpmDefinitionService.getByBpmnDefId(bpmnDefId);

		BpmTaskPo task = new BpmTaskPo();
		task.setId(taskId);
		task.setSubject(subject);
		task.setTaskId(taskId);
		task.setDueTime(delegateTask.getDueDate());
		task.setSuspendState(delegateTask.getSuspensionState());
		task.setExecId(delegateTask.getExecutionId());

		// 任务名称为空时取节点ID
		String taskName = StringUtil.isNotBlank(delegateTask.getName()) ? delegateTask.getName() : delegateTask.getTaskDefinitionKey();
		task.setName(taskName);
		task.setNodeId(delegateTask.getTaskDefinitionKey());
		task.setProcInstId(instId);

		task.setBpmnInstId(delegateTask.getProcessInstanceId());
		task.setPriority(delegateTask.getPriority());

		task.setProcDefId(def.getDefId());
		task.setProcDefKey(def.getDefKey());
		task.setProcDefName(def.getName());

		task.setStatus(TaskType.NORMAL.name());

		task.setBpmnDefId(bpmnDefId);
		task.setTypeId(def.getTypeId());
		return task;
	}

	/**
	 * 获取当前流程实例的提醒类型
	 *
	 * @param procDefId 流程定义ID
	 * @param nodeId    流程节点ID
	 * @return
	 */
	public static String getNotifyType(String procDefId, String nodeId) {
		Object[] aryObj = getDefNodeProperties(procDefId, nodeId);
		if (BeanUtils.isEmpty(aryObj)) {
			return null;
		}

		NodeAttributes properties = (NodeAttributes) aryObj[0];
		IBpmProcDefine<IBpmProcExtendDefine> procDef = (IBpmProcDefine<IBpmProcExtendDefine>) aryObj[1];
		IBpmDefine bpmDefinition = (IBpmDefine) aryObj[2];

		IBpmProcExtendDefine ext = procDef.getBpmProcExtendDefine();
		if (BeanUtils.isEmpty(ext)) {
			// 自身没有扩展定义时取父流程定义的扩展
			ext = procDef.getParentBpmProcDefine().getBpmProcExtendDefine();
		}

		BpmDefineAttributes prop = ext.getExtendAttributes();

		String notifyType = "";

		if ("test".equals(bpmDefinition.getTestStatus())) {
			notifyType = prop.getTestNotifyType();
			return notifyType;
		}

		// 当前节点使用全局设置为true
		if (BeanUtils.isNotEmpty(properties)
				&& properties.getUseGlobalNotifySetting()) {
			notifyType = prop.getNotifyType();
			return notifyType;
		} else if (BeanUtils.isNotEmpty(properties) && StringUtil.isNotBlank(properties.getNotifyType())) {
			notifyType = properties.getNotifyType();
			return notifyType;
		}

		if (((NodeType) aryObj[3]).getKey().equalsIgnoreCase("end")) {
			notifyType = prop.getNotifyType();
			return notifyType;
		}

		return notifyType;
	}

    /**
     * 流程触发
     * @param cmd
     */
    public static void trigerFlow(IbpsTaskFinishCmd cmd) {
		if(BeanUtils.isEmpty(cmd)) {
			return;
		}
		String action = cmd.getActionName();
		String alias = cmd.getActionAlias();
		IBpmTask bpmTask = (IBpmTask) cmd.getTransitVars("bpmTask_");

		if(BeanUtils.isEmpty(bpmTask)) {
			return;
		}

		if (NodeStatus.AGREE.getKey().equals(action) ||
				NodeStatus.OPPOSE.getKey().equals(action) ||
				NodeStatus.REJECT.getKey().equals(action) ||
				NodeStatus.REJECT_TO_START.getKey().equals(action) ||
				NodeStatus.REJECT_TO_PREVIOUS.getKey().equals(action) ||
				ActionType.CUSTOM.getKey().equals(action)) {

			String taskId = bpmTask.getId();
			String nodeId = bpmTask.getNodeId();
			String defId = bpmTask.getProcDefId();
			IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
			IBpmNodeDefine bpmNodeDefine = bpmDefineReader.getNode(defId, nodeId);
			if (BeanUtils.isEmpty(bpmNodeDefine)) {
				return;
			}
			// 是网关则获取真实节点
			if (NodeType.EXCLUSIVEGATEWAY.getKey().equals(bpmNodeDefine.getType().getKey()) ||
					NodeType.INCLUSIVEGATEWAY.getKey().equals(bpmNodeDefine.getType().getKey()) ||
					NodeType.PARALLELGATEWAY.getKey().equals(bpmNodeDefine.getType().getKey())) {
				BpmExecPo bpmExecPo = getExec(taskId);
				nodeId = bpmExecPo.getNodeId();
			}
			BpmTrigerFlowRepository bpmTrigerFlowRepository = AppUtil.getBean(BpmTrigerFlowRepository.class);
			List<BpmTrigerFlowPo> trigerFlows = bpmTrigerFlowRepository.findByDefIdAndNodeId(defId, nodeId);
			if (BeanUtils.isEmpty(trigerFlows)) {
				return;
			}

			for (BpmTrigerFlowPo trigerFlow : trigerFlows) {
				// 自定义动作判断别名
				if (ActionType.CUSTOM.getKey().equals(action) && trigerFlow.getAction().equals(alias)) {
					execute(cmd, trigerFlow);
				} else if (trigerFlow.getAction().equals(action)){
					execute(cmd, trigerFlow);
				}
			}
		}
    }

    /**
     * 根据任务ID获取执行记录
     *
     * @param taskId 任务ID
     * @return
     */
    private static BpmExecPo getExec(String taskId) {
		BpmExecRepository bpmExecRepository = AppUtil.getBean(BpmExecRepository.class);
		BpmExecPo prevBpmExecPo = null;
		if (prevBpmExecPo == null) {
			prevBpmExecPo = bpmExecRepository.getByTaskId(taskId);
		}
		return prevBpmExecPo;
	}

    /**
     * 发起所有流程
     * @param cmd
     * @param trigerFlow
     */
    private static void execute(IbpsTaskFinishCmd cmd, BpmTrigerFlowPo trigerFlow) {
		IbpsProcInstCmd procInstCmd = getStartCmd(cmd, trigerFlow);
		if(BeanUtils.isEmpty(procInstCmd)) {
			return;
		}
		BpmProcInstService bpmProcInstService = AppUtil.getBean(BpmProcInstService.class);
		String multiInstance = (String) cmd.getTransitVars("triggerMultiInstance");
		if ("Y".equals(multiInstance)) {
		    Map<String, List<BpmIdentity>> specUserMap = (Map<String, List<BpmIdentity>>) cmd.getTransitVars("bpm_trigger_users_");
		    // 获取安全的指定人员
		    if (BeanUtils.isEmpty(specUserMap)) {
                specUserMap = (Map<String, List<BpmIdentity>>) cmd.getTransitVars("sec_bpm_trigger_users_");
            }
			// 如果指定人员为空则直接发起流程，如果不为空则按指定人员生成多个流程
			if (BeanUtils.isEmpty(specUserMap)) {
				start(procInstCmd, bpmProcInstService);
			} else {
				Set<String> entry = specUserMap.keySet();
				List<BpmIdentity> identities = null;
				Map<String, List<BpmIdentity>> tmpSpecUserMap = null;
				List<BpmIdentity> tmpIdentities = null;
				// 有指定人员则发起多个流程
				for(String key : entry) {
					identities= specUserMap.get(key);
					for(BpmIdentity identity : identities) {
						tmpIdentities = new ArrayList<>();
						tmpIdentities.add(identity);
						tmpSpecUserMap = new HashMap<>(6);
						tmpSpecUserMap.put(key, tmpIdentities);
						procInstCmd.addTransitVars("bpm_node_users_", tmpSpecUserMap);
						procInstCmd.addTransitVars("sec_bpm_node_users_", tmpSpecUserMap);
						start(procInstCmd, bpmProcInstService);
					}
				}
			}
		} else {
			start(procInstCmd, bpmProcInstService);
		}
	}

    private static void start(IbpsProcInstCmd procInstCmd, BpmProcInstService bpmProcInstService) {
		procInstCmd.setInstId(null);
		procInstCmd.setBusinessKey(UniqueIdUtil.getId());
		bpmProcInstService.startProcInst(procInstCmd);
    }

    /**
     * 构建新的流程触发命令，通过新的cmd新开实例
     * @param cmd
     * @param trigerFlow
     * @return
     */
    private static IbpsProcInstCmd getStartCmd(IbpsTaskFinishCmd cmd, BpmTrigerFlowPo trigerFlow) {
		if(BeanUtils.isEmpty(cmd) || BeanUtils.isEmpty(trigerFlow))  {
			return null;
		}
		BpmDefineService bpmDefineService = AppUtil.getBean(BpmDefineService.class);
        IBpmDefine bpmDefine = bpmDefineService.getBpmDefinitionByDefKey(trigerFlow.getTrigerFlowKey());
		String defKey = bpmDefine.getDefKey();
		IbpsProcInstCmd procInstCmd = new IbpsProcInstCmd();
		procInstCmd.setFlowKey(defKey);
		procInstCmd.setCurUser(cmd.getCurUser());
        procInstCmd.setCurUserName(cmd.getCurUserName());
        procInstCmd.setTenantId(cmd.getTenantId());

		List<BpmTrigerParamPo> params = trigerFlow.getBpmTrigerParamPoList();
		String data = cmd.getBusData();
		if(BeanUtils.isNotEmpty(params) && StringUtil.isNoneBlank(data)) {
			if(JacksonUtil.isJson(data)) {
				Map<String, Object> odata = JacksonUtil.toMap(data);
				Map<String, Object> ndata = new HashMap<>(6);
				for(BpmTrigerParamPo param : params) {
					if(StringUtil.isBlank(param.getSrcAttr())) {
						continue;
					}
					ndata.put(param.getDestAttr(), odata.get(param.getSrcAttr()));
				}
				IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
		        IBpmProcDefine<BpmProcExtendDefine> bpmProcessDef = bpmDefineReader.getBpmProcDefine(bpmDefine.getDefId());
		        BpmProcExtendDefine bpmProcExtendDefine = bpmProcessDef.getBpmProcExtendDefine();
		        String dataSaveMode = "table";
		        FormCategory formCategory = bpmProcExtendDefine.getGlobalForm().getType();
		        if (FormCategory.INNER.equals(formCategory)) {
		            ProcBoDefine boDef = bpmProcExtendDefine.getBoDefine();
		            dataSaveMode = boDef.getSaveType();

					//移除主键
					IBoDefService boDefService = (IBoDefService) AppUtil.getBean(IBoDefService.class);
					BoDefPo bodef = null;
					APIResult<BoDefPo> bodefResult = boDefService.getByCodeVersion(boDef.getKey(), boDef.getVersion());
					if (bodefResult.isFailed()) {
						throw new NotRequiredI18nException(bodefResult.getState(), bodefResult.getCause());
					}
					bodef = bodefResult.getData();
					if (BeanUtils.isEmpty(bodef)) {
						throw new BaseException(StateEnum.ERROR_BPMN_BO_OBJECT_NULL_PARAMETER.getCode(),
								String.format(StateEnum.ERROR_BPMN_BO_OBJECT_NULL_PARAMETER.getText(), boDef.getKey(), boDef.getVersion()),
								new Object[]{boDef.getKey(), boDef.getVersion()});
					}
					String code = bodef.getPkAttr().getCode();
					ndata.remove(code);

		        } else if (FormCategory.URL_LOAD.equals(formCategory)) {
		            dataSaveMode = "pair";
		        } else if (FormCategory.FRAME.equals(formCategory)) {
		            dataSaveMode = "pk";
		        }

		        procInstCmd.setDataMode(dataSaveMode);
				procInstCmd.setBusData(JacksonUtil.toJsonString(ndata));
			}
		}

		// 传指定人员到下一个流程
		Map<String, List<BpmIdentity>> specUserMap = (Map<String, List<BpmIdentity>>) cmd.getTransitVars("bpm_trigger_users_");
		// 获取安全的指定人员
		if (BeanUtils.isEmpty(specUserMap)) {
		    specUserMap = (Map<String, List<BpmIdentity>>) cmd.getTransitVars("sec_bpm_trigger_users_");
		}
		if(BeanUtils.isNotEmpty(specUserMap)) {
			procInstCmd.addTransitVars("bpm_node_users_", specUserMap);
			procInstCmd.addTransitVars("sec_bpm_node_users_", specUserMap);
		}
		return procInstCmd;
    }

	/**
	 * 构建表单操作日志对象
	 *	@param po
	 */
	public static void createBpmOperLog(BpmOperLogPo po) {
		BpmOperUtil.createBpmOperLog(po);
	}

	/**
	 * 催办、移除，需要取消移除待办任务id相同的所有待办
	 * param taskId 任务id
	 */
	public static void publishTaskPenddingRemoveEventByTaskId(String... taskId) {
		if(DisruptorEngine.isDisruptorInvoke()) {
			DisruptorModel<ExecutionVo> model = new DisruptorModel<>();
			DisruptorEngine disruptorEngine = AppUtil.getBean(DisruptorEngine.class);
			if(disruptorEngine == null) {
				LOGGER.warn("DisruptorEngine is null.");
				return;
			}
			Function<ExecutionVo, Void> execution = (vo) -> {
				if(BeanUtils.isEmpty(vo) || BeanUtils.isEmpty(vo.getProcDefId())){
					return null;
				}
				try {
					if(StringUtil.isNotBlank(vo.getDsAlias())){
						DbContextHolder.setDataSource(vo.getDsAlias(), DbUtil.getCurDBtype());
					}
					BpmTaskPendding bpmTaskPendding = AppUtil.getBean(BpmTaskPendding.class);
					bpmTaskPendding.removeByTaskId(vo.getProcDefId());
				}catch (Exception e){
					throw e;
				}finally {
					DbContextHolder.clearDataSource();
				}
				return null;
			};
			model.setContext(LogUtil.getMDC());
			model.setExecution(execution);
			BpmUtil.ExecutionVo vo1 = new BpmUtil.ExecutionVo(taskId, TenantUtil.TenantSchemaUtil.getRealDsAlias(TenantContext.getCurrentTenantId(), TenantUtil.getProviderId()));
			model.setExecutionInput(vo1);
			disruptorEngine.publishEvent(model);
		}else {
			BpmTaskPendding bpmTaskPendding = AppUtil.getBean(BpmTaskPendding.class);
			bpmTaskPendding.removeByTaskId(taskId);
		}
	}

	/**
	 * 流程删除时，需要取消移除相对应的定义下待办id相同的所有待办
	 * param procDefId 流程定义id
	 */
	public static void publishTaskPenddingRemoveEventByProcDefId(String... procDefId) {
		if(DisruptorEngine.isDisruptorInvoke()) {
			DisruptorModel<ExecutionVo> model = new DisruptorModel<>();
			DisruptorEngine disruptorEngine = AppUtil.getBean(DisruptorEngine.class);
			if(disruptorEngine == null) {
				LOGGER.warn("DisruptorEngine is null.");
				return;
			}
			Function<ExecutionVo, Void> execution = (vo) -> {
				if(BeanUtils.isEmpty(vo) || BeanUtils.isEmpty(vo.getProcDefId())){
					return null;
				}
				try {
					if(StringUtil.isNotBlank(vo.getDsAlias())){
						DbContextHolder.setDataSource(vo.getDsAlias(), DbUtil.getCurDBtype());
					}
					BpmTaskPendding bpmTaskPendding = AppUtil.getBean(BpmTaskPendding.class);
					bpmTaskPendding.removeByProcDefId(vo.getProcDefId());
				}catch (Exception e){
					throw e;
				}finally {
					DbContextHolder.clearDataSource();
				}
				return null;
			};
			model.setContext(LogUtil.getMDC());
			model.setExecution(execution);
			BpmUtil.ExecutionVo vo1 = new BpmUtil.ExecutionVo(procDefId, TenantUtil.TenantSchemaUtil.getRealDsAlias(TenantContext.getCurrentTenantId(), TenantUtil.getProviderId()));
			model.setExecutionInput(vo1);
			disruptorEngine.publishEvent(model);
		}else {
			BpmTaskPendding bpmTaskPendding = AppUtil.getBean(BpmTaskPendding.class);
			bpmTaskPendding.removeByProcDefId(procDefId);
		}
	}

	public static class ExecutionVo{

		private String[] procDefId;

		private String dsAlias;

		public ExecutionVo() {

		}
		public ExecutionVo(String[] procDefId, String dsAlias) {
			this();
			this.procDefId = procDefId;
			this.dsAlias = dsAlias;
		}

		public String[] getProcDefId() {
			return procDefId;
		}

		public void setProcDefId(String[] procDefId) {
			this.procDefId = procDefId;
		}

		public String getDsAlias() {
			return dsAlias;
		}

		public void setDsAlias(String dsAlias) {
			this.dsAlias = dsAlias;
		}
	}

	private static IbpsTaskFinishCmd getCmd(IBpmTask task) {
		IbpsTaskFinishCmd taskFinishCmd = new IbpsTaskFinishCmd();
		 taskFinishCmd.setVersion(0);
		 BpmProcInstService bpmInstService = AppUtil.getBean(BpmProcInstService.class);
			IBpmProcInst bpmInst = bpmInstService.getProcInstByBpmnInst(task.getBpmnInstId());
			BpmBoService bpmBoService = AppUtil.getBean(BpmBoService.class);
			DataObjectModel dataObject = bpmBoService.getDataObjectModelByInst(bpmInst);
			IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
			IBpmProcDefine<BpmProcExtendDefine> bpmProcessDef = bpmDefineReader.getBpmProcDefine(task.getProcDefId());
			BpmProcExtendDefine bpmProcExtendDefine = bpmProcessDef.getBpmProcExtendDefine();
        	String dataSaveMode = "table";
        	FormCategory formCategory = bpmProcExtendDefine.getGlobalForm().getType();
        	if (FormCategory.INNER.equals(formCategory)) {
        		ProcBoDefine boDef = bpmProcExtendDefine.getBoDefine();
        		dataSaveMode = boDef.isSaveTable() ? "table" : "instance";
            } else if (FormCategory.URL_LOAD.equals(formCategory)) {
            	dataSaveMode = "pair";
            } else if (FormCategory.FRAME.equals(formCategory)) {
            	dataSaveMode = "pk";
            }
        	taskFinishCmd.setDataMode(dataSaveMode);
        	taskFinishCmd.setBusData(dataObject.getData());
        	taskFinishCmd.setTaskId(task.getId());
		return taskFinishCmd;
	}

	/**
	 * 删除节点所有任务时为其处理
	 * @param task
	 */
	public static void finishTask(IBpmTask task, List<TaskUserMessage> taskUserMessages, String curUser) {
		BpmTaskAssignRepository bpmTaskAssignRepository = AppUtil.getBean(BpmTaskAssignRepository.class);
		List<BpmTaskAssignPo> assign = bpmTaskAssignRepository.getByTask(task.getId());
		if (BeanUtils.isEmpty(assign)) {
			return;
		}

		BpmTaskAssignPo po = assign.get(0);
		if (po.getExecutor().equals(curUser)) {
			return;
		}

		IbpsTaskFinishCmd taskFinishCmd = getCmd(task);

		TaskUserMessage curTaskUserMessage = new TaskUserMessage();
		for (TaskUserMessage taskUserMessage : taskUserMessages) {
			if(po.getExecutor().equals(taskUserMessage.getOriginUserId())) {
				curTaskUserMessage = taskUserMessage;
			}
		}
		// 标记后的加减签直接携带标记人审批
		if (NodeStatus.AGREE_SIGN_PASS_CANCEL.getKey().equals(curTaskUserMessage.getAction()) || NodeStatus.OPPOSE_SIGN_NOPASS_CANCEL.getKey().equals(curTaskUserMessage.getAction())) {
			return;
		}

		taskFinishCmd.setCurUser(curTaskUserMessage.getCompleteUserId());
		taskFinishCmd.setCurUserName(curTaskUserMessage.getCompleteUserName());
		Map<String, List<BpmIdentity>> specUserMap = new HashMap<>(6);
		BpmIdentity i = new DefaultBpmIdentity();
		i.setId(curTaskUserMessage.getCompleteUserId());
		i.setName(curTaskUserMessage.getCompleteUserName());
		i.setType("employee");
		specUserMap.put(task.getNodeId(), Lists.newArrayList(i));
		taskFinishCmd.addTransitVars("sec_bpm_node_users_", specUserMap);
		taskFinishCmd.addTransitVars("bpm_node_users_", specUserMap);
		taskFinishCmd.setApprovalOpinion(curTaskUserMessage.getOpinion());
		taskFinishCmd.setActionName(curTaskUserMessage.getAction());
		BpmTaskActionService bpmTaskActionService = AppUtil.getBean(BpmTaskActionService.class);
		bpmTaskActionService.finishTask(taskFinishCmd);

		BpmnContextUtil.setActionCmd(taskFinishCmd);
	}

	/**
	 * 异常流程记录
	 * @param reqType
	 * @param procInstCmd
	 * @param taskCmd
	 */
	public static void saveBpmExecErr(String reqType, ProcInstCmd procInstCmd, TaskFinishCmd taskCmd) {
		DisruptorEngine disruptorEngine = AppUtil.getBean(DisruptorEngine.class);
		if(disruptorEngine == null) {
			LOGGER.warn("DisruptorEngine is null.");
			return;
		}
		String token = ContextUtil.getCurrentAccessToken();
		Function<BpmExecErrPo, Void> execution = (vo) -> {
			if(BeanUtils.isEmpty(vo)){
				return null;
			}
			try {
				TenantContext.setTenantId(vo.getTenantId());
				ContextUtil.setCurrentAccessToken(token);

				BpmExecErr bpmExecErr = AppUtil.getBean(BpmExecErr.class);
				bpmExecErr.save(vo);
			}catch (Exception e){
				LOGGER.error("流程错误日志记录失败:{}", e.getMessage(), e);
				return null;
			}finally {
				ContextUtil.cleanAll();
				TenantContext.clear();
			}
			return null;
		};
		BpmExecErr bpmExecErr = AppUtil.getBean(BpmExecErr.class);
		BpmExecErrPo executionInput = bpmExecErr.buildBpmExecErrPo(reqType, procInstCmd, taskCmd);
		executionInput.setTenantId(TenantContext.getCurrentTenantId());
		DisruptorModel<BpmExecErrPo> model = new DisruptorModel<>();
		model.setContext(LogUtil.getMDC());
		model.setExecution(execution);
		model.setExecutionInput(executionInput);
		disruptorEngine.publishEvent(model);
	}

	/**
	 * 解析原始json转换为树形结构
	 *
	 * @param boDef
	 * @param variables
	 * @return
	 */
	public static List<Object> getFlowVar(BoDefPo boDef, List<IBpmVariableDefine> variables, boolean includeBpmConstants) {
		List<Object> varList = new ArrayList<>();

		//业务对象
		String boRootId = UniqueIdUtil.getId();
		String boDefStr = StringUtil.build("{\"name\":\"业务对象\",\"id\":\"", boRootId, "\",\"fromType\":\"root\",\"description\":\"业务对象\"}");
		Map<String, Object> boDefRoot = JacksonUtil.toMap(boDefStr);
		if (BeanUtils.isNotEmpty(boDef)) {
			Map<String, Object> obj = new HashMap<>(6);
			obj.put("id", boDef.getId());
			obj.put("parentId", boRootId);
			obj.put("name", boDef.getName());
			obj.put("description", boDef.getDesc());
			obj.put("fromType", "bo");

			varList.add(obj);

			for (BoAttributePo attr : boDef.getAttrList()) {
				if ("base".equals(attr.getType())) {
					Map<String, Object> attrObj = new HashMap<>(6);
					attrObj.put("id", attr.getId());
					attrObj.put("parentId", boDef.getId());
					attrObj.put("name", attr.getName());
					attrObj.put("description", attr.getDesc());
					attrObj.put("fromType", "boAttr");
					attrObj.put("code", boDef.getCode());
					attrObj.put("dataType", attr.getDataType());
					varList.add(attrObj);
				}
			}
		}

		//流程变量
		String varRootId = UniqueIdUtil.getId();
		String varStr = StringUtil.build("{\"name\":\"流程变量\",\"id\":\"", varRootId, "\",\"fromType\":\"root\",\"description\":\"流程变量\"}");
		Map<String, Object> varRoot = JacksonUtil.toMap(varStr);

		for (IBpmVariableDefine variable : variables) {
			String name = variable.getName();
			variable.setName(variable.getKey());
			variable.setDescription(name);
			Map<String, Object> obj = BeanUtils.describe(variable);
			obj.put("id", Math.random() * 10000 + "");
			obj.put("parentId", varRootId);
			obj.put("fromType", "var");

			varList.add(obj);
		}

		varList.add(boDefRoot);
		varList.add(varRoot);

		// 流程常量
		if(includeBpmConstants) {
			String bpmConstantId = UniqueIdUtil.getId();
			String bpmConstantStr = StringUtil.build("{\"name\":\"流程常量\",\"id\":\"", bpmConstantId, "\",\"fromType\":\"root\",\"description\":\"流程变量\"}");
			Map<String, Object> bpmConstantRoot = JacksonUtil.toMap(bpmConstantStr);

			//流程实例
			String bmpnInstStr = StringUtil.build("{\"name\":\"", "instanceId_", "\",\"id\":\"1212\",", "\"parentId\":\"", bpmConstantId, "\",\"fromType\":\"bpmConstants\",\"description\":\"流程实例ID\",\"dataType\":\"string\"}");
			Map<String, Object> bmpnInstId = JacksonUtil.toMap(bmpnInstStr);

			//流程定义
			String bussinessKeyStr = StringUtil.build("{\"name\":\"", "flowKey_", "\",\"id\":\"asdfad\",", "\"parentId\":\"", bpmConstantId, "\",\"fromType\":\"bpmConstants\",\"description\":\"流程定义Key\",\"dataType\":\"string\"}");
			Map<String, Object> bussinessKey = JacksonUtil.toMap(bussinessKeyStr);

			String startUserStr = StringUtil.build("{\"name\":\"", "startUser", "\",\"id\":\"asdfasdfass\",", "\"parentId\":\"", bpmConstantId, "\",\"fromType\":\"bpmConstants\",\"description\":\"发起人\",\"dataType\":\"string\"}");
			Map<String, Object> startUser = JacksonUtil.toMap(startUserStr);

			varList.add(bmpnInstId);
			varList.add(bussinessKey);
			varList.add(startUser);
			varList.add(bpmConstantRoot);
		}

		return varList;
	}

	/**
	 * 返回可序列化节点
	 *
	 * @param nodes
	 */
	public static void reserveNodeDefines(List<IBpmNodeDefine> nodes) {
		if (BeanUtils.isEmpty(nodes)) {
			return;
		}

		List<IBpmNodeDefine> newNodes = new ArrayList<>();

		for (IBpmNodeDefine node : nodes) {
			BaseNodeDefine newNode = reserveNodeDefine(node);
			newNodes.add(newNode);
		}

		nodes.clear();
		nodes.addAll(newNodes);
	}

	/**
	 * 返回可序列化节点
	 *
	 * @param node
	 */
	public static BaseNodeDefine reserveNodeDefine(IBpmNodeDefine node) {
		BaseNodeDefine newNode = new BaseNodeDefine();
		newNode.setNodeId(node.getNodeId());
		newNode.setName(node.getName());
		newNode.setType(node.getType());
		NodeAttributes localNodeProperties = node.getLocalProperties();
		if (BeanUtils.isNotEmpty(localNodeProperties)) {
			NodeAttributes nodeProperties = new NodeAttributes();
			nodeProperties.setUserSelectionRangeMultiple(localNodeProperties.getUserSelectionRangeMultiple());
			nodeProperties.setUserSelectionRange(localNodeProperties.getUserSelectionRange());
			newNode.addNodeProperties(nodeProperties);
		}
		return newNode;
	}

}
