/*
 * Covers per-user settings around definitions: a user's favourite definitions and their sn order,
 * approval phrases counted per user and action, agents saved together with their definition and
 * condition children, and start rights granted by an authorisation record. Each test writes
 * through a domain object or service and reads the result back through a repository. The tests
 * share no data.
 */
package com.lc.ibps.bpmn.define;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.bpmn.BpmTestSupport;
import com.lc.ibps.bpmn.domain.BpmAgent;
import com.lc.ibps.bpmn.domain.BpmAuth;
import com.lc.ibps.bpmn.domain.BpmCommonStatment;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentConditionPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentDefPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAgentPo;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthPo;
import com.lc.ibps.bpmn.persistence.entity.BpmCommonStatmentPo;
import com.lc.ibps.bpmn.repository.BpmAgentRepository;
import com.lc.ibps.bpmn.repository.BpmAuthRepository;
import com.lc.ibps.bpmn.repository.BpmCommonStatmentRepository;
import com.lc.ibps.bpmn.repository.BpmFavoritesRepository;
import com.lc.ibps.bpmn.service.BpmCommonStatmentService;

/** Favourites and their order, approval phrases, agents, start authorisation. */
class DefineUserSettingsTest extends BpmTestSupport {

	@Resource
	private BpmFavoritesRepository bpmFavoritesRepository;
	@Resource
	private BpmCommonStatmentService bpmCommonStatmentService;
	@Resource
	private BpmCommonStatment bpmCommonStatment;
	@Resource
	private BpmCommonStatmentRepository bpmCommonStatmentRepository;
	@Resource
	private BpmAgent bpmAgent;
	@Resource
	private BpmAgentRepository bpmAgentRepository;
	@Resource
	private BpmAuth bpmAuth;
	@Resource
	private BpmAuthRepository bpmAuthRepository;

	@Test
	void favouritesAndOrder() {
		String a = deploy("j11fa", line("j11fa", "t1:11")).getId();
		String b = deploy("j11fb", line("j11fb", "t1:11")).getId();
		String c = deploy("j11fc", line("j11fc", "t1:11")).getId();
		// Three favourites for user 12; the later asserts imply they are numbered a=1, b=2, c=3 in
		// the order given.
		bpmDefine.saveFavorites("12", new String[] { a, b, c });
		// Adding a definition that is already a favourite is refused.
		assertThrows(BaseException.class, () -> bpmDefine.saveFavorites("12", new String[] { b }));
		// "first" moves c to sn 1 and pushes the others down: c=1, a=2, b=3.
		bpmDefine.sortFavorites("12", "first", new String[] { c });
		assertEquals(1, bpmFavoritesRepository.getByDefIdCreateBy("12", c).getSn());
		assertEquals(2, bpmFavoritesRepository.getByDefIdCreateBy("12", a).getSn());
		// "down" swaps a with the next one: a goes from 2 to 3 and b from 3 to 2.
		bpmDefine.sortFavorites("12", "down", new String[] { a });
		assertEquals(3, bpmFavoritesRepository.getByDefIdCreateBy("12", a).getSn());
		assertEquals(2, bpmFavoritesRepository.getByDefIdCreateBy("12", b).getSn());
		bpmDefine.removeFavorites("12", new String[] { b });
		assertNull(bpmFavoritesRepository.getByDefIdCreateBy("12", b));
		// Removing a favourite that no longer exists raises.
		assertThrows(BaseException.class, () -> bpmDefine.removeFavorites("12", new String[] { b }));
	}

