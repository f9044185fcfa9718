/* Stand-in replacement for the IBPS platform's repository contract (com.lc.ibps.base.framework.repository.IRepository): cached reads of one entity type. */
package com.lc.ibps.base.framework.repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.persistence.entity.PO;

import java.io.Serializable;
import java.util.List;

import net.oschina.j2cache.CacheChannel;

/**
 * 
 * <pre> 
 * 描述：仓库接口，D 为实体对应的领域对象
 * </pre>
 */
public interface IRepository<PK extends Serializable, P extends PO<PK>, D> {

	Class<P> getPoClass();

	/** 按主键取（经缓存） */
	P get(PK id);

	/** 按主键列表取（经缓存） */
	List<P> findByIds(List<PK> ids);

	/** 全部 */
	List<P> findAll();

	/** 语句 query */
	List<P> query(QueryFilter filter);

	/** 先按 idStatement 取 ID，再逐个经缓存取实体 */
	List<P> findByKey(String statement, String idStatement, Object params);

	/** 同 findByKey，参数为过滤器（含分页） */
	List<P> queryByKey(String statement, String idStatement, QueryFilter filter);

	/** 当前线程读取时绕过缓存（读库并刷新缓存） */
	void setForUpdate();

	void removeForUpdate();

	/** 当前线程读取时不加载关联数据 */
	void setSkipInternal();

	void removeSkipInternal();

	/** 当前线程是否绕过缓存 */
	boolean isSkipCache();

	boolean isCacheOpenning();

	boolean isCacheNullObject();

	CacheChannel getCache();

	String getCacheName();

	String getPKString(Object pk);

	void evict(PK pk);

}
