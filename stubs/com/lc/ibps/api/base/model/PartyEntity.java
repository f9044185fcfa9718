/* Stand-in replacement for the IBPS platform's party model (com.lc.ibps.api.base.model.PartyEntity): an organisation entity (org, position, role, group ...); the organisation stand-in's Po classes implement it. */
package com.lc.ibps.api.base.model;

/**
 * 
 * <pre> 
 * 描述：参与者实体
 * </pre>
 */
public interface PartyEntity {

	String getId();

	/**
	 * 参与者类型（org、position、role、employee ...）
	 */
	String getIdentityType();

}
