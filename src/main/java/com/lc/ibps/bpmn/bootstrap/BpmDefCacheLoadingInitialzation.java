/*
 * Loads the process definition caches into the "ibps.bpm.def" region by passing four repositories
 * to the inherited loading helper. Only the define repository also gets a per-id callback, which
 * asks the definition reader for each process definition.
 */
package com.lc.ibps.bpmn.bootstrap;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.db.bootstrap.AbstractCacheLoadingInitializable;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.repository.BpmCommonStatmentRepository;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmDefineXmlRepository;
import com.lc.ibps.bpmn.repository.BpmFormRightsRepository;

import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 加载初始数据到缓存中。
 */
@Component
public class BpmDefCacheLoadingInitialzation extends AbstractCacheLoadingInitializable {
	private static final Logger logger = LoggerFactory.getLogger(BpmDefCacheLoadingInitialzation.class);
	
	public BpmDefCacheLoadingInitialzation() {
        if (logger.isDebugEnabled()) {
            logger.debug(getClass().getSimpleName() + " init...");
        }
    }
	
	@Override
    public int getOrder() {
        // Shares order value 12 with the auth and running cache loaders.
        return 12;
    }
	
	@Override
    public String getType() {
        return "BpmDefCacheLoading";
    }

	@Override
	protected String getRegion() {
		return "ibps.bpm.def";
	}

	@Override
	protected void loading() {
		// The callback receives a definition id and fetches the reader bean on each call. It then
		// asks the reader for that process definition, discards the result and returns null as its
		// Void value. The XML, common statement and form rights repositories that follow get no
		// callback.
		loading(AppUtil.getBean(BpmDefineRepository.class), "bpm.define", new Function<String, Void>() {
			@Override
			public Void apply(String defId) {
				IBpmDefineReader reader = AppUtil.getBean(IBpmDefineReader.class);
				reader.getBpmProcDefine(defId);
				return null;
			}
		});
		loading(AppUtil.getBean(BpmDefineXmlRepository.class), "bpm.define.xml");
		loading(AppUtil.getBean(BpmCommonStatmentRepository.class), "bpm.common.statment");
		loading(AppUtil.getBean(BpmFormRightsRepository.class), "bpm.form.rights");
	}
}
