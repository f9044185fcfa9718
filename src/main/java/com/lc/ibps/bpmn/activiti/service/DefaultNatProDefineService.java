/*
 * Wraps the Activiti repository for process definitions. deploy stores a single XML resource under
 * a fixed name and returns the deployment ID, which getProcessDefinitionIdByDeployId maps to the
 * engine definition ID. writeDefXml overwrites that stored resource in place instead of creating a
 * new deployment, then evicts the definition from both engine caches so the next use parses the
 * new bytes. Suspend and activate pass straight to the repository.
 */
package com.lc.ibps.bpmn.activiti.service;

import com.lc.ibps.bpmn.api.nat.def.DefTransform;
import com.lc.ibps.bpmn.api.nat.def.NatProDefineService;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import javax.annotation.Resource;
import javax.sql.DataSource;

import org.activiti.engine.RepositoryService;
import org.activiti.engine.impl.cfg.ProcessEngineConfigurationImpl;
import org.activiti.engine.repository.ProcessDefinition;
import org.springframework.context.annotation.Lazy;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.stereotype.Service;

/**
 * 
 * <pre> 
 * 描述：引擎流程定义服务（Activiti RepositoryService）：部署、改写已部署的XML（清除引擎缓存，下次使用时按新XML解析）、挂起和激活
 * </pre>
 */
@Service
public class DefaultNatProDefineService implements NatProDefineService {

	/** 部署资源名（引擎按 .bpmn20.xml 后缀识别流程定义） */
	private static final String RESOURCE_NAME = "process.bpmn20.xml";

	@Resource
	@Lazy
	private RepositoryService repositoryService;
	@Resource
	@Lazy
	private ProcessEngineConfigurationImpl processEngineConfiguration;
	@Resource
	@Lazy
	private DataSource dataSource;
	@Resource
	@Lazy
	private DefTransform defTransform;

	@Override
	public String deploy(String category, String name, String bpmnXml) {
		return repositoryService.createDeployment().category(category).name(name).addString(RESOURCE_NAME, bpmnXml).deploy().getId();
	}

	@Override
	public String getProcessDefinitionIdByDeployId(String deployId) {
		ProcessDefinition definition = repositoryService.createProcessDefinitionQuery().deploymentId(deployId).singleResult();
		// A deployment without a process definition gives null. singleResult throws if more than
		// one definition matches.
		return definition == null ? null : definition.getId();
	}

	@Override
	public void writeDefXml(String deployId, String bpmnXml) {
		if (deployId == null) {
			return;// 草稿：尚未部署
		}
		// Overwrites the resource's bytes directly, matched by deployment and the fixed resource
		// name. A deployment that holds no resource by that name is left unchanged.
		new JdbcTemplate(dataSource).update("UPDATE ACT_GE_BYTEARRAY SET BYTES_ = ? WHERE DEPLOYMENT_ID_ = ? AND NAME_ = ?",
				bpmnXml.getBytes(StandardCharsets.UTF_8), deployId, RESOURCE_NAME);
		// Both caches must be cleared, or the engine keeps using the model it parsed before the
		// overwrite.
		String bpmnDefId = getProcessDefinitionIdByDeployId(deployId);
		if (bpmnDefId != null) {
			processEngineConfiguration.getDeploymentManager().getProcessDefinitionCache().remove(bpmnDefId);
			processEngineConfiguration.getDeploymentManager().getBpmnModelCache().remove(bpmnDefId);
		}
	}

	@Override
	public DefTransform getDefTransform() {
		return defTransform;
	}

	@Override
	public void suspendProcessDefinitionById(String processDefinitionId, boolean suspendProcessInstances, Date suspensionDate) {
		repositoryService.suspendProcessDefinitionById(processDefinitionId, suspendProcessInstances, suspensionDate);
	}

	@Override
	public void activateProcessDefinitionById(String processDefinitionId, boolean activateProcessInstances, Date activationDate) {
		repositoryService.activateProcessDefinitionById(processDefinitionId, activateProcessInstances, activationDate);
	}
}
