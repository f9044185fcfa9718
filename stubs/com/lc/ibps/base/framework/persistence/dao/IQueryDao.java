/* Stand-in replacement for the IBPS platform's query DAO contract (com.lc.ibps.base.framework.persistence.dao.IQueryDao): reads of one entity's mapper namespace. */
package com.lc.ibps.base.framework.persistence.dao;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.persistence.entity.PO;

import java.io.Serializable;
import java.util.List;

/**
 * 
 * <pre> 
 * 描述：查询DAO接口，语句为 namespace + "." + key
 * </pre>
 */
public interface IQueryDao<PK extends Serializable, P extends PO<PK>> {

	/** 语句 get */
	P get(PK id);

	/** 语句 key，单条 */
	P getByKey(String key, Object params);

	/** 语句 key，列表 */
	List<P> findByKey(String key, Object params);

	/** 语句 key，计数 */
	Integer countByKey(String key, Object params);

	/** 语句 key，参数为过滤器的参数Map，按过滤器分页 */
	List<P> queryByQueryFilter(String key, QueryFilter filter);

	/** 语句 query */
	List<P> queryByQueryFilter(QueryFilter filter);

	/** 语句 query */
	List<P> query(QueryFilter filter);

	/** 语句 findAll */
	List<P> findAll();

	/** 语句 findByIds，参数 {ids} */
	List<P> findByIds(List<PK> ids);

	/** 语句 key 的原始结果（ID 或实体） */
	List<Object> findIdsByKey(String key, Object params);

	/** 语句 key 的原始结果（ID 或实体），按过滤器分页 */
	List<Object> queryIdsByKey(String key, QueryFilter filter);

}
