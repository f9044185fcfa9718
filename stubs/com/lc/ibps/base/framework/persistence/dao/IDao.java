/* Stand-in replacement for the IBPS platform's write DAO contract (com.lc.ibps.base.framework.persistence.dao.IDao): writes of one entity's mapper namespace. */
package com.lc.ibps.base.framework.persistence.dao;

import com.lc.ibps.base.framework.persistence.entity.PO;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * <pre> 
 * 描述：写DAO接口，语句为 namespace + "." + key
 * </pre>
 */
public interface IDao<PK extends Serializable, P extends PO<PK>> {

	/** 语句 create */
	void create(P entity);

	/** 语句 update */
	void update(P entity);

	/** 语句 delete */
	void delete(PK id);

	/** 语句 deleteByIds，参数 {ids} */
	void deleteByIds(List<PK> ids);

	/** 语句 key（insert） */
	int insertByKey(String key, Object params);

	/** 语句 key（update） */
	int updateByKey(String key, Object params);

	/** 语句 key（delete） */
	int deleteByKey(String key, Object params);

}
