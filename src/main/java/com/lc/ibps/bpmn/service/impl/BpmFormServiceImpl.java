/*
 * Chooses the form for a node and stores a description of it as JSON in the command's form
 * options. setFormOptions works out the parent flow key of a subprocess instance and getForm walks
 * the fallback chain. isSet treats a form as configured only when its form value is non-blank.
 * When no form is found, a BaseException with the form configuration error state is thrown.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.BaseNodeDefine;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.service.BpmFormService;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;
import com.lc.ibps.bpmn.utils.BpmUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 
 * <pre> 
 * 描述：流程表单服务。
 * 表单选项（命令的 formOptions，JSON）描述办理该节点所用的表单：
 * {type, formKey, formName, version, procDefId, flowKey, nodeId, parentFlowKey}。
 * 表单依次取：子流程实例中节点针对父流程的表单、节点表单、流程的全局表单（子流程无全局表单时取父流程的）。
 * </pre>
 */
@Service
public class BpmFormServiceImpl implements BpmFormService {

	@Resource
	@Lazy
	private IBpmDefineReader bpmDefineReader;
	@Resource
	@Lazy
	private BpmProcInstService bpmProcInstService;

	@Override
	public void setFormOptions(ActionCmd cmd, String procDefId, String nodeId, IBpmProcInst instance) {
		String parentFlowKey = null;
		// The parent is looked up only for a given instance whose parent id
		// StringValidator.isZeroEmpty does not accept. Otherwise parentFlowKey stays null and
		// subprocess forms are skipped.
		if (instance != null && !StringValidator.isZeroEmpty(instance.getParentInstId())) {
			IBpmProcInst parent = bpmProcInstService.getProcInst(instance.getParentInstId());
			// A parent that cannot be loaded also leaves parentFlowKey null.
			parentFlowKey = parent == null ? null : parent.getProcDefKey();
		}
		IForm form = getForm(procDefId, nodeId, instance, parentFlowKey);
		if (form == null) {
			throw new BaseException(StateEnum.ERROR_BPMN_FORM_CONFIGURATION.getCode(), StateEnum.ERROR_BPMN_FORM_CONFIGURATION.getText());
		}
		// LinkedHashMap keeps the keys in insertion order in the JSON that is produced.
		Map<String, Object> options = new LinkedHashMap<String, Object>();
		// A form without a type writes null for type. The other values are copied as they are, and
		// nulls are included.
		options.put("type", form.getType() == null ? null : form.getType().getKey());
		options.put("formKey", form.getFormValue());
		options.put("formName", form.getName());
		options.put("version", form.getVersion());
		options.put("procDefId", procDefId);
		// flowKey is null when no instance is passed in.
		options.put("flowKey", instance == null ? null : instance.getProcDefKey());
		options.put("nodeId", nodeId);
		options.put("parentFlowKey", parentFlowKey);
		cmd.setFormOptions(JacksonUtil.toJsonString(options));
	}

	private IForm getForm(String procDefId, String nodeId, IBpmProcInst instance, String parentFlowKey) {
		IBpmNodeDefine nodeDef = bpmDefineReader.getNode(procDefId, nodeId);
		// Only BaseNodeDefine nodes carry subprocess forms. The first form in list order whose
		// parent flow key matches and whose form value is non-blank is chosen.
		if (parentFlowKey != null && nodeDef instanceof BaseNodeDefine) {
			for (IForm form : ((BaseNodeDefine) nodeDef).getSubProcFormList()) {
				if (parentFlowKey.equals(form.getParentFlowKey()) && isSet(form)) {
					return form;
				}
			}
		}
		// A node form with a blank value counts as absent, so the search falls through to the
		// global form.
		if (nodeDef != null && isSet(nodeDef.getForm())) {
			return nodeDef.getForm();
		}
		// Requires that a process definition and its extension definition exist for procDefId,
		// since both are dereferenced without checks.
		IBpmProcDefine<BpmProcExtendDefine> procDefine = bpmDefineReader.getBpmProcDefine(procDefId);
		IForm globalForm = procDefine.getBpmProcExtendDefine().getGlobalForm();
		// The parent's global form is tried only when this definition has none and an instance is
		// given. The global form returned is not passed through isSet.
		if (globalForm == null && instance != null) {
			globalForm = BpmUtil.getParentGlobalForm(instance.getId());
		}
		return globalForm;
	}

	private boolean isSet(IForm form) {
		return form != null && StringUtil.isNotBlank(form.getFormValue());
	}
}
