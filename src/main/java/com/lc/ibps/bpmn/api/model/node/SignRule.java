/*
 * Holds the voting settings of a countersign node, with field defaults that apply when the
 * no-argument constructor is used.
 */
package com.lc.ibps.bpmn.api.model.node;

import java.io.Serializable;

import com.lc.ibps.bpmn.api.constant.DecideType;
import com.lc.ibps.bpmn.api.constant.FollowMode;
import com.lc.ibps.bpmn.api.constant.VoteType;

/**
 * 
 * <pre> 
 * 描述：会签规则：决策方式、投票类型、票数（或百分比）和后续处理模式。默认全部同意才通过
 * </pre>
 */
public class SignRule implements Serializable {

	private static final long serialVersionUID = 1982472365073610487L;

	private DecideType decideType = DecideType.AGREE;
	/**
	 * The vote type decides whether voteAmount is read as a count of votes or as a percentage, as
	 * the class note says.
	 */
	private VoteType voteType = VoteType.PERCENT;
	private FollowMode followMode = FollowMode.COMPLETE;
	/**
	 * Paired with PERCENT above, the default of 100 gives the all-must-agree default named in the
	 * class note.
	 */
	private Integer voteAmount = 100;

	public SignRule() {
	}

	/**
	 * Stores every argument as given, nulls included, so none of the field defaults apply here.
	 */
	public SignRule(DecideType decideType, VoteType voteType, FollowMode followMode, Integer voteAmount) {
		this.decideType = decideType;
		this.voteType = voteType;
		this.followMode = followMode;
		this.voteAmount = voteAmount;
	}

	public DecideType getDecideType() {
		return decideType;
	}

	public void setDecideType(DecideType decideType) {
		this.decideType = decideType;
	}

	public VoteType getVoteType() {
		return voteType;
	}

	public void setVoteType(VoteType voteType) {
		this.voteType = voteType;
	}

	public FollowMode getFollowMode() {
		return followMode;
	}

	public void setFollowMode(FollowMode followMode) {
		this.followMode = followMode;
	}

	public Integer getVoteAmount() {
		return voteAmount;
	}

	public void setVoteAmount(Integer voteAmount) {
		this.voteAmount = voteAmount;
	}
}
