/*
 * Builds a node's bpm:transRules element from a list of jump rules and merges it into a
 * definition's BPMN XML. genNewXml loads the stored XML by definition ID and delegates to
 * genNewXmlByBpmnXml, which renders the rules with getXml and passes them to
 * BpmDefineXmlUtil.buildNewXml.
 */
package com.lc.ibps.bpmn.core.engine.def.handler;

import com.jamesmurty.utils.XMLBuilder;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.node.IJumpRule;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 
 * <pre> 
 * 描述：节点跳转规则（bpm:transRules）的XML构建
 * </pre>
 */
@Service
public class TransRulesBpmnNodeXmlHandler extends AbstractBpmnNodeXmlHandler<List<IJumpRule>> {

	@Override
	protected String genNewXml(String defId, String nodeId, List<IJumpRule> rules) {
		IBpmDefine def = bpmDefineRepository.get(defId);
		return genNewXmlByBpmnXml(def.getBpmnXml(), nodeId, rules);
	}

	@Override
	public String genNewXmlByBpmnXml(String bpmnXml, String nodeId, List<IJumpRule> rules) {
		return BpmDefineXmlUtil.buildNewXml(bpmnXml, getXml(rules), nodeId, "transRules");
	}

	/**
	 * &lt;bpm:transRules&gt;&lt;bpm:rule name="" targetnode=""&gt;&lt;bpm:condition&gt;脚本&lt;/bpm:condition&gt;&lt;/bpm:rule&gt;...
	 */
	private String getXml(List<IJumpRule> rules) {
		// A null or empty list produces an empty fragment, not an empty bpm:transRules element.
		if (BeanUtils.isEmpty(rules)) {
			return "";
		}
		try {
			XMLBuilder builder = XMLBuilder.create("bpm:transRules").a("xmlns:bpm", "http://www.bpmhome.cn/bpm");
			for (IJumpRule rule : rules) {
				// The name attribute is always written, as "" when the rule has no name, while the
				// target node is passed through unchanged; each rule becomes one bpm:rule child in
				// list order.
				XMLBuilder ruleBuilder = builder.e("bpm:rule").a("name", StringUtil.isEmpty(rule.getName()) ? "" : rule.getName())
						.a("targetnode", rule.getTargetNode());
				if (StringUtil.isNotEmpty(rule.getCondition())) {
					// The condition script goes into CDATA so characters such as < and & in it
					// need no escaping; a rule without a condition gets no bpm:condition child.
					ruleBuilder.e("bpm:condition").cdata(rule.getCondition());
				}
			}
			return builder.asString();
		} catch (Exception e) {
			// Any builder error is logged and swallowed, and the caller receives the same empty
			// string as for an empty list.
			logger.error(e.getMessage(), e);
		}
		return "";
	}
}
