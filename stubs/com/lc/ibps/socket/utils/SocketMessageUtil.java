/* Stand-in replacement for the IBPS platform's socket push (com.lc.ibps.socket.utils.SocketMessageUtil): no socket server; each push is recorded in the outbox table under channel "socket". */
package com.lc.ibps.socket.utils;

import java.util.List;

import com.lc.ibps.cloud.message.util.MessageQueueProductorUtil;

/**
 * 
 * <pre> 
 * 描述：Socket 消息推送（记录到发件箱）
 * </pre>
 */
public class SocketMessageUtil {

	public static final String CHANNEL_SOCKET = "socket";

	/**
	 * 推送消息给多人；level 为消息级别（如 error），position、duration 为前端展示位置与时长。
	 */
	public static void pushSomebodiesMessage(List<String> receivers, String sender, String messageType, String content, String title,
			String level, String position, long duration) {
		// This stub only records the message and drops position and duration, unlike the
		// platform's socket push.
		MessageQueueProductorUtil.record(CHANNEL_SOCKET, messageType, sender, receivers, title, content, level, null);
	}
}
