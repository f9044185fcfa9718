/*
 * Reject-to-node variant that reuses the inherited reject flow unchanged, differing only in the
 * REJECT_TO_NODE action type passed to the reject helpers and the EXEC_STATUS_REJECT_NODE status
 * written to the current execution record.
 */
package com.lc.ibps.bpmn.handler.userTask;

import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 驳回到指定节点。<br>
 * 更新流程信息表，更新任务信息表。将本环节的所有任务置为"完成"。
 */
@Component
public class TaskActionRejectToNodeHandler extends TaskActionRejectHandler{
	protected static Logger logger = LoggerFactory.getLogger(TaskActionRejectToNodeHandler.class);
	
	@Override
	public ActionType getActionType() {
		return ActionType.REJECT_TO_NODE;
	}

	@Override
	public Short getExecStatus() {
		return BpmExecPo.EXEC_STATUS_REJECT_NODE;
	}
}
