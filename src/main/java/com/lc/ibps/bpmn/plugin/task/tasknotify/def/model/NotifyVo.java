/*
 * Groups all notification items for one event type; the type is fixed at construction, and items
 * are appended to the returned list directly.
 */
package com.lc.ibps.bpmn.plugin.task.tasknotify.def.model;

import com.lc.ibps.bpmn.api.constant.EventType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <pre> 
 * 描述：一个事件的通知设置：事件类型和通知项
 * </pre>
 */
public class NotifyVo implements Serializable {

	private static final long serialVersionUID = 1L;

	private EventType eventType;
	private List<NotifyItem> notifyItemList = new ArrayList<NotifyItem>();

	public NotifyVo(EventType eventType) {
		this.eventType = eventType;
	}

	public EventType getEventType() {
		return eventType;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public List<NotifyItem> getNotifyItemList() {
		return notifyItemList;
	}
}
