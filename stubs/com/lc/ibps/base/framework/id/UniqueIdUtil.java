/* Stand-in replacement for the IBPS platform's id generator (com.lc.ibps.base.framework.id.UniqueIdUtil): unique, time-ordered long ids (Snowflake layout) as strings. */
package com.lc.ibps.base.framework.id;

/**
 * 
 * <pre> 
 * 描述：唯一ID生成：41位毫秒时间（自2020-01-01）+ 10位节点 + 12位序号
 * </pre>
 */
public final class UniqueIdUtil {

	private static final long EPOCH = 1577836800000L;
	private static final long NODE = Long.getLong("ibps.id.node", 1L) & 0x3FF;

	private static long lastTime = -1L;
	private static long sequence = 0L;

	private UniqueIdUtil() {
	}

	/** 新的唯一ID */
	public static String getId() {
		return String.valueOf(nextId());
	}

	private static synchronized long nextId() {
		long time = SystemClock.now();
		if (time <= lastTime) {
			// 同一毫秒（或时钟回拨）：序号递增，用尽时借用下一毫秒
			time = lastTime;
			sequence = (sequence + 1) & 0xFFF;
			if (sequence == 0) {
				time = lastTime + 1;
			}
		} else {
			sequence = 0L;
		}
		lastTime = time;
		return ((time - EPOCH) << 22) | (NODE << 12) | sequence;
	}
}
