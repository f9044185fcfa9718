/*
 * Gathers the identities chosen by user-calculation plugins and turns them into user maps. Both
 * query methods read the "runtimePreview" and "preview" entries from the variables, and set the
 * matching flag on AbstractUserCalcPlugin while the plugins run. Each flag is removed in a finally
 * block only when that call set it. After the plugins return, identity names are filled from party
 * data, in one batch lookup or one lookup per identity. queryUsers, queryUser and
 * queryUsersByConditions then pass the identities to BpmIdentityExtractService to get per-user
 * maps.
 */
package com.lc.ibps.bpmn.core.helper.identity;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.identity.BpmIdentityExtractService;
import com.lc.ibps.bpmn.api.identity.IUserPluginQueryHelper;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.UserAssignRule;
import com.lc.ibps.bpmn.api.plugin.context.IBpmPluginContext;
import com.lc.ibps.bpmn.api.plugin.context.IUserQueryPluginContext;
import com.lc.ibps.bpmn.api.plugin.factory.BpmPluginSessionFactory;
import com.lc.ibps.bpmn.api.plugin.runtime.IBpmUserCalcPlugin;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;
import com.lc.ibps.bpmn.plugin.core.runtime.AbstractUserCalcPlugin;
import com.lc.ibps.bpmn.plugin.core.util.UserAssignRuleQueryHelper;
import com.lc.ibps.bpmn.plugin.task.userassign.context.UserAssignPluginContext;
import com.lc.ibps.bpmn.plugin.task.userassign.def.UserAssignPluginDefine;
import com.lc.ibps.bpmn.utils.PartyUtil;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class UserPluginQueryHelperImpl implements IUserPluginQueryHelper {
	private final static Logger LOGGER = LoggerFactory.getLogger(UserPluginQueryHelperImpl.class);
	/**
	 * 插件查询
	 */
	@Override
	@SuppressWarnings("unchecked")
	public List<BpmIdentity> query(List<IBpmPluginContext> bpmPluginContexts,
			Map<String, Object> variables) {
		// Null or empty contexts give an empty, modifiable list without touching the preview
		// flags.
		List<BpmIdentity> allBpmIdentities = new ArrayList<BpmIdentity>();
		if(BeanUtils.isEmpty(bpmPluginContexts)){
			return allBpmIdentities;
		}
		boolean runtimePreview = false;
		if(BeanUtils.isNotEmpty(variables) && variables.containsKey("runtimePreview") && BeanUtils.isNotEmpty(variables.get("runtimePreview"))){
			// The value is read through its string form, so "true" in any letter case turns the
			// flag on, and any other text leaves it off.
			runtimePreview = Boolean.valueOf(String.valueOf(variables.get("runtimePreview")));
		}

		// The flag must be set before any plugin executes, so the plugins can see the preview
		// mode.
		if(runtimePreview){
			//执行人预览
			AbstractUserCalcPlugin.isRuntimePreViewModel.set(true);
		}
		boolean preview = false;
		if(BeanUtils.isNotEmpty(variables) && variables.containsKey("preview") && BeanUtils.isNotEmpty(variables.get("preview"))){
			preview = Boolean.valueOf(String.valueOf(variables.get("preview")));
		}

		if(preview){
			//预览
			AbstractUserCalcPlugin.isPreViewModel.set(true);
		}
		try {
			for (IBpmPluginContext pluginContext : bpmPluginContexts) {
				// Contexts that are not user-query contexts contribute nothing.
				if(!(pluginContext instanceof IUserQueryPluginContext)){
					continue;
				}
				// The plugin bean is looked up by the class that the context names. A fresh
				// session is built from the same variables for each context.
				IBpmUserCalcPlugin userQueryPlugin = (IBpmUserCalcPlugin)AppUtil.getBean(((IUserQueryPluginContext)pluginContext).getUserQueryPluginClass());
				BpmPluginSessionFactory bpmPluginSessionFactory = (BpmPluginSessionFactory) AppUtil.getBean(BpmPluginSessionFactory.class);
				BpmUserCalcPluginSession bpmUserCalcPluginSession = bpmPluginSessionFactory.buildBpmUserCalcPluginSession(variables);
				List<BpmIdentity> newBpmIdentities = (List<BpmIdentity>) userQueryPlugin.execute(bpmUserCalcPluginSession,pluginContext.getBpmPluginDefine());
				// Results of all plugins are appended in context order, and duplicates are kept.
				allBpmIdentities.addAll(newBpmIdentities);
			}
			if(BeanUtils.isNotEmpty(allBpmIdentities)){
				// Ids from every identity go into one lookup, instead of one lookup per identity.
				List<String> ids = new ArrayList<String>(allBpmIdentities.size());
				for (BpmIdentity identity : allBpmIdentities) {
					ids.add(identity.getId());
				}
				Map<String, PartyEntityPo> entityMap = PartyUtil.findByIds(ids);
				if(BeanUtils.isNotEmpty(entityMap)){
					for (BpmIdentity identity : allBpmIdentities) {
						PartyEntityPo entityPo = entityMap.get(identity.getId());
						// Identities with no matching party entity keep whatever name the plugin
						// gave them.
						if(BeanUtils.isNotEmpty(entityPo)){
							identity.setName(entityPo.getName());
						}
					}
				}
			}
		} catch (Exception e) {
			// The error is logged with its stack trace and rethrown unchanged. The finally block
			// still clears the flags.
			LOGGER.error("{}", e.getMessage(), e);
			throw e;
		} finally {
			// Removing only flags that this call set leaves a flag set by an enclosing caller in
			// place.
			if(runtimePreview){
				//清空参数
				AbstractUserCalcPlugin.isRuntimePreViewModel.remove();
			}
			if(preview){
				//清空参数
				AbstractUserCalcPlugin.isPreViewModel.remove();
			}
		}
		return allBpmIdentities;
	}

	@Override
	public List<Map<String, String>> queryUsers(List<IBpmPluginContext> bpmPluginContexts, Map<String, Object> variables) {
		// Identities, named and flag-scoped as in query, are reduced to user maps by the extract
		// service.
		List<BpmIdentity> bpmIdentities = query(bpmPluginContexts, variables);
		BpmIdentityExtractService bpmIdentityExtractService = (BpmIdentityExtractService) AppUtil.getBean(BpmIdentityExtractService.class);
		List<Map<String, String>> userMap = bpmIdentityExtractService.extractUser(bpmIdentities);
		return userMap;
	}

	@SuppressWarnings("unchecked")
	public List<Map<String, String>> queryUsersByConditions(String conditionJson, Map<String, Object> map) {
		// Preview mode is always on for this lookup, whatever the variables say, and is removed in
		// the finally block.
		AbstractUserCalcPlugin.isPreViewModel.set(true);
		UserAssignPluginContext context = (UserAssignPluginContext)AppUtil.getBean(UserAssignPluginContext.class);
		BpmIdentityExtractService bpmIdentityExtractService = (BpmIdentityExtractService) AppUtil.getBean(BpmIdentityExtractService.class);
		BpmPluginSessionFactory bpmPluginSessionFactory = (BpmPluginSessionFactory) AppUtil.getBean(BpmPluginSessionFactory.class);
		BpmUserCalcPluginSession bpmUserCalcPluginSession = bpmPluginSessionFactory.buildBpmUserCalcPluginSession(map);
		try {
			// The condition JSON is parsed into the shared context bean, whose plugin define
			// supplies the assignment rules.
			context.parse(conditionJson);
			UserAssignPluginDefine userAssignDef =(UserAssignPluginDefine)context.getBpmPluginDefine();
			List<UserAssignRule> userAssignRuleList = userAssignDef.getRuleList();
			if(BeanUtils.isEmpty(userAssignRuleList)){
				// No rules or no resolved identities both give an empty list.
				return Collections.emptyList();
			}
			List<BpmIdentity> identityList = UserAssignRuleQueryHelper.queryExtract(userAssignRuleList, bpmUserCalcPluginSession);
			if(BeanUtils.isEmpty(identityList)){
				return Collections.emptyList();
			}
			List<Map<String, String>> userMap = bpmIdentityExtractService.extractUser(identityList);
			return userMap;
		} finally {
			AbstractUserCalcPlugin.isPreViewModel.remove();
		}
	}

	/**
	 * Runs one given plugin over explicit assignment rules, using the same preview-flag handling
	 * as the context-based query.
	 */
	public List<BpmIdentity> query(IBpmUserCalcPlugin userQueryPlugin,List<UserAssignRule> userAssignRules,
								   Map<String, Object> variables) {
		List<BpmIdentity> allBpmIdentities = new ArrayList<BpmIdentity>();
		if(BeanUtils.isEmpty(userAssignRules)){
			return allBpmIdentities;
		}
		boolean runtimePreview = false;
		if(BeanUtils.isNotEmpty(variables) && variables.containsKey("runtimePreview") && BeanUtils.isNotEmpty(variables.get("runtimePreview"))){
			runtimePreview = Boolean.valueOf(String.valueOf(variables.get("runtimePreview")));
		}

		if(runtimePreview){
			//执行人预览
			AbstractUserCalcPlugin.isRuntimePreViewModel.set(true);
		}
		boolean preview = false;
		if(BeanUtils.isNotEmpty(variables) && variables.containsKey("preview") && BeanUtils.isNotEmpty(variables.get("preview"))){
			preview = Boolean.valueOf(String.valueOf(variables.get("preview")));
		}

		if(preview){
			//预览
			AbstractUserCalcPlugin.isPreViewModel.set(true);
		}
		try {
			BpmPluginSessionFactory bpmPluginSessionFactory = (BpmPluginSessionFactory) AppUtil.getBean(BpmPluginSessionFactory.class);
			BpmUserCalcPluginSession bpmUserCalcPluginSession = bpmPluginSessionFactory.buildBpmUserCalcPluginSession(variables);
			// A single session built from the variables serves all the rules at once.
			List<BpmIdentity> newBpmIdentities = (List<BpmIdentity>) userQueryPlugin.run(bpmUserCalcPluginSession, userAssignRules);
			allBpmIdentities.addAll(newBpmIdentities);
			if(BeanUtils.isNotEmpty(allBpmIdentities)){
				for (BpmIdentity identity : allBpmIdentities) {
					// Names are resolved one identity at a time from its type and id, and any name
					// the plugin set is overwritten.
					identity.setName(PartyUtil.get(identity.getType(), identity.getId()));
				}
			}
		} finally {
			if(runtimePreview){
				//清空参数
				AbstractUserCalcPlugin.isRuntimePreViewModel.remove();
			}
			if(preview){
				//清空参数
				AbstractUserCalcPlugin.isPreViewModel.remove();
			}
		}
		return allBpmIdentities;
	}

	@Override
	public List<Map<String, String>> queryUser(IBpmUserCalcPlugin userQueryPlugin,List<UserAssignRule> userAssignRules, Map<String, Object> variables) {
		// Same reduction as queryUsers, but over one plugin and its rules.
		List<BpmIdentity> bpmIdentities = query(userQueryPlugin,userAssignRules, variables);
		BpmIdentityExtractService bpmIdentityExtractService = (BpmIdentityExtractService) AppUtil.getBean(BpmIdentityExtractService.class);
		List<Map<String, String>> userMap = bpmIdentityExtractService.extractUser(bpmIdentities);
		return userMap;
	}
}
