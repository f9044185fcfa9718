/*
 * Reads and queries process definitions, narrows lists to what a user is authorized for, and
 * converts a definition with its settings to and from a bpmdef XML document for export and import.
 * Lookups that end in get(id) use the base repository's cache and then attach the definition XML
 * from BpmDefineXmlRepository, while the needXml variants and list queries go straight to
 * BpmDefineQueryDao. Rights come from BpmAuthRepository in two forms: a list of auth IDs that
 * addRight puts into a query filter, or a map keyed by definition key that rights returns. load
 * builds a Bpmdef from the definition plus its form rights, user type assignments, action
 * settings, reminders, trigger flows and auths, and parse reverses that mapping. Both load and
 * parse share one lazily built JAXBContext.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.FieldLogic;
import com.lc.ibps.api.base.query.FieldRelation;
import com.lc.ibps.api.base.query.FieldSort;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.core.bpmdef.Auths;
import com.lc.ibps.bpmn.core.bpmdef.Bpmdef;
import com.lc.ibps.bpmn.core.bpmdef.Bpmdefxml;
import com.lc.ibps.bpmn.core.bpmdef.Reminders;
import com.lc.ibps.bpmn.core.bpmdef.TrigerFlows;
import com.lc.ibps.bpmn.domain.BpmDefine;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthPo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineActionSettingPo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmFormRightsPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSuperviseUserPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;
import com.lc.ibps.bpmn.persistence.entity.BpmUserTypeAssignPo;
import com.lc.ibps.bpmn.persistence.model.AuthorizeRightVo;
import com.lc.ibps.bpmn.persistence.query.BpmDefFieldSorts;
import com.lc.ibps.bpmn.persistence.query.BpmDefQueryFields;
import com.lc.ibps.bpmn.repository.BpmAuthRepository;
import com.lc.ibps.bpmn.repository.BpmDefineActionSettingRepository;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmDefineXmlRepository;
import com.lc.ibps.bpmn.repository.BpmFormRightsRepository;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskReminderRepository;
import com.lc.ibps.bpmn.repository.BpmTrigerFlowRepository;
import com.lc.ibps.bpmn.repository.BpmUserTypeAssignRepository;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.form.persistence.entity.FormRightsPo;
import com.lc.ibps.org.api.IPartyEntityService;
import com.lc.ibps.org.vo.IdKeyVo;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.namespace.QName;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程定义 仓库实现类。
 * 导出（export）把每个流程定义（及其子流程定义）写为 &lt;defKey&gt;.xml（JAXB 的 bpmdef 文档），
 * 目录为 ${java.io.tmpdir}/ibps/bpm/export/&lt;userId&gt;，可由 BpmDefine#importBpm 导入。
 * </pre>
 */
@Repository
public class BpmDefineRepositoryImpl extends AbstractRepository<String, BpmDefinePo, BpmDefine> implements BpmDefineRepository {

	/**
	 * Built on first use by jaxbContext(); volatile so that a value written inside the
	 * synchronized block is visible to threads that read it without taking the lock.
	 */
	private static volatile JAXBContext jaxbContext;

	/**
	 * Every dependency below is injected as a lazy proxy, so the target bean is resolved only when
	 * one of its methods is first called.
	 */
	@Resource
	@Lazy
	private BpmDefineQueryDao bpmDefineQueryDao;
	@Resource
	@Lazy
	private BpmDefineXmlRepository bpmDefineXmlRepository;
	@Resource
	@Lazy
	private BpmAuthRepository bpmAuthRepository;
	@Resource
	@Lazy
	private BpmInstRepository bpmInstRepository;
	@Resource
	@Lazy
	private BpmInstHisRepository bpmInstHisRepository;
	@Resource
	@Lazy
	private BpmTaskReminderRepository bpmTaskReminderRepository;
	@Resource
	@Lazy
	private BpmTrigerFlowRepository bpmTrigerFlowRepository;
	@Resource
	@Lazy
	private BpmFormRightsRepository bpmFormRightsRepository;
	@Resource
	@Lazy
	private BpmUserTypeAssignRepository bpmUserTypeAssignRepository;
	@Resource
	@Lazy
	private BpmDefineActionSettingRepository bpmDefineActionSettingRepository;
	@Resource
	@Lazy
	private IPartyEntityService partyEntityService;

