/* Stand-in replacement for the IBPS platform's string formatter (com.lc.ibps.base.core.util.string.StringFormater): fills ${var} placeholders of message templates from a map. */
package com.lc.ibps.base.core.util.string;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 
 * <pre> 
 * 描述：字符串模板替换
 * </pre>
 */
public final class StringFormater {

	private StringFormater() {
	}

	/**
	 * 用 map 中的值替换模板中与正则匹配的占位符，正则的第 1 组为变量名；map 中没有的变量保持原样，值为 null 时替换为空串
	 */
	public static String replaceByMapObject(String template, Map<String, ?> vars, String regex) {
		if (StringUtil.isEmpty(template) || vars == null) {
			return template;
		}
		Matcher matcher = Pattern.compile(regex).matcher(template);
		StringBuffer sb = new StringBuffer();
		while (matcher.find()) {
			String key = matcher.group(1);
			Object val = vars.get(key);
			String value = vars.containsKey(key) ? (val == null ? "" : val.toString()) : matcher.group();
			matcher.appendReplacement(sb, Matcher.quoteReplacement(value));
		}
		matcher.appendTail(sb);
		return sb.toString();
	}

}
