/* Stand-in replacement for the IBPS platform's rights JSON builder (com.lc.ibps.common.rights.builder.RightsDefBuilder): rights owners to and from the JSON the designer shows ([{type, id, name}] with ids and names comma-joined per type). */
package com.lc.ibps.common.rights.builder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.common.rights.persistence.entity.RightsDefPo;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * 
 * <pre> 
 * 描述：权限定义JSON构建
 * </pre>
 */
public class RightsDefBuilder {

	/** 按类型合并为 [{"type":"employee","id":"1,2","name":"a,b"}] */
	public static String build(List<RightsDefPo> list) {
		Map<String, Map<String, String>> byType = new LinkedHashMap<String, Map<String, String>>();
		for (RightsDefPo po : list) {
			Map<String, String> item = byType.get(po.getType());
			if (item == null) {
				item = new LinkedHashMap<String, String>();
				item.put("type", po.getType());
				byType.put(po.getType(), item);
			}
			if (po.getRightsId() != null) {
				item.merge("id", po.getRightsId(), (a, b) -> a + "," + b);
				item.merge("name", po.getRightsName() == null ? "" : po.getRightsName(), (a, b) -> a + "," + b);
			}
		}
		return JacksonUtil.toJsonString(new ArrayList<Map<String, String>>(byType.values()));
	}

	/** build 的逆过程 */
	public static List<RightsDefPo> parse(String entityType, String entityId, String json) {
		List<RightsDefPo> list = new ArrayList<RightsDefPo>();
		List<Map<String, String>> items;
		try {
			items = new ObjectMapper().readValue(json, new TypeReference<List<Map<String, String>>>() {});
		} catch (JsonProcessingException e) {
			throw new IllegalArgumentException("Bad rights JSON: " + json, e);
		}
		for (Map<String, String> item : items) {
			String ids = item.get("id");
			String[] idArr = ids == null || ids.isEmpty() ? new String[] { null } : ids.split(",");
			String[] names = item.get("name") == null ? new String[0] : item.get("name").split(",", -1);
			for (int i = 0; i < idArr.length; i++) {
				RightsDefPo po = new RightsDefPo();
				po.setEntityType(entityType);
				po.setEntityId(entityId);
				po.setType(item.get("type"));
				po.setRightsId(idArr[i]);
				po.setRightsName(i < names.length ? names[i] : null);
				list.add(po);
			}
		}
		return list;
	}
}
