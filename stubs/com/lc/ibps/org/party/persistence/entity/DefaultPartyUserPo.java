/* Stand-in replacement for the IBPS platform's default user entity (com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo): a user returned by the party membership queries. */
package com.lc.ibps.org.party.persistence.entity;

/**
 * 
 * <pre> 
 * 描述：用户（参与者查询结果）
 * </pre>
 */
public class DefaultPartyUserPo extends PartyUserPo {
}
