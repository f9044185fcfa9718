/*
 * Stores a process notification plugin's settings as one NotifyVo per EventType, kept in insertion
 * order so serialization follows the order in which events were first read.
 */
package com.lc.ibps.bpmn.plugin.execution.procnotify.def;

import com.lc.ibps.bpmn.api.constant.EventType;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.plugin.task.tasknotify.def.model.NotifyVo;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：流程通知插件的定义：按事件类型的通知设置
 * </pre>
 */
public class ProcNotifyPluginDefine implements IBpmPluginDefine {

	private static final long serialVersionUID = 1L;

	private final Map<EventType, NotifyVo> notifyVoMap = new LinkedHashMap<EventType, NotifyVo>();

	public Map<EventType, NotifyVo> getNotifyVoMap() {
		return notifyVoMap;
	}

	/** 事件的通知设置，没有时新建 */
	public NotifyVo getNotifyVo(EventType eventType) {
		// Creates and stores the NotifyVo on first use, so parsers can append items without
		// checking.
		return notifyVoMap.computeIfAbsent(eventType, NotifyVo::new);
	}
}
