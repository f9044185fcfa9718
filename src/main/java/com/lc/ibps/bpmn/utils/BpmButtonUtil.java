/*
 * Decides which buttons a user may use on a task. getButtons takes the node's configured buttons,
 * or the defaults for the node type when none are configured, and returns them unchanged for any
 * node that is not a sign node. For sign nodes it drops every reject variant. It keeps addSign
 * only when hasPrivilege finds the add-sign or the all privilege in the task's sign records for
 * the user or one of the user's groups.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.constant.BpmOperTypeEnum;
import com.lc.ibps.bpmn.api.constant.PrivilegeMode;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.node.SignNodeDefine;
import com.lc.ibps.bpmn.helper.BpmButtonConfig;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSignPo;
import com.lc.ibps.bpmn.repository.BpmTaskSignRepository;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 
 * <pre> 
 * 描述：用户在任务上可用的按钮：节点配置的按钮（未配置时为该类节点的默认按钮）；
 * 会签任务不能驳回，补签按钮只给有补签（或所有）特权的会签人。
 * </pre>
 */
public class BpmButtonUtil {

	/**
	 * Reject aliases removed from sign tasks whatever the user's privileges.
	 */
	private static final List<String> SIGN_EXCLUDED = Arrays.asList(BpmOperTypeEnum.REJECT.getKey(), BpmOperTypeEnum.REJECT_TO_PREVIOUS.getKey(),
			BpmOperTypeEnum.REJECT_TO_START.getKey(), BpmOperTypeEnum.REJECT_TO_NODE.getKey());

	private static final String ADD_SIGN = "addSign";

	/**
	 * 用户在任务上可用的按钮。
	 *
	 * @param nodeDef 任务节点
	 * @param task 任务
	 * @param userId 用户ID
	 * @param groupIds 用户所属组织实体的ID
	 * @return 按钮
	 */
	public static List<Button> getButtons(IBpmNodeDefine nodeDef, BpmTaskPo task, String userId, List<String> groupIds) {
		List<Button> configured = nodeDef.getButtonList();
		if (BeanUtils.isEmpty(configured)) {
			configured = BpmButtonConfig.getButtons(nodeDef.getType());
		}
		if (!(nodeDef instanceof SignNodeDefine)) {
			return configured;
		}
		// Checked only for sign nodes, since it makes one repository query per identity.
		boolean allowAddSign = hasPrivilege(task.getId(), userId, groupIds, PrivilegeMode.ALLOW_ADD_SIGN);
		// A new list is built, so the configured or default list is returned untouched.
		List<Button> buttons = new ArrayList<Button>();
		for (Button button : configured) {
			if (SIGN_EXCLUDED.contains(button.getAlias()) || (ADD_SIGN.equals(button.getAlias()) && !allowAddSign)) {
				continue;
			}
			buttons.add(button);
		}
		return buttons;
	}

	/**
	 * 会签人在会签任务上是否有某特权（或所有特权）：看会签数据中资格人（用户本人或其组织实体）的特权。
	 */
	private static boolean hasPrivilege(String taskId, String userId, List<String> groupIds, PrivilegeMode mode) {
		BpmTaskSignRepository repository = AppUtil.getBean(BpmTaskSignRepository.class);
		List<String> ids = new ArrayList<String>();
		// The user is checked before the groups, and the first identity with a matching privilege
		// ends the search.
		ids.add(userId);
		if (groupIds != null) {
			ids.addAll(groupIds);
		}
		for (String id : ids) {
			BpmTaskSignPo sign = repository.getByTaskId(taskId, id);
			if (sign == null || sign.getPrivilege() == null) {
				continue;
			}
			// Items are matched exactly after splitting on commas, so a value like "p1, p2" yields
			// " p2" with a leading space, which does not equal "p2".
			List<String> privileges = Arrays.asList(sign.getPrivilege().split(","));
			if (privileges.contains(mode.getKey()) || privileges.contains(PrivilegeMode.ALL.getKey())) {
				return true;
			}
		}
		return false;
	}
}
