/*
 * Two checks. First, the warm-up bean, called as though its application event had fired, reloads a
 * deployed definition into the Activiti DeploymentManager's process-definition cache after the
 * cache was cleared. Second, UrlFormService.save, called twice with one business key, leaves the
 * second data in IBPS_BPM_DEMO_URL_FORM under ID_ equal to that key.
 */
package com.lc.ibps.bpmn.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import javax.annotation.Resource;

import org.activiti.engine.impl.cfg.ProcessEngineConfigurationImpl;
import org.activiti.engine.impl.persistence.deploy.DeploymentManager;
import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.lc.ibps.bpmn.BpmTestSupport;
import com.lc.ibps.bpmn.bootstrap.BpmActivitiCacheLoadingInitialzation;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.demo.service.UrlFormService;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;

/** Startup warm-up fills the engine's definition cache; the demo URL form is stored under the business key. */
class StartupAndUrlFormTest extends BpmTestSupport {

	@Resource
	private ProcessEngineConfigurationImpl processEngineConfiguration;
	@Resource
	private BpmActivitiCacheLoadingInitialzation activitiCacheLoading;
	@Resource
	private UrlFormService urlFormService;
	@Resource
	private JdbcTemplate jdbc;

	@Test
	void warmUpFillsEngineDefinitionCache() {
		BpmDefinePo def = deploy("j16w", line("j16w", "t1:11"));
		DeploymentManager deploymentManager = processEngineConfiguration.getDeploymentManager();
		// Clearing first means the later non-null lookup can only come from the warm-up.
		deploymentManager.getProcessDefinitionCache().clear();
		assertNull(deploymentManager.getProcessDefinitionCache().get(def.getBpmnDefId()));
		// A null event is passed, so the warm-up must work without reading the event.
		activitiCacheLoading.onApplicationEvent(null);
		assertNotNull(deploymentManager.getProcessDefinitionCache().get(def.getBpmnDefId()));
	}

	@Test
	void urlFormIsSavedUnderBusinessKey() {
		IbpsProcInstCmd cmd = new IbpsProcInstCmd();
		cmd.setBusinessKey("j16-url-1");
		cmd.setBusData("{\"title\":\"a\"}");
		urlFormService.save(cmd);
		cmd.setBusData("{\"title\":\"b\"}");
		// The second save with the same key must overwrite. queryForObject fails on more than one
		// row, so a duplicate insert would also fail the check below.
		urlFormService.save(cmd);
		assertEquals("{\"title\":\"b\"}", jdbc.queryForObject("SELECT DATA_ FROM IBPS_BPM_DEMO_URL_FORM WHERE ID_ = 'j16-url-1'", String.class));
	}

}