	@Override
	public Class<BpmDefinePo> getPoClass() {
		return BpmDefinePo.class;
	}

	@Override
	protected IQueryDao<String, BpmDefinePo> getQueryDao() {
		return this.bpmDefineQueryDao;
	}

	@Override
	public String getInternalCacheName() {
		return "ibps.bpm.def";
	}

	/** 经缓存；XML 取自 BpmDefineXml 的缓存，单独更新XML（BpmDefineXml 领域）只清理那一项 */
	@Override
	public BpmDefinePo get(String id) {
		BpmDefinePo po = super.get(id);
		if (po != null) {
			// The XML row is keyed by the same id as the definition row.
			po.setBpmDefineXmlPo(bpmDefineXmlRepository.get(id));
		}
		return po;
	}

	/** 主版本（经缓存，带XML） */
	@Override
	public BpmDefinePo getByDefKey(String defKey) {
		// The DAO call fetches the row without XML and only its id is used; reloading through get
		// returns the cached copy with its XML attached. The result is null when the key has no
		// main version.
		BpmDefinePo po = bpmDefineQueryDao.getByDefKey(defKey, false);
		return po == null ? null : get(po.getId());
	}

	/** 主版本（读库，needXml 时附带定义XML） */
	@Override
	public BpmDefinePo getByDefKey(String defKey, boolean needXml) {
		return bpmDefineQueryDao.getByDefKey(defKey, needXml);
	}

	@Override
	public BpmDefinePo getByDefId(String defId) {
		return get(defId);
	}

	/** 读库，needXml 时附带定义XML */
	@Override
	public BpmDefinePo getByDefId(String defId, boolean needXml) {
		return bpmDefineQueryDao.getByDefId(defId, needXml);
	}

	/** 父流程定义 parentDefId 的节点 parentNodeId 调用的子流程定义（经缓存） */
	@Override
	public BpmDefinePo getCallActivity(String parentDefId, String parentNodeId, String srcDefId) {
		// srcDefId is passed straight to the DAO. A match is reloaded through get, so the caller
		// receives the cached copy with its XML.
		BpmDefinePo po = bpmDefineQueryDao.getCallActivity(parentDefId, parentNodeId, srcDefId);
		return po == null ? null : get(po.getId());
	}

	@Override
	public List<BpmDefinePo> findCallActivity(String parentDefId) {
		return bpmDefineQueryDao.findCallActivity(parentDefId);
	}

	/**
	 * 子流程节点调用的子流程定义：有实例时以实例的流程定义为父流程，找不到父流程下的子流程定义时取 defKey 的主版本
	 */
	@Override
	public BpmDefinePo getCallActByDefKey(String defKey, String activityId, String parentDefId, String instId, boolean isMail) {
		String defId = parentDefId;
		// An instance, whether running or in history, overrides parentDefId with the definition it
		// actually ran. For example, an instance started on version 2 resolves the sub-process
		// under version 2 even when the caller passes version 3.
		if (StringUtil.isNotBlank(instId)) {
			BpmInstPo inst = getInst(instId);
			if (inst != null) {
				defId = inst.getProcDefId();
			}
		}
		// A blank parent skips the parent lookup entirely. When neither path finds a row, the main
		// version of defKey is returned, and that can also be null.
		BpmDefinePo po = StringUtil.isBlank(defId) ? null : getCallActivity(defId, activityId, null);
		return po != null ? po : getByDefKey(defKey);
	}

	@Override
	public String getDefIdByBpmnDefId(String bpmnDefId) {
		// Returns only the definition id, not the cached object. The result is null when no row
		// matches.
		BpmDefinePo po = bpmDefineQueryDao.getByBpmnDefId(bpmnDefId);
		return po == null ? null : po.getDefId();
	}

	@Override
	public BpmDefinePo getByBpmnDefId(String bpmnDefId) {
		BpmDefinePo po = bpmDefineQueryDao.getByBpmnDefId(bpmnDefId);
		return po == null ? null : get(po.getId());
	}

	@Override
	public List<BpmDefinePo> findByDefKey(String defKey) {
		return bpmDefineQueryDao.findByDefKey(defKey);
	}

