/* Stand-in replacement for the IBPS platform's date format helper (com.lc.ibps.base.core.util.time.DateFormatUtil): parses date text in the usual formats and formats date-times. */
package com.lc.ibps.base.core.util.time;

import java.util.Date;

import com.lc.ibps.base.core.util.string.StringUtil;

import cn.hutool.core.date.DatePattern;

/**
 * 
 * <pre> 
 * 描述：日期格式化与解析
 * </pre>
 */
public final class DateFormatUtil {

	private DateFormatUtil() {
	}

	/**
	 * 解析日期文本（yyyy-MM-dd、yyyy-MM-dd HH:mm:ss、yyyy/MM/dd ... 等常见格式），空白时返回 null
	 */
	public static Date parseDate(String text) {
		if (StringUtil.isBlank(text)) {
			return null;
		}
		return cn.hutool.core.date.DateUtil.parse(text.trim());
	}

	/**
	 * 格式化为 yyyy-MM-dd HH:mm:ss，null 时返回空串
	 */
	public static String formatDateTime(Date date) {
		return date == null ? "" : cn.hutool.core.date.DateUtil.format(date, DatePattern.NORM_DATETIME_PATTERN);
	}

}
