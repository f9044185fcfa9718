/*
 * Reacts to the engine's sub-process end event. It finds the business instance by the event's
 * engine process instance id, then tags that instance's registered command with the event type and
 * the event model so later steps can see that a sub-process boundary was crossed. Finally it logs
 * a SUB_END entry.
 */
package com.lc.ibps.bpmn.listener;

import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.constant.BpmOperTypeEnum;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.builder.BpmOperLogBuilder;
import com.lc.ibps.bpmn.persistence.dao.BpmInstQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;
import com.lc.ibps.bpmn.utils.BpmUtil;

import javax.annotation.Resource;

import org.activiti.engine.impl.entity.SubProcessStartOrEndEventModel;
import org.activiti.engine.impl.event.SubProcessEndEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Service;

/**
 * 子流程结束
 *
 */
@Service
public class SubProcEndEventListener implements ApplicationListener<SubProcessEndEvent>, Ordered {

	@Resource
	@Lazy
	private BpmInstQueryDao bpmInstQueryDao;

	@Override
	public int getOrder() {
		return 5;
	}

	@Override
	public void onApplicationEvent(SubProcessEndEvent ev) {
		SubProcessStartOrEndEventModel eventModel = (SubProcessStartOrEndEventModel) ev.getSource();
		//流程实例
		String bpmnInstId = eventModel.getProcessInstanceId();
		// The lookup uses the engine instance id; a matching business instance row must exist.
		BpmInstPo instance = bpmInstQueryDao.getByInstId(bpmnInstId);
		String procInstId = instance.getId();
		// 将当前事件信息记录到命令中
		ActionCmd cmd = BpmnContextUtil.getActionCmd(procInstId);
		// The model is stored under the same transit key that ProcEndEventListener uses for its
		// subEndGateway model.
		cmd.addTransitVars("CurrentEventType", "SubProcessStartOrEndEvent");
		cmd.addTransitVars("SubProcessStartOrEndEventModel", eventModel);
		saveLog(instance, cmd.getCurUser());
	}

	/**
	 * 保存日志
	 *
	 * @param instance 流程实例
	 * @param curUser  当前用户
	 */
	private void saveLog(BpmInstPo instance, String curUser) {
		BpmOperLogPo po = BpmOperLogBuilder.build(instance, BpmOperTypeEnum.SUB_END, curUser);
		BpmUtil.createBpmOperLog(po);
	}
}
