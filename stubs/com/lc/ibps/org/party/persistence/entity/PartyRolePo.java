/* Stand-in replacement for the IBPS platform's role entity (com.lc.ibps.org.party.persistence.entity.PartyRolePo): a directory entry of type role. */
package com.lc.ibps.org.party.persistence.entity;

/**
 * 
 * <pre> 
 * 描述：角色
 * </pre>
 */
public class PartyRolePo extends PartyEntityPo {
}
