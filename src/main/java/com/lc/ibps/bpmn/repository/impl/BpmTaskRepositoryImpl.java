/*
 * Serves workflow task records by turning user, group, instance and parent identifiers into keyed
 * statements run through the task query DAO, then adds authorization and identity data to the
 * returned rows. Collaborating beans are looked up from the application context on first use and
 * cached in fields. The pending-task queries share one pattern: a helper writes status and
 * visibility parameters into the caller's QueryFilter, then a configuration switch picks between a
 * default count statement and an optimized one. The filter is changed in place, so a filter reused
 * across calls keeps the parameters added earlier.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.service.BpmIdentityService;
import com.lc.ibps.bpmn.builder.BpmTaskBuilder;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.model.statistics.PandingStatVO;
import com.lc.ibps.bpmn.persistence.dao.BpmTaskQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskAssignPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.persistence.model.AuthorizeRightVo;
import com.lc.ibps.bpmn.repository.BpmAuthRepository;
import com.lc.ibps.bpmn.repository.BpmTaskAssignRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.bpmn.utils.BpmTaskQueryUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyEntityService;
import com.lc.ibps.org.vo.PartyEntityTransResultVo;
import com.lc.ibps.org.vo.PartyEntityTransVo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Repository;

/**
 * <pre> 
 * 描述：任务 处理实现类
 * </pre>
 */
@Repository
public class BpmTaskRepositoryImpl extends AbstractRepository<String, BpmTaskPo, BpmTask> implements BpmTaskRepository {

	/**
	 * Each of these four fields stays null until its accessor below fetches the bean through
	 * AppUtil, and the class reads them only through those accessors.
	 */
	private BpmTaskQueryDao bpmTaskQueryDao;
	private BpmTaskAssignRepository bpmTaskAssignRepository;
	private BpmAuthRepository bpmAuthRepository;
	private IPartyEntityService partyEntityService;
	
	private BpmTaskQueryDao bpmTaskQueryDao() {
		if (bpmTaskQueryDao == null) {
			bpmTaskQueryDao = AppUtil.getBean(BpmTaskQueryDao.class);
		}
		return bpmTaskQueryDao;
	}
	
	private BpmTaskAssignRepository bpmTaskAssignRepository() {
		if (bpmTaskAssignRepository == null) {
			bpmTaskAssignRepository = AppUtil.getBean(BpmTaskAssignRepository.class);
		}
		return bpmTaskAssignRepository;
	}
	
	private BpmAuthRepository bpmAuthRepository(){
		if (bpmAuthRepository==null) {
			bpmAuthRepository = AppUtil.getBean(BpmAuthRepository.class);
		}
		return bpmAuthRepository;
	}

	private IPartyEntityService partyEntityService(){
		if (partyEntityService == null) {
			partyEntityService = AppUtil.getBean(IPartyEntityService.class);
		}
		return partyEntityService;
	}
	
	@Override
	public Class<BpmTaskPo> getPoClass() {
		return BpmTaskPo.class;
	}

	@Override
	protected IQueryDao<String, BpmTaskPo> getQueryDao() {
		return bpmTaskQueryDao();
	}

	@Override
	public String getInternalCacheName() {
		// Returned to the base repository as the internal cache name for this entity.
		return "ibps.bpm.running";
	}

	@Override
	protected void buildInternalList(List<BpmTaskPo> list) {
		// A null or empty list returns before BpmTaskQueryUtil.transfer is reached.
		if (BeanUtils.isEmpty(list)) {
			return;
		}
		
		BpmTaskQueryUtil.transfer(list);
	}

	@Override
	public BpmTaskPo getByRelateTask(String relateTaskId) {
		// Only the matching row is read here; the task is then loaded again through get(id) so the
		// caller receives it as the base repository loads it, or null when no row matches.
		BpmTaskPo po = bpmTaskQueryDao().getByKey("getIdByRelateTask", relateTaskId);
		if (BeanUtils.isEmpty(po)) return null;
		return get(po.getId());
	}

	@Override
	public List<BpmTaskPo> findByUser(String userId, Map<String, String> groupMap) {
		return bpmTaskQueryDao().findByUser(userId, groupMap);
	}

	@Override
	public List<BpmTaskPo> queryByUser(String userId,Map<String,String> groupMap,Page page) {
		return bpmTaskQueryDao().queryByUser(userId,groupMap,page);
	}
	
