/*
 * Runs the service node: it calls an HTTP endpoint and writes the response into process variables.
 * The config is a JSON object, given directly or as the text of an XML element, and kept raw for
 * getJson. execute builds request parameters from the input settings and makes one GET or POST. It
 * then evaluates each output setting against the variables plus the response text as result, and
 * stores the value in the bound variable.
 */
package com.lc.ibps.bpmn.plugin.execution.services.context;

import com.lc.ibps.base.core.engine.script.GroovyScriptEngine;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.components.httpclient.http.ApacheHttpClient;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;
import com.lc.ibps.bpmn.api.plugin.define.IBpmPluginDefine;
import com.lc.ibps.bpmn.plugin.core.context.AbstractBpmPluginContext;
import com.lc.ibps.bpmn.plugin.execution.services.def.ServicePluginDefine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;
import org.w3c.dom.Element;

/**
 * 
 * <pre> 
 * 描述：服务插件上下文（服务节点）。JSON：{"url":"","method":"POST","settings":[{"name":"","type":"input","bind":"","script":""}]}；
 * XML：&lt;bpm:service&gt;JSON&lt;/bpm:service&gt;。执行时按输入设置取参数调用HTTP服务，按输出设置把结果写入流程变量
 * （输出脚本中 result 为响应文本）
 * </pre>
 */
@Component
@Scope("prototype")
public class ServicePluginContext extends AbstractBpmPluginContext {

	private static final long serialVersionUID = 1L;

	@Override
	public IBpmPluginDefine parse(Element element) {
		return parsePlugin(element.getTextContent());
	}

	@Override
	@SuppressWarnings("unchecked")
	public IBpmPluginDefine parsePlugin(String pluginJson) {
		ServicePluginDefine define = new ServicePluginDefine();
		if (pluginJson == null || pluginJson.trim().isEmpty()) {
			return define;
		}
		Map<String, Object> map = JacksonUtil.toMapRecursion(pluginJson.trim());
		define.setJson(pluginJson.trim());
		define.setUrl(map.get("url") == null ? null : map.get("url").toString());
		// The method defaults to POST; a missing url leaves execute doing nothing.
		define.setMethod(map.get("method") == null ? "POST" : map.get("method").toString());
		Object settings = map.get("settings");
		// A settings value that is not a list is replaced by an empty one.
		define.setSettings(settings instanceof List ? (List<Map<String, Object>>) settings : new ArrayList<Map<String, Object>>());
		return define;
	}

	@Override
	public String getPluginXml() {
		return getJsonPluginXml("bpm:service");
	}

	@Override
	public String getJson() {
		ServicePluginDefine define = (ServicePluginDefine) getBpmPluginDefine();
		return define == null || define.getJson() == null ? "" : define.getJson();
	}

	/**
	 * 调用服务
	 *
	 * @param execution 服务节点上的执行
	 * @throws Exception 调用失败时
	 */
	public void execute(BpmDelegateExecution execution) throws Exception {
		ServicePluginDefine define = (ServicePluginDefine) getBpmPluginDefine();
		if (define == null || define.getUrl() == null || define.getUrl().isEmpty()) {
			return;
		}
		GroovyScriptEngine scriptEngine = AppUtil.getBean(GroovyScriptEngine.class);
		Map<String, Object> vars = execution.getVariables();
		Map<String, String> params = new LinkedHashMap<String, String>();
		for (Map<String, Object> setting : define.getSettings()) {
			// Every setting whose type is not "output", including one with no type, is an input; a
			// null value is sent as "", and a missing name becomes the key "null".
			if (!"output".equals(setting.get("type"))) {
				Object value = value(scriptEngine, setting, vars);
				params.put(String.valueOf(setting.get("name")), value == null ? "" : value.toString());
			}
		}
		// Only GET, in any case, makes a GET request and every other method value posts; a failing
		// call throws before any output variable is set.
		String result = "GET".equalsIgnoreCase(define.getMethod()) ? ApacheHttpClient.doGet(define.getUrl(), params, null, null, null)
				: ApacheHttpClient.doPost(define.getUrl(), params, null, null, null);
		// The copy adds result without changing the execution's variables, and it shadows any
		// variable named result.
		Map<String, Object> outVars = new HashMap<String, Object>(vars);
		outVars.put("result", result);
		for (Map<String, Object> setting : define.getSettings()) {
			Object bind = setting.get("bind");
			if ("output".equals(setting.get("type")) && bind != null && !bind.toString().isEmpty()) {
				Object script = setting.get("script");
				// With no script the raw response text is stored, so
				// {"type":"output","bind":"reply"} sets reply to the response body.
				execution.setVariable(bind.toString(), script == null || script.toString().isEmpty() ? result : scriptEngine.executeObject(script.toString(), outVars));
			}
		}
	}

	private Object value(GroovyScriptEngine scriptEngine, Map<String, Object> setting, Map<String, Object> vars) {
		Object script = setting.get("script");
		// A non-empty script takes precedence over bind; with neither, the value is null.
		if (script != null && !script.toString().isEmpty()) {
			return scriptEngine.executeObject(script.toString(), new HashMap<String, Object>(vars));
		}
		Object bind = setting.get("bind");
		return bind == null ? null : vars.get(bind.toString());
	}
}
