/*
 * Records an approval action on a countersign task as that sign's vote. It reads the
 * multi-instance loopCounter and loads the matching sign record under the repository's for-update
 * flag. It then hands the record to BpmTaskSign.vote with the action name as the vote and the
 * current user.
 */
package com.lc.ibps.bpmn.handler.signTask;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.cmd.TaskFinishCmd;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateTask;
import com.lc.ibps.bpmn.api.plugin.task.ISignActionHandler;
import com.lc.ibps.bpmn.domain.BpmTaskSign;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;
import com.lc.ibps.bpmn.repository.BpmTaskSignRepository;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 
 * <pre> 
 * 描述：会签任务的审批动作（同意、反对、弃权）：把动作名记为本会签任务的投票结果，
 * 会签是否完成由会签完成条件按投票判断。
 * </pre>
 */
@Component
public class SignActionApproveHandler implements ISignActionHandler {

	@Resource
	@Lazy
	private BpmTaskSignRepository bpmTaskSignRepository;

	@Resource
	@Lazy
	private BpmTaskSign bpmTaskSignDomain;

	@Override
	public void handleByActionType(TaskFinishCmd cmd, BpmDelegateTask delegateTask) {
		Object loopCounter = delegateTask.getVariable("loopCounter");
		// A missing or non-numeric loopCounter becomes a null index for the lookup.
		Integer index = loopCounter instanceof Number ? ((Number) loopCounter).intValue() : null;
		bpmTaskSignRepository.setForUpdate();
		BpmTaskSignPo sign = bpmTaskSignRepository.getByTaskId(delegateTask.getId(), index);
		bpmTaskSignRepository.removeForUpdate();
		// With no sign record there is nothing to vote on, so the action is ignored.
		if (BeanUtils.isEmpty(sign)) {
			return;
		}
		sign.setTaskId(delegateTask.getId());
		sign.setVoteResult(cmd.getActionName());
		bpmTaskSignDomain.vote(sign, cmd.getCurUser());
	}
}
