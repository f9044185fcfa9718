/*
 * Handles the end of a process or of a call-activity node. A deleted execution is skipped
 * entirely, and a call-activity node only publishes its end event. A process end runs the commands
 * with END_EVENT, publishes ProcEndEvent, then passes the definition id, instance id and node id
 * and name to the BPMS end update.
 */
package com.lc.ibps.bpmn.activiti.ext.listener.execution.impl;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.activiti.ext.listener.execution.AbstractExecutionListener;
import com.lc.ibps.bpmn.activiti.model.ActBpmDelegateExecution;
import com.lc.ibps.bpmn.api.constant.EventType;
import com.lc.ibps.bpmn.api.event.CallSubProcEndEvent;
import com.lc.ibps.bpmn.api.event.ProcEndEvent;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;
import com.lc.ibps.bpmn.service.impl.BpmActionServiceImpl;

import java.util.HashMap;
import java.util.Map;

import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.impl.persistence.entity.ExecutionEntity;

/**
 * 
 * <pre> 
 * 描述：流程结束监听器（${procEndListener}）。在流程上：执行插件命令并发布流程结束事件；在外部子流程节点上：
 * 发布调用子流程结束事件。流程结束后同步 BPMS（开启 syncToDo 时）。终止流程删除引擎实例时不发布（业务数据已由终止操作归档）
 * </pre>
 */
public class ProcEndListener extends AbstractExecutionListener {

	private static final long serialVersionUID = 1L;

	@Override
	public void notify(DelegateExecution execution) {
		BpmDelegateExecution bpmExecution = new ActBpmDelegateExecution(execution);
		// A non-null delete reason marks removal rather than normal completion, so no commands,
		// events or BPMS update run.
		if (execution instanceof ExecutionEntity && ((ExecutionEntity) execution).getDeleteReason() != null) {
			return;
		}
		if (isCallActivity(execution)) {
			AppUtil.publishEvent(new CallSubProcEndEvent(bpmExecution));
			return;
		}
		// Commands run before ProcEndEvent is published, and the BPMS update runs only after both.
		executeCommands(EventType.END_EVENT, bpmExecution);
		AppUtil.publishEvent(new ProcEndEvent(bpmExecution));
		// 开启同步（syncToDo）的流程：BPMS 的实例置为结束，删除其待办
		Map<String, Object> params = new HashMap<String, Object>();
		// Ids come from the variables processDefId_ and instanceId_; node id and name come from
		// the execution at the end node.
		params.put("defId", execution.getVariable("processDefId_"));
		params.put("instId", execution.getVariable("instanceId_"));
		params.put("nodeId", bpmExecution.getNodeId());
		params.put("nodeName", bpmExecution.getNodeName());
		AppUtil.getBean(BpmActionServiceImpl.class).updateBpmsEndDatas(params);
	}
}
