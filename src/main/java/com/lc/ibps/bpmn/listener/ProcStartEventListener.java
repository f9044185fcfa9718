/*
 * Sets up bookkeeping when the engine starts a process. With no communication variables in the
 * context, it is a top-level start: it records a start-node approval and logs START using the
 * command already registered for the instance. Otherwise the start is an embedded sub-process. The
 * listener clears those variables, creates a new business instance row for the child and registers
 * a new command for it that inherits the parent command's identities, transit variables and
 * variables. It then rewrites the ids in the variables and pushes them into the child execution
 * before recording the approval and logging CALL_START.
 */
package com.lc.ibps.bpmn.listener;

import com.google.common.collect.Lists;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.cmd.BaseActionCmd;
import com.lc.ibps.bpmn.api.constant.BpmOperTypeEnum;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.constant.ProcInstStatus;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.event.ProcStartEvent;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.builder.BpmOperLogBuilder;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.domain.BpmInst;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmBusRelRepository;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.utils.BpmApprovalUtil;
import com.lc.ibps.bpmn.utils.BpmUtil;

import java.util.Date;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Service;

/**
 * 流程实例启动开始监听器
 *
 */
@Service
public class ProcStartEventListener implements ApplicationListener<ProcStartEvent>, Ordered {
	private static final Logger LOGGER = LoggerFactory.getLogger(ProcStartEventListener.class);
	@Resource
	@Lazy
	private BpmBusRelRepository bpmBusRelRepository;
	@Resource
	@Lazy
	private BpmApproveRepository bpmApproveRepository;
	@Resource
	@Lazy
	private BpmInstRepository bpmInstRepository;
	@Resource
	@Lazy
	private BpmDefineRepository bpmDefineRepository;

	@Resource
	@Lazy
	private BpmApprove bpmApprove;
	@Resource
	@Lazy
	private BpmInst bpmInst;

	@Override
	public void onApplicationEvent(ProcStartEvent ev) {
		BpmDelegateExecution execution = (BpmDelegateExecution) ev.getSource();
		String currentProcInstId = (String) execution.getVariable("instanceId_");
		// The presence of commuVars in the context is the sole test for a sub-process start.
		Map<String, Object> commuVars = BpmnContextUtil.getCommuVars();

		// 非内嵌子流程启动会无commuVars
		if (commuVars == null) {
			// A top-level instance has no parent, so supInstId stays null.
			createApprove(execution, currentProcInstId, null);
			ActionCmd actionCmd = BpmnContextUtil.getActionCmd(currentProcInstId);
			// The registered command must carry the instance row under processInstance, because
			// that row is what the log is built from.
			BpmInstPo instance = (BpmInstPo) actionCmd.getVar("processInstance");
			saveLog(instance, BpmOperTypeEnum.START, actionCmd.getCurUser());
		} else {
			// The variables are cleared immediately, so later reads in this context no longer see
			// the parent's variables.
			BpmnContextUtil.cleanCommuVars();// 子流程已取走父流程传来的变量
			// At this point instanceId_ still holds the parent's id; it is replaced with the
			// child's id further below.
			String parentProcInstId = (String) commuVars.get("instanceId_");
			BaseActionCmd baseCmd = (BaseActionCmd) BpmnContextUtil.getActionCmd(parentProcInstId);
			String userId = commuVars.get("curUser").toString();

			// createInstance reads instanceId_ as the parent id, so it must run before the map is
			// rewritten.
			BpmInstPo instance = createInstance(baseCmd, execution, commuVars, userId);
			converCmd(baseCmd, parentProcInstId, instance, commuVars);
			// After this rewrite the child execution sees its own ids, plus parentInstanceId_,
			// which ProcEndEventListener reads when the child ends.
			commuVars.put("parentInstanceId_", parentProcInstId);
			commuVars.put("instanceId_", instance.getId());
			commuVars.put("processDefId_", instance.getProcDefId());
			commuVars.put("flowKey_", instance.getProcDefKey());
			execution.setVariables(commuVars);

			createApprove(execution, instance.getId(), parentProcInstId);
			// The log uses the parent command's user.
			saveLog(instance, BpmOperTypeEnum.CALL_START, baseCmd.getCurUser());
		}
	}

