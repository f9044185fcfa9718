package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;

/**
 * 
 * <pre> 
 * 描述：流程表单服务
 * </pre>
 */
public interface BpmFormService {

	/** 按节点的表单设置填充命令的表单选项（批量审批时） */
	void setFormOptions(ActionCmd cmd, String procDefId, String nodeId, IBpmProcInst instance);
}
