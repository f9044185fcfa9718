/*
 * Repository for reminder settings, plus helper logic for reminder timing and recipients. Loading
 * a reminder through getInternal attaches its first supervise record. Other methods put the
 * current node first among start and user-task nodes, and read when a related node's latest
 * approval was created or completed. The recipient method resolves the user ids to remind for a
 * task: it uses the task's owner when one is set, and otherwise expands the candidate assignees
 * through the party user service.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.api.base.model.User;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.identity.BpmIdentityExtractService;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.service.BpmTaskService;
import com.lc.ibps.bpmn.domain.BpmTaskReminder;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskReminderQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmApprovePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSupervisePo;
import com.lc.ibps.bpmn.repository.BpmApproveRepository;
import com.lc.ibps.bpmn.repository.BpmTaskReminderRepository;
import com.lc.ibps.bpmn.repository.BpmTaskSuperviseRepository;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyUserService;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * <pre>
 * 描述： 催办表 Repository类
 * </pre>
 */
@Repository
public class BpmTaskReminderRepositoryImpl extends AbstractRepository<String, BpmTaskReminderPo, BpmTaskReminder> implements BpmTaskReminderRepository {
	@Resource
	@Lazy
	private BpmTaskReminderQueryDao bpmTaskReminderQueryDao;
	@Resource
	@Lazy
	private BpmTaskService bpmTaskService;
	@Resource
	@Lazy
	private BpmIdentityExtractService bpmIdentityExtractService;
	@Resource
	@Lazy
	private BpmApproveRepository bpmApproveRepository;
	@Autowired
	@Lazy
	private IPartyUserService partyUserService;
	@Resource
	@Lazy
	private BpmTaskSuperviseRepository superviseRepository;
	
	@Override
	public Class<BpmTaskReminderPo> getPoClass() {
		return BpmTaskReminderPo.class;
	}

	@Override
	protected IQueryDao<String, BpmTaskReminderPo> getQueryDao() {
		return this.bpmTaskReminderQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}

	@Override
	public void getInternal(BpmTaskReminderPo reminder) {
		// The base class loads the record first, because the supervise lookup then needs the
		// reminder's id.
		super.getInternal(reminder);
		
		if(BeanUtils.isNotEmpty(reminder)){
			List<BpmTaskSupervisePo> supervise = superviseRepository.findByReminderId(reminder.getId());
			if(BeanUtils.isNotEmpty(supervise)){
				// Only the first supervise record is kept; any further records for the same
				// reminder id are ignored.
				reminder.setSupervise(supervise.get(0));
			}
		}
	}
	
	@Override
	public List<IBpmNodeDefine> wrapNodeForCurFirst(List<IBpmNodeDefine> bpmNodeDefs, String curNodeId) {
		// A null or empty input is returned as is, not replaced by a new list.
		if (bpmNodeDefs == null || bpmNodeDefs.size() == 0) {
			return bpmNodeDefs;
		}
		// 用户节点和开始节点
		List<IBpmNodeDefine> nodes = new ArrayList<IBpmNodeDefine>();

		for (IBpmNodeDefine node : bpmNodeDefs) {
			// Only start and user-task nodes are kept; every other node type is dropped.
			if (!NodeType.START.equals(node.getType())
					&& !NodeType.USERTASK.equals(node.getType()))
				continue;
			// curNodeId must be non-null here, or equals throws. The match goes to index 0: for
			// input [start, A, B] with curNodeId B, the result is [B, start, A].
			if (curNodeId.equals(node.getNodeId())) {
				// 当前节点放第一个
				nodes.add(0, node);
			} else {
				nodes.add(node);
			}
		}
		return nodes;
	}
	
	@Override
	public List<BpmTaskReminderPo> findByDefIdAndNodeId(String procDefId, String nodeId){
		return findByKey("findByDefIdAndNodeId","findIdsByDefIdAndNodeId",b().a("procDefId", procDefId).a("nodeId", nodeId).p());
	}