	/**
	 * 内嵌子流程处理
	 *
	 * @param baseCmd
	 * @param parentProcInstId
	 * @param instance
	 * @param commuVars
	 */
	private void converCmd(BaseActionCmd baseCmd, String parentProcInstId, IBpmProcInst instance, Map<String, Object> commuVars) {
		IbpsProcInstCmd cmd = new IbpsProcInstCmd();
		// The new command is keyed to the child instance, separate from the parent's command.
		cmd.setInstId(instance.getId());
		cmd.addTransitVars("processInstance", instance);
		cmd.addTransitVars("isSubProcess_", true);
		BpmIdentity identity = (BpmIdentity) commuVars.get("assignee");
		// The child's user list holds the single assignee if one was passed, otherwise it is
		// empty.
		cmd.addTransitVars("subProcessUsers_", BeanUtils.isNotEmpty(identity) ? Lists.newArrayList(identity) : Lists.newArrayList());

		if(LOGGER.isDebugEnabled()) {
			LOGGER.debug("baseCmd.getBpmIdentities ==> {}", baseCmd.getBpmIdentities());
		}
		cmd.setBpmIdentities(baseCmd.getBpmIdentities());

		// The parent's transit variables are merged in after the sub-process entries have been
		// added.
		cmd.putTransitVars(baseCmd.getTransitVars());

		cmd.setVariables(baseCmd.getVariables());
		BpmnContextUtil.setActionCmd(cmd);
	}

	/**
	 * 创建流程实例
	 *
	 * @param baseCmd
	 * @param execution
	 * @param commuVars
	 * @param userId
	 * @return
	 */
	private BpmInstPo createInstance(BaseActionCmd baseCmd, BpmDelegateExecution execution, Map<String, Object> commuVars, String userId) {
		String businessKey = (String) commuVars.get("businessKey_");
		// Because of the call order in onApplicationEvent, this is the parent instance id.
		String parentProcInstId = (String) commuVars.get("instanceId_");
		String subject = (String) commuVars.get("subject_");
		String bpmnDefId = execution.getBpmnDefId();
		IBpmDefine bpmDefine = bpmDefineRepository.getByBpmnDefId(bpmnDefId);
		BpmInstPo instance = new BpmInstPo();
		instance.setId(UniqueIdUtil.getId());
		instance.setParentInstId(parentProcInstId);
		instance.setProcDefId(bpmDefine.getDefId());
		instance.setProcDefKey(bpmDefine.getDefKey());
		instance.setBpmnDefId(bpmDefine.getBpmnDefId());
		instance.setProcDefName(bpmDefine.getName());
		instance.setDataMode(baseCmd.getDataMode());
		// String.valueOf turns a missing key into the text "null" rather than a null value.
		instance.setFormType(String.valueOf(commuVars.get("form_type_")));
		instance.setFormKey(String.valueOf(commuVars.get("form_identity_")));
		instance.setBpmnInstId(execution.getBpmnInstId());
		instance.setBizKey(businessKey);

		// Only a definition whose test status is "run" yields a formal instance ("Y").
		if ("run".equals(bpmDefine.getTestStatus())) {
			instance.setIsFormmal("Y");
		} else {
			instance.setIsFormmal("N");
		}

		instance.setSubject(subject);
		instance.setCreateBy(userId);
		instance.setCreateTime(new Date());
		instance.setStatus(ProcInstStatus.STATUS_RUNNING.getKey());
		// The child row is persisted as running before its id is put into the execution variables.
		bpmInst.create(instance);
		return instance;
	}

	/**
	 * 创建流程审批信息
	 *
	 * @param execution
	 * @param procInstId
	 */
	private void createApprove(BpmDelegateExecution execution, String procInstId, String parentProcInstId) {
		// The approval is tied to the fixed start node key startNode.
		BpmApprovePo bpmApprovePo = BpmApprovalUtil.buildAutoBpmApproval(execution, procInstId, "startNode", "发起节点");
		bpmApprovePo.setStatus(NodeStatus.START.getKey());
		bpmApprovePo.setOpinion(NodeStatus.START.getValue());
		// The value is null for top-level starts and the parent instance id for sub-processes.
		bpmApprovePo.setSupInstId(parentProcInstId);
		bpmApprove.create(bpmApprovePo);
	}

	/**
	 * 保存日志
	 *
	 * @param instance
	 * @param operType
	 * @param curUser
	 */
	private void saveLog(BpmInstPo instance, BpmOperTypeEnum operType, String curUser) {
		BpmOperLogPo po = BpmOperLogBuilder.build(instance, operType, curUser);
		BpmUtil.createBpmOperLog(po);
	}

	@Override
	public int getOrder() {
		return 5;
	}
}
