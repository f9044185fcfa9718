package com.lc.ibps.bpmn.api.service;

import com.lc.ibps.bpmn.api.event.DoNextModel;

/**
 * 
 * <pre> 
 * 描述：任务办理前后的切面服务
 * </pre>
 */
public interface BpmDoNextService {

	/** 任务办理前 */
	void before(DoNextModel model);

	/** 任务办理后 */
	void after(DoNextModel model);
}
