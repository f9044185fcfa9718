/*
 * Builds operation-log records for process instances and tasks. Every build overload first calls
 * create for a fresh ID, operator and current time. It then fills the process fields, from the
 * instance or, through setTask, from the task, and sets a content line joining a label with the
 * subject or task name. Nothing is saved here; callers persist the returned record.
 */
package com.lc.ibps.bpmn.builder;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.BpmOperTypeEnum;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;

import java.util.Date;

/**
 * 
 * <pre> 
 * 描述：构建流程操作日志（流程实例的操作、任务的操作）。
 * </pre>
 */
public class BpmOperLogBuilder {

	/**
	 * 流程实例的操作日志。
	 *
	 * @param instance 流程实例
	 * @param operType 操作类型
	 * @param curUser 操作人
	 * @return 日志
	 */
	public static BpmOperLogPo build(IBpmProcInst instance, BpmOperTypeEnum operType, String curUser) {
		// Instance logs leave the task fields unset, since only setTask fills them.
		BpmOperLogPo po = create(operType.getKey(), curUser);
		po.setProcDefId(instance.getProcDefId());
		po.setProcDefKey(instance.getProcDefKey());
		po.setProcInstId(instance.getId());
		// Content is the operation's value label, a full-width colon, then the subject. For
		// example, label X and subject Leave give X：Leave.
		po.setContent(StringUtil.build(operType.getValue(), "：", instance.getSubject()));
		return po;
	}

	/**
	 * 任务的操作日志。
	 *
	 * @param bpmTask 任务
	 * @param operType 操作类型
	 * @param curUser 操作人
	 * @return 日志
	 */
	public static BpmOperLogPo build(IBpmTask bpmTask, BpmOperTypeEnum operType, String curUser) {
		BpmOperLogPo po = create(operType.getKey(), curUser);
		setTask(po, bpmTask);
		// Same pattern as the instance log, but the task name replaces the instance subject.
		po.setContent(StringUtil.build(operType.getValue(), "：", bpmTask.getName()));
		return po;
	}

	/**
	 * 办理任务的操作日志：操作类型为动作名，内容为动作和审批意见。
	 *
	 * @param bpmTask 任务
	 * @param cmd 办理命令
	 * @return 日志
	 */
	public static BpmOperLogPo build(IBpmTask bpmTask, TaskFinishCmd cmd) {
		// Here the log's operation type is the action name rather than an enum key, and the
		// operator comes from the command.
		BpmOperLogPo po = create(cmd.getActionName(), cmd.getCurUser());
		setTask(po, bpmTask);
		// Example: action type value V, action name agree and task Review give V(agree)：Review.
		// With opinion OK this becomes V(agree)：Review，OK.
		String content = StringUtil.build(cmd.getActionType().getValue(), "(", cmd.getActionName(), ")：", bpmTask.getName());
		// A blank or null opinion leaves the content without the trailing comma part.
		if (StringUtil.isNotBlank(cmd.getApprovalOpinion())) {
			content = StringUtil.build(content, "，", cmd.getApprovalOpinion());
		}
		po.setContent(content);
		return po;
	}

	/**
	 * Shared by all three overloads, so every log gets its own unique ID and a creation time taken
	 * when the record is built.
	 */
	private static BpmOperLogPo create(String operType, String curUser) {
		BpmOperLogPo po = new BpmOperLogPo();
		po.setId(UniqueIdUtil.getId());
		po.setOperType(operType);
		po.setCreateBy(curUser);
		po.setCreateTime(new Date());
		return po;
	}

	/**
	 * The task's node ID is stored as the log's task key, and its name is also kept apart from the
	 * content text.
	 */
	private static void setTask(BpmOperLogPo po, IBpmTask bpmTask) {
		po.setProcDefId(bpmTask.getProcDefId());
		po.setProcDefKey(bpmTask.getProcDefKey());
		po.setProcInstId(bpmTask.getProcInstId());
		po.setTaskId(bpmTask.getId());
		po.setTaskKey(bpmTask.getNodeId());
		po.setTaskName(bpmTask.getName());
	}
}
