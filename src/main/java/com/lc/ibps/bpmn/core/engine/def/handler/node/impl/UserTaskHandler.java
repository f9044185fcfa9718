/*
 * Copies a user task's settings from its XML flow element into a UserTaskNodeDefine. Base node
 * data and sub-forms are copied through PluginContextUtil, then process variables, then jump
 * rules. Each helper builds a new list and sets it on the node. When the XML lacks that section,
 * the helper returns before calling the setter. SignTaskHandler runs this same sequence before
 * adding its sign-specific data.
 */
package com.lc.ibps.bpmn.core.engine.def.handler.node.impl;

import com.lc.ibps.bpmn.api.model.define.IBpmVariableDefine;
import com.lc.ibps.bpmn.api.model.node.BaseNodeDefine;
import com.lc.ibps.bpmn.api.model.node.DefaultJumpRule;
import com.lc.ibps.bpmn.api.model.node.UserTaskNodeDefine;
import com.lc.ibps.bpmn.core.engine.def.handler.node.INodeHandler;
import com.lc.ibps.bpmn.core.model.var.BpmVariableDefine;
import com.lc.ibps.bpmn.core.xml.BpmnXmlUtil;
import com.lc.ibps.bpmn.core.xml.element.FlowElement;
import com.lc.ibps.bpmn.core.xml.element.bpm.TransformRule;
import com.lc.ibps.bpmn.core.xml.element.bpm.TransformRules;
import com.lc.ibps.bpmn.core.xml.element.bpm.Variable;
import com.lc.ibps.bpmn.core.xml.element.bpm.Variables;
import com.lc.ibps.bpmn.utils.PluginContextUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 用户任务的节点事件处理器
 */
@Component
public class UserTaskHandler implements INodeHandler {
	protected final static Logger LOGGER = LoggerFactory.getLogger(UserTaskHandler.class);
 
	@Override
	public void handleNode(BaseNodeDefine nodeDefine, FlowElement flowElement) {
		// The cast requires nodeDefine to be a UserTaskNodeDefine or a subtype; any other node
		// type throws ClassCastException here.
		UserTaskNodeDefine userNodeDefine = (UserTaskNodeDefine) nodeDefine;
		PluginContextUtil.handleBaseNode(userNodeDefine,flowElement);
		PluginContextUtil.handleSubForm(userNodeDefine,flowElement); //子表
		handleVarDefine(userNodeDefine,flowElement); //流程变量
		handleJumpRule(userNodeDefine, flowElement);	
	}
	
	
	/**
	 * 处理跳转规则配置
	 * 
	 * @param userNodeDefine
	 * @param flowElement
	 */
	private void handleJumpRule(UserTaskNodeDefine userNodeDefine, FlowElement flowElement) {
		List<DefaultJumpRule> jumpRuleList = new ArrayList<DefaultJumpRule>();
		DefaultJumpRule jumpRule;
		// Without a rules section the method returns and leaves the node's jump rule list
		// untouched. Otherwise each rule maps to one DefaultJumpRule holding its name, target node
		// and condition, in XML order; for example, two rules give a two-element list.
		TransformRules rules = BpmnXmlUtil.getTransRules(flowElement);
		if(rules == null) return;
		List<TransformRule> list = rules.getRule();
		for (TransformRule rule : list) {
			jumpRule = new DefaultJumpRule(rule.getName(), rule.getTargetnode(),
					rule.getCondition());
			jumpRuleList.add(jumpRule);
		}
		userNodeDefine.setJumpRuleList(jumpRuleList);
	}
	

    /**
     * 处理内部变量定义、
     * @param userNodeDefine
     * @param flowElement
     */
	private void handleVarDefine(UserTaskNodeDefine userNodeDefine, FlowElement flowElement) {
		List<IBpmVariableDefine> list = new ArrayList<IBpmVariableDefine>();
		// Both a missing variables section and a missing variable list end the method before
		// setVariableList runs.
		Variables variables = BpmnXmlUtil.getVariables(flowElement);
		if(variables == null) return;
		List<Variable> variableList = variables.getVariable();
		if (variableList == null) return;
		for (Variable variable : variableList) {
			BpmVariableDefine vDefine = new BpmVariableDefine();
			vDefine.setName(variable.getName());
			// Every variable is tagged with this node's id, which ties it to the node that
			// declared it.
			vDefine.setNodeId(userNodeDefine.getNodeId());
			vDefine.setKey(variable.getKey());
			vDefine.setDataType(variable.getType().value());
			// The raw default value is passed to BpmVariableDefine.getValue together with the
			// variable type's value, and that result is what gets stored as the default, not the
			// raw value.
			Object val = BpmVariableDefine.getValue(variable.getType().value(), variable.getDefaultVal());
			vDefine.setDefaultVal(val);
			Boolean isRequired = variable.isIsRequired();
			vDefine.setRequired(isRequired);
			vDefine.setDescription(variable.getDescription());
			list.add(vDefine);
		}
		userNodeDefine.setVariableList(list);
	
	}

	
}
