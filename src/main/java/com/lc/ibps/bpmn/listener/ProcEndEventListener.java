/*
 * Closes out a process instance when a ProcEndEvent fires. It stamps the instance's end status,
 * duration, result type and end time, then notifies the starter and sends a process-end template
 * notice. After that it copies approval records and the instance into history and deletes the live
 * rows. onApplicationEvent drives this through updProcessInstance. When the ending process is
 * nested under a parent, converCmd rewrites the shared action command so the parent flow can
 * continue. saveLog then records an END or CALL_END operation. The action command and
 * communication variables are shared through BpmnContextUtil, keyed by instance ID.
 */
package com.lc.ibps.bpmn.listener;

import com.lc.ibps.api.base.model.User;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.base.framework.id.SystemClock;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.cmd.ProcInstCmd;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.constant.BpmOperTypeEnum;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.constant.ProcInstStatus;
import com.lc.ibps.bpmn.api.constant.TemplateType;
import com.lc.ibps.bpmn.api.constant.TemplateVar;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.event.NotifyTaskModel;
import com.lc.ibps.bpmn.api.event.ProcEndEvent;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.builder.BpmOperLogBuilder;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmApprove;
import com.lc.ibps.bpmn.domain.BpmInst;
import com.lc.ibps.bpmn.domain.BpmOperNotify;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmOperNotifyRepository;
import com.lc.ibps.bpmn.repository.BpmTaskSignRepository;
import com.lc.ibps.bpmn.utils.BpmUtil;
import com.lc.ibps.bpmn.utils.NotifyUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.mq.core.constants.MessageType;
import com.lc.ibps.org.api.IPartyUserService;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.activiti.engine.impl.entity.SubProcessStartOrEndEventModel;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Service;

/**
 * 流程实例结束
 *
 */
@Service
public class ProcEndEventListener implements ApplicationListener<ProcEndEvent>, Ordered {
	/**
	 * Every collaborator is injected lazily, so a bean is only resolved on its first use inside a
	 * handler.
	 */
	@Resource
	@Lazy
	private BpmInstHisRepository bpmInstHisRepository;
	@Resource
	@Lazy
	private BpmInstRepository bpmInstRepository;
	@Resource
	@Lazy
	private BpmTaskSignRepository bpmTaskSignRepository;
	@Resource
	@Lazy
	private BpmApproveRepository bpmApprovalRepository;
	@Resource
	@Lazy
	private BpmOperNotifyRepository bpmOperNotifyRepository;

	@Resource
	@Lazy
	private BpmApprove bpmApproveDomain;
	@Resource
	@Lazy
	private BpmInst bpmInstDomain;
	@Resource
	@Lazy
	private BpmOperNotify bpmOperNotifyDomain;

	@Autowired
	@Lazy
	private IPartyUserService partyUserService;

	@Override
	public void onApplicationEvent(ProcEndEvent ev) {
		// The event source is the ending execution, which supplies the variables and node data
		// used throughout.
		BpmDelegateExecution execution = (BpmDelegateExecution) ev.getSource();
		BpmInstPo instance = updProcessInstance(execution);
		// The command is read after updProcessInstance, keyed by the same instance ID that method
		// used.
		ActionCmd actionCmd = BpmnContextUtil.getActionCmd(instance.getId());

		BpmOperTypeEnum operType = BpmOperTypeEnum.END;
		// 内嵌子流程流程结束
		String supperExecutionId = execution.getSupperExecutionId();
		// A non-empty super execution ID marks the ending process as a subprocess launched from a
		// parent execution.
		if (!StringValidator.isZeroEmpty(supperExecutionId)) {
			// 从包围对象，获取相关变量
			Map<String, Object> commuVars_ = (Map<String, Object>) execution.getVariables();
			// The subprocess variables are published to the context so the parent's gateway logic
			// can see them.
			BpmnContextUtil.setCommuVars(commuVars_);

			//父流程实例ID
			String parentProcInstId = (String) commuVars_.get("parentInstanceId_");

			//子流程实例ID
			String instId = (String) commuVars_.get("instanceId_");
			converCmd(execution, parentProcInstId, instId);
			// CALL_END replaces END in the operation log so the entry records a subprocess end.
			operType = BpmOperTypeEnum.CALL_END;
		}
		// The log's operator is the current user carried by the action command.
		saveLog(instance, operType, actionCmd.getCurUser());
	}

