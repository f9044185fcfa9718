/*
 * Decides whether a user may perform a named action on a workflow task, and throws an exception
 * when they may not. validatePermission loads the task and returns early for empty input, an
 * unknown task, revoke actions, or an initiator ending the process (checked by
 * validatePressionPromoterStop). Otherwise it marks the user eligible through super-user status,
 * group assignment, party or direct assignment, running task changes, or process-definition
 * authorisation. An eligible user must also find the action among the buttons shown at the task's
 * node. Every collaborator is fetched through AppUtil.getBean on each call.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.api.base.model.PartyEntity;
import com.lc.ibps.api.base.model.User;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.exception.PermissionException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.constant.ActionType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.define.NodeAttributes;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.service.BpmTaskService;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmAuthRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;
import com.lc.ibps.bpmn.repository.BpmTaskChangeRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyEntityService;
import com.lc.ibps.org.api.IPartyGroupService;
import com.lc.ibps.org.api.IPartyUserService;
import com.lc.ibps.org.party.persistence.entity.DefaultPartyUserPo;
import com.lc.ibps.org.party.persistence.entity.PartyEntityPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserGroupPo;
import com.lc.ibps.org.party.persistence.entity.PartyUserPo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 描述：流程任务操作权限验证类
 * </pre>
 */
public class BpmPermissionUtil {

