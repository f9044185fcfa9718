/*
 * Holds one participant of a process, either a user or an organization entity. It carries the
 * participant's name, group type, source and contact accounts. Identity depends on id and type
 * only. Two instances with the same id and type are equal and hash alike whatever their names or
 * contacts, so sets and map keys treat them as one participant.
 */
package com.lc.ibps.bpmn.model;

import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;

import java.util.Objects;

/**
 * 
 * <pre> 
 * 描述：流程人员（用户或组织实体）的默认实现；同一ID、同一类型即为同一人员。
 * </pre>
 */
public class DefaultBpmIdentity implements BpmIdentity {

	private static final long serialVersionUID = 3528414702286727046L;

	/** 人员或组织实体ID */
	private String id;
	/** 名称 */
	private String name;
	/** 类型：employee（用户）、party（组织实体） */
	private String type;
	/** 组织实体的类型（org、position、role、group） */
	private String groupType;
	/** 人员来源（如用户类型分配） */
	private String userTypeSource;
	private String email;
	private String mobile;
	/** 微信账号 */
	private String wcAccount;
	/** 钉钉账号 */
	private String ddAccount;

	public DefaultBpmIdentity() {
	}

	/**
	 * Leaves groupType, userTypeSource and the four contact fields null.
	 */
	public DefaultBpmIdentity(String id, String name, String type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	/**
	 * Delegates to the three-argument constructor, then sets the four contact fields.
	 */
	public DefaultBpmIdentity(String id, String name, String type, String email, String mobile, String wcAccount, String ddAccount) {
		this(id, name, type);
		this.email = email;
		this.mobile = mobile;
		this.wcAccount = wcAccount;
		this.ddAccount = ddAccount;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public void setId(String id) {
		this.id = id;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public String getType() {
		return type;
	}

	@Override
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public String getGroupType() {
		return groupType;
	}

	@Override
	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	@Override
	public String getUserTypeSource() {
		return userTypeSource;
	}

	@Override
	public void setUserTypeSource(String userTypeSource) {
		this.userTypeSource = userTypeSource;
	}

	@Override
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Override
	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	@Override
	public String getWcAccount() {
		return wcAccount;
	}

	public void setWcAccount(String wcAccount) {
		this.wcAccount = wcAccount;
	}

	@Override
	public String getDdAccount() {
		return ddAccount;
	}

	public void setDdAccount(String ddAccount) {
		this.ddAccount = ddAccount;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		// Because this uses instanceof, subclasses can equal this class when id and type match.
		// Other BpmIdentity implementations never do.
		if (!(obj instanceof DefaultBpmIdentity)) {
			return false;
		}
		DefaultBpmIdentity other = (DefaultBpmIdentity) obj;
		// Objects.equals treats two nulls as equal, so identities with null id and null type are
		// equal to each other.
		return Objects.equals(id, other.id) && Objects.equals(type, other.type);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal identities always share a hash
		// code.
		return Objects.hash(id, type);
	}

	@Override
	public String toString() {
		// Contact fields and userTypeSource are left out of this text.
		return "DefaultBpmIdentity [id=" + id + ", name=" + name + ", type=" + type + ", groupType=" + groupType + "]";
	}
}