	/**
	 * 空开关处理
	 *
	 * @param execution
	 */
	// 子流程结束需要处理跳转空开关逻辑
	private void converCmd(BpmDelegateExecution execution, String parentProcInstId, String instId) {
		// This assumes the subprocess's stored command is an IbpsTaskFinishCmd; the cast fails for
		// other command types.
		IbpsTaskFinishCmd cmd = (IbpsTaskFinishCmd) BpmnContextUtil.getActionCmd(instId);

		// 默认流程跳转空开关是依据当前的流程实例ID，当子流程跳转的时候，需要根据实际的父流程实例ID来
		cmd.setInstId(parentProcInstId);

		//添加这几个会在网关条件判断时需要的属性

		BpmInstPo parentProcessInst = (BpmInstPo) bpmInstRepository.get(parentProcInstId);
		// The parent instance is exposed as processInstance because gateway conditions evaluated
		// after the subprocess read it.
		cmd.addTransitVars("processInstance", parentProcessInst);

		Object bpmTask = cmd.getTransitVars("bpmTask_");
		cmd.addTransitVars("bpmTask_", bpmTask);

		SubProcessStartOrEndEventModel model = new SubProcessStartOrEndEventModel();
		// The subEndGateway node type tags the model as the end side of a subprocess boundary.
		model.setNodeType("subEndGateway");

		// The model holds the subprocess's engine instance ID and its end node, while the command
		// now points at the parent instance.
		model.setProcessInstanceId(execution.getBpmnInstId());

		model.setNodeId(execution.getNodeId());
		model.setNodeName(execution.getNodeName());
		cmd.addTransitVars("SubProcessStartOrEndEventModel", model);

		// The rewritten command is stored back so later steps in the parent flow pick it up.
		BpmnContextUtil.setActionCmd(cmd);
	}

	/**
	 * 结束流程实例：更新实例状态并迁移至历史
	 *
	 * @param execution
	 */
	private BpmInstPo updProcessInstance(BpmDelegateExecution execution) {
		// The business instance ID comes from the instanceId_ variable, not the engine's instance
		// ID.
		String instId = (String) execution.getVariable("instanceId_");
		ActionCmd actionCmd = BpmnContextUtil.getActionCmd(instId);

		BpmInstPo instance = (BpmInstPo) this.bpmInstRepository.get(instId);

		if (BeanUtils.isEmpty(instance)) {
			// With no live instance nothing is finished, archived or notified, and null is
			// returned.
			return null;
		}

		//========= 节点处理 ==================
		taskFinish(execution, actionCmd, instance);
		procFinish(execution, actionCmd, instance);
		//========= 节点处理结束 ===============

		// 流程实例数据迁移历史
		bpmApproveDomain.archiveHistory(instId);
		bpmApproveDomain.delByInstId(instId);

		bpmInstDomain.createHistory(instId);
		bpmInstDomain.delete(instId);
		return instance;
	}

	/**
	 * 节点完成后处理。
	 *
	 * @param execution
	 * @param actionCmd
	 * @param instance
	 */
	private void taskFinish(BpmDelegateExecution execution, ActionCmd actionCmd, BpmInstPo instance) {
		// Only task-completion commands are handled here; process-level commands go to procFinish.
		if (!BeanUtils.isInherit(actionCmd.getClass(), TaskFinishCmd.class)) {
			return;
		}
		TaskFinishCmd cmd = (TaskFinishCmd) actionCmd;
		// The action name is only the fallback result; a countersign result on the last node takes
		// precedence in setResultType.
		updateStatus(instance, cmd.getActionName());
		// 通知相关。
		IBpmTask bpmTask = (IBpmTask) cmd.getTransitVars("bpmTask_");
		notify(execution, bpmTask.getTaskId(), cmd.getApprovalOpinion());
		procNotify(execution, cmd.getDestination(), cmd.getApprovalOpinion());
	}

	/**
	 * 流程结束后的处理。
	 *
	 * @param execution
	 * @param actionCmd
	 * @param instance
	 */
	private void procFinish(BpmDelegateExecution execution, ActionCmd actionCmd, BpmInstPo instance) {
		if (!BeanUtils.isInherit(actionCmd.getClass(), ProcInstCmd.class)) {
			return;
		}
		ProcInstCmd cmd = (ProcInstCmd) actionCmd;
		// A process-level end records AGREE as the fallback result, and its notices carry no task
		// ID and an empty opinion.
		updateStatus(instance, NodeStatus.AGREE.getKey());
		notify(execution, null, "");
		procNotify(execution, cmd.getDestination(), "");
	}

	/**
	 * Only the process starter is notified. A failed user lookup throws with the service's state
	 * and cause, while a blank starter or an empty user skips the notice.
	 */
	private void notify(BpmDelegateExecution execution, String bpmTaskId, String approvalOpinion) {
		Map<String, Object> vars = execution.getVariables();

		String startUser = (String) execution.getVariable("startUser");
		if (StringUtils.isNotBlank(startUser)) {
			User user = null;
			APIResult<PartyUserPo> userResult = partyUserService.get(startUser);
			if (!userResult.isSuccess()) {
				throw new NotRequiredI18nException(userResult.getState(), userResult.getCause());
			}
			user = userResult.getData();

			if (BeanUtils.isNotEmpty(user)) {
				// A single recipient entry is built, with the ID, name, type employee, mail
				// address, mobile number and the two chat account IDs.
				List<Map<String, String>> userList = new ArrayList<>();
				Map<String, String> map = new HashMap<>();
				map.put("id", user.getUserId());
				map.put("name", user.getFullname());
				map.put("type", "employee");
				map.put(MessageType.MAIL.getValue(), userResult.getData().getEmail());
				map.put("mobile", userResult.getData().getMobile());
				map.put("wcAccount", userResult.getData().getWcAccount());
				map.put("ddAccount", userResult.getData().getDdAccount());
				userList.add(map);

				String subject = (String) execution.getVariable("subject_");
				// The subject and opinion are added as instSubject and cause so message templates
				// can reference them.
				vars.put("instSubject", subject);
				vars.put("cause", approvalOpinion);

				NotifyTaskModel notifyTaskModel = createNotifyTaskModel(execution, bpmTaskId, approvalOpinion, vars, userList);

				NotifyUtil.publishNotifyEvent(notifyTaskModel);
			}
		}
	}

