package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;

/**
 * 
 * <pre> 
 * 描述：会签完成判断
 * </pre>
 */
public interface SignCompleteService {

	/** 会签（多实例）是否已完成 */
	boolean isComplete(BpmDelegateExecution execution);
}
