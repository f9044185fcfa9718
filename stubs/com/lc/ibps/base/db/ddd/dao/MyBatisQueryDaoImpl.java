/* Stand-in replacement for the IBPS platform's MyBatis query DAO (com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl): runs the reads of a mapper namespace through the SqlSessionTemplate. */
package com.lc.ibps.base.db.ddd.dao;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.persistence.entity.PO;
import com.lc.ibps.base.framework.utils.MapBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Resource;

import org.apache.ibatis.session.RowBounds;
import org.mybatis.spring.SqlSessionTemplate;

/**
 * 
 * <pre> 
 * 描述：MyBatis 查询DAO基类
 * </pre>
 */
public abstract class MyBatisQueryDaoImpl<PK extends Serializable, P extends PO<PK>> implements IQueryDao<PK, P> {

	@Resource
	private SqlSessionTemplate sqlSessionTemplate;

	/** 映射命名空间（实体类全名） */
	public abstract String getNamespace();

	protected SqlSessionTemplate getSqlSessionTemplate() {
		return sqlSessionTemplate;
	}

	/** 语句全名 */
	protected String getStatement(String key) {
		return getNamespace() + "." + key;
	}

	/** 参数构造器 */
	protected MapBuilder b() {
		return new MapBuilder();
	}

	@Override
	public P get(PK id) {
		return sqlSessionTemplate.selectOne(getStatement("get"), id);
	}

	@Override
	public P getByKey(String key, Object params) {
		return sqlSessionTemplate.selectOne(getStatement(key), params);
	}

	@Override
	public List<P> findByKey(String key, Object params) {
		return sqlSessionTemplate.selectList(getStatement(key), params);
	}

	@Override
	public Integer countByKey(String key, Object params) {
		Object count = sqlSessionTemplate.selectOne(getStatement(key), params);
		return count == null ? 0 : ((Number) count).intValue();
	}

	@Override
	public List<P> queryByQueryFilter(String key, QueryFilter filter) {
		return sqlSessionTemplate.selectList(getStatement(key), filter.getParams(), rowBounds(filter));
	}

	/** 同 queryByQueryFilter(key, filter) */
	public List<P> queryByKey(String key, QueryFilter filter) {
		return queryByQueryFilter(key, filter);
	}

	@Override
	public List<P> queryByQueryFilter(QueryFilter filter) {
		return queryByQueryFilter("query", filter);
	}

	@Override
	public List<P> query(QueryFilter filter) {
		return queryByQueryFilter("query", filter);
	}

	@Override
	public List<P> findAll() {
		return sqlSessionTemplate.selectList(getStatement("findAll"));
	}

	@Override
	public List<P> findByIds(List<PK> ids) {
		if (ids == null || ids.isEmpty()) {
			return new ArrayList<P>();
		}
		return sqlSessionTemplate.selectList(getStatement("findByIds"), b().a("ids", ids).p());
	}

	@Override
	public List<Object> findIdsByKey(String key, Object params) {
		return sqlSessionTemplate.selectList(getStatement(key), params);
	}

	@Override
	public List<Object> queryIdsByKey(String key, QueryFilter filter) {
		return sqlSessionTemplate.selectList(getStatement(key), filter.getParams(), rowBounds(filter));
	}

	/** 过滤器分页：页码从1开始 */
	protected RowBounds rowBounds(QueryFilter filter) {
		Page page = filter.getPage();
		if (page == null || page.getPageNo() < 1 || page.getPageSize() <= 0) {
			return RowBounds.DEFAULT;
		}
		return new RowBounds((page.getPageNo() - 1) * page.getPageSize(), page.getPageSize());
	}
}