	@Override
	public Date getRelStartTime(String procInstId, String relNodeId, String relNodeEvent) {
		// Reads the approvals recorded for this instance and the related node.
		List<BpmApprovePo> approvels = bpmApproveRepository.getListByInstNodeId(procInstId, relNodeId);
		BpmApprovePo approvel = getLastApprovel(approvels);
		
		if (approvel != null) {
			// Any event other than exactly "create", null included, yields the completion time.
			if ("create".equals(relNodeEvent)) {
				return approvel.getCreateTime();
			} else {
				return approvel.getCompleteTime();
			}
		}

		return null;
	}
	
	private BpmApprovePo getLastApprovel(List<BpmApprovePo> approvels) {
		if (BeanUtils.isEmpty(approvels)) {
			return null;
		}

		// The final element is taken as the latest approval, so the result depends on the order
		// that getListByInstNodeId returns.
		return approvels.get(approvels.size() - 1);
	}

	@Override
	public Set<String> findUserSetByTask(BpmTaskPo task) {
		Set<String> set = new HashSet<String>();
		//如果不为空，表示有经办人或者领取人
		String assigneeId = task.getOwnerId();
		// A non-empty owner id makes that user the only recipient, and candidate assignees are not
		// queried at all.
		if (!StringValidator.isZeroEmpty(assigneeId)) {
			set.add(assigneeId);
		} else {
			//查询所有可以处理此任务的人
			List<BpmIdentity> bpmIdentities = bpmTaskService.getTaskAssginer(task.getTaskId());
			// With no candidates, the method returns an empty set, never null.
			if (BeanUtils.isEmpty(bpmIdentities)) {
				return set;
			}

			//将实体转为Map
			List<Map<String, String>> users = bpmIdentityExtractService
					.extractUser(bpmIdentities);
			if (BeanUtils.isEmpty(users)) {
				return set;
			}

			List<User> tmpUsers = null;
			APIResult<List<DefaultPartyUserPo>> userResult = null;
			// Each extracted entry carries a type and an id. Employee ids are added directly, org
			// and position ids expand to their users, and role ids expand to the users holding
			// that role. Other types add nothing.
			for (Map<String, String> user : users) {
				if ("employee".equals(user.get("type"))) {
					set.add(user.get("id"));
				} else if ("org".equals(user.get("type"))
						|| "position".equals(user.get("type"))) {
					userResult = partyUserService.findByParty(user.get("id"), user.get("type"));
					if (userResult.isSuccess()) {
						// When a lookup succeeds but returns no users, only that entry is skipped.
						// A failed lookup instead aborts the whole resolution with an exception
						// carrying the API state and cause, discarding ids already collected.
						tmpUsers = cast2User(userResult.getData());
						if (BeanUtils.isEmpty(tmpUsers)) {
							continue;
						}

						for (User u : tmpUsers) {
							set.add(u.getUserId());
						}
					} else {
						// 查询失败则抛出异常
						throw new NotRequiredI18nException(userResult.getState(), userResult.getCause());
					}
				} else if ("role".equals(user.get("type"))) {
					// Same handling as the org and position branch, but users are looked up by
					// role id.
					userResult = partyUserService.findByRoleId(user.get("id"));
					if (userResult.isSuccess()) {
						tmpUsers = cast2User(userResult.getData());
						if (BeanUtils.isEmpty(tmpUsers)) {
							continue;
						}

						for (User u : tmpUsers) {
							set.add(u.getUserId());
						}
					} else {
						// 查询失败则抛出异常
						throw new NotRequiredI18nException(userResult.getState(), userResult.getCause());
					}
				}
			}
		}
		return set;
	}

	/**
	 * 强制转换
	 */
	private List<User> cast2User(List<DefaultPartyUserPo> users) {
		if (BeanUtils.isEmpty(users)) {
			// A null or empty input yields the shared immutable EMPTY_LIST, which callers here
			// only iterate.
			return (List<User>) Collections.EMPTY_LIST;
		}

		List<User> res = new ArrayList<User>();
		for (DefaultPartyUserPo user : users) {
			// Each element is cast to User so that callers can read getUserId.
			res.add((User) user);
		}
		return res;
	}

	@Override
	public List<BpmTaskReminderPo> findByDefId(String defId) {
		// Unlike the other finders, this passes defId itself as the parameter rather than a named
		// parameter set.
		return this.findByKey("findByDefId", "findIdsByDefId", defId);
	}
}
