/* Stand-in replacement for the IBPS platform's entity cache support (shared by AbstractDomain and AbstractRepository): one in-process J2Cache channel (level 1 caffeine, no level 2), regions and keys per entity type. */
package com.lc.ibps.base.framework.persistence;

import com.lc.ibps.base.core.util.AppUtil;

import java.io.Serializable;
import java.util.Properties;

import org.springframework.context.ApplicationContext;

import net.oschina.j2cache.CacheChannel;
import net.oschina.j2cache.J2CacheBuilder;
import net.oschina.j2cache.J2CacheConfig;

/**
 * 
 * <pre> 
 * 描述：实体缓存支持。缓存区域为 getInternalCacheName()，键为 getInternalType() + ":" + 主键。
 * 容器中有 CacheChannel 时使用之，否则建立进程内一级缓存（caffeine）。属性 ibps.cache.enabled=false 关闭缓存。
 * </pre>
 */
public abstract class AbstractCacheSupport<PK extends Serializable, P> {

	private static volatile CacheChannel channel;
	private static volatile boolean cacheNullObject;

	/** 实体类 */
	public abstract Class<P> getPoClass();

	/** 缓存区域 */
	public String getInternalCacheName() {
		return "ibps.default";
	}

	/** 缓存类型（键前缀），默认为实体类名去掉 Po 后缀 */
	public String getInternalType() {
		String name = getPoClass().getSimpleName();
		return name.endsWith("Po") ? name.substring(0, name.length() - 2) : name;
	}

	public String getCacheName() {
		return getInternalCacheName();
	}

	/** 缓存键 */
	public String getPKString(Object pk) {
		return getInternalType() + ":" + pk;
	}

	/** 是否缓存空对象 */
	public boolean isCacheNullObject() {
		return cacheNullObject;
	}

	/** 缓存是否开启 */
	public boolean isCacheOpenning() {
		ApplicationContext context = AppUtil.getApplicaitonContext();
		return context == null || context.getEnvironment().getProperty("ibps.cache.enabled", Boolean.class, true);
	}

	/** 缓存通道 */
	public CacheChannel getCache() {
		if (channel == null) {
			synchronized (AbstractCacheSupport.class) {
				if (channel == null) {
					ApplicationContext context = AppUtil.getApplicaitonContext();
					CacheChannel bean = context == null ? null : context.getBeanProvider(CacheChannel.class).getIfAvailable();
					channel = bean != null ? bean : buildChannel();
				}
			}
		}
		return channel;
	}

	private static CacheChannel buildChannel() {
		J2CacheConfig config = new J2CacheConfig();
		config.setBroadcast("none");
		config.setL1CacheName("caffeine");
		config.setL2CacheName("none");
		config.setSerialization("java");
		config.setDefaultCacheNullObject(false);
		Properties l1 = new Properties();
		l1.setProperty("region.default", "10000, 2h");
		config.setL1CacheProperties(l1);
		cacheNullObject = config.isDefaultCacheNullObject();
		return J2CacheBuilder.init(config).getChannel();
	}

	/** 清除缓存 */
	public void evict(PK pk) {
		if (pk != null && isCacheOpenning()) {
			getCache().evict(getCacheName(), getPKString(pk));
		}
	}
}
