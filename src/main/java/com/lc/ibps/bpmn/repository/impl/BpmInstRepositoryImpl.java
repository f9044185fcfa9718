/*
 * Reads and queries process instances, looking first in the running-instance store and, for
 * single-instance lookups, falling back to a copy of the history record. Collaborating
 * repositories, the dao and the form service are fetched on first use through AppUtil.getBean and
 * kept in fields. Most list methods pass a pair of statement keys and parameters to the inherited
 * findByKey or queryByKey, and several add parameters to the caller's QueryFilter, so that filter
 * is changed by the call. For users who are not super, queries add permission parameters from
 * BpmAuthRepository, and query attaches an AuthorizeRightVo to each returned row. Parent and child
 * links are followed recursively, both up to the top instance and down to all descendants.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.vo.DataObjectVo;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.base.core.util.time.DateUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.base.framework.utils.PageUtil;
import com.lc.ibps.bpmn.api.cmd.ProcInstCmd;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.constant.ProcInstStatus;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.form.FormCategory;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.domain.BpmInst;
import com.lc.ibps.bpmn.model.define.BpmProcExtendDefine;
import com.lc.ibps.bpmn.model.statistics.RunningStatVO;
import com.lc.ibps.bpmn.persistence.dao.BpmInstQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.model.AuthorizeRightVo;
import com.lc.ibps.bpmn.repository.BpmAuthRepository;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmExecRepository;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.utils.BpmUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.api.IBoInstanceService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.springframework.stereotype.Repository;

@Repository
public class BpmInstRepositoryImpl extends AbstractRepository<String, BpmInstPo, BpmInst> implements BpmInstRepository {
	/**
	 * Dao
	 */
	private BpmInstQueryDao bpmInstQueryDao;

	/**
	 * Resolved from the application context on the first call and kept in the field; later calls
	 * reuse it. The other accessors below follow the same pattern.
	 */
	private BpmInstQueryDao bpmInstQueryDao() {
		if (bpmInstQueryDao == null) {
			bpmInstQueryDao = AppUtil.getBean(BpmInstQueryDao.class);
		}
		return bpmInstQueryDao;
	}

	private BpmInstHisRepository bpmInstHisRepository;

	private BpmInstHisRepository bpmInstHisRepository() {
		if (bpmInstHisRepository == null) {
			bpmInstHisRepository = AppUtil.getBean(BpmInstHisRepository.class);
		}
		return bpmInstHisRepository;
	}

	private BpmAuthRepository bpmAuthRepository;

	private BpmAuthRepository bpmAuthRepository() {
		if (bpmAuthRepository == null) {
			bpmAuthRepository = AppUtil.getBean(BpmAuthRepository.class);
		}
		return bpmAuthRepository;
	}

	private IBoInstanceService boInstanceService;

	private IBoInstanceService boInstanceService() {
		if (boInstanceService == null) {
			boInstanceService = AppUtil.getBean(IBoInstanceService.class);
		}
		return boInstanceService;
	}

	private BpmDefineRepository bpmDefineRepository;

	private BpmDefineRepository bpmDefineRepository() {
		if (bpmDefineRepository == null) {
			bpmDefineRepository = AppUtil.getBean(BpmDefineRepository.class);
		}
		return bpmDefineRepository;
	}

	@Override
	public Class<BpmInstPo> getPoClass() {
		return BpmInstPo.class;
	}

	@Override
	protected IQueryDao<String, BpmInstPo> getQueryDao() {
		return bpmInstQueryDao();
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.running";
	}

	@Override
	public String getSubject(IBpmProcDefine<IBpmProcExtendDefine> bpmDefinition, ProcInstCmd procInstCmd, BpmInstPo defaultBpmProcessInstance) {
		if (StringUtil.isNotEmpty(procInstCmd.getSubject())) {
			return procInstCmd.getSubject();
		}

		// 表单数据，解析TABLE_中的字段
		DataObjectModel dataObject = null;
		// dataObject stays null when there is no business data or the global form is not INNER, so
		// the rule is then parsed from the map alone.
		if (StringUtil.isNotEmpty(procInstCmd.getBusData())) {
			BpmProcExtendDefine bpmProcExtendDefine = (BpmProcExtendDefine) bpmDefinition.getBpmProcExtendDefine();
			FormCategory formCategory = bpmProcExtendDefine.getGlobalForm().getType();
			if (FormCategory.INNER.equals(formCategory)) {
				ProcBoDefine boDef = bpmProcExtendDefine.getBoDefine();
				// The BO key and version of the definition, with the raw business data, are turned
				// into a data object by the form service; a failed result is rethrown with its
				// state and cause.
				APIResult<DataObjectModel> dataObjectResult = boInstanceService().createDataObject(new DataObjectVo(boDef.getKey(), boDef.getVersion(), procInstCmd.getBusData()));
				if (!dataObjectResult.isSuccess()) {
					throw new NotRequiredI18nException(dataObjectResult.getState(), dataObjectResult.getCause());
				}
				dataObject = dataObjectResult.getData();
			}
		}
		BpmProcExtendDefine defExt = (BpmProcExtendDefine) bpmDefinition.getBpmProcExtendDefine();
		String rule = defExt.getExtendAttributes().getSubjectRule();
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("title", bpmDefinition.getProcDefineName());
		map.put("startorName", procInstCmd.getCurUserName());
		map.put("startDate", DateUtil.getCurrentTime("yyyy-MM-dd"));
		map.put("startTime", DateUtil.getCurrentTime());
		map.put("businessKey", procInstCmd.getBusinessKey());
		// The cast requires the command to be an IbpsProcInstCmd. Variables are added last, so a
		// variable named "title" or "businessKey" replaces the built-in value.
		map.putAll(((IbpsProcInstCmd) procInstCmd).getVariables());

		rule = BpmUtil.parseRule(rule, dataObject, map);
		return rule;
	}

	@Override
	public IBpmProcInst getTopBpmProcInst(String proceInstId) {
		// A running instance is preferred; if none is found the history record is used, and the
		// result is then climbed to its root.
		IBpmProcInst instance = get(proceInstId);
		if (BeanUtils.isEmpty(instance)) {
			instance = getHistoryById(proceInstId);
		}
		instance = findParentInst(instance);
		return instance;
	}

	/**
	 * Climbs parent links until an instance has a parent id that StringValidator.isZeroEmpty
	 * accepts, or until a parent cannot be found in either store, and returns the last instance
	 * reached. Example: C has parent B, B has parent A, A has no parent; C leads to B, then A, and
	 * A is returned.
	 */
	private IBpmProcInst findParentInst(IBpmProcInst instance) {
		if (!StringValidator.isZeroEmpty(instance.getParentInstId())) {
			IBpmProcInst instance1 = get(instance.getParentInstId());
			if (BeanUtils.isEmpty(instance1)) {
				instance1 = getHistoryById(instance.getParentInstId());
			}
			if (BeanUtils.isNotEmpty(instance1)) {
				return findParentInst(instance1);
			}
		}
		return instance;
	}

	@Override
	public BpmInstPo getBpmInstById(String instId) {
		BpmInstPo po = get(instId);
		if (BeanUtils.isEmpty(po)) {
			po = getHistoryById(instId);
		}
		return po;
	}

	@Override
	public BpmInstPo getByInstId(String bpmnInstId) {
		// The first statement only locates the row by its BPMN instance id; the full row is then
		// loaded through get using that row's own id. Returns null when no row matches.
		BpmInstPo po = bpmInstQueryDao().getByKey("getIdByBpmnInstId", bpmnInstId);
		if (BeanUtils.isEmpty(po)) {
			return null;
		}
		return get(po.getId());
	}

	@Override
	public BpmInstPo getHistoryById(String id) {
		BpmInstHisPo po = bpmInstHisRepository().get(id);
		// Non-null properties of the history record are copied onto a new BpmInstPo so callers
		// receive the running-instance type.
		BpmInstPo newPo = new BpmInstPo();
		BeanUtils.copyNotNullProperties(newPo, po);
		return newPo;
	}

	@Override
	public List<BpmInstPo> findByUserId(String userId) {
		List<BpmInstPo> list = this.findByKey("getByUserId", "getIdByUserId", userId);
		return list;
	}

	@Override
	public List<BpmInstPo> queryByUserId(String userId, Page page) {
		// The Page variant builds its own filter, so nothing the caller holds is modified.
		DefaultQueryFilter queryFilter = new DefaultQueryFilter();
		queryFilter.addParamsFilter("userId", userId);
		queryFilter.setPage(page);
		return this.queryByKey("getByUserId", "getIdByUserId", queryFilter);
	}

	@Override
	public List<BpmInstPo> findByUserIdGroupList(String userId, List<String> groupList) {
		List<BpmInstPo> list = this.findByKey("getByUserIdGroupList", "getIdByUserIdGroupList", b().a("userId", userId).a("groupList", groupList).p());
		return list;
	}

	@Override
	public List<BpmInstPo> queryByUserIdGroupList(String userId, List<String> groupList, Page page) {
		DefaultQueryFilter queryFilter = new DefaultQueryFilter();
		queryFilter.setPage(page);
		queryFilter.addParamsFilter("userId", userId);
		queryFilter.addParamsFilter("groupList", groupList);
		return this.queryByKey("getByUserIdGroupList", "getIdByUserIdGroupList", queryFilter);
	}

	@Override
	public List<BpmInstPo> findByAttendUserId(String usreId) {
		List<BpmInstPo> list = this.findByKey("getByAttendUserId", "getIdByAttendUserId", usreId);
		return list;
	}

	@Override
	public List<BpmInstPo> queryByAttendUserId(String userId, Page page) {
		DefaultQueryFilter queryFilter = new DefaultQueryFilter();
		queryFilter.setPage(page);
		queryFilter.addParamsFilter("userId", userId);
		return this.queryByKey("getByAttendUserId", "getIdByAttendUserId", queryFilter);
	}

	@Override
	public List<BpmInstPo> findByBpmnDefKey(String bpmDefKey) {
		return this.findByKey("getListByBpmnDefKey", "getIdListByBpmnDefKey", bpmDefKey);
	}

	@Override
	public List<BpmInstPo> queryByAttendUserId(String userId, QueryFilter queryFilter) {
		// Adds an equality condition to the caller's filter, so a reused filter keeps this
		// condition on later calls.
		queryFilter.addFilterWithRealValue("userId", userId, userId, QueryOP.EQUAL);
		return queryByKey("getByAttendUserId", "getIdByAttendUserId", queryFilter);
	}

	@Override
	public List<BpmInstPo> queryByUserIdGroupList(String userId, List<String> groupList, QueryFilter queryFilter) {
		queryFilter.addFilterWithRealValue("userId", userId, userId, QueryOP.EQUAL);
		queryFilter.addFilterWithRealValue("groupList", groupList, groupList, QueryOP.EQUAL);
		return this.queryByKey("getByUserIdGroupList", "getIdByUserIdGroupList", queryFilter);
	}

	@Override
	public List<BpmInstPo> queryByUserId(String userId, QueryFilter queryFilter) {
		queryFilter.addFilterWithRealValue("userId", userId, userId, QueryOP.EQUAL);
		return queryByKey("getByUserId", "getIdByUserId", queryFilter);
	}

	// 我申请的
	@Override
	public List<BpmInstPo> queryRequest(String userId, QueryFilter queryFilter) {
		queryFilter.addParamsFilter("userId", userId);
		// countSqlKey names the count statement that matches getMyRequest, the same key
		// queryRequestCount uses directly.
		queryFilter.addParamsFilter("countSqlKey", "getMyRequestCount");
		return queryByKey("getMyRequest", "getId4MyRequest", queryFilter);
	}

	@Override
	public Integer queryRequestCount(String userId, QueryFilter queryFilter) {
		queryFilter.addParamsFilter("userId", userId);
		// Counts with the filter's params only, after userId has been added to them.
		return bpmInstQueryDao().countByKey("getMyRequestCount", queryFilter.getParams());
	}

	@Override
	public Integer queryCompletedCount(String userId, QueryFilter queryFilter) {
		queryFilter.addParamsFilter("userId", userId);
		return bpmInstQueryDao().countByKey("getMyCompletedCount", queryFilter.getParams());
	}

	// 我的已完成
	@Override
	public List<BpmInstPo> queryCompleted(String userId, QueryFilter queryFilter) {
		queryFilter.addParamsFilter("userId", userId);
		// Same pattern as queryRequest, with the completed statements and their count key.
		queryFilter.addParamsFilter("countSqlKey", "getMyCompletedCount");
		return queryByKey("getMyCompleted", "getId4MyCompleted", queryFilter);
	}

	// 我的草稿：草稿状态的流程实例
	@Override
	public List<BpmInstPo> queryDrafts(String userId, QueryFilter queryFilter) {
		queryFilter.addParamsFilter("userId", userId);
		queryFilter.addParamsFilter("countSqlKey", "getMyDraftsCount");
		return queryByKey("getMyDrafts", "getId4MyDrafts", queryFilter);
	}

	@Override
	public Integer queryDraftsCount(String userId, QueryFilter queryFilter) {
		queryFilter.addParamsFilter("userId", userId);
		return bpmInstQueryDao().countByKey("getMyDraftsCount", queryFilter.getParams());
	}

	// 我经办的
	@Override
	public List<BpmInstPo> queryHandled(String userId, QueryFilter queryFilter) {
		queryFilter.addParamsFilter("userId", userId);
		return queryByKey("getHandled", "getId4Handled", queryFilter);
	}

	@Override
	public List<BpmInstPo> findByParentId(String parentId, boolean includeSelf) {
		List<BpmInstPo> list = new ArrayList<>();
		if (includeSelf) {
			// The starting instance is loaded with get and added first, before any child.
			BpmInstPo instance = get(parentId);
			list.add(instance);
		}
		List<BpmInstPo> instances = findByParentId(parentId);
		if (BeanUtils.isEmpty(instances)) {
			return list;
		}
		for (BpmInstPo instance : instances) {
			recursionByParent(instance, list);
		}
		return list;
	}

	@Override
	public List<String> findIdsByParentId(String parentId, boolean includeSelf) {
		// Ids keep the same depth-first order as findByParentId.
		List<BpmInstPo> plist = findByParentId(parentId, includeSelf);
		List<String> list = new ArrayList<>();
		for (BpmInstPo instance : plist) {
			list.add(instance.getId());
		}
		return list;
	}

	private void recursionByParent(BpmInstPo parentInst, List<BpmInstPo> list) {
		// Adds the instance first, then visits each child recursively, which gives the pre-order
		// of the full list.
		list.add(parentInst);
		List<BpmInstPo> instances = findByParentId(parentInst.getId());
		if (BeanUtils.isEmpty(instances)) {
			return;
		}
		for (BpmInstPo instance : instances) {
			recursionByParent(instance, list);
		}
	}

	@Override
	public List<BpmInstPo> query(QueryFilter queryFilter, String curUserId, boolean isSuper) {
		// 权限分配
		String isNeedRight = null;
		Map<String, AuthorizeRightVo> authorizeRightMap = null;
		if (!isSuper) {
			isNeedRight = "yes";

			// 查询权限设置
			Map<String, Object> actRightMap = bpmAuthRepository().getActRightByUserId(curUserId, "instance", true, false);
			String actRights = (String) actRightMap.get("authIds");
			if (StringUtil.isNotEmpty(actRights)) {
				// 查询 流程实例授权Id
				queryFilter.addParamsFilter("actRights", actRights);
			}
			authorizeRightMap = (Map<String, AuthorizeRightVo>) actRightMap.get("authRightMap");
			queryFilter.addParamsFilter("isNeedRight", isNeedRight);
		}
		List<BpmInstPo> bpmInstList = this.query(queryFilter);
		// 设置权限
		if (StringUtil.isNotEmpty(isNeedRight) && authorizeRightMap != null) {
			for (BpmInstPo bpmInst : bpmInstList) {
				bpmInst.setAuthorizeRight(authorizeRightMap.get(bpmInst.getProcDefKey()));
			}
		} else {
			// Runs for super users and whenever no rights map came back; one AuthorizeRightVo
			// built with "Y" for the instance type is shared by every row.
			AuthorizeRightVo authorizeRight = new AuthorizeRightVo();
			authorizeRight.setRightByAuthorizeType("Y", "instance");
			for (BpmInstPo bpmProcessInstance : bpmInstList) {
				bpmProcessInstance.setAuthorizeRight(authorizeRight);
			}
		}
		return bpmInstList;
	}

	@Override
	public List<BpmInstPo> findByDefId(String defId) {
		return this.findByKey("getListByDefId", "getIdListByDefId", defId);
	}

	@Override
	public IBpmProcInst getTopBpmProcInst(IBpmProcInst instance) {
		// Looks up again by id, so the passed object itself is only used for its id.
		return getTopBpmProcInst(instance.getId());
	}

	@Override
	public BpmInstPo getHistoryByInstId(String instId) {
		// Same copying as getHistoryById, but the history record is found by instance id.
		BpmInstHisPo hisPo = bpmInstHisRepository().getByInstId(instId);
		BpmInstPo po = new BpmInstPo();
		BeanUtils.copyNotNullProperties(po, hisPo);
		return po;
	}

	@Override
	public Map<String, Object> cannotDelete2(QueryFilter queryFilter, String curUser, String... ids) {
		Map<String, Object> result = new HashMap<>();
		// Both conditions are added to the caller's filter, and the query then runs with the same
		// permissions a non-super user would have.
		queryFilter.addFilterWithRealValue("status_", ProcInstStatus.STATUS_DRAFT.getKey(), ProcInstStatus.STATUS_DRAFT.getKey(), QueryOP.NOT_EQUAL);
		queryFilter.addFilterWithRealValue("id_", ids, ids, QueryOP.IN);
		List<String> canDelIds = new ArrayList<>();
		List<BpmInstPo> authBpmDefines = this.query(queryFilter, curUser, false);

		// 创建者
		List<BpmDefinePo> myList = bpmDefineRepository().findByCreatorId(curUser);
		// Instances of definitions the user created are deletable without checking rights and are
		// removed from the list before the rights pass.
		Set<String> defKeys = new HashSet<>();
		for (BpmDefinePo bpmDefinePo : myList) {
			defKeys.add(bpmDefinePo.getDefKey());
		}
		Iterator<BpmInstPo> iterator = authBpmDefines.iterator();
		while (iterator.hasNext()) {
			BpmInstPo bpmDefinePo = iterator.next();
			if (defKeys.contains(bpmDefinePo.getProcDefKey())) {
				iterator.remove();
				canDelIds.add(bpmDefinePo.getId());
			}
		}

		StringBuilder message = new StringBuilder();
		BpmInstPo inst = null;
		AuthorizeRightVo authorizeRight = null;
		String instanceDel = null;
		// Each remaining instance needs instanceDel "Y"; otherwise a localized failure text naming
		// its definition is appended. Example: ids a, b and c, where a is a draft, b's definition
		// was created by the user and c has instanceDel "N": canDeleteIds is [b] and the message
		// holds one text for c.
		for (int i = 0, len = authBpmDefines.size(); i < len; i++) {
			inst = authBpmDefines.get(i);
			authorizeRight = inst.getAuthorizeRight();
			instanceDel = authorizeRight.getInstanceDel();
			if (!"Y".equals(instanceDel)) {
				message.append(I18nUtil.getMessage("com.lc.ibps.bpmn.provider.BpmInstProvider.remove.failure", inst.getProcDefName()));
			} else {
				canDelIds.add(inst.getId());
			}
		}
		result.put("canDeleteIds", canDelIds);
		result.put("message", message.toString());
		return result;
	}

	@Override
	public Integer queryEndHandledCount(String userId, QueryFilter queryFilter) {
		queryFilter.addParamsFilter("userId", userId);
		return bpmInstQueryDao().countByKey("getEndHandledCount", queryFilter.getParams());
	}

	// 办结的（查询流程实例）
	@Override
	public List<BpmInstPo> queryEndHandled(String userId, QueryFilter queryFilter) {
		// Same pattern as queryRequest, with the end-handled statements.
		queryFilter.addParamsFilter("userId", userId);
		queryFilter.addParamsFilter("countSqlKey", "getEndHandledCount");
		List<BpmInstPo> list = queryByKey("getEndHandled", "getId4EndHandled", queryFilter);
		return list;
	}

	// 流程统计查询
	@Override
	public List<RunningStatVO> queryRunningStat(QueryFilter queryFilter, String curUserId, boolean isSuper) {
		// 权限分配
		String isNeedRight = null;
		Map<String, AuthorizeRightVo> authorizeRightMap = null;
		if (!isSuper) {
			isNeedRight = "yes";

			// 查询权限设置
			Map<String, Object> actRightMap = bpmAuthRepository().getActRightByUserId(curUserId, "instance", true, false);
			String actRights = (String) actRightMap.get("authIds");
			if (StringUtil.isNotEmpty(actRights)) {
				// 查询 流程实例授权Id
				queryFilter.addParamsFilter("actRights", actRights);
			}
			authorizeRightMap = (Map<String, AuthorizeRightVo>) actRightMap.get("authRightMap");
			queryFilter.addParamsFilter("isNeedRight", isNeedRight);
		}
		List<RunningStatVO> list = this.bpmInstQueryDao().queryRunningStat(queryFilter);
		return list;
	}

	@Override
	public IBpmProcInst getHistoryByBizKey(String bizKey) {
		// The history record is returned as it is, without the copy that getHistoryById makes.
		BpmInstHisPo hisPo = bpmInstHisRepository().getByBizKey(bizKey);
		return hisPo;
	}

	@Override
	public IBpmProcInst getInfoByBizKey(String bizKey) {
		// Two steps as in getByInstId: locate the row by business key, then load it through get;
		// null when nothing matches.
		BpmInstPo po = bpmInstQueryDao().getByKey("getId4InfoByBizKey", bizKey);
		if (BeanUtils.isEmpty(po)) {
			return null;
		}
		return this.get(po.getId());
	}

	@Override
	public IBpmProcInst getByDefKeyBizKey(String defKey, String bizKey) {
		// Of the instances matching both keys, the first with no parent id is returned, so child
		// instances sharing the business key are skipped; null when none qualifies.
		List<BpmInstPo> insts = findByKey("getByDefKeyBizKey", "getIdByDefKeyBizKey", b().a("defKey", defKey).a("bizKey", bizKey).p());
		if (BeanUtils.isNotEmpty(insts)) {
			for (BpmInstPo inst : insts) {
				if (BeanUtils.isNotEmpty(inst) && StringValidator.isZeroEmpty(inst.getParentInstId())) {
					return inst;
				}
			}
		}
		return null;
	}

	// 之前的办理人
	@Override
	public List<BpmInstPo> queryRevoke(String userId, QueryFilter queryFilter) {
		queryFilter.addParamsFilter("userId", userId);
		List<BpmInstPo> instList = queryByKey("getRevoke", "getId4Revoke", queryFilter);
		return instList;
	}

	// 之前的办理人
	@Override
	public List<BpmInstPo> queryRevokeIncludeSign(String userId, QueryFilter queryFilter) {
		List<BpmInstPo> myInstList = new ArrayList<>();
		DefaultQueryFilter defaultQueryFilter = new DefaultQueryFilter();
		defaultQueryFilter.setFieldLogic(queryFilter.getFieldLogic());
		defaultQueryFilter.setFieldSortList(queryFilter.getFieldSortList());
		// Paging is turned off so that all candidate rows are filtered first; paging in the
		// database would leave pages short after the in-memory filter.
		defaultQueryFilter.setPage(null);
		defaultQueryFilter.addParamsFilter("nodeType", new String[] { "userTask", "signTask", "exclusivegateway" });
		List<BpmInstPo> instList = queryByKey("getRevoke", "getId4Revoke", defaultQueryFilter);
		if (BeanUtils.isEmpty(instList)) {
			return myInstList;
		}

		List<BpmInstPo> result = new ArrayList<>();
		for (BpmInstPo bpmInstPo : instList) {
			// A user-task row qualifies only when the user executed it.
			if (NodeType.USERTASK.getKey().equals(bpmInstPo.getNodeType()) && userId.equals(bpmInstPo.getExerId())) {
				// 任务节点
				result.add(bpmInstPo);
				continue;
			} else if (NodeType.SIGNTASK.getKey().equals(bpmInstPo.getNodeType())) {
				// 会签节点
				BpmExecRepository bpmExecRepository = AppUtil.getBean(BpmExecRepository.class);
				// A sign-task row qualifies if the user executed any of the previous sign
				// executions of its exec id; one match is enough.
				List<BpmExecPo> prevSignExecList = bpmExecRepository.findPrevSignExec(bpmInstPo.getExecId());
				for (BpmExecPo exec : prevSignExecList) {
					if (userId.equals(exec.getExerId())) {
						result.add(bpmInstPo);
						break;
					}
				}
				continue;
			} else if (NodeType.EXCLUSIVEGATEWAY.getKey().equals(bpmInstPo.getNodeType())) {
				// 排他网关
				boolean enabled = getPrevUserTaskNode(bpmInstPo);
				if (NodeType.USERTASK.getKey().equals(bpmInstPo.getNodeType()) && enabled && userId.equals(bpmInstPo.getExerId())) {
					result.add(bpmInstPo);
				}
			}
		}
		if (BeanUtils.isEmpty(queryFilter.getPage())) {
			return result;
		}
		// Paging is applied in memory, with the size of the filtered list as the total.
		return PageUtil.buildList(result, queryFilter.getPage().getPageNo(), queryFilter.getPage().getPageSize(), result.size());
	}

	private boolean getPrevUserTaskNode(BpmInstPo bpmInstPo) {
		// Walks back from the row's exec id through consecutive exclusive gateways. No previous
		// execution gives false; a previous user task copies its node name, exec id, type, end
		// time and executor onto the row and gives true.
		BpmExecRepository bpmExecRepository = AppUtil.getBean(BpmExecRepository.class);
		BpmExecPo prevExec = bpmExecRepository.getPrevExec(bpmInstPo.getExecId());
		if (BeanUtils.isEmpty(prevExec)) {
			return false;
		}
		boolean result = true;
		// Example: user task U run by u1, then gateway G1, then gateway G2 where the row stands:
		// G2 moves back to G1, G1 moves back to U, and the row now shows U with executor u1.
		if (NodeType.EXCLUSIVEGATEWAY.getKey().equals(prevExec.getNodeType())) {
			bpmInstPo.setExecId(prevExec.getId());
			result = getPrevUserTaskNode(bpmInstPo);
		} else if (NodeType.USERTASK.getKey().equals(prevExec.getNodeType())) {
			bpmInstPo.setMyNode(prevExec.getNodeName());
			bpmInstPo.setExecId(prevExec.getId());
			bpmInstPo.setNodeType(NodeType.USERTASK.getKey());
			bpmInstPo.setEndTime(prevExec.getEndTime());
			bpmInstPo.setExerId(prevExec.getExerId());
		}
		// Any other previous node type also gives true but leaves the row's node type as the
		// gateway, so the caller's user-task check fails.
		return result;
	}

	@Override
	public Integer queryAllHandledCount(QueryFilter queryFilter) {
		// The query runs between setSkipInternal and removeSkipInternal; the count is the size of
		// the returned list, 0 when it is null.
		setSkipInternal();
		List<BpmInstPo> list = queryByKey("getAllHandled", "getId4AllHandled", queryFilter);
		removeSkipInternal();
		return null == list ? 0 : list.size();
	}

	@Override
	public List<BpmInstPo> queryAllHandled(QueryFilter queryFilter) {
		return this.queryByKey("getAllHandled", "getId4AllHandled", queryFilter);
	}

	@Override
	public List<String> findInstIdsByIds(List<String> instIdList) {
		// The dao receives the id list unchanged.
		return bpmInstQueryDao().findInstIdsByIds(instIdList);
	}

	@Override
	public List<BpmInstPo> findByDefKeyFormal(String defKey, String formal) {
		return this.findByKey("getByDefKeyFormal", "getIdByDefKeyFormal", b().a("defKey", defKey).a("formal", formal).p());
	}
	
	@Override
	public List<BpmInstPo> findByDefId(List<String> defIds) {
		// The definition id list is passed under the parameter name defIds.
		return this.findByKey("findIdsByDefId", "findIdsByDefId", b().a("defIds", defIds).p());
	}

	@Override
	public List<BpmInstPo> findByParentId(String parentId) {
		// Returns only direct children; findByParentId with includeSelf walks the whole subtree.
		return this.findByKey("getByParentId", "getIdByParentId", parentId);
	}
	
	@Override
	public List<Map<String, Object>> findRequestIn7Days(String userId) {
		// Each map is one row as returned by the dao for this user.
		return bpmInstQueryDao().findRequestIn7Days(userId);
	}
	
	@Override
	public List<Map<String, Object>> findCompletedIn7Days(String userId) {
		// Same form as findRequestIn7Days, using the dao's completed-instance query.
		return bpmInstQueryDao().findCompletedIn7Days(userId);
	}
}
