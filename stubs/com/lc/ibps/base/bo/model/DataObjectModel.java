/* Stand-in replacement for the IBPS platform's business data object (com.lc.ibps.base.bo.model.DataObjectModel): one business object instance's data (a JSON object held as a map) with its definition; fields are read and written by path. */
package com.lc.ibps.base.bo.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.core.util.JacksonUtil;

/**
 * 
 * <pre> 
 * 描述：业务数据对象。
 * 路径用“.”分隔，如 field、boCode.field、boCode.subTable.field；
 * 首段为本业务对象的编码或名称时忽略；子表的值为行（Map）的列表。
 * </pre>
 */
public class DataObjectModel {

	/** 业务对象定义 */
	private BoDefPo boDef;
	/** 业务对象名称（为空时取定义编码） */
	private String boName;
	/** 当前处理的路径（如取子表数据时的子表路径） */
	private String key;
	/** 业务数据 */
	private Map<String, Object> dataMap = new LinkedHashMap<>();

	public BoDefPo getBoDef() {
		return boDef;
	}

	public void setBoDef(BoDefPo boDef) {
		this.boDef = boDef;
	}

	public String getBoName() {
		return boName;
	}

	public void setBoName(String boName) {
		this.boName = boName;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/**
	 * 业务数据的 JSON 字符串
	 */
	public String getData() {
		return JacksonUtil.toJsonString(dataMap);
	}

	/**
	 * 以 JSON 字符串设置业务数据
	 */
	public void setData(String json) {
		Map<String, Object> map = JacksonUtil.toMap(json);
		this.dataMap = map == null ? new LinkedHashMap<>() : map;
	}

	/**
	 * 按路径取值；路径经过子表时返回各行取值的列表
	 */
	public Object get(String path) {
		Object current = dataMap;
		for (String name : split(path)) {
			current = read(current, name);
		}
		return current;
	}

	/**
	 * 按路径设置值，缺少的中间对象自动创建
	 */
	@SuppressWarnings("unchecked")
	public void set(String path, Object value) {
		String[] names = split(path);
		Map<String, Object> current = dataMap;
		for (int i = 0; i < names.length - 1; i++) {
			Object next = current.get(names[i]);
			if (!(next instanceof Map)) {
				next = new LinkedHashMap<String, Object>();
				current.put(names[i], next);
			}
			current = (Map<String, Object>) next;
		}
		current.put(names[names.length - 1], value);
	}

	/**
	 * 按路径移除字段；路径经过子表时从每一行移除
	 */
	public void removeKeyAndValue(String path) {
		String[] names = split(path);
		remove(dataMap, names, 0);
	}

	/**
	 * 以子数据对象列表设置子表数据
	 */
	public void setDataObjects(String path, List<DataObjectModel> dataObjects) {
		List<Map<String, Object>> rows = new ArrayList<>();
		if (dataObjects != null) {
			for (DataObjectModel dataObject : dataObjects) {
				rows.add(dataObject.dataMap);
			}
		}
		set(path, rows);
	}

	private String[] split(String path) {
		String[] names = path.split("\\.");
		if (names.length > 1 && isSelf(names[0])) {
			String[] rest = new String[names.length - 1];
			System.arraycopy(names, 1, rest, 0, rest.length);
			return rest;
		}
		return names;
	}

	private boolean isSelf(String name) {
		return name.equals(boName) || (boDef != null && (name.equals(boDef.getCode()) || name.equals(boDef.getName())));
	}

	private static Object read(Object current, String name) {
		if (current instanceof Map) {
			return ((Map<?, ?>) current).get(name);
		}
		if (current instanceof List) {
			List<Object> values = new ArrayList<>();
			for (Object row : (List<?>) current) {
				values.add(read(row, name));
			}
			return values;
		}
		return null;
	}

	private static void remove(Object current, String[] names, int index) {
		if (current instanceof List) {
			for (Object row : (List<?>) current) {
				remove(row, names, index);
			}
		} else if (current instanceof Map) {
			Map<?, ?> map = (Map<?, ?>) current;
			if (index == names.length - 1) {
				map.remove(names[index]);
			} else {
				remove(map.get(names[index]), names, index + 1);
			}
		}
	}

}
