/* Stand-in replacement for the IBPS platform's employee entity (com.lc.ibps.org.party.persistence.entity.PartyEmployeePo): a user of the directory with account, status and contact data. */
package com.lc.ibps.org.party.persistence.entity;

/**
 * 
 * <pre> 
 * 描述：员工（IBPS_PARTY_ENTITY + IBPS_PARTY_EMPLOYEE）
 * </pre>
 */
public class PartyEmployeePo extends PartyEntityPo {

	protected String account;
	protected String status;
	protected String email;
	protected String mobile;
	protected String wcAccount;
	protected String ddAccount;
	protected String isSuper;

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getWcAccount() {
		return wcAccount;
	}

	public void setWcAccount(String wcAccount) {
		this.wcAccount = wcAccount;
	}

	public String getDdAccount() {
		return ddAccount;
	}

	public void setDdAccount(String ddAccount) {
		this.ddAccount = ddAccount;
	}

	public String getIsSuper() {
		return isSuper;
	}

	public void setIsSuper(String isSuper) {
		this.isSuper = isSuper;
	}
}
