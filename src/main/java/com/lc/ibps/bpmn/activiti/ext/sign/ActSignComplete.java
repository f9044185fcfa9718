package com.lc.ibps.bpmn.activiti.ext.sign;

import com.lc.ibps.bpmn.activiti.model.ActBpmDelegateExecution;
import com.lc.ibps.bpmn.api.service.SignCompleteService;

import org.activiti.engine.delegate.DelegateExecution;

/**
 * 
 * <pre> 
 * 描述：会签完成条件（Bean signComplete），多实例的 completionCondition 为 ${signComplete.isComplete(execution)}
 * </pre>
 */
public class ActSignComplete {

	private SignCompleteService bpmSignComplete;

	public void setBpmSignComplete(SignCompleteService bpmSignComplete) {
		this.bpmSignComplete = bpmSignComplete;
	}

	/**
	 * 会签是否完成
	 *
	 * @param execution 多实例节点上的执行
	 * @return 完成时为 true
	 */
	public boolean isComplete(DelegateExecution execution) {
		return bpmSignComplete.isComplete(new ActBpmDelegateExecution(execution));
	}
}
