/*
 * Holds the outcome of deciding whether a task is skipped: whether the check ran, whether to skip,
 * why, and which action completes the task.
 */
package com.lc.ibps.bpmn.api.model.task;

import com.lc.ibps.bpmn.api.constant.NodeStatus;

import java.io.Serializable;

/**
 * 
 * <pre> 
 * 描述：任务跳过的判断结果：是否已判断、是否跳过、跳过类型和跳过时使用的动作。
 * </pre>
 */
public class SkipRes implements Serializable {
	private static final long serialVersionUID = 1L;

	/** 跳过第一个节点 */
	public static final String SKIP_FIRST = "skipFirst";
	/** 执行人为空时跳过 */
	public static final String SKIP_EMPTY_USER = "skipEmptyUser";
	/** 执行人与上一步相同时跳过 */
	public static final String SKIP_SAME_USER = "skipSameUser";

	/**
	 * Opinion texts, one for each of the three skip-type keys above, in the same order.
	 */
	public static final String SKIP_FIRST_OPINION = "跳过第一个节点";
	public static final String SKIP_EMPTY_USER_OPINION = "执行人为空跳过";
	public static final String SKIP_SAME_USER_OPINION = "执行人相同跳过";

	/** 是否已经判断过 */
	private boolean hasGetSkip = false;
	/** 是否跳过 */
	private boolean skipTask = false;
	/** 跳过类型 */
	private String skipType;
	/** 跳过时完成任务所用的动作名 */
	private String skipActionType = NodeStatus.AGREE.getKey();

	/**
	 * False until set, so a fresh result reads as not yet checked and not skipped.
	 */
	public boolean isHasGetSkip() {
		return hasGetSkip;
	}

	public void setHasGetSkip(boolean hasGetSkip) {
		this.hasGetSkip = hasGetSkip;
	}

	public boolean isSkipTask() {
		return skipTask;
	}

	public void setSkipTask(boolean skipTask) {
		this.skipTask = skipTask;
	}

	public String getSkipType() {
		return skipType;
	}

	public void setSkipType(String skipType) {
		this.skipType = skipType;
	}

	public String getSkipActionType() {
		// Defaults to the AGREE status key, so a skipped task completes as agreed unless another
		// action is set.
		return skipActionType;
	}

	public void setSkipActionType(String skipActionType) {
		this.skipActionType = skipActionType;
	}
}
