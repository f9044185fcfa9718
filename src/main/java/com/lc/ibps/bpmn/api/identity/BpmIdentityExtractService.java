package com.lc.ibps.bpmn.api.identity;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;

import java.util.List;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：把流程参与者（用户、组织、岗位、角色等）展开为具体的在职用户。
 * </pre>
 */
public interface BpmIdentityExtractService {

	/**
	 * 展开为用户参与者。
	 *
	 * @param bpmIdentities
	 * @return 用户参与者列表，不为 null
	 */
	List<BpmIdentity> extractBpmIdentity(List<BpmIdentity> bpmIdentities);

	/**
	 * 展开为用户信息（id、type、name、邮箱、手机、微信、钉钉账号）。
	 */
	List<Map<String, String>> extractUser(List<BpmIdentity> bpmIdentities);
}
