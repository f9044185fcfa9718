/*
 * Reads process instances for a user's request, draft, completed and handled lists, for history
 * and business-key lookups, and for seven-day activity lists. Most list queries come in two forms.
 * One takes a userId plus the caller's QueryFilter and adds userId to it; the other builds a fresh
 * filter from a Page and optional string parameters through the private filter helpers. Both forms
 * of a list reach the same statement key, e.g. both queryDrafts overloads run getMyDrafts.
 */
package com.lc.ibps.bpmn.persistence.dao.impl;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.core.util.string.StringValidator;
import com.lc.ibps.base.db.ddd.dao.MyBatisQueryDaoImpl;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.model.statistics.RunningStatVO;
import com.lc.ibps.bpmn.persistence.dao.BpmInstQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import org.springframework.stereotype.Repository;

/**
 * 
 * <pre> 
 * 描述：流程实例 查询DAO实现类
 * </pre>
 */
@Repository
public class BpmInstQueryDaoImpl extends MyBatisQueryDaoImpl<String, BpmInstPo> implements BpmInstQueryDao {

	private static final long serialVersionUID = 86192337484361948L;

	@Override
	public String getNamespace() {
		return BpmInstPo.class.getName();
	}

	@Override
	public BpmInstPo getHistoryById(String instId) {
		return getByKey("getHistoryById", instId);
	}

	@Override
	public BpmInstPo getHistoryByInstId(String instId) {
		return getByKey("getHistoryByInstId", instId);
	}

	@Override
	public BpmInstPo getByInstId(String instId) {
		return getByKey("getIdByBpmnInstId", instId);
	}

	@Override
	public List<BpmInstPo> findByUserId(String userId) {
		return findByKey("getByUserId", b().a("userId", userId).p());
	}

	/**
	 * Wraps the page in a new filter and delegates, so the Page and QueryFilter overloads run one
	 * statement.
	 */
	@Override
	public List<BpmInstPo> queryByUserId(String userId, Page page) {
		return queryByUserId(userId, filter(page));
	}

	@Override
	public List<BpmInstPo> queryByUserId(String userId, QueryFilter qf) {
		// Adds userId to the caller's filter in place, so a reused filter still carries this
		// parameter afterwards.
		qf.addParamsFilter("userId", userId);
		return queryByQueryFilter("getByUserId", qf);
	}

	@Override
	public List<BpmInstPo> findByUserIdGroupList(String userId, List<String> groupIds) {
		// Group ids travel under the name groupList, matching the parameter the QueryFilter form
		// below adds.
		return findByKey("getByUserIdGroupList", b().a("userId", userId).a("groupList", groupIds).p());
	}

	@Override
	public List<BpmInstPo> queryByUserIdGroupList(String userId, List<String> groupIds, Page page) {
		return queryByUserIdGroupList(userId, groupIds, filter(page));
	}

	@Override
	public List<BpmInstPo> queryByUserIdGroupList(String userId, List<String> groupIds, QueryFilter qf) {
		qf.addParamsFilter("userId", userId);
		qf.addParamsFilter("groupList", groupIds);
		return queryByQueryFilter("getByUserIdGroupList", qf);
	}

	@Override
	public List<BpmInstPo> findByAttendUserId(String userId) {
		return findByKey("getByAttendUserId", b().a("userId", userId).p());
	}

	@Override
	public List<BpmInstPo> queryByAttendUserId(String userId, Page page) {
		return queryByAttendUserId(userId, filter(page));
	}

