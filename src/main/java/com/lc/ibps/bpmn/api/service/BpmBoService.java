package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;

/**
 * 
 * <pre> 
 * 描述：流程业务对象服务
 * </pre>
 */
public interface BpmBoService {

	/** 流程实例绑定的业务数据，没有时为null */
	DataObjectModel getDataObjectModelByInst(IBpmProcInst instance);
}