	@Override
	public Integer queryByUserCount(String userId, Map<String, String> groupMap, QueryFilter queryFilter) {
		// Parameters must be added before the count so the count statement sees the same filter as
		// the list query.
		this.addParamsFilter(userId, groupMap, queryFilter);
		String countSqlKey = "getCountByUserDefault";
		// The property defaults to false; with bpm.task.pendding.optimize.enabled=true the key
		// becomes getCountByUser, otherwise it stays getCountByUserDefault.
		boolean isOptimizeEnabled = AppUtil.getProperty("bpm.task.pendding.optimize.enabled", Boolean.class, false);
		if (isOptimizeEnabled) {
			countSqlKey = "getCountByUser";
		}
		return bpmTaskQueryDao().countByKey(countSqlKey, queryFilter.getParams());
	}

	@Override
	public List<BpmTaskPo> queryByUser(String userId,Map<String,String> groupMap, QueryFilter queryFilter) {
		this.addParamsFilter(userId, groupMap, queryFilter);
		// This overload passes userId and groupMap to the DAO directly as well as inside the
		// filter.
		return bpmTaskQueryDao().queryByUser(userId, groupMap, queryFilter);
	}
	
	@Override
	public List<PandingStatVO> queryPendingStat(String userId, Map<String, String> groupMap, QueryFilter queryFilter) {
		this.addParamsFilter(userId, groupMap, queryFilter);
		return bpmTaskQueryDao().queryPendingStat(queryFilter.getParams());
	}
	
	/**
	 * Writes fixed values (running, cancel, employee) plus two flags read from configuration, both
	 * defaulting to false; for example bpm.delegator.visible=true with bpm.lock.visible unset
	 * gives delegatorVisible=Y and lockVisible=0.
	 */
	private void addParamsFilter(String userId, Map<String, String> groupMap, QueryFilter queryFilter) {
		queryFilter.addParamsFilter("groupMap", groupMap);
		queryFilter.addParamsFilter("assignee", userId);
		queryFilter.addParamsFilter("tcStatus", "running");
		queryFilter.addParamsFilter("tccStatus", "cancel");
		queryFilter.addParamsFilter("typeUser", "employee");
		
		boolean isVisible = AppUtil.getProperty("bpm.delegator.visible", Boolean.class, false);
		if(isVisible){
			queryFilter.addParamsFilter("delegatorVisible", "Y");
		}else{
			queryFilter.addParamsFilter("delegatorVisible", "N");
		}
		
		//是否可见已锁定任务信息
		boolean isLockVisible = AppUtil.getProperty("bpm.lock.visible", Boolean.class, false);
		if(isLockVisible){
			queryFilter.addParamsFilter("lockVisible","1");
		}else{
			queryFilter.addParamsFilter("lockVisible","0");
		}
	}

	@Override
	public List<BpmTaskPo> findByInstAndNode(String instId, String nodeId) {
		Map<String, Object> params = b().a("instId", instId).a("nodeId", nodeId).p();
		List<BpmTaskPo> list = findByKey("getByInstAndNode", "getIdByInstAndNode", params);
		return list;
	}

	@Override
	public List<BpmTaskPo> findByInstUser(String instId, String userId) {
		// typeUser=employee is sent alongside the instance and assignee ids.
		Map<String, Object> params = b().a("instId", instId).a("assigneeId", userId).a("typeUser", "employee").p();
		List<BpmTaskPo> list = findByKey("getByInstUser", "getIdByInstUser", params);
		return list;
	}

	@Override
	public List<BpmIdentity> findIdentitysByTask(String taskId) {
		// Returns null rather than an empty list when the task has no assignments, so callers must
		// check for null.
		List<BpmTaskAssignPo> assigns = bpmTaskAssignRepository().getByTask(taskId);
		if(BeanUtils.isEmpty(assigns)){
			return null;
		}
		List<BpmIdentity> identityList = new ArrayList<BpmIdentity>();
		// Each assignment yields one identity carrying the executor id; type is employee only when
		// the assignment type equals employee exactly, otherwise it becomes party with the
		// assignment type copied into groupType, so type org gives party with groupType org.
		for(BpmTaskAssignPo assign:assigns){
			BpmIdentity identity = new DefaultBpmIdentity();
			identity.setId(assign.getExecutor());
			identity.setType("employee");
			if(!"employee".equals(assign.getType())){
				identity.setType("party");
				identity.setGroupType(assign.getType());
			}
			
			identityList.add(identity);
		}
		return identityList;
	}

