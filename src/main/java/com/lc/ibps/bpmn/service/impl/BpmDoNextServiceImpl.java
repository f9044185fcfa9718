package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.base.core.engine.script.GroovyScriptEngine;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.constant.AopType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.event.DoNextModel;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.api.service.BpmActionService;
import com.lc.ibps.bpmn.api.service.BpmDoNextService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 
 * <pre> 
 * 描述：任务办理前后的切面服务：执行任务节点的前置/后置处理。
 * 节点属性配置了处理器（prevHandler/postHandler）时执行它：“beanId.方法名”为以 ActionCmd 为参数的Spring Bean方法，
 * 否则为Groovy脚本（变量：流程变量、命令变量，以及 cmd、bo、curUser、nodeId、actionName）；
 * 未配置时执行动作设置表中该节点该动作的前置/后置动作设置。
 * </pre>
 */
@Service
public class BpmDoNextServiceImpl implements BpmDoNextService {

	private static final Pattern BEAN_METHOD = Pattern.compile("^(\\w+)\\.(\\w+)$");

	@Resource
	@Lazy
	private IBpmDefineReader bpmDefineReader;
	@Resource
	@Lazy
	private BpmActionService bpmActionService;
	@Resource
	@Lazy
	private GroovyScriptEngine groovyScriptEngine;

	@Override
	public void before(DoNextModel model) {
		handle(model, AopType.PREV);
	}

	@Override
	public void after(DoNextModel model) {
		handle(model, AopType.POST);
	}

	private void handle(DoNextModel model, AopType aopType) {
		TaskFinishCmd cmd = model.getCmd();
		IBpmTask bpmTask = (IBpmTask) cmd.getTransitVars("bpmTask_");
		if (BeanUtils.isEmpty(bpmTask)) {
			return;
		}
		IBpmNodeDefine nodeDef = bpmDefineReader.getNode(bpmTask.getProcDefId(), bpmTask.getNodeId());
		if (BeanUtils.isEmpty(nodeDef)) {
			return;
		}
		boolean prev = AopType.PREV.equals(aopType);
		NodeAttributes attributes = nodeDef.getLocalProperties();
		String handler = attributes == null ? null : (prev ? attributes.getPrevHandler() : attributes.getPostHandler());
		if (StringUtil.isNotBlank(handler)) {
			runHandler(handler.trim(), cmd, nodeDef, model.getTask());
			return;
		}
		bpmActionService.execute(cmd, bpmTask.getProcDefId(), bpmTask.getNodeId(), prev ? "prevHandler" : "postHandler",
				cmd.getActionName(), nodeDef, model.getTask());
	}

	private void runHandler(String handler, TaskFinishCmd cmd, IBpmNodeDefine nodeDef, BpmDelegateTask task) {
		Matcher matcher = BEAN_METHOD.matcher(handler);
		Object bean = matcher.matches() ? AppUtil.getBean(matcher.group(1)) : null;
		if (bean != null) {
			try {
				Method method = bean.getClass().getMethod(matcher.group(2), ActionCmd.class);
				method.invoke(bean, cmd);
			} catch (InvocationTargetException e) {
				Throwable target = e.getTargetException();
				throw target instanceof RuntimeException ? (RuntimeException) target : new BaseException(target);
			} catch (ReflectiveOperationException e) {
				throw new BaseException(StringUtil.build("处理器[", handler, "]不可执行：", e.getMessage()));
			}
			return;
		}
		Map<String, Object> vars = new HashMap<String, Object>();
		if (task != null && task.getVariables() != null) {
			vars.putAll(task.getVariables());
		}
		vars.putAll(cmd.getVariables());
		vars.putAll(cmd.getTransitVars());
		String busData = cmd.getBusData();
		vars.put("bo", StringUtil.isNotBlank(busData) && JacksonUtil.isJsonObject(busData) ? JacksonUtil.toMapRecursion(busData) : new HashMap<String, Object>());
		vars.put("cmd", cmd);
		vars.put("curUser", cmd.getCurUser());
		vars.put("nodeId", nodeDef.getNodeId());
		vars.put("actionName", cmd.getActionName());
		groovyScriptEngine.execute(handler, vars);
	}
}
