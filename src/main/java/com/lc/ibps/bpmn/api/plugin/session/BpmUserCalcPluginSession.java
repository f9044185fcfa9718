/*
 * Gives a user-calculation plugin the variables available to it.
 */
package com.lc.ibps.bpmn.api.plugin.session;

import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：计算人员插件的会话：计算时可用的变量
 * </pre>
 */
public interface BpmUserCalcPluginSession {

	Map<String, Object> getVariables();
}
