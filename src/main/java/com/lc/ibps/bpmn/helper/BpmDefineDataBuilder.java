/*
 * Produces the data string for a process definition through JacksonBpmDefineDataBuilder. It puts
 * the BpmDefineRepository bean's cache in front of that build. The cache is read and written only
 * when the repository is not skipping it and reports it as open. buildFormVars calls the Jackson
 * builder directly, with no cache.
 */
package com.lc.ibps.bpmn.helper;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;

import net.oschina.j2cache.CacheObject;

public class BpmDefineDataBuilder {

	public static String build(String defId, IBpmProcDefine<IBpmProcExtendDefine> procDef) {
		BpmDefineRepository bpmDefineRepository = AppUtil.getBean(BpmDefineRepository.class);
		if (!bpmDefineRepository.isSkipCache() && bpmDefineRepository.isCacheOpenning()) {
			// The cache key is "setting.builder.data." plus defId, passed through the repository's
			// getPKString, and the write below uses the same key.
			CacheObject cacheObject = bpmDefineRepository.getCache().get(bpmDefineRepository.getCacheName(), bpmDefineRepository.getPKString(StringUtil.build("setting.builder.data.", defId)), bpmDefineRepository.isCacheNullObject());
			String data = (String)cacheObject.getValue();
			// A blank cached value counts as a miss and falls through to a fresh build.
			if (StringUtil.isNotBlank(data)) {
				return data;
			}
		}
		final String data = JacksonBpmDefineDataBuilder.build(defId, procDef);
		if (!bpmDefineRepository.isSkipCache() && bpmDefineRepository.isCacheOpenning()) {
			// Stores the freshly built string under the same key, so the next call for this defId
			// is served from the cache.
			bpmDefineRepository.getCache().set(bpmDefineRepository.getCacheName(), bpmDefineRepository.getPKString(StringUtil.build("setting.builder.data.", defId)), data);
		}

		return data;
	}

	public static String buildFormVars(IBpmProcDefine<IBpmProcExtendDefine> procDef) {
		// Not cached, so it is rebuilt on every call.
		final String data = JacksonBpmDefineDataBuilder.buildFormVars(procDef);
		return data;
	}
}
