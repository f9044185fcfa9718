/*
 * Removes values from business-object data models according to a JSON permission string.
 * handlerBOData indexes the models by BO name, or by BO definition code when the name is empty,
 * then reads the "table" entry of the permission. For each table key whose value is "y" it calls
 * removeValueFromBO. That method takes the part before "$$" as the model key and removes the whole
 * path with "$$" turned into dots.
 */
package com.lc.ibps.bpmn.utils;

import com.alibaba.druid.util.StringUtils;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 流程数据对象处理
 */
public class DataObjectUtil{

	/**
	 * 根据表权限配置，移除BO中对应的数据
	 * @param permission
	 * @param dataObjects
	 */
	public static void handlerBOData(String permission,List<DataObjectModel> dataObjects ){
		// With no models or no permission there is nothing to change, and the permission is not
		// parsed.
		if(BeanUtils.isEmpty(dataObjects)) return;
		if(BeanUtils.isEmpty(permission)) return;
		Map<String, Object> permissionObj =  JacksonUtil.toMap(permission);

		/**
		 * 保存BO(key:BO名称，为空时取BO定义编码,val:数据对象)
		 */
		Map<String, DataObjectModel> dataObjectsMap = new HashMap<>();
		for(DataObjectModel dataObject:dataObjects){
			String key = dataObject.getBoName();
			if(StringUtils.isEmpty(key)){
				key = dataObject.getBoDef().getCode();
			}
			// If two models share a key, the later one replaces the earlier one, and only that
			// later model can have values removed.
			dataObjectsMap.put(key, dataObject);
		}

		/**
		 * 处理字段权限
		 */
		Object fieldObj = permissionObj.get("field");
		if(BeanUtils.isNotEmpty(fieldObj)){
		}

		/**
		 * 处理表权限
		 */
		Object tableObj = permissionObj.get("table");
		if(BeanUtils.isNotEmpty(tableObj)){
			// Converting to JSON and back turns the "table" value into a Map, whatever shape the
			// first parse produced.
			Map<String, Object> tableJObject = JacksonUtil.toMap(JacksonUtil.toJsonString(tableObj));
			for(Map.Entry<String, Object> entry : tableJObject.entrySet()) {
		        String key = entry.getKey();
		        // String.valueOf turns a non-string value such as boolean true into "true", which
		        // is skipped. Only the exact string "y" triggers removal.
		        String val = String.valueOf(entry.getValue());
		        if(!"y".equals(val)){
		        	continue;
		        }
		        removeValueFromBO(key,dataObjectsMap);
			}
		}
	}

	/**
	 * \w cannot match "$", so group 1 is the run of word characters directly before the first
	 * "$$". A path that does not start that way, such as one with no "$$", is ignored.
	 */
	private static final Pattern PATTERN = Pattern.compile("^(\\w*)\\$\\$.*");

	private static void  removeValueFromBO(String path,Map<String, DataObjectModel> dataObjectsMap){
		// 清空key
		final Matcher regexMatcher = PATTERN.matcher(path);
		if (regexMatcher.matches()) {
		    String key = regexMatcher.group(1);
		    DataObjectModel dataObject = dataObjectsMap.get(key);
		    if(BeanUtils.isNotEmpty(dataObject)){
		    	// Every "$$" is replaced, e.g. "order$$items$$qty" looks up the model "order" and
		    	// removes "order.items.qty".
		    	String dataObjectKey = path.replaceAll("\\$\\$", ".");
		    	dataObject.removeKeyAndValue(dataObjectKey);
		    }
		}
	}

}