	@Override
	public List<BpmInstPo> queryByAttendUserId(String userId, QueryFilter qf) {
		qf.addParamsFilter("userId", userId);
		return queryByQueryFilter("getByAttendUserId", qf);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<String> findInstIdsByIds(List<String> ids) {
		// A null or empty id list returns a new empty list without running any query.
		if (ids == null || ids.isEmpty()) {
			return new ArrayList<String>();
		}
		return (List) findIdsByKey("findInstIdsByIds", b().a("ids", ids).p());
	}

	@Override
	public List<BpmInstPo> findByBpmnDefKey(String bpmnDefKey) {
		return findByKey("getListByBpmnDefKey", bpmnDefKey);
	}

	@Override
	public List<BpmInstPo> queryRequest(String userId, QueryFilter qf) {
		qf.addParamsFilter("userId", userId);
		// getMyRequest also serves the map-and-page overload below.
		return queryByQueryFilter("getMyRequest", qf);
	}

	@Override
	public List<BpmInstPo> queryRequest(Map<String, String> params, Page page) {
		// Each map entry becomes a filter parameter, so the statement sees whatever keys the
		// caller supplies.
		return queryByQueryFilter("getMyRequest", filter(params, page));
	}

	@Override
	public List<BpmInstPo> queryCompleted(String userId, QueryFilter qf) {
		qf.addParamsFilter("userId", userId);
		// getMyCompleted is reached from three places: this method, findCompleted and the
		// map-and-page overload.
		return queryByQueryFilter("getMyCompleted", qf);
	}

	@Override
	public List<BpmInstPo> queryDrafts(Map<String, String> params, Page page) {
		return queryByQueryFilter("getMyDrafts", filter(params, page));
	}

	@Override
	public List<BpmInstPo> queryDrafts(String userId, QueryFilter qf) {
		qf.addParamsFilter("userId", userId);
		return queryByQueryFilter("getMyDrafts", qf);
	}

	@Override
	public List<BpmInstPo> queryHandled(String userId, QueryFilter qf) {
		qf.addParamsFilter("userId", userId);
		// getHandled is a different statement from getEndHandled and getAllHandled further down.
		return queryByQueryFilter("getHandled", qf);
	}

	@Override
	public List<BpmInstPo> queryHandled(Map<String, String> params, Page page) {
		return queryByQueryFilter("getHandled", filter(params, page));
	}

	@Override
	public List<BpmInstPo> findCompleted(String userId) {
		// The unpaged form passes userId in a plain map, not a QueryFilter.
		return findByKey("getMyCompleted", b().a("userId", userId).p());
	}

	@Override
	public List<BpmInstPo> queryCompleted(Map<String, String> params, Page page) {
		return queryByQueryFilter("getMyCompleted", filter(params, page));
	}

	@Override
	public List<BpmInstPo> findByDefKeyFormal(String defKey, String formal) {
		return findByKey("getByDefKeyFormal", b().a("defKey", defKey).a("formal", formal).p());
	}

	@Override
	public List<BpmInstPo> findByParentId(String parentId) {
		return findByKey("getByParentId", parentId);
	}

	@Override
	public List<BpmInstPo> findByDefId(String defId) {
		return findByKey("getListByDefId", defId);
	}

	@Override
	public BpmInstPo getInfoByBizKey(String bizKey) {
		return getByKey("getId4InfoByBizKey", bizKey);
	}

	@Override
	public BpmInstPo getHistoryByBizKey(String bizKey) {
		return getByKey("getHistoryByBizKey", bizKey);
	}

	@Override
	public List<BpmInstPo> queryEndHandled(String userId, QueryFilter qf) {
		qf.addParamsFilter("userId", userId);
		return queryByQueryFilter("getEndHandled", qf);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<RunningStatVO> queryRunningStat(QueryFilter qf) {
		// Statistic rows are cast unchecked from the raw list to RunningStatVO.
		return (List) queryByQueryFilter("queryRunningStat", qf);
	}

	@Override
	public IBpmProcInst getByDefKeyBizKey(String defKey, String bizKey) {
		// Scans the matches in the order the statement returns them. It returns the first instance
		// whose parent instance id passes StringValidator.isZeroEmpty, and null when the list is
		// empty or no instance passes.
		for (BpmInstPo inst : findByDefKeyBizKey(defKey, bizKey)) {
			if (StringValidator.isZeroEmpty(inst.getParentInstId())) {
				return inst;
			}
		}
		return null;
	}

	@Override
	public List<BpmInstPo> findByDefKeyBizKey(String defKey, String bizKey) {
		// One definition key and business key pair can return several instances; getByDefKeyBizKey
		// above picks one of them.
		return findByKey("getByDefKeyBizKey", b().a("defKey", defKey).a("bizKey", bizKey).p());
	}

	@Override
	public List<BpmInstPo> queryRevoke(String userId, QueryFilter qf) {
		qf.addParamsFilter("userId", userId);
		return queryByQueryFilter("getRevoke", qf);
	}

	@Override
	public List<BpmInstPo> queryAllHandled(QueryFilter qf) {
		// Unlike the other handled queries, this adds no userId, so the caller's filter alone
		// decides which instances appear.
		return queryByQueryFilter("getAllHandled", qf);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<Map<String, Object>> findRequestIn7Days(String userId) {
		// daysAgo(7) subtracts 7 × 86,400,000 = 604,800,000 ms from the current time, giving the
		// start of a rolling seven-day window.
		return (List) findIdsByKey("findRequestIn7Days", b().a("userId", userId).a("startTime", daysAgo(7)).p());
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	@Override
	public List<Map<String, Object>> findCompletedIn7Days(String userId) {
		// Same seven-day window as findRequestIn7Days, with the raw result cast unchecked to a
		// list of maps.
		return (List) findIdsByKey("findCompletedIn7Days", b().a("userId", userId).a("startTime", daysAgo(7)).p());
	}

	private static Date daysAgo(int days) {
		// The 24L makes the product long, so large day counts don't overflow int. For example, 30
		// days is 2,592,000,000 ms, beyond the int range. The time of day is kept, not truncated
		// to midnight.
		return new Date(System.currentTimeMillis() - days * 24L * 3600L * 1000L);
	}

	private static QueryFilter filter(Page page) {
		// Builds a new DefaultQueryFilter that carries only the given page, so each call gets its
		// own filter.
		DefaultQueryFilter qf = new DefaultQueryFilter();
		qf.setPage(page);
		return qf;
	}

	private static QueryFilter filter(Map<String, String> params, Page page) {
		QueryFilter qf = filter(page);
		// A null map is allowed and adds no parameters, leaving a filter that holds only the page.
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				qf.addParamsFilter(e.getKey(), e.getValue());
			}
		}
		return qf;
	}
}
