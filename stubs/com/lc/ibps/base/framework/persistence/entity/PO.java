/* Stand-in replacement for the IBPS platform's entity contract (com.lc.ibps.base.framework.persistence.entity.PO): an entity with a primary key. */
package com.lc.ibps.base.framework.persistence.entity;

import java.io.Serializable;

/**
 * 
 * <pre> 
 * 描述：持久化实体接口
 * </pre>
 */
public interface PO<PK extends Serializable> extends Serializable {

	PK getId();

	void setId(PK id);

}
