/* Stand-in replacement for the IBPS platform's group entity (com.lc.ibps.org.party.persistence.entity.PartyGroupPo): a directory entry of type group. */
package com.lc.ibps.org.party.persistence.entity;

/**
 * 
 * <pre> 
 * 描述：用户组
 * </pre>
 */
public class PartyGroupPo extends PartyEntityPo {
}
