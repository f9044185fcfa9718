package com.lc.ibps.bpmn.api.identity;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：把用户ID（或类型加ID）转换为流程参与者。
 * </pre>
 */
public interface BpmIdentityConverter {

	/**
	 * 按类型和ID转换。
	 *
	 * @param type 类型：employee 或组织实体类型
	 * @param id 用户或组织实体ID
	 * @return
	 */
	BpmIdentity convert(String type, String id);

	/**
	 * 按用户ID转换（类型为 employee，带用户名称等信息）。
	 */
	BpmIdentity convertByUserId(String userId);

	/**
	 * 按用户ID列表转换。
	 */
	List<BpmIdentity> convertByUserIdList(List<String> userIds);
}
