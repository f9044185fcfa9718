/* Stand-in replacement for the IBPS Activiti fork's sub-process event model (org.activiti.engine.impl.entity.SubProcessStartOrEndEventModel): the instance and node where a sub-process starts or ends. */
package org.activiti.engine.impl.entity;

import java.io.Serializable;

/**
 * 
 * <pre> 
 * 描述：子流程开始或结束事件模型
 * </pre>
 */
public class SubProcessStartOrEndEventModel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String processInstanceId;
	private String nodeId;
	private String nodeName;
	private String nodeType;

	public String getProcessInstanceId() {
		return processInstanceId;
	}

	public void setProcessInstanceId(String processInstanceId) {
		this.processInstanceId = processInstanceId;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getNodeName() {
		return nodeName;
	}

	public void setNodeName(String nodeName) {
		this.nodeName = nodeName;
	}

	public String getNodeType() {
		return nodeType;
	}

	public void setNodeType(String nodeType) {
		this.nodeType = nodeType;
	}
}
