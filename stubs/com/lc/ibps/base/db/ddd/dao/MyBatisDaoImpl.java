/* Stand-in replacement for the IBPS platform's MyBatis write DAO (com.lc.ibps.base.db.ddd.dao.MyBatisDaoImpl): runs the writes of a mapper namespace through the SqlSessionTemplate. */
package com.lc.ibps.base.db.ddd.dao;

import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.entity.PO;
import com.lc.ibps.base.framework.utils.MapBuilder;

import java.io.Serializable;
import java.util.List;

import javax.annotation.Resource;

import org.mybatis.spring.SqlSessionTemplate;

/**
 * 
 * <pre> 
 * 描述：MyBatis 写DAO基类
 * </pre>
 */
public abstract class MyBatisDaoImpl<PK extends Serializable, P extends PO<PK>> implements IDao<PK, P> {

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

	/** 新增；主键为空时生成主键（调用方如执行路由直接经 DAO 新增） */
	@SuppressWarnings("unchecked")
	@Override
	public void create(P entity) {
		if (entity.getId() == null || "".equals(entity.getId())) {
			entity.setId((PK) UniqueIdUtil.getId());
		}
		sqlSessionTemplate.insert(getStatement("create"), entity);
	}

	@Override
	public void update(P entity) {
		sqlSessionTemplate.update(getStatement("update"), entity);
	}

	@Override
	public void delete(PK id) {
		sqlSessionTemplate.delete(getStatement("delete"), id);
	}

	@Override
	public void deleteByIds(List<PK> ids) {
		if (ids == null || ids.isEmpty()) {
			return;
		}
		sqlSessionTemplate.delete(getStatement("deleteByIds"), b().a("ids", ids).p());
	}

	@Override
	public int insertByKey(String key, Object params) {
		return sqlSessionTemplate.insert(getStatement(key), params);
	}

	@Override
	public int updateByKey(String key, Object params) {
		return sqlSessionTemplate.update(getStatement(key), params);
	}

	@Override
	public int deleteByKey(String key, Object params) {
		return sqlSessionTemplate.delete(getStatement(key), params);
	}
}
