/*
 * Replaces the script of a script-task node in BPMN XML with the "script" value read from a JSON
 * string.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;

import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

@Component
public  class ScriptTaskBpmnNodeXmlHandler extends AutoTaskBpmnNodeXmlHandler {
	
	@Lazy
	@Resource
	private BpmDefineRepository bpmDefineRepository;
	
	@Override
	public String genNewXmlByBpmnXml(String bpmnXml, String nodeId, String json) {
		// A null or empty parsed map returns the input XML unchanged. Otherwise only the "script"
		// key is used; for example, {"script":"x=1"} passes x=1 and the node id to
		// buildNewScriptXml.
		Map<String, Object> jsonMap = JacksonUtil.toMap(json);
		if(BeanUtils.isEmpty(jsonMap)) {
			return bpmnXml;
		}
		
		String script = MapUtil.getString(jsonMap, "script");

		return BpmDefineXmlUtil.buildNewScriptXml(bpmnXml, script, nodeId);
	}

}
