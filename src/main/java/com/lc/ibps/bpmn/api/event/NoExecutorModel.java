package com.lc.ibps.bpmn.api.event;

/**
 * 
 * <pre> 
 * 描述：任务无执行人事件的数据。
 * </pre>
 */
public class NoExecutorModel {
	private String taskId;
	private String bpmnInstId;
	private String subject;
	private String nodeId;
	private String nodeName;
	private String bpmnDefId;

	/**
	 * 构建无执行人事件数据。
	 *
	 * @param taskId 任务ID
	 * @param bpmnInstId 引擎流程实例ID
	 * @param subject 流程实例主题
	 * @param nodeId 节点ID
	 * @param nodeName 节点名称
	 * @param bpmnDefId 引擎流程定义ID
	 * @return
	 */
	public static NoExecutorModel getNoExecutorModel(String taskId, String bpmnInstId, String subject, String nodeId, String nodeName, String bpmnDefId) {
		NoExecutorModel model = new NoExecutorModel();
		model.taskId = taskId;
		model.bpmnInstId = bpmnInstId;
		model.subject = subject;
		model.nodeId = nodeId;
		model.nodeName = nodeName;
		model.bpmnDefId = bpmnDefId;
		return model;
	}

	public String getTaskId() {
		return taskId;
	}

	public String getBpmnInstId() {
		return bpmnInstId;
	}

	public String getSubject() {
		return subject;
	}

	public String getNodeId() {
		return nodeId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public String getBpmnDefId() {
		return bpmnDefId;
	}
}