	private NotifyTaskModel createNotifyTaskModel(BpmDelegateExecution execution, String bpmTaskId, String approvalOpinion, Map<String, Object> vars, List<Map<String, String>> userList) {
		String subject = (String) execution.getVariable("subject_");
		String instId = (String) execution.getVariable("instanceId_");
		// ActionType.OTHER is used for both the action type and its label value.
		NotifyTaskModel notifyTaskModel = NotifyTaskModel.getNotifyModel(bpmTaskId, execution.getBpmnInstId(), instId, subject, execution.getNodeId(), execution.getNodeName(), execution.getBpmnDefId(), vars, userList, ActionType.OTHER, ActionType.OTHER.getValue(), approvalOpinion);
		return notifyTaskModel;
	}

	/**
	 * 流程结束通知
	 *
	 * @param execution
	 */
	private void procNotify(BpmDelegateExecution execution, String destination, String approvalOpinion) {
		String procInstId = (String) execution.getVariable("instanceId_");
		Map<String, Object> vars = execution.getVariables();
		// The live row is tried first and history is the fallback. On the normal path this runs
		// before archiving, so the live row is found.
		BpmInstPo instance = (BpmInstPo) bpmInstRepository.get(procInstId);
		if (BeanUtils.isEmpty(instance)) {
			instance = (BpmInstPo) bpmInstRepository.getHistoryByInstId(procInstId);
		}

		// The node name is added under the template key before the notice is built, so the
		// PROCESS_END template can use it.
		vars.put(TemplateVar.NODE_NAME.getKey(), execution.getNodeName());
		BpmOperNotifyPo notifyPo = NotifyUtil.buildNotifyPo(instance, destination, vars, approvalOpinion, TemplateType.PROCESS_END);
		NotifyUtil.procNotify(vars, instance, notifyPo);
		// The notice record is saved with its children after it has been sent.
		bpmOperNotifyDomain.saveCascade(notifyPo);
	}

	/**
	 * 保存日志
	 *
	 * @param instance
	 * @param operType
	 * @param curUser
	 */
	private void saveLog(BpmInstPo instance, BpmOperTypeEnum operType, String curUser) {
		// The builder derives the log entry from the instance, the operation type and the
		// operator.
		BpmOperLogPo po = BpmOperLogBuilder.build(instance, operType, curUser);
		BpmUtil.createBpmOperLog(po);
	}

	private void updateStatus(BpmInstPo instance, String actionName) {
		// Status, duration, result type and end time are set in memory first, then persisted
		// together in one update.
		instance.setStatus(ProcInstStatus.STATUS_END.getKey());
		instance.setDuration(getDuration(instance.getCreateTime()));
		setResultType(instance, actionName);
		instance.setEndTime(new Date());
		bpmInstDomain.update(instance);
	}

	/**
	 * 设置结果类型
	 * <p>
	 * 若最后一个节点存在会签结果，则以会签结果为准，否则使用传入的动作名称
	 * </p>
	 *
	 * @param instance
	 */
	private void setResultType(BpmInstPo instance, String actionName) {
		String instId = instance.getId();
		List<BpmApprovePo> bpmApprovePos = bpmApprovalRepository.findCurrentByInstId(instId);
		// This takes the last current approval record as the final node and assumes the list is
		// non-empty.
		BpmApprovePo bpmApprovePo = bpmApprovePos.get(bpmApprovePos.size() - 1);
		String nodeId = bpmApprovePo.getTaskKey();
		// If the final node has a countersign result, that result overrides the action name.
		BpmTaskSignPo lastBpmTaskSignPo = this.bpmTaskSignRepository.getLastResult(instId, nodeId);
		if (BeanUtils.isNotEmpty(lastBpmTaskSignPo)) {
			instance.setResultType(lastBpmTaskSignPo.getSignResult());
		} else {
			instance.setResultType(actionName);
		}
	}

	private Long getDuration(Date createTime) {
		// The duration is in milliseconds. For example, an instance created at 1,000,000 and ended
		// at 1,090,000 gets a duration of 90,000.
		Long duration = SystemClock.now() - createTime.getTime();
		return duration;
	}

	@Override
	public int getOrder() {
		// Spring runs listeners with lower order values first, so this listener runs after those
		// ordered below 5.
		return 5;
	}
}