	@Override
	public List<BpmTaskPo> findByInstUserGroup(String bpmnInstId, String userId, List<BpmIdentity> groupList) {
		Map<String, Object> params = b().a("bpmnInstId", bpmnInstId).a("userId", userId).a("groupList", groupList).p();
		params.put("typeUser", "employee");
		List<BpmTaskPo> list = findByKey("getByInstUserGroup", "getIdByInstUserGroup", params);
		return list;
	}

	@Override
	public List<BpmTaskPo> findChildsByTask(String taskId) {
		// Collects descendants depth-first without the starting task; if A has children B and C
		// and B has child D, the result is B, D, C.
		List<BpmTaskPo> list= findByParent(taskId);
		List<BpmTaskPo> rtnList=new ArrayList<BpmTaskPo>();
		for(BpmTaskPo task:list){
			getByParent(task, rtnList);
		}
		return rtnList;
	}
	
	private void getByParent(BpmTaskPo task ,List<BpmTaskPo> rtnList){
		// Each task is added before its own children, which keeps the pre-order sequence.
		rtnList.add(task);
		List<BpmTaskPo> list=findByParent(task.getId());
		if(BeanUtils.isEmpty(list)){
			return;
		}
		for(BpmTaskPo tmp:list){
			getByParent(tmp, rtnList);
		}
	}

	@Override
	public List<BpmTaskPo> findByParent(String parentId) {
		return findByKey("getByParent", "getIdByParent", parentId);
	}
	

	@Override
	public List<BpmTaskPo> query(QueryFilter queryFilter, String curUser,boolean isSuper) {
		// isNeedRight stays null for a super user, so no right parameters are added to the filter.
		String isNeedRight=null;
		Map<String,AuthorizeRightVo> authorizeRightMap=null;
		//如果是超级管理员，默认拥有所有操作权限
		if(!isSuper){
			isNeedRight="yes";
			// authIds is added as actRights only when non-empty, while isNeedRight=yes is always
			// added for a non-super user.
			Map<String,Object> actRightMap=bpmAuthRepository().getActRightByUserId(curUser, "task", true, false);
			String actRights=(String)actRightMap.get("authIds");
			if(StringUtil.isNotEmpty(actRights)){
				queryFilter.addParamsFilter("actRights", actRights);
			}
			//获取授权的操作权限授权信息
			authorizeRightMap=(Map<String,AuthorizeRightVo>)actRightMap.get("authRightMap");
			
			queryFilter.addParamsFilter("isNeedRight", isNeedRight);
		}
		
		List<BpmTaskPo> list=this.query(queryFilter);
		
		// True only for a non-super user with a non-null right map; otherwise convertInfo gives
		// every task the same full-rights object.
		Boolean isHashRight=StringUtil.isNotEmpty(isNeedRight) && authorizeRightMap!=null;
		convertInfo(list, true, isHashRight, authorizeRightMap);
		
		return list;
	}
	
	@Override
	public List<BpmTaskPo> convertInfo(List<BpmTaskPo> list, Boolean isActRight, Boolean isHashRight, Map<String,AuthorizeRightVo> authorizeRightMap){
		// A null list is returned unchanged; an empty list skips the loop.
		if(list == null){
			return list;
		}
		AuthorizeRightVo authorizeRight = null;
		// Without a per-definition map, one AuthorizeRightVo set with Y for task is built once and
		// the same instance is assigned to every task.
		if(!isHashRight && isActRight){
			authorizeRight=new AuthorizeRightVo();
			authorizeRight.setRightByAuthorizeType("Y", "task");
		}
		for(BpmTaskPo bpmTask : list){
			if(isActRight){
				//按流程定义取对应的操作权限
				if(isHashRight){
					// Rights are looked up by process definition key; a key missing from the map
					// leaves the task with null authorization.
					authorizeRight=authorizeRightMap.get(bpmTask.getProcDefKey());
				}
				bpmTask.setAuthorizeRight(authorizeRight);
			}
			
			//获取当前任务下所有的身份
			BpmIdentityService bpmIdentityService = AppUtil.getBean(BpmIdentityService.class);
			List<BpmIdentity> identityList = bpmIdentityService.getByBpmTask(bpmTask);
			bpmTask.setIdentityList(identityList);
		}
		return list;
	}
	