	@Test
	void approvalPhrases() {
		// Saving the same phrase twice for user 11 and action "agree" raises its count to 2
		// instead of adding a row; a different phrase gets a row of its own.
		bpmCommonStatmentService.updateTimes("j11 同意", "11", "agree");
		bpmCommonStatmentService.updateTimes("j11 同意", "11", "agree");
		bpmCommonStatmentService.updateTimes("j11 好", "11", "agree");
		// Arguments are action, user, phrase text and default flag; a null filter is not applied.
		List<BpmCommonStatmentPo> phrases = bpmCommonStatmentRepository.findByParams("agree", "11", "j11 同意", null);
		assertEquals(1, phrases.size());
		assertEquals(2, phrases.get(0).getTimes());
		// After setDefault, exactly one phrase of user 11 for "agree" carries the "Y" flag.
		bpmCommonStatment.setDefault(phrases.get(0).getId());
		List<BpmCommonStatmentPo> defaults = bpmCommonStatmentRepository.findByParams("agree", "11", null, "Y");
		assertEquals(1, defaults.size());
		assertEquals("j11 同意", defaults.get(0).getValue());
	}

	@Test
	void agentWithDefinitionsAndConditions() {
		// Agent record: delegator 11, agent 12, type "part", enabled; the condition routes to user
		// 10 when its script returns true.
		BpmAgentPo agent = new BpmAgentPo();
		agent.setTitle("j11 agent");
		agent.setDelegatorId("11");
		agent.setAgenterId("12");
		agent.setAgentType("part");
		agent.setIsEnabled("enabled");
		BpmAgentDefPo def = new BpmAgentDefPo();
		def.setProcDefKey("j11fa");
		BpmAgentConditionPo cond = new BpmAgentConditionPo();
		cond.setName("big");
		cond.setCondition("return true;");
		cond.setAgenterId("10");
		agent.setBpmAgentDefPoList(Arrays.asList(def));
		agent.setBpmAgentConditionPoList(Arrays.asList(cond));
		// The cascade save assigns the agent its id and stores both child lists with it; later
		// steps depend on that id.
		bpmAgent.saveCascade(agent);
		BpmAgentPo loaded = bpmAgentRepository.loadCascade(agent.getId());
		assertEquals("j11fa", loaded.getBpmAgentDefPoList().get(0).getProcDefKey());
		assertEquals("10", loaded.getBpmAgentConditionPoList().get(0).getAgenterId());
		bpmAgent.setEnable(agent.getId(), "disabled");
		assertEquals("disabled", bpmAgentRepository.get(agent.getId()).getIsEnabled());
		// Deleting by ids also removes the cascade, and get then returns null.
		bpmAgent.deleteByIdsCascade(new String[] { agent.getId() });
		assertNull(bpmAgentRepository.get(agent.getId()));
	}

	@Test
	@SuppressWarnings("unchecked")
	void startAuthorisation() {
		// Deployed so that the key named in the rights exists.
		deploy("j11au", line("j11au", "t1:11"));
		BpmAuthPo auth = new BpmAuthPo();
		auth.setName("j11 auth");
		// Owner JSON grants to user 12 only; the rights of each definition are themselves a JSON
		// string, hence the double escaping below.
		auth.setRightsOwner("[{\"type\":\"user\",\"id\":\"12\",\"name\":\"王五\"}]");
		auth.setRightsDef("[{\"defKey\":\"j11au\",\"defName\":\"j11au\",\"rights\":\"{\\\"start\\\":\\\"Y\\\"}\"}]");
		bpmAuth.create(auth);
		// The result holds authIds, a string of quoted definition keys, and authRightMap, keyed by
		// definition key.
		Map<String, Object> rights = bpmAuthRepository.getActRightByUserId("12", "start", true, false);
		assertTrue(((String) rights.get("authIds")).contains("'j11au'"), rights.toString());
		assertTrue(((Map<String, Object>) rights.get("authRightMap")).containsKey("j11au"));
		// User 10 is not an owner, so the key must not appear; authIds must still be a string
		// here, or the cast and contains would fail.
		Map<String, Object> none = bpmAuthRepository.getActRightByUserId("10", "start", true, false);
		assertTrue(!((String) none.get("authIds")).contains("j11au"));
	}
}
