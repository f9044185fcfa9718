/*
 * Holds the service node settings filled by ServicePluginContext.parsePlugin: endpoint url,
 * request method, the raw designer JSON and a list of setting maps, each with name, type, bind and
 * script keys.
 */
package com.lc.ibps.bpmn.plugin.execution.services.def;

import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：服务插件的定义（服务节点）：服务地址、请求方式（GET、POST）、参数设置（name 参数名、type 为 input 输入或 output 输出、
 * bind 绑定的流程变量、script 取值脚本），以及设计器的原始JSON
 * </pre>
 */
public class ServicePluginDefine implements IBpmPluginDefine {

	private static final long serialVersionUID = 1L;

	private String json;
	private String url;
	/**
	 * Compared case-insensitively with GET at run time; any other value posts.
	 */
	private String method;
	/**
	 * Each map's type decides its role: output settings write variables, and all others supply
	 * request parameters.
	 */
	private List<Map<String, Object>> settings = new ArrayList<Map<String, Object>>();

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public List<Map<String, Object>> getSettings() {
		return settings;
	}

	public void setSettings(List<Map<String, Object>> settings) {
		this.settings = settings;
	}
}
