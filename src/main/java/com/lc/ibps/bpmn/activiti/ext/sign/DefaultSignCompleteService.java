package com.lc.ibps.bpmn.activiti.ext.sign;

import com.lc.ibps.base.core.util.string.StringUtil;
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
import com.lc.ibps.bpmn.persistence.dao.BpmTaskSignQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 
 * <pre> 
 * 描述：按会签规则和本批次的投票判断会签是否完成。完成时把结果（agree/oppose）写入变量 signResult_+节点ID
 * 和 signResult_+批次+_+节点ID，并清除会签人员变量
 * </pre>
 */
@Service
public class DefaultSignCompleteService implements SignCompleteService {

	@Resource
	@Lazy
	private IBpmDefineReader bpmDefineReader;
	@Resource
	@Lazy
	private BpmTaskSignQueryDao bpmTaskSignQueryDao;

	@Override
	public boolean isComplete(BpmDelegateExecution execution) {
		String nodeId = execution.getNodeId();
		String instId = (String) execution.getVariable("instanceId_");
		int total = toInt(execution.getVariable("nrOfInstances"));
		int completed = toInt(execution.getVariable("nrOfCompletedInstances"));
		Object batch = execution.getVariable(StringUtil.build("signBatch_", nodeId));

		SignRule rule = null;
		IBpmNodeDefine node = bpmDefineReader.getNode((String) execution.getVariable("processDefId_"), nodeId);
		if (node instanceof SignNodeDefine) {
			rule = ((SignNodeDefine) node).getSignRule();
		}
		if (rule == null) {
			rule = new SignRule();
		}

		int agree = 0;
		int oppose = 0;
		List<BpmTaskSignPo> votes = bpmTaskSignQueryDao.getVoteByInstNode(instId, nodeId, batch == null ? null : batch.toString());
		for (BpmTaskSignPo vote : votes) {
			if (NodeStatus.AGREE.getKey().equals(vote.getVoteResult())) {
				agree++;
			} else if (NodeStatus.OPPOSE.getKey().equals(vote.getVoteResult())) {
				oppose++;
			}
		}
		boolean decideAgree = DecideType.AGREE.equals(rule.getDecideType());
		int decisive = decideAgree ? agree : oppose;
		int amount = rule.getVoteAmount() == null ? 0 : rule.getVoteAmount();
		boolean allDone = completed >= total;
		boolean reached = reached(rule.getVoteType(), decisive, amount, total);
		boolean unreachable = !reached(rule.getVoteType(), decisive + total - completed, amount, total);
		boolean complete = allDone || FollowMode.DIRECT.equals(rule.getFollowMode()) && (reached || unreachable);
		if (!complete) {
			return false;
		}
		String result = reached == decideAgree ? NodeStatus.AGREE.getKey() : NodeStatus.OPPOSE.getKey();
		execution.setVariable(StringUtil.build("signResult_", nodeId), result);
		execution.setVariable(StringUtil.build("signResult_", batch, "_", nodeId), result);
		execution.removeVariable(StringUtil.build(ActSignComplete.SIGN_USERS, nodeId));
		return true;
	}

	private boolean reached(VoteType voteType, int votes, int amount, int total) {
		if (VoteType.AMOUNT.equals(voteType)) {
			return votes >= amount;
		}
		return total > 0 && votes * 100 >= amount * total;
	}

	private int toInt(Object value) {
		return value instanceof Number ? ((Number) value).intValue() : 0;
	}
}