	@Override
	public List<BpmTaskPo> findReminderTask() {
		// No parameters are passed, so the statements run unfiltered by caller input.
		return findByKey("findReminderTask", "findIds4ReminderTask", null);
	}

	@Override
	public List<BpmTaskPo> findByInst(List<String> instIds) {
		return findByKey("getByInst", "getIdByInst", b().a("instIds", instIds).p());
	}

	@Override
	public BpmTaskPo getTaskId(String taskId) {
		BpmTaskPo bpmTask = get(taskId);
		if (bpmTask != null) {
			BpmIdentityService bpmIdentityService = AppUtil.getBean(BpmIdentityService.class);
			// Uses getListByBpmTask, while convertInfo uses getByBpmTask; a missing task returns
			// null without the lookup.
			List<BpmIdentity> identityList = bpmIdentityService.getListByBpmTask(bpmTask);
			bpmTask.setIdentityList(identityList);
		}
		
		return bpmTask;
	}

	@Override
	public List<BpmTaskPo> findByInstId(String instId) {
		return findByKey("findByInstId", "findIdsByInstId", instId);
	}

	@Override
	public boolean isCandidate(String taskId,String userId) {
		
		// Returns false when the task does not exist.
		BpmTaskPo task = get(taskId);
		if(task == null){
			return false;
		}
		List<BpmTaskPo> list=new ArrayList<BpmTaskPo>();
		list.add(task);
		// The transfer request is built with the current context user id, while the userId
		// argument is checked only afterwards by validateExecutor.
		PartyEntityTransVo trans =  BpmTaskBuilder.buildTrans(list, ContextUtil.getCurrentUserId());
		APIResult<PartyEntityTransResultVo> result = partyEntityService().trans(trans);
		// A failed service result becomes a NotRequiredI18nException carrying the result's state
		// and cause.
		if(result.isFailed()){
			throw new NotRequiredI18nException(result.getState(), result.getCause());
		}
		PartyEntityTransResultVo resultVo = result.getData();
		// The list holds only the fetched task, so this returns the first matching entry's check,
		// or false when the service result has no entry for that task id.
		for(BpmTaskPo po : list){
			PartyEntityTransResultVo.TransResultVo vo = resultVo.getTransResultVo(po.getId());
			if(null != vo)
				return vo.validateExecutor(userId);
		}
		return false;
	}

	@Override
	public String isLock(String taskId) {
		BpmTaskPo po = get(taskId);
		// Returns the lock user id, or an empty string when the task is missing or
		// StringValidator.isZeroEmpty holds for its lock user.
		return !BeanUtils.isEmpty(po) && !StringValidator.isZeroEmpty(po.getLockUser()) ? po.getLockUser()  : "";
	}

	@Override
	public String isLockByUserId(String taskId, String userId) {
		BpmTaskPo po = get(taskId);
		String result="";
		// Also returns an empty string when the task is locked by the given userId, so a non-empty
		// result means someone else holds the lock.
		if(!BeanUtils.isEmpty(po) && !StringValidator.isZeroEmpty(po.getLockUser()) && !po.getLockUser().equals(userId)){
			result=po.getLockUser();
		}
		return result;
	}

	@Override
	public List<BpmTaskPo> findByDefId(List<String> defIds) {
		// The same statement key is passed for both key arguments.
		return findByKey("findIdsByDefId", "findIdsByDefId", b().a("defIds", defIds).p());
	}
	
	/**
	 * 设置可见性
	 */
	private void setVisible(QueryFilter queryFilter){
		// Unlike addParamsFilter, no groupMap, assignee or typeUser is set here; the two status
		// values are merged into the filter last.
		Map<String, Object> params = b().a("tcStatus", "running").a("tccStatus", "cancel").p();

		boolean isVisible = AppUtil.getProperty("bpm.delegator.visible", Boolean.class, false);
		if(isVisible){
			queryFilter.addParamsFilter("delegatorVisible", "Y");
		}else{
			queryFilter.addParamsFilter("delegatorVisible", "N");
		}
		
		//是否可见已锁定任务信息
		boolean isLockVisible = AppUtil.getProperty("bpm.lock.visible", Boolean.class, false);
		if(isLockVisible){
			queryFilter.addParamsFilter("lockVisible","1");
		}else{
			queryFilter.addParamsFilter("lockVisible","0");
		}
		
		queryFilter.addParamsFilter(params);
	}

