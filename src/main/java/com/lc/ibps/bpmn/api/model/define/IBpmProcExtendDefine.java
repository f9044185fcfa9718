package com.lc.ibps.bpmn.api.model.define;

import java.io.Serializable;

/**
 * 
 * <pre> 
 * 描述：流程定义的扩展部分（流程属性、变量、表单、业务对象、插件……）
 * </pre>
 */
public interface IBpmProcExtendDefine extends Serializable {

	/** 流程的扩展属性 */
	BpmDefineAttributes getExtendAttributes();
}
