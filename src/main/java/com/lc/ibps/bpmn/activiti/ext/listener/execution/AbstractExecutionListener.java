/*
 * Base for execution listeners. Subclasses wrap the engine execution, decide whether they sit on a
 * process or on a call-activity node, and run the injected execution commands in list order with
 * an event type they choose.
 */
package com.lc.ibps.bpmn.activiti.ext.listener.execution;

import com.lc.ibps.bpmn.api.constant.EventType;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;
import com.lc.ibps.bpmn.api.plugin.cmd.ExecutionCommand;

import java.util.ArrayList;
import java.util.List;

import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.delegate.ExecutionListener;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;

/**
 * 
 * <pre> 
 * 描述：执行监听器的基类：持有流程插件命令。监听器挂在流程上（流程开始、结束）或外部子流程节点上（调用子流程开始、结束）
 * </pre>
 */
public abstract class AbstractExecutionListener implements ExecutionListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Empty by default, so executeCommands does nothing until commands are injected.
	 */
	private List<ExecutionCommand> executionCommands = new ArrayList<ExecutionCommand>();

	public void setExecutionCommands(List<ExecutionCommand> executionCommands) {
		this.executionCommands = executionCommands;
	}

	protected void executeCommands(EventType eventType, BpmDelegateExecution execution) {
		for (ExecutionCommand command : executionCommands) {
			command.execute(eventType, execution);
		}
	}

	/** 执行是否在外部子流程（callActivity）节点上 */
	protected boolean isCallActivity(DelegateExecution execution) {
		// True only for an ExecutionEntity whose current activity has type callActivity; any other
		// DelegateExecution, or one with no activity, gives false.
		return execution instanceof ExecutionEntity && ((ExecutionEntity) execution).getActivity() != null
				&& NodeType.CALLACTIVITY.getKey().equals(((ExecutionEntity) execution).getActivity().getProperty("type"));
	}
}
