package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;

/**
 * 
 * <pre> 
 * 描述：流程业务数据处理
 * </pre>
 */
public interface DataObjectHandler {

	/** 保存业务数据前按节点的表单初始化设置给字段赋值 */
	void handSaveData(IBpmProcInst instance, DataObjectModel dataObject);
}
