/*
 * Reject-to-previous variant that inherits the whole reject flow and changes only the action type
 * and the exec status written to the current execution record.
 */
package com.lc.ibps.bpmn.handler.userTask;

import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;

import org.springframework.stereotype.Component;

@Component("taskActionRejectToPreviousHandler")
public class TaskActionRejectPreviousHandler extends TaskActionRejectHandler{

	@Override
	public ActionType getActionType() {
		return ActionType.REJECT_TO_PREVIOUS;
	}
	
	@Override
	public Short getExecStatus() {
		return BpmExecPo.EXEC_STATUS_REJECT_PREVIOUS;
	};
}
