/*
 * A process participant, either a single user or an organizational party, used as task executor
 * and node member. type tells which kind it is, groupType refines a party, and the contact getters
 * are read-only.
 */
package com.lc.ibps.bpmn.api.model.identity;

import java.io.Serializable;

/**
 * 
 * <pre> 
 * 描述：流程中的参与者（用户或组织、角色等），作为任务执行人和节点人员。
 * </pre>
 */
public interface BpmIdentity extends Serializable {

	String getId();

	void setId(String id);

	String getName();

	void setName(String name);

	/** 类型：employee（用户）或 party（组织实体） */
	String getType();

	void setType(String type);

	/** 类型为 party 时的组织实体类型（org、position、role 等） */
	String getGroupType();

	void setGroupType(String groupType);

	/** 人员来源（人员设置的规则类型） */
	String getUserTypeSource();

	void setUserTypeSource(String userTypeSource);

	/**
	 * Unlike id, name, type, groupType and userTypeSource, the contact fields have no setters.
	 */
	String getEmail();

	String getMobile();

	/** 微信账号 */
	String getWcAccount();

	/** 钉钉账号 */
	String getDdAccount();
}
