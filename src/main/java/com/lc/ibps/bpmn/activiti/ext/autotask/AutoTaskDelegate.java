/*
 * Runs the work of an automatic node. When the node definition is a script node with a non-blank
 * script, the script runs with a copy of the process variables plus the wrapped execution bound as
 * execution. Afterwards every configured execution command runs on the same wrapper. The node is
 * looked up from the variable processDefId_ and the current activity id.
 */
package com.lc.ibps.bpmn.activiti.ext.autotask;

import com.lc.ibps.base.core.engine.script.GroovyScriptEngine;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.activiti.model.ActBpmDelegateExecution;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.ScriptNodeDefine;
import com.lc.ibps.bpmn.api.plugin.cmd.ExecutionCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.activiti.engine.delegate.DelegateExecution;
import org.activiti.engine.delegate.JavaDelegate;

/**
 * 
 * <pre> 
 * 描述：自动任务（${autoTaskDelegate}）：脚本节点执行其 Groovy 脚本（变量为流程变量和 execution），
 * 服务、消息节点由插件命令执行节点上的插件
 * </pre>
 */
public class AutoTaskDelegate implements JavaDelegate {

	/**
	 * Empty by default, so without injected commands only the script step applies.
	 */
	private List<ExecutionCommand> executionCommands = new ArrayList<ExecutionCommand>();

	public void setExecutionCommands(List<ExecutionCommand> executionCommands) {
		this.executionCommands = executionCommands;
	}

	@Override
	public void execute(DelegateExecution execution) throws Exception {
		BpmDelegateExecution bpmExecution = new ActBpmDelegateExecution(execution);
		String procDefId = (String) execution.getVariable("processDefId_");
		// Without processDefId_ no node is looked up and no script runs, but the commands below
		// still run.
		IBpmNodeDefine node = procDefId == null ? null : AppUtil.getBean(IBpmDefineReader.class).getNode(procDefId, execution.getCurrentActivityId());
		if (node instanceof ScriptNodeDefine && StringUtil.isNotBlank(((ScriptNodeDefine) node).getScript())) {
			Map<String, Object> vars = new HashMap<String, Object>(execution.getVariables());
			// This key overrides any process variable also named execution in the script's
			// bindings.
			vars.put("execution", bpmExecution);
			AppUtil.getBean(GroovyScriptEngine.class).execute(((ScriptNodeDefine) node).getScript(), vars);
		}
		for (ExecutionCommand command : executionCommands) {
			// Commands get a null event type, and they run for script nodes too, after the script.
			command.execute(null, bpmExecution);
		}
	}
}
