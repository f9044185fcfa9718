/* Stand-in replacement for the IBPS platform's date helper (com.lc.ibps.base.core.util.time.DateUtil): current time as text and the span between two dates. */
package com.lc.ibps.base.core.util.time;

import java.util.Date;

import cn.hutool.core.date.DatePattern;
import cn.hutool.core.date.DateUnit;

/**
 * 
 * <pre> 
 * 描述：日期工具类
 * </pre>
 */
public final class DateUtil {

	private DateUtil() {
	}

	/**
	 * 当前时间（yyyy-MM-dd HH:mm:ss）
	 */
	public static String getCurrentTime() {
		return getCurrentTime(DatePattern.NORM_DATETIME_PATTERN);
	}

	/**
	 * 按格式取当前时间
	 */
	public static String getCurrentTime(String pattern) {
		return cn.hutool.core.date.DateUtil.format(new Date(), pattern);
	}

	/**
	 * 两个时间相差的单位数（绝对值）；任一为 null 时为 0
	 */
	public static long between(Date begin, Date end, DateUnit unit) {
		if (begin == null || end == null) {
			return 0L;
		}
		return cn.hutool.core.date.DateUtil.between(begin, end, unit);
	}

}
