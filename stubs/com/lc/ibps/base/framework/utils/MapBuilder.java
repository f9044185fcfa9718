/* Stand-in replacement for the IBPS platform's statement parameter builder (b().a(k, v).p()): collects named parameters into a map. */
package com.lc.ibps.base.framework.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：语句参数构造器
 * </pre>
 */
public class MapBuilder {

	private final Map<String, Object> map = new HashMap<String, Object>();

	/** 添加参数 */
	public MapBuilder a(String key, Object value) {
		map.put(key, value);
		return this;
	}

	/** 参数Map */
	public Map<String, Object> p() {
		return map;
	}
}