	@Override
	public List<BpmDefinePo> findByCreatorId(String creatorId) {
		return bpmDefineQueryDao.findByCreatorId(creatorId);
	}

	@Override
	public List<BpmDefinePo> findHisByDefKey(String defKey) {
		return bpmDefineQueryDao.findHisByDefKey(defKey);
	}

	/** 新版本的版本号：当前最大版本号加1（无定义时为1） */
	@Override
	public Integer getMaxVersion(String defKey) {
		Integer max = bpmDefineQueryDao.getMaxVersion(defKey);
		// For example, a key whose highest stored version is 3 yields 4.
		return (max == null ? 0 : max) + 1;
	}

	@Override
	public List<BpmDefinePo> query(BpmDefQueryFields queryFields, FieldRelation fieldRelation, Page page) {
		// Both this method and find run the queryFormal statement. This one adds paging, while
		// find adds sort order instead.
		DefaultQueryFilter filter = toFilter(queryFields, fieldRelation);
		filter.setPage(page);
		return queryByKey("queryFormal", "queryFormal", filter);
	}

	@Override
	public List<BpmDefinePo> find(BpmDefQueryFields queryFields, FieldRelation fieldRelation, BpmDefFieldSorts queryOrders) {
		DefaultQueryFilter filter = toFilter(queryFields, fieldRelation);
		if (queryOrders != null) {
			// The sorts are copied into a new list, so BpmDefFieldSorts must be a collection of
			// FieldSort.
			filter.setFieldSortList(new ArrayList<FieldSort>(queryOrders));
		}
		return queryByKey("queryFormal", "queryFormal", filter);
	}

	/**
	 * Every query field becomes one condition of a FieldLogic joined by fieldRelation. A null
	 * queryFields produces a filter with no conditions added.
	 */
	private DefaultQueryFilter toFilter(BpmDefQueryFields queryFields, FieldRelation fieldRelation) {
		FieldLogic logic = new FieldLogic(fieldRelation);
		if (queryFields != null) {
			for (BpmDefQueryFields.QueryField field : queryFields) {
				logic.add(field.getField(), field.getValue(), field.getOp(), null);
			}
		}
		DefaultQueryFilter filter = new DefaultQueryFilter();
		filter.setFieldLogic(logic);
		return filter;
	}

	/**
	 * 查询流程定义；非超级管理员（isSuper 为 false）只查其创建的和有管理授权的流程
	 */
	@Override
	public List<BpmDefinePo> query(QueryFilter filter, String userId, boolean isSuper) {
		// addRight changes the caller's filter in place before the query runs.
		addRight(filter, userId, isSuper, "management");
		return queryByKey("queryByRight", "queryByRight", filter);
	}

	@Override
	public Integer queryCount(QueryFilter filter, String userId, boolean isSuper) {
		addRight(filter, userId, isSuper, "management");
		// countByKey receives only the filter's params, so the right restriction reaches it
		// through the params that addRight adds.
		return bpmDefineQueryDao.countByKey("countByRight", filter.getParams());
	}

	/** 用户收藏的流程定义（按收藏顺序）；非超级管理员只含有发起授权的流程 */
	@Override
	public List<BpmDefinePo> queryByFavorites(QueryFilter queryFilter, String userId, boolean isSuper) {
		// Favorites are restricted by start rights rather than management rights. userId is added
		// as a param for the favorites statement.
		addRight(queryFilter, userId, isSuper, "start");
		queryFilter.addParamsFilter("userId", userId);
		return queryByKey("queryByFavorites", "queryByFavorites", queryFilter);
	}

	/**
	 * A super administrator gets no restriction. For anyone else, the auth IDs under authIds for
	 * the given right type are passed as actRights, together with the flag isNeedRight=yes, so the
	 * statement can restrict rows to them.
	 */
	private void addRight(QueryFilter filter, String userId, boolean isSuper, String authType) {
		if (isSuper) {
			return;
		}
		Map<String, Object> rightMap = bpmAuthRepository.getActRightByUserId(userId, authType, false, true);
		filter.addParamsFilter("isNeedRight", "yes");
		filter.addParamsFilter("actRights", rightMap.get("authIds"));
	}