	@Override
	public List<BpmTaskPo> queryByUser(QueryFilter queryFilter) {
		this.setVisible(queryFilter);
		String countSqlKey = "queryCountByUserDefault";
		boolean isOptimizeEnabled = AppUtil.getProperty("bpm.task.pendding.optimize.enabled", Boolean.class, false);
		if (isOptimizeEnabled) {
			countSqlKey = "queryCountByUser";
		}
		// The chosen key is stored in the filter params under countSqlKey before the list query
		// runs.
		queryFilter.addParamsFilter("countSqlKey", countSqlKey);
		
		// The same statement key is passed for both key arguments, with the filter carrying
		// visibility and count-key parameters.
		return queryByKey("queryByUser", "queryByUser", queryFilter);
	}

	@Override
	public Integer queryByUserCount(QueryFilter queryFilter) {
		this.setVisible(queryFilter);
		// Here the key goes straight to countByKey and, unlike the list method, is not written
		// into the filter.
		String countSqlKey = "queryCountByUserDefault";
		boolean isOptimizeEnabled = AppUtil.getProperty("bpm.task.pendding.optimize.enabled", Boolean.class, false);
		if (isOptimizeEnabled) {
			countSqlKey = "queryCountByUser";
		}
		
		return bpmTaskQueryDao().countByKey(countSqlKey, queryFilter.getParams());
	}

	@Override
	public List<BpmTaskPo> queryByGroup(QueryFilter queryFilter) {
		this.setVisible(queryFilter);
		// Same switch as the user query, choosing between queryCountByGroupDefault and
		// queryCountByGroup.
		String countSqlKey = "queryCountByGroupDefault";
		boolean isOptimizeEnabled = AppUtil.getProperty("bpm.task.pendding.optimize.enabled", Boolean.class, false);
		if (isOptimizeEnabled) {
			countSqlKey = "queryCountByGroup";
		}
		queryFilter.addParamsFilter("countSqlKey", countSqlKey);
		
		return queryByKey("queryByGroup", "queryByGroup", queryFilter);
	}

	@Override
	public Integer queryByGroupCount(QueryFilter queryFilter) {
		this.setVisible(queryFilter);
		// As with the user count, the key is used directly and not stored in the filter.
		String countSqlKey = "queryCountByGroupDefault";
		boolean isOptimizeEnabled = AppUtil.getProperty("bpm.task.pendding.optimize.enabled", Boolean.class, false);
		if (isOptimizeEnabled) {
			countSqlKey = "queryCountByGroup";
		}
		
		return bpmTaskQueryDao().countByKey(countSqlKey, queryFilter.getParams());
	}

	@Override
	public List<BpmTaskPo> queryByShift(QueryFilter queryFilter) {
		this.setVisible(queryFilter);
		// With the optimize property true the key is queryCountByShift, otherwise
		// queryCountByShiftDefault.
		String countSqlKey = "queryCountByShiftDefault";
		boolean isOptimizeEnabled = AppUtil.getProperty("bpm.task.pendding.optimize.enabled", Boolean.class, false);
		if (isOptimizeEnabled) {
			countSqlKey = "queryCountByShift";
		}
		queryFilter.addParamsFilter("countSqlKey", countSqlKey);
		
		return queryByKey("queryByShift", "queryByShift", queryFilter);
	}

	@Override
	public Integer queryByShiftCount(QueryFilter queryFilter) {
		this.setVisible(queryFilter);
		String countSqlKey = "queryCountByShiftDefault";
		boolean isOptimizeEnabled = AppUtil.getProperty("bpm.task.pendding.optimize.enabled", Boolean.class, false);
		if (isOptimizeEnabled) {
			countSqlKey = "queryCountByShift";
		}
		// Unlike the user and group counts, the shift count also writes countSqlKey into the
		// filter before counting.
		queryFilter.addParamsFilter("countSqlKey", countSqlKey);
		return bpmTaskQueryDao().countByKey(countSqlKey, queryFilter.getParams());
	}
}
