package com.lc.ibps.bpmn.api.service;

import java.util.List;

import com.lc.ibps.bpmn.api.model.task.IBpmTaskApproval;
import com.lc.ibps.bpmn.api.model.vo.ApprovalVo;

/**
 * 
 * <pre> 
 * 描述：审批记录服务
 * </pre>
 */
public interface BpmApprovalService {

	/** 会签批次的审批历史 */
	List<IBpmTaskApproval> findSignApprovalHis(String batch);

	/** 按视图对象更新审批记录 */
	void updateByVo(ApprovalVo vo);
}
