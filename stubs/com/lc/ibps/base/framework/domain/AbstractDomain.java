/* Stand-in replacement for the IBPS platform's domain base (com.lc.ibps.base.framework.domain.AbstractDomain): create, update, save and delete of one entity type through its DAO, keeping the entity cache in step. */
package com.lc.ibps.base.framework.domain;

import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.persistence.AbstractCacheSupport;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.persistence.entity.AbstractPo;
import com.lc.ibps.base.framework.persistence.entity.PO;
import com.lc.ibps.base.framework.utils.MapBuilder;
import com.lc.ibps.base.web.context.ContextUtil;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.function.Function;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * <pre> 
 * 描述：领域对象基类。写操作后清除该实体的缓存（区域与键同其仓库）。
 * </pre>
 */
public abstract class AbstractDomain<PK extends Serializable, P extends AbstractPo<PK>> extends AbstractCacheSupport<PK, P> implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final Logger logger = LoggerFactory.getLogger(AbstractDomain.class);

	private transient Function<PK, P> functionGet;

	/** 初始化，bean 创建后调用 */
	protected abstract void init();

	/** 写DAO */
	protected abstract IDao<PK, P> getInternalDao();

	/** 查询DAO */
	protected abstract IQueryDao<PK, P> getInternalQueryDao();

	@PostConstruct
	private void postConstruct() {
		init();
	}

	/** 参数构造器 */
	protected MapBuilder b() {
		return new MapBuilder();
	}

	/** 按主键读取实体的方法（save 判断记录是否存在时使用），默认为查询DAO的 get */
	protected Function<PK, P> getInternalFunctionGet() {
		return functionGet != null ? functionGet : pk -> getInternalQueryDao().get(pk);
	}

	protected void setFunctionGet(Function<PK, P> functionGet) {
		this.functionGet = functionGet;
	}

	/** 是否记录更新日志 */
	public boolean isUpdateLogOpenning() {
		return true;
	}

	/** 新增：无主键时生成，补齐创建人与时间 */
	@SuppressWarnings("unchecked")
	public void create(P data) {
		if (isEmptyId(data.getId())) {
			data.setId((PK) UniqueIdUtil.getId());
		}
		Date now = new Date();
		if (data.getCreateTime() == null) {
			data.setCreateTime(now);
		}
		if (data.getCreateBy() == null) {
			data.setCreateBy(ContextUtil.getCurrentUserId());
		}
		if (data.getUpdateTime() == null) {
			data.setUpdateTime(now);
		}
		createInternal(data);
	}

	/** 新增实现：写库并清除缓存（主键已生成） */
	protected void createInternal(P data) {
		getInternalDao().create(data);
		evict(data.getId());
	}

	/** 批量新增（逐个 create） */
	public void createBatch(List<P> list) {
		if (list == null) {
			return;
		}
		for (P data : list) {
			create(data);
		}
	}

	/** 批量更新（逐个 update） */
	public void updateBatch(List<P> list) {
		if (list == null) {
			return;
		}
		for (P data : list) {
			update(data);
		}
	}

	/** 更新 */
	public void update(P data) {
		updateInternal(data);
	}

	/** 更新（以通用实体类型传入） */
	@SuppressWarnings("unchecked")
	public void update(PO<PK> data) {
		update((P) data);
	}

	/** 更新实现：补齐更新时间，写库并清除缓存 */
	protected void updateInternal(P data) {
		if (data.getUpdateTime() == null) {
			data.setUpdateTime(new Date());
		}
		if (data.getUpdateBy() == null) {
			data.setUpdateBy(ContextUtil.getCurrentUserId());
		}
		getInternalDao().update(data);
		evict(data.getId());
		if (isUpdateLogOpenning() && logger.isDebugEnabled()) {
			logger.debug("update {} id={}", getInternalType(), data.getId());
		}
	}

	/** 按语句更新单个实体 */
	public void update(String key, PK pk, Object params) {
		getInternalDao().updateByKey(key, params);
		evict(pk);
	}

	/** 按语句更新多个实体 */
	public void update(String key, List<PK> pks, Object params) {
		getInternalDao().updateByKey(key, params);
		if (pks != null) {
			for (PK pk : pks) {
				evict(pk);
			}
		}
	}

	/** 保存：主键为空或记录不存在时新增，否则更新 */
	public void save(P data) {
		if (isEmptyId(data.getId()) || getInternalFunctionGet().apply(data.getId()) == null) {
			create(data);
		} else {
			update(data);
		}
	}

	/** 删除 */
	public void delete(PK id) {
		deleteInternal(id);
	}

	/** 删除实现：删库并清除缓存；开启更新日志时删除后记录原数据 */
	protected void deleteInternal(PK id) {
		P oldData = isUpdateLogOpenning() ? getInternalQueryDao().get(id) : null;
		getInternalDao().delete(id);
		evict(id);
		if (isUpdateLogOpenning()) {
			postDeleteLog(id, oldData);
		}
	}

	/** 删除日志 */
	protected void postDeleteLog(PK id, P oldData) {
		logger.info("Deleted {} id={}: {}", getInternalType(), id, oldData);
	}

	/** 批量删除（逐个 delete） */
	@SuppressWarnings("unchecked")
	public void deleteByIds(PK... ids) {
		if (ids == null) {
			return;
		}
		for (PK id : ids) {
			delete(id);
		}
	}

	private static boolean isEmptyId(Object id) {
		return id == null || id.toString().trim().isEmpty();
	}
}
