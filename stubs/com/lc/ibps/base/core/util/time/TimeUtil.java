/* Stand-in replacement for the IBPS platform's time helper (com.lc.ibps.base.core.util.time.TimeUtil): adds an amount of a calendar field to a time in milliseconds. */
package com.lc.ibps.base.core.util.time;

import java.util.Calendar;

/**
 * 
 * <pre> 
 * 描述：时间计算
 * </pre>
 */
public final class TimeUtil {

	private TimeUtil() {
	}

	/**
	 * 在 baseTime（毫秒）上加 amount 个 field（Calendar 字段，如 Calendar.MINUTE）后的毫秒数
	 */
	public static long getNextTime(int field, int amount, long baseTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(baseTime);
		calendar.add(field, amount);
		return calendar.getTimeInMillis();
	}

}
