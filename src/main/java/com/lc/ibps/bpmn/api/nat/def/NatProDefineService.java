package com.lc.ibps.bpmn.api.nat.def;

import java.io.UnsupportedEncodingException;
import java.util.Date;

/**
 * 
 * <pre> 
 * 描述：引擎的流程定义服务：部署、修改已部署的XML、挂起和激活流程定义
 * </pre>
 */
public interface NatProDefineService {

	/**
	 * 部署BPMN XML
	 *
	 * @param category 部署分类，可为空
	 * @param name 部署名称
	 * @param bpmnXml BPMN XML
	 * @return 部署ID
	 */
	String deploy(String category, String name, String bpmnXml) throws UnsupportedEncodingException;

	/** 部署ID对应的引擎流程定义ID */
	String getProcessDefinitionIdByDeployId(String deployId);

	/** 修改已部署的BPMN XML（不产生新版本） */
	void writeDefXml(String deployId, String bpmnXml);

	/** 设计文件到BPMN XML的转换器 */
	DefTransform getDefTransform();

	void suspendProcessDefinitionById(String processDefinitionId, boolean suspendProcessInstances, Date suspensionDate);

	void activateProcessDefinitionById(String processDefinitionId, boolean activateProcessInstances, Date activationDate);
}
