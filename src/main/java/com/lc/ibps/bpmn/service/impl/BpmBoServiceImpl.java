/*
 * getDataObjectModelByInst resolves the instance's business object definition with getBoDefine. It
 * then turns any JSON it finds into a model with createDataObject, which calls the form module's
 * IBoInstanceService. BpmDoNextServiceImpl calls both helpers directly, so they are public. A
 * failed form service call is rethrown as NotRequiredI18nException with the result's state and
 * cause.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.vo.DataObjectVo;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.nat.inst.NatProInstService;
import com.lc.ibps.bpmn.api.service.BpmBoService;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.api.IBoInstanceService;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 
 * <pre> 
 * 描述：流程业务对象服务：流程实例绑定的业务对象（流程定义的BO）的数据。
 * 业务数据先取当前线程中该实例的命令（已构建的数据对象或命令的业务数据），
 * 再取保存在引擎流程变量 {@link #BO_DATA_VAR} 中的数据（任务办理时由 BpmDoNextService 写入；实例结束后取历史变量）。
 * </pre>
 */
@Service
public class BpmBoServiceImpl implements BpmBoService {

	/** 保存流程实例业务数据（JSON）的引擎流程变量 */
	public static final String BO_DATA_VAR = "bo_data_";

	@Resource
	@Lazy
	private IBpmDefineReader bpmDefineReader;
	@Resource
	@Lazy
	private NatProInstService natProInstService;
	@Resource
	@Lazy
	private IBoInstanceService boInstanceService;

	@Override
	public DataObjectModel getDataObjectModelByInst(IBpmProcInst instance) {
		// Without an instance, or when the definition binds no business object with a key, null is
		// returned before any data is looked up.
		if (BeanUtils.isEmpty(instance)) {
			return null;
		}
		ProcBoDefine boDef = getBoDefine(instance.getProcDefId());
		if (boDef == null) {
			return null;
		}
		// The command held by the current thread for this instance is checked first. It carries
		// the data of the task being handled now, which may not yet be written to the engine
		// variable.
		ActionCmd cmd = BpmnContextUtil.getActionCmd(instance.getId());
		if (cmd != null) {
			// A model already built under this business object key is returned as is, and is not
			// parsed again. If the command has no model but has business data, that JSON is
			// converted instead.
			DataObjectModel dataObject = cmd.getBoInstDataMap().get(boDef.getKey());
			if (dataObject != null) {
				return dataObject;
			}
			if (StringUtil.isNotBlank(cmd.getBusData())) {
				return createDataObject(boDef, cmd.getBusData());
			}
		}
		// Without an engine instance id no process variable can be read, so null is returned.
		if (StringUtil.isBlank(instance.getBpmnInstId())) {
			return null;
		}
		Object data = natProInstService.getVariable(instance.getBpmnInstId(), BO_DATA_VAR);
		if (data == null) {
			// This runs only when the runtime value is null. If the historic map lacks the key as
			// well, the method returns null.
			data = natProInstService.getHisVariables(instance.getBpmnInstId()).get(BO_DATA_VAR);
		}
		// The stored value is turned into a string with toString before it is parsed against the
		// definition.
		return data == null ? null : createDataObject(boDef, data.toString());
	}

	/**
	 * 流程定义绑定的业务对象，没有时为null。
	 */
	public ProcBoDefine getBoDefine(String procDefId) {
		IBpmProcDefine<BpmProcExtendDefine> procDefine = bpmDefineReader.getBpmProcDefine(procDefId);
		if (procDefine == null || procDefine.getBpmProcExtendDefine() == null) {
			return null;
		}
		ProcBoDefine boDef = procDefine.getBpmProcExtendDefine().getBoDefine();
		// A definition with a blank key counts as unbound, so callers handle it the same as having
		// no business object.
		return boDef == null || StringUtil.isBlank(boDef.getKey()) ? null : boDef;
	}

	/**
	 * 以业务对象定义和JSON数据构建数据对象。
	 */
	public DataObjectModel createDataObject(ProcBoDefine boDef, String data) {
		// The definition's key and version are sent along with the JSON, so the data is built
		// against that version of the business object.
		APIResult<DataObjectModel> result = boInstanceService.createDataObject(new DataObjectVo(boDef.getKey(), boDef.getVersion(), data));
		if (result.isFailed()) {
			// Only a failed result throws. A successful result's data is returned even if it is
			// null.
			throw new NotRequiredI18nException(result.getState(), result.getCause());
		}
		return result.getData();
	}
}
