/*
 * Collects Y/N flags for the process rights granted on one definition key. TYPE_RIGHTS fixes which
 * right names belong to each authorization type. setRightByAuthorizeType sets a whole group,
 * setRightByNeed sets only the rights that a JSON content marks as granted, and the getters turn
 * each name into Y or N. The flags build up in one map that is never cleared, so several calls
 * merge their results.
 */
package com.lc.ibps.bpmn.persistence.model;

import com.lc.ibps.base.core.util.JacksonUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：流程授权的操作权限（按流程定义key）。
 * 授权类型 authType：start（发起）、management（定义管理）、instance（实例）、task（任务）；
 * 权限内容 rightContent 为JSON，如 {"start":"Y","instanceDel":"Y","taskAssign":"N"}，键为本类的权限名。
 * </pre>
 */
public class AuthorizeRightVo implements Serializable {

	private static final long serialVersionUID = 4460536620474089125L;

	/** 各授权类型的权限名 */
	private static final Map<String, String[]> TYPE_RIGHTS = new HashMap<String, String[]>();
	static {
		// The four groups share no right names, so the HashMap's iteration order never changes the
		// result of setting several groups.
		TYPE_RIGHTS.put("start", new String[] { "start" });
		TYPE_RIGHTS.put("management", new String[] { "defDesign", "defSet", "defDel", "defAuth" });
		TYPE_RIGHTS.put("instance", new String[] { "instanceDel", "instanceLog" });
		TYPE_RIGHTS.put("task", new String[] { "taskAssign" });
	}

	/** 授权类型 */
	private String authType;
	/** 流程定义key */
	private String defKey;
	/** 权限内容（JSON） */
	private String rightContent;
	/** 权限名 -> Y/N */
	private final Map<String, String> rights = new HashMap<String, String>();

	/**
	 * 将授权类型（all 为全部类型）的所有权限设为 val
	 *
	 * @param val Y/N
	 * @param authorizeType
	 */
	public void setRightByAuthorizeType(String val, String authorizeType) {
		// An unknown authorizeType matches no entry and leaves every flag as it was, while "all"
		// matches every entry.
		for (Map.Entry<String, String[]> entry : TYPE_RIGHTS.entrySet()) {
			if ("all".equals(authorizeType) || entry.getKey().equals(authorizeType)) {
				for (String right : entry.getValue()) {
					rights.put(right, val);
				}
			}
		}
	}

	/**
	 * 将权限内容中授权类型下为 Y 的权限设为 val（与已有权限合并）
	 *
	 * @param val Y/N
	 * @param rightContent 权限JSON
	 * @param authType
	 */
	public void setRightByNeed(String val, String rightContent, String authType) {
		// Returns without any change on invalid JSON, or on an authType outside the four types,
		// including null.
		if (!JacksonUtil.isJson(rightContent) || !TYPE_RIGHTS.containsKey(authType)) {
			return;
		}
		Map<String, Object> content = JacksonUtil.toMap(rightContent);
		for (String right : TYPE_RIGHTS.get(authType)) {
			Object v = content.get(right);
			// A right counts as granted when its JSON value is the string Y or boolean true, and
			// other names in the content are ignored. For example, authType task with
			// {"taskAssign":true,"start":"Y"} sets only taskAssign.
			if ("Y".equals(v) || Boolean.TRUE.equals(v)) {
				rights.put(right, val);
			}
		}
	}

	private String right(String name) {
		String v = rights.get(name);
		// A right that was never set reads N.
		return v == null ? "N" : v;
	}

	public String getAuthType() {
		return authType;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}

	public String getDefKey() {
		return defKey;
	}

	public void setDefKey(String defKey) {
		this.defKey = defKey;
	}

	public String getRightContent() {
		return rightContent;
	}

	/**
	 * 设置权限内容，并按授权类型取其中为 Y 的权限
	 *
	 * @param rightContent
	 */
	public void setRightContent(String rightContent) {
		this.rightContent = rightContent;
		// Uses whatever authType holds at this moment, so setAuthType must be called first. If
		// authType is still null, nothing is granted.
		setRightByNeed("Y", rightContent, authType);
	}

	public String getStart() {
		return right("start");
	}

	public String getDefDesign() {
		return right("defDesign");
	}

	public String getDefSet() {
		return right("defSet");
	}

	public String getDefDel() {
		return right("defDel");
	}

	public String getDefAuth() {
		return right("defAuth");
	}

	public String getInstanceDel() {
		return right("instanceDel");
	}

	public String getInstanceLog() {
		return right("instanceLog");
	}

	public String getTaskAssign() {
		return right("taskAssign");
	}
}
