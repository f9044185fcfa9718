/*
 * Read-only DAO over BpmInstPo with String keys. It offers single-record getters, current or
 * history, by id, instance id or bizKey, and list finders by user, group list, definition and
 * parent. Most listing operations come in overload pairs that differ only in how criteria and
 * paging are passed: a userId with a Page or QueryFilter, or a Map of string parameters with a
 * Page. Results are BpmInstPo lists, apart from statistics rows, plain maps for the seven-day
 * summaries, and one interface-typed getter.
 */
package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.model.statistics.RunningStatVO;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;

import java.util.List;
import java.util.Map;

/**
 * 流程实例Dao接口
 */
public interface BpmInstQueryDao extends IQueryDao<String, BpmInstPo> {

	BpmInstPo getHistoryById(String instId);

	BpmInstPo getHistoryByInstId(String instId);

	BpmInstPo getByInstId(String instId);

	List<BpmInstPo> findByUserId(String userId);

	/**
	 * The Page and QueryFilter overloads share a name and a userId, so Java picks the overload
	 * from the static type of the second argument; passing a bare null literal here fails to
	 * compile as ambiguous.
	 */
	List<BpmInstPo> queryByUserId(String userId, Page page);
	
	List<BpmInstPo> queryByUserId(String userId, QueryFilter qf);
	
	List<BpmInstPo> findByUserIdGroupList(String userId, List<String> groupIds);

	List<BpmInstPo> queryByUserIdGroupList(String userId, List<String> groupIds, Page page);
	
	List<BpmInstPo> queryByUserIdGroupList(String userId, List<String> groupIds, QueryFilter qf);

	List<BpmInstPo> findByAttendUserId(String userId);

	List<BpmInstPo> queryByAttendUserId(String userId, Page page);

	List<String> findInstIdsByIds(List<String> ids);

	List<BpmInstPo> findByBpmnDefKey(String bpmnDefKey);

	List<BpmInstPo> queryByAttendUserId(String userId, QueryFilter qf);

	List<BpmInstPo> queryRequest(String userId, QueryFilter qf);

	/**
	 * The Map-based overloads take all criteria as string key/value pairs instead of a separate
	 * userId argument.
	 */
	List<BpmInstPo> queryRequest(Map<String, String> params, Page page);

	List<BpmInstPo> queryCompleted(String userId, QueryFilter qf);

	List<BpmInstPo> queryDrafts(Map<String, String> params, Page page);

	List<BpmInstPo> queryDrafts(String userId, QueryFilter qf);

	List<BpmInstPo> queryHandled(String userId, QueryFilter qf);

	List<BpmInstPo> queryHandled(Map<String, String> params, Page page);

	List<BpmInstPo> findCompleted(String userId);

	List<BpmInstPo> queryCompleted(Map<String, String> params, Page page);

	List<BpmInstPo> findByDefKeyFormal(String defKey, String formal);

	List<BpmInstPo> findByParentId(String parentId);

	List<BpmInstPo> findByDefId(String defId);

	BpmInstPo getInfoByBizKey(String bizKey);

	BpmInstPo getHistoryByBizKey(String bizKey);

	List<BpmInstPo> queryEndHandled(String userId, QueryFilter qf);

	List<RunningStatVO> queryRunningStat(QueryFilter qf);

	/**
	 * Same defKey and bizKey criteria as findByDefKeyBizKey below, but returns a single
	 * IBpmProcInst instead of a list of BpmInstPo.
	 */
	IBpmProcInst getByDefKeyBizKey(String defKey, String bizKey);

	List<BpmInstPo> findByDefKeyBizKey(String defKey, String bizKey);

	List<BpmInstPo> queryRevoke(String userId, QueryFilter qf);

	List<BpmInstPo> queryAllHandled(QueryFilter qf);

	/**
	 * Returns untyped column maps instead of BpmInstPo, so callers must read values by key.
	 */
	List<Map<String,Object>> findRequestIn7Days(String userId);

	List<Map<String,Object>> findCompletedIn7Days(String userId);

}
