/* Stand-in replacement for the IBPS platform's i18n helper (com.lc.ibps.base.core.util.I18nUtil): message text for a key, with {0} arguments; a text that is not a known key is returned as it is. */
package com.lc.ibps.base.core.util;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：国际化消息（内置本模块用到的消息键，未知键按原文返回）
 * </pre>
 */
public final class I18nUtil {

	private static final Map<String, String> MESSAGES = new HashMap<>();

	static {
		MESSAGES.put("com.lc.ibps.bpmn.utils.BpmPermissionUtil.validatePermission", "对不起，您没有处理任务【{0}】的权限！");
		MESSAGES.put("com.lc.ibps.bpmn.provider.BpmInstProvider.remove.failure", "流程【{0}】的实例没有删除权限，删除失败；");
		MESSAGES.put("com.lc.ibps.bpmn.domain.BpmDefine.sortFavorites.theThird", "上一个选项");
		MESSAGES.put("com.lc.ibps.bpmn.domain.BpmDefine.sortFavorites.last", "下一个选项");
	}

	private I18nUtil() {
	}

	/**
	 * 取消息文本，args 依次填入 {0}、{1} ...
	 */
	public static String getMessage(String key, Object... args) {
		if (key == null) {
			return null;
		}
		String text = MESSAGES.getOrDefault(key, key);
		return args == null || args.length == 0 ? text : MessageFormat.format(text, args);
	}

}