	/** 用户的授权（含其创建的流程），流程KEY -> 权限 */
	@SuppressWarnings("unchecked")
	private Map<String, AuthorizeRightVo> rights(String userId, String authType) {
		// cannotDelete, queryDef and operationJudgment look up this map by definition key. A key
		// that is missing from the map is treated as having no rights.
		return (Map<String, AuthorizeRightVo>) bpmAuthRepository.getActRightByUserId(userId, authType, true, true).get("authRightMap");
	}

	/** 将用户收藏的、列表中还没有的流程定义按收藏顺序加入列表 */
	@Override
	public void loadFavorites(List<BpmDefinePo> defs, String userId) {
		// No right filter is applied here, only userId. The defs list passed in is modified in
		// place.
		DefaultQueryFilter filter = new DefaultQueryFilter();
		filter.addParamsFilter("userId", userId);
		List<String> defIds = new ArrayList<String>();
		for (BpmDefinePo def : defs) {
			defIds.add(def.getDefId());
		}
		for (BpmDefinePo favorite : queryByKey("queryByFavorites", "queryByFavorites", filter)) {
			// Membership is checked by defId. For example, defs holding A and B with favorites B
			// and C appends only C.
			if (!defIds.contains(favorite.getDefId())) {
				defs.add(favorite);
			}
		}
	}

	/**
	 * 用户没有删除权限（defDel）的流程定义名称，逗号分隔；都可删除时为空串
	 */
	@Override
	public String cannotDelete(QueryFilter qf, String ownerId, String... defIds) {
		// Rights are looked up by each definition's key, so every version of one key gets the same
		// answer. A missing right, or a defDel value other than Y, counts as not deletable. Empty
		// defIds yield an empty string, because findIn then returns nothing.
		Map<String, AuthorizeRightVo> rights = rights(ownerId, "management");
		StringBuilder names = new StringBuilder();
		for (BpmDefinePo def : findIn("DEF_ID_", Arrays.asList(defIds))) {
			AuthorizeRightVo right = rights.get(def.getDefKey());
			if (right == null || !"Y".equals(right.getDefDel())) {
				// For example, two blocked definitions named P and Q give "P,Q".
				names.append(names.length() > 0 ? "," : "").append(def.getName());
			}
		}
		return names.toString();
	}

	/**
	 * 校验能否删除，不能时抛出异常：没有删除权限的，以及 isFormal 时正式（run）且有运行实例的流程定义不能删除
	 */
	@Override
	public void cannotDelete(QueryFilter qf, String userId, Boolean isFormal, String... defIds) {
		// Both checks are collected before a single throw, so one message can report missing
		// rights and running instances together.
		StringBuilder message = new StringBuilder();
		String names = cannotDelete(qf, userId, defIds);
		if (StringUtil.isNotEmpty(names)) {
			message.append("没有删除权限：").append(names).append("。");
		}
		if (Boolean.TRUE.equals(isFormal)) {
			StringBuilder running = new StringBuilder();
			for (BpmDefinePo def : findIn("DEF_ID_", Arrays.asList(defIds))) {
				// Only definitions whose testStatus is run are checked, and only against the
				// running-instance repository; history is not consulted.
				if ("run".equals(def.getTestStatus()) && BeanUtils.isNotEmpty(bpmInstRepository.findByDefId(def.getDefId()))) {
					running.append(running.length() > 0 ? "," : "").append(def.getName());
				}
			}
			if (running.length() > 0) {
				message.append("正式流程有运行中的实例：").append(running).append("。");
			}
		}
		if (message.length() > 0) {
			// Thrown with APIResult.FAILED as the state and the combined message as the text.
			throw new NotRequiredI18nException(APIResult.FAILED, message.toString());
		}
	}

	@Override
	public BpmDefinePo getByBpmnDeployId(String deployId) {
		return bpmDefineQueryDao.getByBpmnDeployId(deployId);
	}

	@Override
	public List<BpmDefinePo> findByMap(Map<String, Object> params) {
		return bpmDefineQueryDao.findByMap(params);
	}

