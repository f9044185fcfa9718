/*
 * Warms the Activiti process definition cache at startup. Every stored definition whose BPMN
 * definition id is present is looked up through the engine's deployment manager and put into its
 * process definition cache under that id. loading() times and logs the run around loading0().
 * loading0() first obtains a command context and binds it to the thread. It then calls queryAll()
 * and caches each definition. Finally it releases the context and always clears the thread's
 * Context entries.
 */
package com.lc.ibps.bpmn.bootstrap;

import com.lc.ibps.api.base.query.FieldRelation;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.bootstrap.AbstractCacheLoadingInitializable;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.id.SystemClock;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;

import java.util.List;

import org.activiti.engine.impl.DeploymentQueryImpl;
import org.activiti.engine.impl.cfg.ProcessEngineConfigurationImpl;
import org.activiti.engine.impl.context.Context;
import org.activiti.engine.impl.interceptor.CommandContext;
import org.activiti.engine.impl.interceptor.CommandContextFactory;
import org.activiti.engine.impl.persistence.deploy.DeploymentManager;
import org.activiti.engine.impl.persistence.entity.ProcessDefinitionEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 加载初始数据到缓存中。
 */
@Component
public class BpmActivitiCacheLoadingInitialzation extends AbstractCacheLoadingInitializable {
	private static final Logger logger = LoggerFactory.getLogger(BpmActivitiCacheLoadingInitialzation.class);
	
	public BpmActivitiCacheLoadingInitialzation() {
        if (logger.isDebugEnabled()) {
            logger.debug(getClass().getSimpleName() + " init...");
        }
    }
	
	@Override
    public int getOrder() {
        // Returns 15, above the 12 returned by the other cache loaders in this package.
        return 15;
    }
	
	@Override
    public String getType() {
        return "BpmActivitiCacheLoading";
    }

	@Override
	protected String getRegion() {
		return "ibps.bpm.activiti";
	}

	@Override
    protected void loading() {
        // The type name loses its "CacheLoading" suffix for the log, so "BpmActivitiCacheLoading"
        // is logged as "BpmActiviti". The elapsed time comes from SystemClock.diff over the two
        // readings.
        long begin = SystemClock.now();
        String logInfo = null;
        if(logger.isInfoEnabled()) {
            logInfo = getType().replaceAll("CacheLoading", "");
            logger.info(">>>>>>>>>>>>>>>>>>>>>> Starting to load {} cache.", logInfo);
        }
        int size = loading0();
        long end = SystemClock.now();
        if(logger.isInfoEnabled()) {
            logger.info("<<<<<<<<<<<<<<<<<<<<<< End of load {} cache size={}, cost={}s.", new Object[]{logInfo, size, SystemClock.diff(begin, end)});
        }
    }
	
	@SuppressWarnings("unused")
	private int loading0() {
		ProcessEngineConfigurationImpl processEngineConfiguration = AppUtil.getBean(ProcessEngineConfigurationImpl.class);
		DeploymentQueryImpl command = new DeploymentQueryImpl();
		
		// A live command context already on this thread is reused only if it has no recorded
		// exception. Otherwise a new one is created from the engine's factory. The deployment
		// query is only the command object handed to that factory and is not run by this method.
		boolean isCommandContextReused = false;
		
		CommandContext commandContext = Context.getCommandContext();
		CommandContextFactory commandContextFactory = processEngineConfiguration.getCommandContextFactory();
		if (commandContext != null && commandContext.getException() == null) {
			if(logger.isDebugEnabled()) {
				 logger.debug("Valid context found. Reusing it for the current command '{}'",  command.getClass().getCanonicalName());
			}
		    isCommandContextReused = true;
		} else {
			commandContext = commandContextFactory.createCommandContext(command);
		}
		
		int size = 0;
		
		try {
			// Binding the context and configuration to the thread lets the deployment manager
			// calls below find them through Context.
			Context.setCommandContext(commandContext);
			Context.setProcessEngineConfiguration(processEngineConfiguration);
			
			DeploymentManager deploymentManager = Context.getProcessEngineConfiguration().getDeploymentManager();
			String bpmnDefKey = null;
			ProcessDefinitionEntity processDefinition = null;
			List<BpmDefinePo> allDtos = queryAll();
			
			if(BeanUtils.isNotEmpty(allDtos)) {
				// The returned size is the number of rows from queryAll, counted before the blank
				// check. For example, three rows with one blank id give size 3 and two cache
				// entries.
				size = allDtos.size();
				for(BpmDefinePo dto : allDtos) {
					bpmnDefKey = dto.getBpmnDefId();
					if(StringUtil.isNotBlank(bpmnDefKey)) {
						// Each non-blank definition id is resolved by the deployment manager, and
						// the result is stored in its process definition cache under the same id.
						processDefinition = deploymentManager.findDeployedProcessDefinitionById(bpmnDefKey);
						deploymentManager.getProcessDefinitionCache().add(bpmnDefKey, processDefinition);
					}
				}
			}
		} catch (Throwable t) {
			// Failures are recorded on the command context instead of being thrown from this catch
			// block.
			commandContext.exception(t);
		} finally {
			try {
				// Only a context created here is closed; a reused one is left for its owner to
				// close.
				if (!isCommandContextReused) {
					commandContext.close();
				}
			} finally {
				// This sits in an inner finally so the Context entries are removed even when close
				// throws.
				Context.removeCommandContext();
				Context.removeProcessEngineConfiguration();
				Context.removeBpmnOverrideContext();
			}
		}
		
		return size;
	}

	private List<BpmDefinePo> queryAll() {
		BpmDefineRepository repository = (BpmDefineRepository) AppUtil.getBean(BpmDefineRepository.class);
		DefaultQueryFilter queryFilter = new DefaultQueryFilter();
		// The two filters keep only rows whose BPMN_DEF_ID_ is neither null nor empty. No page is
		// set, so the query is not limited to one page.
		queryFilter.addFilter("BPMN_DEF_ID_", QueryOP.NOTNULL, FieldRelation.AND);
		queryFilter.addFilter("BPMN_DEF_ID_", QueryOP.NOTEMPTY, FieldRelation.AND);
		queryFilter.setPage(null);
		// The repository's skip flag is set just for this one query and removed right after it
		// returns.
		repository.setSkipInternal();
		List<BpmDefinePo> allDtos = (List<BpmDefinePo>) repository.queryByKey( "query", "queryIds", queryFilter);
		repository.removeSkipInternal();
		return allDtos;
	}

}
