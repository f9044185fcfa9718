/*
 * Reacts to the engine's unmet-join event for a gateway. It records the event type, node type and
 * event model on the current ActionCmd. It then renames the pending "bpmTask_" transit task to the
 * gateway's node id and name and adds it to the context. When that task has a task id, it loads
 * the engine task and pushes it. For the "ParallelMultiInstanceEnd" flag, the node id and name
 * come from the subprocess gateway model that the call-subprocess listeners stored on the same
 * ActionCmd.
 */
package com.lc.ibps.bpmn.listener;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.nat.task.NatTaskService;
import com.lc.ibps.bpmn.domain.BpmExec;
import com.lc.ibps.bpmn.persistence.dao.BpmInstQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;

import javax.annotation.Resource;

import org.activiti.engine.impl.entity.GatewayUnmetJoinEventModel;
import org.activiti.engine.impl.entity.SubProcessStartOrEndEventModel;
import org.activiti.engine.impl.event.GatewayUnmetJoinEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Service;

/**
 * 网关没有满足事件监听器
 */
@Service
public class GatewayUnmetJoinEventListener implements ApplicationListener<GatewayUnmetJoinEvent>, Ordered {
	@Resource
	@Lazy
	private BpmInstQueryDao bpmProInstQueryDao;
	@Resource
	@Lazy
	private NatTaskService natTaskService;
	@Resource
	@Lazy
	private BpmExec bpmExecDomain;

	@Override
	public int getOrder() {
		// Order 3 makes this run before the listeners ordered 5.
		return 3; 
	}
	@Override
	public void onApplicationEvent(GatewayUnmetJoinEvent ev) {
		GatewayUnmetJoinEventModel eventModel = (GatewayUnmetJoinEventModel)ev.getSource();
		String bpmnInstId = eventModel.getProcessInstanceId();
		
		String nodeId = eventModel.getNodeId();
		String nodeName = eventModel.getNodeName();
		BpmInstPo instance = bpmProInstQueryDao.getByInstId(bpmnInstId);
		// Without an instance record there is no ActionCmd key, so the event is dropped.
		if(BeanUtils.isEmpty(instance)){
			return;
		}
		String procInstId = instance.getId();
		ActionCmd cmd = BpmnContextUtil.getActionCmd(procInstId);

		if(eventModel.getFlag() != null && eventModel.getFlag().equals("ParallelMultiInstanceEnd")){
			// This is the model stored by the call-subprocess listeners; when it is missing, the
			// engine's own node id and name are kept.
			SubProcessStartOrEndEventModel model = (SubProcessStartOrEndEventModel)cmd.getTransitVars("SubProcessStartOrEndEventModel");
			if (BeanUtils.isNotEmpty(model)) {
				// For node type T and node "Sub1" the id becomes "T-Sub1", so it differs from the
				// call activity's own node id.
				nodeId = StringUtil.build(model.getNodeType(), "-", model.getNodeId());
				nodeName = model.getNodeName();
				// Node types containing "Start" get the start gateway suffix 开始网关; all others get
				// the end gateway suffix 结束网关.
				nodeName =model.getNodeType().contains("Start")?StringUtil.build(nodeName,"开始网关"):
						StringUtil.build(nodeName,"结束网关");
			}
		}
		
		cmd.addTransitVars("CurrentEventType", "GatewayUnmetJoinEvent");
		cmd.addTransitVars("GatewayUnmetNoteType", eventModel.getNodeType());
		cmd.addTransitVars("GatewayUnmetJoinEventModel", eventModel);
		
		BpmTaskPo bpmTask =(BpmTaskPo) cmd.getTransitVars("bpmTask_");
		// The transit variables above are already set even when there is no pending task to
		// update.
		if(BeanUtils.isEmpty(bpmTask)){
			return;
		}
		bpmTask.setNodeId(nodeId);
		bpmTask.setName(nodeName);
		BpmnContextUtil.addTask(bpmTask);

		BpmDelegateTask task = null;
		//如果没有创建任务ID为空，
		if(! StringValidator.isZeroEmpty(bpmTask.getTaskId())){
			// The task is loaded from the engine by the stored task id and pushed through BpmExec.
			task = natTaskService.getByTaskId(bpmTask.getTaskId());
			bpmExecDomain.push(task);
		}
	}
}