	/**
	 * 验证是否有权限
	 * @param taskId
	 * @param action
	 * @param curUser
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	public static void validatePermission(String taskId, String action, String curUser) throws Exception {
		// An empty task id or action skips every check, so a call without an action is never
		// rejected.
		if (StringUtil.isEmpty(taskId)||StringUtil.isEmpty(action)) {
			return;
		}
		BpmTaskRepository bpmTaskRepository = AppUtil.getBean(BpmTaskRepository.class);
		BpmTaskPo task = bpmTaskRepository.get(taskId);

		// A task id with no stored task is treated as permitted, not as an error.
		if (task == null) {
			return;
		}
		if(ActionType.REVOKE.getKey().equalsIgnoreCase(action)){//撤销功能不需要验证是否有权限
			return;
		}

		//判断操作为结束流程、当前节点允许发起人终止流程、当前用户等于流程发起人，则操作权限验证通过
		boolean isPreventTerminated = validatePressionPromoterStop(taskId, action, curUser, task);
		// True only when the caller created the instance and is ending the process at a node that
		// allows it; the button check is skipped too.
		if(isPreventTerminated){
			return;
		}
		//初始化权限标识
		boolean mark = false;
		IPartyUserService partyUserService = AppUtil.getBean(IPartyUserService.class);
		APIResult<PartyUserPo> userResult = partyUserService.get(curUser);
		User defaultUser = null;
		// If the user lookup fails, the outermost else throws with the service's state and cause.
		if(userResult.isSuccess())	{
			defaultUser = (User)userResult.getData();
			// Empty user data falls back to the user held in the current request context.
			if(BeanUtils.isEmpty(defaultUser)){
				defaultUser = ContextUtil.getCurrentUser();
			}
			// Super users pass at once, without the assignment or button checks.
			if (defaultUser.isSuper()) {
				mark = true;
				return;
			}
			BpmTaskService bpmTaskService = AppUtil.getBean(BpmTaskService.class);
			// 获取当前待办下所有处理人
			List<Map<String, String>> users = bpmTaskService.getUserByTask(taskId);
			String userId=defaultUser.getUserId();
			//当前用户隶属于某个用户组
			IPartyGroupService partyGroupService=AppUtil.getBean(IPartyGroupService.class);
			APIResult<List<PartyUserGroupPo>> groupResult=partyGroupService.findByUserId(userId);
			if(groupResult.isSuccess()){
				List<PartyUserGroupPo> partyUserGroups=(List<PartyUserGroupPo>)groupResult.getData();
				String pgId=null;
				if(BeanUtils.isNotEmpty(partyUserGroups)){
					// For each of the user's groups, the task's assignments are reloaded and
					// compared by executor id; pgId ends up holding the last group that matched.
					for(PartyUserGroupPo partyUserGroupPo:partyUserGroups){
						String pgIdTemp=partyUserGroupPo.getGroupId();
						// 获取当前任务处理人分配信息
						BpmTaskAssignRepository bpmTaskAssignRepository=AppUtil.getBean(BpmTaskAssignRepository.class);
						List<BpmTaskAssignPo> bpmTaskAssignPos= bpmTaskAssignRepository.getByTask(taskId);
						for(BpmTaskAssignPo bpmTaskAssignPo:bpmTaskAssignPos){
							String bpmtId=bpmTaskAssignPo.getExecutor();
							if(StringUtil.isNotEmpty(bpmtId) && bpmtId.equals(pgIdTemp)){
								pgId=pgIdTemp;
							}
						}
					}
				}
				// A matching group makes the user eligible and skips the scan of individual
				// assignees.
				if(StringUtil.isNotEmpty(pgId)){
					mark = true;
				}else{
					for (Map<String, String> user : users) {
						// 参与者形式
						if ("party".equals(user.get("type"))) {
							String type = user.get("partyType");
							APIResult<List<DefaultPartyUserPo>> usersResult = partyUserService.findByParty(user.get("id"), type);
							if(!usersResult.isSuccess())
								throw new NotRequiredI18nException(usersResult.getState(),usersResult.getCause());
							List<User> usersList = cast2User(usersResult.getData());
							if (containsUser(usersList, defaultUser)) {
								mark = true;
								break;
							}
						} else // 其他用户形式
						if (user.containsKey("id")) {
							if (userId.equals(user.get("id").toString())) {
								mark = true;
								break;
							}
						}
					}
				}
				// Runs even when the user is already eligible; a user on a running task change for
				// this task is also made eligible, and users is reused for this list.
				BpmTaskChangeRepository bpmTaskChangeRepository=AppUtil.getBean(BpmTaskChangeRepository.class);
				users =bpmTaskChangeRepository.findUserByTask(taskId,"running");
				for (Map<String, String> user : users) {
					if (user.containsKey("id")) {
						if (userId.equals(user.get("id").toString())) {
							mark = true;
							break;
						}
					}
				}

				BpmAuthRepository bpmAuthRepository = AppUtil.getBean(BpmAuthRepository.class);
				Map<String, Object> actRightMap = bpmAuthRepository.getActRightByUserId(curUser,"task",true,false);
				String actRights = (String) actRightMap.get("authIds");
				// The authorised keys are matched with surrounding single quotes. For example,
				// procDefKey leave is searched as 'leave', so an entry 'leave2' does not grant it.
				if (StringUtil.isNotBlank(actRights) && actRights.contains(StringUtil.build("'",task.getProcDefKey(),"'"))) {
					mark = true;
				}
				//如果木有权限则直接跳到异常处理
				if (mark) {
					String defId = task.getProcDefId();
					String nodeId = task.getNodeId();
					IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
					IBpmNodeDefine taskNodeDef = bpmDefineReader.getNode(defId,nodeId);
					List<PartyEntity> groups = new ArrayList<PartyEntity>();
					IPartyEntityService partyEntityService=AppUtil.getBean(IPartyEntityService.class);
					APIResult<List<PartyEntityPo>> entityResult= partyEntityService.findByAccount(defaultUser.getAccount());
					if(!entityResult.isSuccess())
						throw new NotRequiredI18nException(entityResult.getState(),entityResult.getCause());
					List<PartyEntityPo> pes = entityResult.getData();
					groups.addAll(pes);
					// The account's party entities are turned into group ids so that BpmButtonUtil
					// can choose the buttons that apply to the user's groups.
					List<String> gids=PartyUtil.partyToGroupId(groups);

					List<Button> buttons = BpmButtonUtil.getButtons(taskNodeDef, task, defaultUser.getUserId(),gids);
					for(Button button :buttons) {
						if(action.equals(button.getAlias())) {
							return;
						}
					}
				}
				// Reached when the user is not eligible or no button alias equals the action; the
				// message includes the task subject.
				throw new PermissionException(I18nUtil.getMessage("com.lc.ibps.bpmn.utils.BpmPermissionUtil.validatePermission", new Object[]{task.getSubject()}));
			}else {
				throw new NotRequiredI18nException(groupResult.getState(),groupResult.getCause());
			}
		}else {
			throw new NotRequiredI18nException(userResult.getState(),userResult.getCause());
		}
	}

	/**
	 * 验证是否当前流程实例发起人可停止流程
	 * @param taskId
	 * @param action
	 * @param curUser
	 * @param task
	 * @return 当前流程实例发起人可停止流程 true 其它可操作行为false
	 */
	private static boolean validatePressionPromoterStop(String taskId, String action, String curUser, BpmTaskPo task) {
		// Only END_PROCESS qualifies, compared case-sensitively, unlike the case-insensitive
		// REVOKE check in the caller.
		if (ActionType.END_PROCESS.getKey().equals(action)) {
			IBpmDefineReader bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
			IBpmProcDefine<IBpmProcExtendDefine> procDefine = bpmDefineReader.getBpmProcDefine(task.getProcDefId());
			boolean isAllow = false;
			if (procDefine != null && procDefine.getBpmNodeDefineList() != null
					&& procDefine.getBpmNodeDefineList().size() != 0) {
				for (IBpmNodeDefine bpmNodeDefine : procDefine.getBpmNodeDefineList()) {
					if (bpmNodeDefine!=null && StringUtil.isNotBlank(bpmNodeDefine.getNodeId())
							&& bpmNodeDefine.getNodeId().equals(task.getNodeId())) {
						// Only the first node-properties entry is read; a null allowPromoterStop
						// counts as not allowed.
						NodeAttributes nodeAttributes = (NodeAttributes) bpmNodeDefine.getNodePropertiesList().get(0);
						Boolean allowPromoterStop = nodeAttributes.getAllowPromoterStop();
						if (allowPromoterStop != null && allowPromoterStop) {
							isAllow = true;
							break;
						}
					}
				}
				if (isAllow) {// 获取流程实例判断是否发起人
					BpmInstRepository instanceRepository = AppUtil.getBean(BpmInstRepository.class);
					IBpmProcInst bpmProcInst = instanceRepository.getBpmInstById(task.getProcInstId());
					// The caller passes only if their id equals the instance's createBy; a missing
					// instance or blank user gives false.
					if(bpmProcInst != null && StringUtil.isNotBlank(curUser) && curUser.equals(bpmProcInst.getCreateBy())){
						return true;
					}
				}
				return false;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 验证用户是否在列表中
	 * @param userList
	 * @param defaultUser
	 * @return
	 */
	private static boolean containsUser(List<User> userList,User defaultUser){
		// A null or empty member list never contains the user.
		if(BeanUtils.isEmpty(userList)){return false;}
		for(User u:userList){
			// Users are compared by user id only.
			if(u.getUserId().equals(defaultUser.getUserId())) return true;
		}
		return false;
	}

	private static List<User> cast2User( List<DefaultPartyUserPo> users){
		// Null or empty input gives an immutable empty list; otherwise each party user is added as
		// a User unchanged.
		if(BeanUtils.isEmpty(users)){return Collections.emptyList();}
		List<User> res = new ArrayList<User>();
		for(DefaultPartyUserPo user:users){
			res.add(user);
		}
		return res;

	}
}
