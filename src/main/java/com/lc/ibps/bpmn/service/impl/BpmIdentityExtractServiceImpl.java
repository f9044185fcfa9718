/*
 * Resolves a list of process identities into active employee identities through one batched
 * translation call to the party entity service, then flattens them into string maps.
 * extractBpmIdentity tags each input id with its type and sends them as a single request keyed by
 * a fresh unique id. It reads back the result under that same key. extractUser builds on it,
 * copying each resolved identity's contact fields into a map.
 */
package com.lc.ibps.bpmn.service.impl;

import com.google.common.collect.Maps;
import com.lc.ibps.api.org.constant.UserStatus;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.bpmn.api.identity.BpmIdentityExtractService;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.cloud.mq.core.constants.MessageType;
import com.lc.ibps.org.api.IPartyEntityService;
import com.lc.ibps.org.vo.PartyEntityTransResultVo;
import com.lc.ibps.org.vo.PartyEntityTransVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class BpmIdentityExtractServiceImpl implements BpmIdentityExtractService {
	private static final Logger logger = LoggerFactory.getLogger(BpmIdentityExtractServiceImpl.class);
	private IPartyEntityService partyEntityService;
	
	/**
	 * Looked up from the application context on first use and cached in the field for later calls.
	 */
	private IPartyEntityService partyEntityService() {
		if(partyEntityService ==null) {
			partyEntityService = AppUtil.getBean(IPartyEntityService.class);
		}
		return partyEntityService;
	}
	
	@Override
	public List<BpmIdentity> extractBpmIdentity(List<BpmIdentity> bpmIdentities) {
		List<BpmIdentity> results = new ArrayList<BpmIdentity>();
		if(BeanUtils.isEmpty(bpmIdentities)) {
			return results;
		}
		
		PartyEntityTransVo trans = new PartyEntityTransVo();
		// This id keys both the request and the lookup of its result, so the reply can be matched
		// to this request.
		String uid = UniqueIdUtil.getId();
		PartyEntityTransVo.TransVo transVo = new PartyEntityTransVo.TransVo(uid);
		transVo.setAttributeState(true);
		trans.getTrans().add(transVo);
		// The insertion-ordered map keeps first-seen id order; a repeated id keeps its first
		// position but takes the later entry's type.
		Map<String, String> transUserMap = new LinkedHashMap<String, String>();
		transVo.setTransMap(transUserMap);
		
		for (BpmIdentity bpmIdentity : bpmIdentities) {
			if(BeanUtils.isEmpty(bpmIdentity)) {
				continue;
			}
			if(logger.isDebugEnabled()) {
				logger.debug("BpmIdentity toString {}", bpmIdentity);
			}
			// Party entries send their group type rather than the literal "party".
			if("party".equals(bpmIdentity.getType())){
				transUserMap.put(bpmIdentity.getId(), bpmIdentity.getGroupType());
			} else {
				transUserMap.put(bpmIdentity.getId(), bpmIdentity.getType());
			}
		}
		APIResult<PartyEntityTransResultVo> result = partyEntityService().trans(trans);
		// A failed call yields an empty list rather than an exception.
		if(result.isFailed()) {
			return results;
		}
		Set<String> idSet = new HashSet<String>();
		PartyEntityTransResultVo resultVo = result.getData();
		PartyEntityTransResultVo.TransResultVo vo = resultVo.getTransResultVo(uid);
		if(null!=vo) {
			List<PartyEntityTransResultVo.TransExecuteObjectVo> executors = vo.getTransResultObjectVos();
			if(BeanUtils.isNotEmpty(executors)) {
				Map<String, BpmIdentity> map = Maps.newHashMap();
				for (PartyEntityTransResultVo.TransExecuteObjectVo executor : executors) {
					// Inactive executors are skipped, and idSet keeps only the first executor seen
					// for each id.
					if(!UserStatus.ACTIVED.getValue().equals(executor.getStatus())) {
						continue;
					}
					if(idSet.contains(executor.getId())) {
						continue;
					}
					BpmIdentity  bpmIdentity = new DefaultBpmIdentity(executor.getId(),executor.getName(),"employee",executor.getEmail(),executor.getMobile(),
							executor.getWechat(),executor.getDingTalks());
					map.put(executor.getId(), bpmIdentity);
					idSet.add(executor.getId());
				}
				// Removing from the map puts each id in the result once. For example, inputs [A,
				// B], where A resolves to itself and B expands to C and D, give A first, then C
				// and D.
				for (BpmIdentity bpmIdentity : bpmIdentities) {
					BpmIdentity matchedIdentity = map.remove(bpmIdentity.getId());
					if(BeanUtils.isNotEmpty(matchedIdentity)) {
						results.add(matchedIdentity);
					}
				}
				// Ids not named in the input follow in HashMap iteration order, which is not
				// defined.
				results.addAll(map.values());
			}
		}
		return results;
	}

	@Override
	public List<Map<String, String>> extractUser(List<BpmIdentity> bpmIdentities) {
		List<BpmIdentity> tmpBpmIdentities = extractBpmIdentity(bpmIdentities);
		List<Map<String, String>> results = new ArrayList<Map<String, String>>();
		for (BpmIdentity bpmIdentity : tmpBpmIdentities) {
			if(BeanUtils.isEmpty(bpmIdentity)) {
				continue;
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("id", bpmIdentity.getId());
			map.put("type", bpmIdentity.getType());
			map.put("name", bpmIdentity.getName());
			// The email goes under the mail message type's value as its key; the other keys are
			// fixed strings.
			map.put(MessageType.MAIL.getValue(), bpmIdentity.getEmail());
			map.put("mobile", bpmIdentity.getMobile());
			map.put("wcAccount", bpmIdentity.getWcAccount());
			map.put("ddAccount", bpmIdentity.getDdAccount());
			results.add(map);
		}
		return results;
	}
}
