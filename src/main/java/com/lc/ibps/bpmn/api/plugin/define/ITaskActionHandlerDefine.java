/*
 * Read-only description of one task action; TaskActionHandlerConfig builds instances of it and
 * uses getActionType to choose the handler bean.
 */
package com.lc.ibps.bpmn.api.plugin.define;

import com.lc.ibps.bpmn.api.constant.ActionType;

/**
 * 
 * <pre> 
 * 描述：任务动作的定义：动作名（按钮别名）、描述、动作类型、适用的节点类型和是否支持脚本
 * </pre>
 */
public interface ITaskActionHandlerDefine {

	/** 动作名，即按钮别名（agree、reject ...） */
	String getName();

	/** 描述（按钮名称） */
	String getDescription();

	ActionType getActionType();

	/** 适用的节点：start、usertask、signtask、both（用户任务和会签）、all（全部）、none（不作按钮） */
	String getSupportType();

	boolean isSupportScript();
}
