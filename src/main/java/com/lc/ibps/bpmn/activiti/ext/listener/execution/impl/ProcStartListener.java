/*
 * Handles the start of a process or of a call-activity node, with a different order for top-level
 * and called processes. A call-activity node only publishes its start event. A called process
 * publishes ProcStartEvent before running commands. A top-level process first has
 * CreateInstanceService save its instance, then runs commands, then publishes ProcStartEvent.
 */
package com.lc.ibps.bpmn.activiti.ext.listener.execution.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.activiti.ext.listener.execution.AbstractExecutionListener;
import com.lc.ibps.bpmn.activiti.model.ActBpmDelegateExecution;
import com.lc.ibps.bpmn.api.event.CallSubProcStartEvent;
import com.lc.ibps.bpmn.api.event.ProcStartEvent;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;
import com.lc.ibps.bpmn.api.nat.inst.CreateInstanceService;

import org.activiti.engine.delegate.DelegateExecution;

/**
 * 
 * <pre> 
 * 描述：流程开始监听器（${procStartListener}）。在流程上：顶层流程先回调 CreateInstanceService 保存业务实例，
 * 再执行插件命令并发布流程开始事件（外部子流程先发布流程开始事件，再执行插件命令）；在外部子流程节点上：发布调用子流程开始事件
 * </pre>
 */
public class ProcStartListener extends AbstractExecutionListener {

	private static final long serialVersionUID = 1L;

	@Override
	public void notify(DelegateExecution execution) {
		BpmDelegateExecution bpmExecution = new ActBpmDelegateExecution(execution);
		if (isCallActivity(execution)) {
			AppUtil.publishEvent(new CallSubProcStartEvent(bpmExecution));
			return;
		}
		if (bpmExecution.getSupperExecutionId() != null) {// 子流程：开始事件设置其实例变量后再执行插件命令
			AppUtil.publishEvent(new ProcStartEvent(bpmExecution));
			executeCommands(null, bpmExecution);
			return;
		}
		// For a top-level process the saved instance exists before any command or event listener
		// runs.
		AppUtil.getBean(CreateInstanceService.class).create(execution.getProcessInstanceId());
		executeCommands(null, bpmExecution);
		AppUtil.publishEvent(new ProcStartEvent(bpmExecution));
	}
}
