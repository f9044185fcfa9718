/* Stand-in replacement for the IBPS platform's cache preloading (com.lc.ibps.base.db.bootstrap.AbstractCacheLoadingInitializable): once the application is ready, each subclass loads its entities into the cache, in getOrder() order. */
package com.lc.ibps.base.db.bootstrap;

import com.lc.ibps.base.framework.persistence.entity.PO;
import com.lc.ibps.base.framework.repository.IRepository;

import java.util.List;
import java.util.function.Function;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.boot.context.event.ApplicationReadyEvent;
import org.springframework.context.ApplicationListener;
import org.springframework.core.Ordered;

/**
 * 
 * <pre> 
 * 描述：启动后加载缓存。监听 ApplicationReadyEvent，按 getOrder() 先后执行 loading()；失败只记录日志。
 * </pre>
 */
public abstract class AbstractCacheLoadingInitializable implements ApplicationListener<ApplicationReadyEvent>, Ordered {

	private static final Logger logger = LoggerFactory.getLogger(AbstractCacheLoadingInitializable.class);

	/** 加载类型名 */
	public abstract String getType();

	/** 缓存区域 */
	protected abstract String getRegion();

	/** 加载数据到缓存 */
	protected abstract void loading();

	@Override
	public void onApplicationEvent(ApplicationReadyEvent event) {
		try {
			loading();
		} catch (Exception e) {
			logger.error("{} of region {} failed: {}", getType(), getRegion(), e.getMessage(), e);
		}
	}

	/** 将仓库的全部实体经 get 放入缓存 */
	protected <P extends PO<String>> void loading(IRepository<String, P, ?> repository, String name) {
		loading(repository, name, null);
	}

	/**
	 * 将仓库的全部实体经 get 放入缓存，每个实体ID再执行 function（可为 null）
	 */
	protected <P extends PO<String>> void loading(IRepository<String, P, ?> repository, String name, Function<String, Void> function) {
		if (!repository.isCacheOpenning()) {
			return;
		}
		long begin = System.currentTimeMillis();
		int size = 0;
		try {
			repository.setSkipInternal();
			List<P> all;
			try {
				all = repository.findAll();
			} finally {
				repository.removeSkipInternal();
			}
			for (P po : all) {
				repository.evict(po.getId());
				if (repository.get(po.getId()) != null) {
					size++;
				}
				if (function != null) {
					function.apply(po.getId());
				}
			}
			logger.info("Loaded {} into cache region {}: size={}, cost={}ms.", name, getRegion(), size, System.currentTimeMillis() - begin);
		} catch (Exception e) {
			logger.warn("Loading {} into cache region {} failed: {}", name, getRegion(), e.getMessage(), e);
		}
	}
}
