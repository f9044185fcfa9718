/*
 * Around the completion of a task, prepares the command's business data and keeps it with the
 * instance. before() and after() read the same command: the task stored in its transit variables
 * under "bpmTask_", its business data string and its save flag. before() replaces that string with
 * the handled data, so an after() on the same command writes the already initialised data. Both
 * stop early when there is no task, no data, or no business-object definition for the task's
 * process definition.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.cmd.BaseActionCmd;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.event.DoNextModel;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.service.BpmDoNextService;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.core.engine.form.DefaultDataObjectHandler;
import com.lc.ibps.bpmn.utils.BpmCmdVariableUtil;

import javax.annotation.Resource;

import org.activiti.engine.RuntimeService;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 
 * <pre> 
 * 描述：任务办理前后的业务数据处理（节点的前置/后置处理器与动作设置由任务动作处理器执行）。
 * 办理前：命令带业务数据时，按节点表单初始化的保存设置给字段赋值，结果写回命令（业务数据和数据对象）；
 * 命令未声明不保存（isSaveBusinessData_ 为 false）时，业务数据作为流程实例的变量 bo_data_ 随任务完成保存（实例因此结束时也保存），
 * 办理后实例仍在运行时再写入该变量，之后由 BpmBoService 读出。
 * </pre>
 */
@Service
public class BpmDoNextServiceImpl implements BpmDoNextService {

	@Resource
	@Lazy
	private BpmBoServiceImpl bpmBoService;
	@Resource
	@Lazy
	private BpmProcInstService bpmProcInstService;
	@Resource
	@Lazy
	private DefaultDataObjectHandler dataObjectHandler;
	@Resource
	@Lazy
	private RuntimeService runtimeService;

	@Override
	public void before(DoNextModel model) {
		TaskFinishCmd cmd = model.getCmd();
		IBpmTask bpmTask = (IBpmTask) cmd.getTransitVars("bpmTask_");
		// With no task or blank data, the command stays as it came and nothing is built or saved.
		if (BeanUtils.isEmpty(bpmTask) || StringUtil.isBlank(cmd.getBusData())) {
			return;
		}
		ProcBoDefine boDef = bpmBoService.getBoDefine(bpmTask.getProcDefId());
		if (boDef == null) {
			return;
		}
		DataObjectModel dataObject = bpmBoService.createDataObject(boDef, cmd.getBusData());
		// The handler changes dataObject in place by the node's save settings, so the write-backs
		// below carry the filled fields, such as a computed total.
		dataObjectHandler.handSaveData(getInstance(cmd, bpmTask), bpmTask.getNodeId(), dataObject);
		((BaseActionCmd) cmd).setBusData(dataObject.getData());
		cmd.getBoInstDataMap().put(boDef.getKey(), dataObject);
		// String.valueOf turns a missing variable into "null", so only an explicit "false" (string
		// or Boolean) keeps the data out of the variables.
		if (!"false".equals(String.valueOf(cmd.getVariable(BpmCmdVariableUtil.IS_SAVE_BUSINESS_DATA)))) {
			cmd.addVariable(BpmBoServiceImpl.BO_DATA_VAR, dataObject.getData());
		}
	}

	@Override
	public void after(DoNextModel model) {
		TaskFinishCmd cmd = model.getCmd();
		IBpmTask bpmTask = (IBpmTask) cmd.getTransitVars("bpmTask_");
		// Repeats the conditions of before(), so the variable is written only for data that
		// before() handled.
		if (BeanUtils.isEmpty(bpmTask) || StringUtil.isBlank(cmd.getBusData())
				|| "false".equals(String.valueOf(cmd.getVariable(BpmCmdVariableUtil.IS_SAVE_BUSINESS_DATA)))
				|| bpmBoService.getBoDefine(bpmTask.getProcDefId()) == null) {
			return;
		}
		String bpmnInstId = bpmTask.getBpmnInstId();
		// 办理后实例可能已结束，此时业务数据已随任务完成保存
		if (runtimeService.createProcessInstanceQuery().processInstanceId(bpmnInstId).count() > 0) {
			// When before() ran on this command, getBusData() holds the data it wrote back.
			runtimeService.setVariable(bpmnInstId, BpmBoServiceImpl.BO_DATA_VAR, cmd.getBusData());
		}
	}

	/**
	 * Prefers the instance already carried in the command. instanceof is false for null, so a
	 * missing entry falls back to a lookup by the task's instance id.
	 */
	private IBpmProcInst getInstance(TaskFinishCmd cmd, IBpmTask bpmTask) {
		Object instance = cmd.getTransitVars("processInstance");
		if (instance instanceof IBpmProcInst) {
			return (IBpmProcInst) instance;
		}
		return bpmProcInstService.getProcInst(bpmTask.getProcInstId());
	}
}
