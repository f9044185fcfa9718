/* Stand-in replacement for the IBPS platform's repository base (com.lc.ibps.base.framework.repository.AbstractRepository): entity reads through the query DAO and the J2Cache region of the entity. */
package com.lc.ibps.base.framework.repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.persistence.AbstractCacheSupport;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.persistence.entity.PO;
import com.lc.ibps.base.framework.utils.MapBuilder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <pre> 
 * 描述：仓库基类。get 先读缓存，未命中时读库、加载关联数据（getInternal）并放入缓存。
 * </pre>
 */
public abstract class AbstractRepository<PK extends Serializable, P extends PO<PK>, D> extends AbstractCacheSupport<PK, P> implements IRepository<PK, P, D> {

	private final ThreadLocal<Boolean> forUpdate = new ThreadLocal<Boolean>();
	private final ThreadLocal<Boolean> skipInternal = new ThreadLocal<Boolean>();

	/** 查询DAO */
	protected abstract IQueryDao<PK, P> getQueryDao();

	/** 参数构造器 */
	protected MapBuilder b() {
		return new MapBuilder();
	}

	/** 加载单个实体的关联数据 */
	protected void getInternal(P po) {
		// 默认无关联数据
	}

	/** 加载列表实体的关联数据，默认逐个 getInternal */
	protected void buildInternalList(List<P> list) {
		for (P po : list) {
			getInternal(po);
		}
	}

	@Override
	public P get(PK id) {
		if (id == null) {
			return null;
		}
		boolean cacheOpen = isCacheOpenning();
		if (cacheOpen && !isSkipCache()) {
			Object value = getCache().get(getCacheName(), getPKString(id)).getValue();
			if (getPoClass().isInstance(value)) {
				return getPoClass().cast(value);
			}
		}
		P po = getQueryDao().get(id);
		if (po != null && !isSkipInternal()) {
			getInternal(po);
			if (cacheOpen) {
				getCache().set(getCacheName(), getPKString(id), po);
			}
		}
		return po;
	}

	@Override
	public List<P> findByIds(List<PK> ids) {
		List<P> list = new ArrayList<P>();
		if (ids != null) {
			for (PK id : ids) {
				P po = get(id);
				if (po != null) {
					list.add(po);
				}
			}
		}
		return list;
	}

	@Override
	public List<P> findAll() {
		return internalList(getQueryDao().findAll());
	}

	@Override
	public List<P> query(QueryFilter filter) {
		return internalList(getQueryDao().query(filter));
	}

	@Override
	public List<P> findByKey(String statement, String idStatement, Object params) {
		return transferRows(new ArrayList<Object>(getQueryDao().findByKey(statement, params)), true);
	}

	@Override
	public List<P> queryByKey(String statement, String idStatement, QueryFilter filter) {
		return transferRows(new ArrayList<Object>(getQueryDao().queryByQueryFilter(statement, filter)), true);
	}

	/** 只带 ID 的实体列表转为完整实体（经缓存） */
	protected List<P> transferPoList(List<P> list) {
		return transferRows(list == null ? null : new ArrayList<Object>(list), false);
	}

	/**
	 * 语句结果转为实体。ID 值经缓存取实体；实体行在 asIs（两个语句同名，即实体语句）时原样返回并加载关联数据，
	 * 否则按其 ID 经缓存取；不带 ID 的行（统计行）原样返回。
	 */
	@SuppressWarnings("unchecked")
	private List<P> transferRows(List<Object> rows, boolean asIs) {
		List<P> list = new ArrayList<P>();
		if (rows == null) {
			return list;
		}
		List<P> plain = new ArrayList<P>();
		for (Object row : rows) {
			if (row == null) {
				continue;
			}
			if (getPoClass().isInstance(row) && (asIs || ((P) row).getId() == null)) {
				list.add((P) row);
				if (((P) row).getId() != null) {
					plain.add((P) row);
				}
				continue;
			}
			PK id = row instanceof PO ? ((PO<PK>) row).getId() : (PK) row;
			P po = get(id);
			if (po != null) {
				list.add(po);
			}
		}
		internalList(plain);
		return list;
	}

	private List<P> internalList(List<P> list) {
		if (list == null) {
			return new ArrayList<P>();
		}
		if (!list.isEmpty() && !isSkipInternal()) {
			buildInternalList(list);
		}
		return list;
	}

	@Override
	public void setForUpdate() {
		forUpdate.set(Boolean.TRUE);
	}

	@Override
	public void removeForUpdate() {
		forUpdate.remove();
	}

	@Override
	public boolean isSkipCache() {
		return Boolean.TRUE.equals(forUpdate.get());
	}

	@Override
	public void setSkipInternal() {
		skipInternal.set(Boolean.TRUE);
	}

	@Override
	public void removeSkipInternal() {
		skipInternal.remove();
	}

	/** 当前线程是否不加载关联数据 */
	public boolean isSkipInternal() {
		return Boolean.TRUE.equals(skipInternal.get());
	}
}
