/* Stand-in replacement for the IBPS platform's rights definition (com.lc.ibps.common.rights.persistence.entity.RightsDefPo): one rights owner (user, org, role ... or everyone) of an entity such as a process authorisation. */
package com.lc.ibps.common.rights.persistence.entity;

/**
 * 
 * <pre> 
 * 描述：权限定义（IBPS_RIGHTS_DEF）
 * </pre>
 */
public class RightsDefPo {

	private String id;
	private String entityType;
	private String entityId;
	/** 权限类型，见 RightsType */
	private String type;
	private String rightsId;
	private String rightsName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getRightsId() {
		return rightsId;
	}

	public void setRightsId(String rightsId) {
		this.rightsId = rightsId;
	}

	public String getRightsName() {
		return rightsName;
	}

	public void setRightsName(String rightsName) {
		this.rightsName = rightsName;
	}
}
