/*
 * isComplete runs on a countersign node and decides whether the node is finished. It uses the
 * engine counters nrOfInstances and nrOfCompletedInstances, the node's SignRule from the
 * definition reader, and the votes of this batch from BpmTaskSignRepository. reached performs the
 * threshold test, once on the current tally and once on the best possible tally. Variables, sign
 * records and this module's tasks are changed only when the method is about to return true.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.activiti.ext.sign.ActSignComplete;
import com.lc.ibps.bpmn.api.constant.DecideType;
import com.lc.ibps.bpmn.api.constant.FollowMode;
import com.lc.ibps.bpmn.api.constant.NodeStatus;
import com.lc.ibps.bpmn.api.constant.VoteType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.delegate.BpmDelegateExecution;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignRule;
import com.lc.ibps.bpmn.api.service.SignCompleteService;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.domain.BpmTaskSign;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.repository.BpmTaskSignRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 
 * <pre> 
 * 描述：会签完成判断：按节点的会签规则统计本批次的投票。
 * 决策类型为同意（反对）时统计同意（反对）票，票数或百分比达到规则的数量即得出该结果，否则为相反结果；
 * 后续处理模式为直接处理时结果一旦确定（达到，或剩余票数已不可能达到）即完成，否则等所有人处理完成。
 * 完成时把结果（agree/oppose）写入变量 signResult_+节点ID、signResult_+批次+_+节点ID 和本批次已投票的会签数据，
 * 并清除会签人员变量，以便再次进入节点时重新计算；删除本节点其余未处理的会签任务。
 * </pre>
 */
@Service
public class SignCompleteServiceImpl implements SignCompleteService {

	@Resource
	@Lazy
	private IBpmDefineReader bpmDefineReader;
	@Resource
	@Lazy
	private BpmTaskSignRepository bpmTaskSignRepository;
	@Resource
	@Lazy
	private BpmTaskSign bpmTaskSignDomain;
	@Resource
	@Lazy
	private BpmTaskRepository bpmTaskRepository;
	@Resource
	@Lazy
	private BpmTask bpmTaskDomain;

	@Override
	public boolean isComplete(BpmDelegateExecution execution) {
		String nodeId = execution.getNodeId();
		String instId = (String) execution.getVariable("instanceId_");
		Object batchVar = execution.getVariable(StringUtil.build("signBatch_", nodeId));
		// The batch comes from the variable signBatch_ followed by the node id. When that variable
		// is absent, batch is null, and null is what the vote query and the batch result name
		// receive.
		String batch = batchVar == null ? null : batchVar.toString();
		// A missing or non-numeric counter counts as 0, by way of toInt.
		int total = toInt(execution.getVariable("nrOfInstances"));
		int completed = toInt(execution.getVariable("nrOfCompletedInstances"));

		IBpmNodeDefine node = bpmDefineReader.getNode((String) execution.getVariable("processDefId_"), nodeId);
		SignRule rule = node instanceof SignNodeDefine ? ((SignNodeDefine) node).getSignRule() : null;
		if (rule == null) {
			// A node that is not a SignNodeDefine, or has no rule, is judged by a default SignRule
			// whose settings come from its constructor.
			rule = new SignRule();
		}

		List<BpmTaskSignPo> votes = bpmTaskSignRepository.getVoteByInstNode(instId, nodeId, batch);
		int agree = 0;
		int oppose = 0;
		// Any other vote result, including null, counts toward neither tally.
		for (BpmTaskSignPo vote : votes) {
			if (NodeStatus.AGREE.getKey().equals(vote.getVoteResult())) {
				agree++;
			} else if (NodeStatus.OPPOSE.getKey().equals(vote.getVoteResult())) {
				oppose++;
			}
		}
		// Every decide type other than OPPOSE, including null, counts agree votes.
		boolean decideAgree = !DecideType.OPPOSE.equals(rule.getDecideType());
		int decisive = decideAgree ? agree : oppose;
		// A missing amount becomes 0. Under AMOUNT voting that is met at once, and under
		// percentage voting it is met whenever total is positive.
		int amount = rule.getVoteAmount() == null ? 0 : rule.getVoteAmount();
		boolean reached = reached(rule.getVoteType(), decisive, amount, total);
		// This assumes every instance not yet completed votes the decisive way. For example, a
		// percentage rule of 60 with total 5, completed 3 and 1 decisive vote checks (1+2)*100 >=
		// 60*5, so the outcome is still reachable. Math.max stops a completed count above total
		// from lowering the tally.
		boolean unreachable = !reached(rule.getVoteType(), decisive + Math.max(total - completed, 0), amount, total);
		// && binds tighter than ||. Once all instances have finished, the node completes whatever
		// the follow mode is, and with total 0 that is immediate. DIRECT mode also completes early
		// once either outcome is settled.
		boolean complete = completed >= total || FollowMode.DIRECT.equals(rule.getFollowMode()) && (reached || unreachable);
		if (!complete) {
			return false;
		}

		// Reaching the threshold gives the decide type's result, and missing it gives the
		// opposite. For example, decide type OPPOSE with the threshold not reached compares false
		// == false and returns agree.
		String result = reached == decideAgree ? NodeStatus.AGREE.getKey() : NodeStatus.OPPOSE.getKey();
		execution.setVariable(StringUtil.build("signResult_", nodeId), result);
		// The batch-specific copy lets the result of each batch be read separately, while the
		// first variable holds the latest result for the node.
		execution.setVariable(StringUtil.build("signResult_", batch, "_", nodeId), result);
		execution.removeVariable(StringUtil.build(ActSignComplete.SIGN_USERS, nodeId));
		for (BpmTaskSignPo vote : votes) {
			// Only records carrying a vote get the sign result, and records with an empty vote
			// result are left untouched.
			if (StringUtil.isNotEmpty(vote.getVoteResult())) {
				vote.setSignResult(result);
				bpmTaskSignDomain.update(vote);
			}
		}
		// 其余未处理的会签任务随节点完成由引擎删除，本模块的任务一并删除（办理中的任务此前已删除）
		bpmTaskDomain.delByRelateTaskId(bpmTaskRepository.findByInstAndNode(instId, nodeId));
		return true;
	}

	private boolean reached(VoteType voteType, int votes, int amount, int total) {
		if (VoteType.AMOUNT.equals(voteType)) {
			// AMOUNT compares the raw vote count with the amount.
			return votes >= amount;
		}
		// Any other vote type treats the amount as a percentage and compares in integers. For
		// example, 3 of 5 votes with amount 60 gives 300 >= 300, which is true. A total of 0 never
		// reaches a percentage.
		return total > 0 && votes * 100 >= amount * total;
	}

	private int toInt(Object value) {
		// Any Number is truncated to int, and null or any other type gives 0.
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}
}
