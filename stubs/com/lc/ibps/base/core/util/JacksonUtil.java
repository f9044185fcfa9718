/* Stand-in replacement for the IBPS platform's JSON helper (com.lc.ibps.base.core.util.JacksonUtil): JSON to and from objects, maps and lists with a Jackson ObjectMapper. */
package com.lc.ibps.base.core.util;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.string.StringUtil;

/**
 * 
 * <pre> 
 * 描述：Jackson JSON 工具类（空白输入返回 null）
 * </pre>
 */
public final class JacksonUtil {

	private static final ObjectMapper MAPPER = new ObjectMapper()
			.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false)
			.configure(DeserializationFeature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true)
			.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);

	private static final TypeReference<Map<String, Object>> MAP_TYPE = new TypeReference<Map<String, Object>>() {
	};

	private JacksonUtil() {
	}

	public static String toJsonString(Object obj) {
		if (obj == null) {
			return null;
		}
		try {
			return MAPPER.writeValueAsString(obj);
		} catch (JsonProcessingException e) {
			throw new BaseException(e);
		}
	}

	/**
	 * JSON 字符串或对象转为 type 类型的对象
	 */
	public static <T> T getDTO(Object json, Class<T> type) {
		if (json == null || (json instanceof String && StringUtil.isBlank((String) json))) {
			return null;
		}
		try {
			return json instanceof String ? MAPPER.readValue((String) json, type) : MAPPER.convertValue(json, type);
		} catch (JsonProcessingException | IllegalArgumentException e) {
			throw new BaseException(e);
		}
	}

	/**
	 * JSON 数组转为 type 类型的列表
	 */
	public static <T> List<T> getDTOList(String json, Class<T> type) {
		if (StringUtil.isBlank(json)) {
			return new ArrayList<>();
		}
		try {
			return MAPPER.readValue(json, MAPPER.getTypeFactory().constructCollectionType(List.class, type));
		} catch (JsonProcessingException e) {
			throw new BaseException(e);
		}
	}

	/**
	 * JSON 数组转为列表（元素为 Map、List 或简单值）
	 */
	@SuppressWarnings("unchecked")
	public static <T> List<T> getDTOList(String json) {
		return (List<T>) getDTOList(json, Object.class);
	}

	/**
	 * JSON 字符串或对象转为 Map
	 */
	public static Map<String, Object> toMap(Object json) {
		if (json == null || (json instanceof String && StringUtil.isBlank((String) json))) {
			return null;
		}
		try {
			return json instanceof String ? MAPPER.readValue((String) json, MAP_TYPE) : MAPPER.convertValue(json, MAP_TYPE);
		} catch (JsonProcessingException | IllegalArgumentException e) {
			throw new BaseException(e);
		}
	}

	/**
	 * JSON 转为 Map，值中的 JSON 对象或数组字符串也逐层转为 Map 或 List
	 */
	public static Map<String, Object> toMapRecursion(Object json) {
		Map<String, Object> map = toMap(json);
		if (map != null) {
			map.replaceAll((k, v) -> expand(v));
		}
		return map;
	}

	@SuppressWarnings("unchecked")
	private static Object expand(Object value) {
		if (value instanceof String) {
			String str = ((String) value).trim();
			if ((str.startsWith("{") && isJsonObject(str)) || (str.startsWith("[") && isJson(str))) {
				value = str.startsWith("{") ? toMap(str) : getDTOList(str);
			} else {
				return value;
			}
		}
		if (value instanceof Map) {
			((Map<String, Object>) value).replaceAll((k, v) -> expand(v));
		} else if (value instanceof List) {
			((List<Object>) value).replaceAll(JacksonUtil::expand);
		}
		return value;
	}

	/**
	 * 取 JSON 对象中 key 的值（Map、List 或简单值）
	 */
	public static Object get(String json, String key) {
		Map<String, Object> map = toMap(json);
		return map == null ? null : map.get(key);
	}

	/**
	 * 是否为 JSON 对象或数组
	 */
	public static boolean isJson(String str) {
		JsonNode node = readTree(str);
		return node != null && node.isContainerNode();
	}

	/**
	 * 是否为 JSON 对象
	 */
	public static boolean isJsonObject(String str) {
		JsonNode node = readTree(str);
		return node != null && node.isObject();
	}

	private static JsonNode readTree(String str) {
		if (StringUtil.isBlank(str)) {
			return null;
		}
		try {
			return MAPPER.readTree(str);
		} catch (JsonProcessingException e) {
			return null;
		}
	}

}
