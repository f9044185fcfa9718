/*
 * Relays the engine's instance-created notification to a callback that setPending parked for the
 * current thread. create consumes that callback at most once and does nothing when none is parked.
 */
package com.lc.ibps.bpmn.activiti.service;

import com.lc.ibps.bpmn.api.nat.inst.CreateInstanceService;

import org.springframework.stereotype.Service;

/**
 * 
 * <pre> 
 * 描述：引擎创建顶层流程实例时的回调（流程开始监听器调用）：转给启动流程时由变量 processInstanceFunction 传入的回调，
 * 由它保存业务流程实例并关联引擎实例ID
 * </pre>
 */
@Service
public class DefaultCreateInstanceService implements CreateInstanceService {

	private static final ThreadLocal<CreateInstanceService> PENDING = new ThreadLocal<CreateInstanceService>();

	/** 本线程下一个启动的流程实例的回调（为 null 时清除） */
	static void setPending(CreateInstanceService function) {
		if (function == null) {
			PENDING.remove();
		} else {
			PENDING.set(function);
		}
	}

	@Override
	public void create(String bpmnInstId) {
		CreateInstanceService function = PENDING.get();
		if (function != null) {
			// The callback is removed before it runs, so a later start on this thread can never
			// run it a second time.
			PENDING.remove();
			function.create(bpmnInstId);
		}
	}
}