	/**
	 * 可发起的流程：用户有发起授权（或自己创建）的、已发布且未禁用的主版本，不含子流程定义；isFormal 时只取正式（run）的
	 */
	@Override
	public List<BpmDefinePo> queryDef(String userId, boolean isFormal) {
		List<String> defKeys = new ArrayList<String>();
		for (Map.Entry<String, AuthorizeRightVo> entry : rights(userId, "start").entrySet()) {
			// Only keys whose start right is exactly Y qualify, including keys that the rights map
			// covers because the user created them.
			if ("Y".equals(entry.getValue().getStart())) {
				defKeys.add(entry.getKey());
			}
		}
		DefaultQueryFilter filter = new DefaultQueryFilter();
		filter.addFilterWithRealValue("DEF_KEY_", defKeys, defKeys, QueryOP.IN);
		filter.addParamsFilter("status", "deploy");
		if (isFormal) {
			filter.addParamsFilter("testStatus", "run");
		}
		List<BpmDefinePo> list = new ArrayList<BpmDefinePo>();
		for (BpmDefinePo def : bpmDefineQueryDao.queryDef(filter.getParams())) {
			// Sub-process definitions carry a parentDefId, so they are dropped here after the
			// query rather than in the statement.
			if (StringUtil.isBlank(def.getParentDefId())) {
				list.add(def);
			}
		}
		return list;
	}

