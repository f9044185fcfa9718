/*
 * Records one use of an approval comment by passing it to the BpmCommonStatment domain object, and
 * skips blank input.
 */
package com.lc.ibps.bpmn.service;

import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.domain.BpmCommonStatment;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

/**
 * 
 * <pre> 
 * 描述：常用审批用语服务：办理任务后，把本次的审批意见记为该用户该动作的常用语（已有则使用次数加一）。
 * </pre>
 */
@Service
public class BpmCommonStatmentService {

	@Resource
	@Lazy
	private BpmCommonStatment bpmCommonStatmentDomain;

	/**
	 * 记一次常用语的使用。
	 *
	 * @param content 审批意见，为空时不记
	 * @param userId 用户ID
	 * @param action 动作名
	 */
	public void updateTimes(String content, String userId, String action) {
		// Returns without a call when content or user id is blank. The action is not checked and
		// is passed on even if it is null or blank.
		if (StringUtil.isBlank(content) || StringUtil.isBlank(userId)) {
			return;
		}
		bpmCommonStatmentDomain.updataTimes(content, userId, action);
	}
}
