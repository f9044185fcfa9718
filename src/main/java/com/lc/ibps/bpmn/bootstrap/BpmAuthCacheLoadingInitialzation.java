/*
 * Loads the process authorization and agent caches into the "ibps.bpm.auth" region by passing five
 * repositories to the inherited loading helper.
 */
package com.lc.ibps.bpmn.bootstrap;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.db.bootstrap.AbstractCacheLoadingInitializable;
import com.lc.ibps.bpmn.repository.BpmAgentConditionRepository;
import com.lc.ibps.bpmn.repository.BpmAgentDefRepository;
import com.lc.ibps.bpmn.repository.BpmAgentRepository;
import com.lc.ibps.bpmn.repository.BpmAuthDefRepository;
import com.lc.ibps.bpmn.repository.BpmAuthRepository;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 加载初始数据到缓存中。
 */
@Component
public class BpmAuthCacheLoadingInitialzation extends AbstractCacheLoadingInitializable {
	private static final Logger logger = LoggerFactory.getLogger(BpmAuthCacheLoadingInitialzation.class);
	
	public BpmAuthCacheLoadingInitialzation() {
        if (logger.isDebugEnabled()) {
            logger.debug(getClass().getSimpleName() + " init...");
        }
    }
	
	@Override
    public int getOrder() {
        // Shares order value 12 with the definition and running cache loaders.
        return 12;
    }
	
	@Override
    public String getType() {
        return "BpmAuthCacheLoading";
    }

	@Override
	protected String getRegion() {
		return "ibps.bpm.auth";
	}

	@Override
	protected void loading() {
		// The repositories are handed over in this fixed order, each paired with its own dotted
		// name: authorizations and their definitions first, then agents, agent definitions and
		// agent conditions.
		loading(AppUtil.getBean(BpmAuthRepository.class), "bpm.auth");
		loading(AppUtil.getBean(BpmAuthDefRepository.class), "bpm.auth.define");
		loading(AppUtil.getBean(BpmAgentRepository.class), "bpm.agent");
		loading(AppUtil.getBean(BpmAgentDefRepository.class), "bpm.agent.define");
		loading(AppUtil.getBean(BpmAgentConditionRepository.class), "bpm.agent.condition");
	}

}
