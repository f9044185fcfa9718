/* Stand-in replacement for the IBPS platform's map helper (com.lc.ibps.base.core.util.MapUtil): typed reads from maps with defaults (hutool Convert). */
package com.lc.ibps.base.core.util;

import java.util.Map;

import cn.hutool.core.convert.Convert;

/**
 * 
 * <pre> 
 * 描述：Map 取值工具
 * </pre>
 */
public final class MapUtil {

	private MapUtil() {
	}

	public static Object get(Map<?, ?> map, Object key) {
		return map == null ? null : map.get(key);
	}

	/**
	 * 取值并转为 type 类型；type 为 null 时不转换；值为 null 或转换失败时返回默认值
	 */
	@SuppressWarnings("unchecked")
	public static <T> T get(Map<?, ?> map, Object key, Class<T> type, T defaultValue) {
		Object value = get(map, key);
		if (value == null) {
			return defaultValue;
		}
		if (type == null) {
			return (T) value;
		}
		return Convert.convertQuietly(type, value, defaultValue);
	}

	public static String getString(Map<?, ?> map, Object key) {
		return get(map, key, String.class, null);
	}

	public static String getString(Map<?, ?> map, Object key, String defaultValue) {
		return get(map, key, String.class, defaultValue);
	}

	public static Integer getInteger(Map<?, ?> map, Object key) {
		return get(map, key, Integer.class, null);
	}

}