	/** 用户对流程定义的管理权限：defDesign、defSet、defDel、defAuth -> Y/N */
	@Override
	public Map<String, Object> operationJudgment(String defId, String userId) {
		BpmDefinePo def = get(defId);
		// An unknown defId, or a user with no right on the key, falls back to a new
		// AuthorizeRightVo. The four entries then hold that object's default values instead of
		// being absent. The LinkedHashMap keeps the key order fixed.
		AuthorizeRightVo right = def == null ? null : rights(userId, "management").get(def.getDefKey());
		if (right == null) {
			right = new AuthorizeRightVo();
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("defDesign", right.getDefDesign());
		result.put("defSet", right.getDefSet());
		result.put("defDel", right.getDefDel());
		result.put("defAuth", right.getDefAuth());
		return result;
	}

	@Override
	public List<BpmDefinePo> findByBoCodes(String... boCode) {
		return bpmDefineQueryDao.findByBoCodes(boCode);
	}

	/** 使用该业务对象版本的主版本流程定义 */
	@Override
	public List<BpmDefinePo> findByBoCodeVersion(String boCode, int boVersion) {
		return bpmDefineQueryDao.findByMap(b().a("boCode", boCode).a("boVersion", boVersion).a("isMain", "Y").p());
	}

	/** defKey 是否已被其它流程使用（defId 的流程本身的 defKey 不算） */
	@Override
	public boolean isDefKeyExists(String defId, String defKey) {
		// Editing a definition without changing its key returns false. Otherwise any row found for
		// defKey counts as taken. defKey must be non-null whenever defId resolves to a row,
		// because equals is called on it.
		if (StringUtil.isNotBlank(defId)) {
			BpmDefinePo def = bpmDefineQueryDao.getByDefId(defId, false);
			if (def != null && defKey.equals(def.getDefKey())) {
				return false;
			}
		}
		return BeanUtils.isNotEmpty(bpmDefineQueryDao.findByDefKey(defKey));
	}

	/** 这些KEY的所有版本 */
	@Override
	public List<BpmDefinePo> findByDefKeys(List<String> defKeys) {
		return findIn("DEF_KEY_", defKeys);
	}

	/** 这些父流程定义下的子流程定义 */
	@Override
	public List<BpmDefinePo> findByParentDefIds(List<String> parentDefIds) {
		return findIn("PARENT_DEF_ID_", parentDefIds);
	}

	@Override
	public Map<String, BpmDefinePo> findBpmDefineMessageByIds(List<String> defIds) {
		// Keyed by defId. An id that has no row is simply absent from the map.
		Map<String, BpmDefinePo> map = new HashMap<String, BpmDefinePo>();
		for (BpmDefinePo def : findIn("DEF_ID_", defIds)) {
			map.put(def.getDefId(), def);
		}
		return map;
	}

	@Override
	public Map<String, BpmDefinePo> findApproveDefIconByInstIds(List<String> instIds) {
		// Delegates to findByInstIds, the same as findTaskChangeDefIconByInstIds.
		return findByInstIds(instIds);
	}

	@Override
	public Map<String, BpmDefinePo> findTaskChangeDefIconByInstIds(List<String> instIds) {
		return findByInstIds(instIds);
	}

	/** 实例ID（运行或历史）-> 其流程定义 */
	private Map<String, BpmDefinePo> findByInstIds(List<String> instIds) {
		// A null list yields an empty map. Instances that cannot be found, and instances whose
		// definition cannot be found, are left out rather than mapped to null.
		Map<String, BpmDefinePo> map = new HashMap<String, BpmDefinePo>();
		if (instIds == null) {
			return map;
		}
		for (String instId : instIds) {
			BpmInstPo inst = getInst(instId);
			// The definition is read through get, so it comes from the cache with its XML.
			BpmDefinePo def = inst == null ? null : get(inst.getProcDefId());
			if (def != null) {
				map.put(instId, def);
			}
		}
		return map;
	}

	private BpmInstPo getInst(String instId) {
		BpmInstPo inst = bpmInstRepository.get(instId);
		// A running instance takes precedence over history. The result is null when neither
		// repository has the id.
		return inst != null ? inst : bpmInstHisRepository.get(instId);
	}

	private List<BpmDefinePo> findIn(String field, Collection<String> values) {
		// Null or empty values return an empty list without querying, so the IN condition is never
		// built with no elements.
		if (BeanUtils.isEmpty(values)) {
			return new ArrayList<BpmDefinePo>();
		}
		DefaultQueryFilter filter = new DefaultQueryFilter();
		filter.addFilterWithRealValue(field, values, values, QueryOP.IN);
		return query(filter);
	}

	/** 导出到 ${java.io.tmpdir}/ibps/bpm/export/&lt;userId&gt;（先清空），每个流程定义（含其子流程定义）一个 &lt;defKey&gt;.xml */
	@Override
	public void export(List<String> defIds, String userId) {
		File dir = new File(System.getProperty("java.io.tmpdir"), StringUtil.build("ibps", File.separator, "bpm", File.separator, "export", File.separator, userId));
		// Only the directory's direct entries are deleted. listFiles returns null when the
		// directory does not exist yet, as on a user's first export.
		File[] old = dir.listFiles();
		if (old != null) {
			for (File file : old) {
				file.delete();
			}
		}
		// The directory is created after clearing, so the first export still has somewhere to
		// write.
		dir.mkdirs();
		for (String defId : defIds) {
			exportDef(defId, dir);
		}
	}

	private void exportDef(String defId, File dir) {
		// An unknown defId is skipped without error. The definition is loaded with its XML so that
		// load need not reload it.
		BpmDefinePo def = bpmDefineQueryDao.getByDefId(defId, true);
		if (def == null) {
			return;
		}
		try {
			// Files are named by key. A definition reached twice, for example exported directly
			// and also called as a sub-process, rewrites the same file. An IOException is rethrown
			// wrapped in BaseException.
			Files.write(new File(dir, def.getDefKey() + ".xml").toPath(), load(def, DataFormat.XML).getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new BaseException(e);
		}
		// Recurses into every sub-process definition called from this one, so nested sub-processes
		// are exported too.
		for (BpmDefinePo sub : findCallActivity(defId)) {
			exportDef(sub.getDefId(), dir);
		}
	}

	/** 流程定义及其设置（表单权限、用户类型、节点动作、催办、触发流程、授权）转为 bpmdef XML */
	@Override
	public String load(BpmDefinePo def, DataFormat defFileType) {
		String defId = def.getDefId();
		// A definition passed in without its XML is reloaded with XML by its id. defId is read
		// before that reload.
		if (def.getBpmDefineXmlPo() == null) {
			def = bpmDefineQueryDao.getByDefId(defId, true);
		}
		Bpmdef bpmdef = new Bpmdef();
		bpmdef.setDefId(defId);
		bpmdef.setName(def.getName());
		bpmdef.setDefKey(def.getDefKey());
		bpmdef.setDesc(def.getDesc());
		bpmdef.setTypeId(def.getTypeId());
		bpmdef.setStatus(def.getStatus());
		bpmdef.setTestStatus(def.getTestStatus());
		bpmdef.setBpmnDefId(def.getBpmnDefId());
		bpmdef.setBpmnDeployId(def.getBpmnDeployId());
		// A null version is written as 0.
		bpmdef.setVersion(def.getVersion() == null ? 0 : def.getVersion());
		bpmdef.setMainDefId(def.getMainDefId());
		bpmdef.setIsMain(def.getIsMain());
		bpmdef.setReason(def.getReason());
		// Form rights, user type assignments and action settings are each stored as one JSON
		// string. Reminders, trigger flows and auths become one JSON string per item inside their
		// wrapper elements.
		bpmdef.setBpmFormRights(JacksonUtil.toJsonString(bpmFormRightsRepository.findByDefId(defId)));
		bpmdef.setUserTypeAssigns(JacksonUtil.toJsonString(bpmUserTypeAssignRepository.findByDefId(defId)));
		bpmdef.setBpmActionSettings(JacksonUtil.toJsonString(bpmDefineActionSettingRepository.findByDefId(defId)));
		Bpmdefxml xml = new Bpmdefxml();
		xml.setDefXml(def.getDefXml());
		xml.setBpmnXml(def.getBpmnXml());
		bpmdef.setBpmdefxml(xml);
		Reminders reminders = new Reminders();
		for (BpmTaskReminderPo reminder : bpmTaskReminderRepository.findByDefId(defId)) {
			// Supervisor party IDs are given aliases before serialization, so the alias travels in
			// the reminder's JSON.
			setPartyAlias(reminder);
			reminders.getReminder().add(JacksonUtil.toJsonString(reminder));
		}
		bpmdef.setReminders(reminders);
		TrigerFlows trigerFlows = new TrigerFlows();
		for (BpmTrigerFlowPo trigerFlow : bpmTrigerFlowRepository.findByDefId(defId)) {
			trigerFlows.getTrigerFlow().add(JacksonUtil.toJsonString(trigerFlow));
		}
		bpmdef.setTrigerFlows(trigerFlows);
		Auths auths = new Auths();
		// Auths are fetched by key rather than by id, so the document carries the rights that all
		// versions of the key share.
		for (BpmAuthPo auth : bpmAuthRepository.findByDefKey(def.getDefKey(), true)) {
			auths.getAuth().add(JacksonUtil.toJsonString(auth));
		}
		bpmdef.setAuths(auths);
		try {
			// A new Marshaller is created on each call, because marshallers are not thread-safe,
			// while the context itself is shared.
			Marshaller marshaller = jaxbContext().createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			StringWriter writer = new StringWriter();
			// The root element is named bpmdef through the JAXBElement wrapper.
			marshaller.marshal(new JAXBElement<Bpmdef>(new QName("bpmdef"), Bpmdef.class, bpmdef), writer);
			return writer.toString();
		} catch (JAXBException e) {
			throw new BaseException(e);
		}
	}

	/** 督办人的别名（导入时按别名转回ID） */
	private void setPartyAlias(BpmTaskReminderPo reminder) {
		// Nothing happens when there is no supervise entry or its user list is empty.
		if (reminder.getSupervise() == null || BeanUtils.isEmpty(reminder.getSupervise().getBpmTaskSuperviseUserList())) {
			return;
		}
		for (BpmTaskSuperviseUserPo user : reminder.getSupervise().getBpmTaskSuperviseUserList()) {
			if (StringUtil.isBlank(user.getPartyId())) {
				continue;
			}
			// partyId is a comma-separated list, and all of its IDs are sent to the party service
			// in one call per supervisor user.
			List<String> ids = Arrays.asList(user.getPartyId().split(","));
			APIResult<Map<String, Map<String, String>>> result = partyEntityService.transfer(new IdKeyVo(ids));
			if (result.isFailed()) {
				// A failed result stops the whole load or export, carrying the service's state and
				// cause.
				throw new NotRequiredI18nException(result.getState(), result.getCause());
			}
			List<String> aliases = new ArrayList<String>();
			for (String id : ids) {
				Map<String, String> party = result.getData().get(id);
				// An ID that the service does not return keeps the ID itself in place of an alias.
				// For example, IDs a,b where only a resolves to alias x give "x,b".
				aliases.add(party == null ? id : party.get("alias"));
			}
			user.setPartyAlias(String.join(",", aliases));
		}
	}

	/** 解析 bpmdef XML 为流程定义（附带其设置，供导入） */
	@Override
	public BpmDefinePo parse(String xmlString, DataFormat defFileType) {
		Bpmdef bpmdef;
		try {
			XMLInputFactory factory = XMLInputFactory.newInstance();
			// DTD support and external entities are turned off on the StAX factory, so DOCTYPE
			// declarations and external entity references in the input are not processed.
			factory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
			factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
			// Unmarshalling with a declared type binds the document's root element to Bpmdef
			// whatever that element is named.
			bpmdef = jaxbContext().createUnmarshaller().unmarshal(factory.createXMLStreamReader(new StringReader(xmlString)), Bpmdef.class).getValue();
		} catch (JAXBException | XMLStreamException e) {
			throw new BaseException(e);
		}
		BpmDefinePo po = new BpmDefinePo();
		po.setDefId(bpmdef.getDefId());
		po.setName(bpmdef.getName());
		po.setDefKey(bpmdef.getDefKey());
		po.setDesc(bpmdef.getDesc());
		po.setTypeId(bpmdef.getTypeId());
		po.setStatus(bpmdef.getStatus());
		po.setTestStatus(bpmdef.getTestStatus());
		po.setBpmnDefId(bpmdef.getBpmnDefId());
		po.setBpmnDeployId(bpmdef.getBpmnDeployId());
		po.setVersion(bpmdef.getVersion());
		po.setMainDefId(bpmdef.getMainDefId());
		po.setIsMain(bpmdef.getIsMain());
		po.setReason(bpmdef.getReason());
		// A document without a bpmdefxml element leaves both XML fields unset.
		if (bpmdef.getBpmdefxml() != null) {
			po.setDefXml(bpmdef.getBpmdefxml().getDefXml());
			po.setBpmnXml(bpmdef.getBpmdefxml().getBpmnXml());
		}
		// Settings stored as single JSON strings are read back with getDTOList. Lists of per-item
		// JSON strings go through toList.
		po.setFormRightsList(JacksonUtil.getDTOList(bpmdef.getFormRights(), FormRightsPo.class));
		po.setBpmFormRightsList(JacksonUtil.getDTOList(bpmdef.getBpmFormRights(), BpmFormRightsPo.class));
		po.setBpmUserTypeAssignList(JacksonUtil.getDTOList(bpmdef.getUserTypeAssigns(), BpmUserTypeAssignPo.class));
		po.setBpmDefineActionSettingList(JacksonUtil.getDTOList(bpmdef.getBpmActionSettings(), BpmDefineActionSettingPo.class));
		// A missing wrapper element becomes an empty list rather than null.
		po.setReminders(toList(bpmdef.getReminders() == null ? null : bpmdef.getReminders().getReminder(), BpmTaskReminderPo.class));
		po.setTrigerFlows(toList(bpmdef.getTrigerFlows() == null ? null : bpmdef.getTrigerFlows().getTrigerFlow(), BpmTrigerFlowPo.class));
		po.setAuths(toList(bpmdef.getAuths() == null ? null : bpmdef.getAuths().getAuth(), BpmAuthPo.class));
		return po;
	}

	/**
	 * A null input gives an empty list, and items that deserialize to null are dropped.
	 */
	private static <T> List<T> toList(List<String> jsons, Class<T> type) {
		List<T> list = new ArrayList<T>();
		if (jsons != null) {
			for (String json : jsons) {
				T item = JacksonUtil.getDTO(json, type);
				if (item != null) {
					list.add(item);
				}
			}
		}
		return list;
	}

	/**
	 * The first check runs without locking, so later calls skip synchronization. The second check,
	 * inside the lock, stops two threads that both saw null from each creating a context.
	 */
	private static JAXBContext jaxbContext() throws JAXBException {
		if (jaxbContext == null) {
			synchronized (BpmDefineRepositoryImpl.class) {
				if (jaxbContext == null) {
					jaxbContext = JAXBContext.newInstance(Bpmdef.class);
				}
			}
		}
		return jaxbContext;
	}
}
