/*
 * Repository contract for process tasks. It covers lookups by engine task, instance, node, parent
 * and definition; a user's to-do lists (direct or through groups, as plain lists, pages or
 * QueryFilter queries); lock and candidate checks; and shifted tasks. The QueryFilter list methods
 * queryByUser, queryByGroup and queryByShift each have a count method that takes the same filter.
 */
package com.lc.ibps.bpmn.repository;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.domain.BpmTask;
import com.lc.ibps.bpmn.model.statistics.PandingStatVO;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.persistence.model.AuthorizeRightVo;

import java.util.List;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：流程任务 仓库接口
 * </pre>
 */
public interface BpmTaskRepository extends IRepository<String, BpmTaskPo, BpmTask> {

	/** 按引擎任务ID取任务 */
	BpmTaskPo getByRelateTask(String relateTaskId);

	/** 用户的待办（直接分配或经所在组分配），groupMap：组类型 -> 组ID，逗号分隔，可带单引号（'id1','id2'） */
	List<BpmTaskPo> findByUser(String userId, Map<String, String> groupMap);

	/**
	 * Paged form of findByUser, with the same groupMap format.
	 */
	List<BpmTaskPo> queryByUser(String userId, Map<String, String> groupMap, Page page);

	List<BpmTaskPo> queryByUser(String userId, Map<String, String> groupMap, QueryFilter queryFilter);

	/**
	 * Counts the rows that queryByUser returns for the same user, groups and filter.
	 */
	Integer queryByUserCount(String userId, Map<String, String> groupMap, QueryFilter queryFilter);

	/** 按流程统计用户的待办数 */
	List<PandingStatVO> queryPendingStat(String userId, Map<String, String> groupMap, QueryFilter queryFilter);

	/**
	 * Tasks of one instance at one node.
	 */
	List<BpmTaskPo> findByInstAndNode(String instId, String nodeId);

	/** 实例中用户可办理的任务 */
	List<BpmTaskPo> findByInstUser(String instId, String userId);

	/** 任务的候选人身份 */
	List<BpmIdentity> findIdentitysByTask(String taskId);

	/** 引擎实例中用户或其组可办理的任务 */
	List<BpmTaskPo> findByInstUserGroup(String bpmnInstId, String userId, List<BpmIdentity> groupList);

	/** 任务的所有下级任务 */
	List<BpmTaskPo> findChildsByTask(String taskId);

	List<BpmTaskPo> findByParent(String parentId);

	/** 任务查询，非超级管理员按授权过滤并附带操作权限 */
	List<BpmTaskPo> query(QueryFilter queryFilter, String curUser, boolean isSuper);

	/**
	 * Fills extra information into each task of the list, using the two flags and an authorize map
	 * keyed by string.
	 */
	List<BpmTaskPo> convertInfo(List<BpmTaskPo> list, Boolean isActRight, Boolean isHashRight, Map<String, AuthorizeRightVo> authorizeRightMap);

	/** 设置了催办的任务 */
	List<BpmTaskPo> findReminderTask();

	/**
	 * Tasks of several instances in one call.
	 */
	List<BpmTaskPo> findByInst(List<String> instIds);

	/** 取任务并附带其候选人 */
	BpmTaskPo getTaskId(String taskId);

	/**
	 * Tasks of a single instance.
	 */
	List<BpmTaskPo> findByInstId(String instId);

	/**
	 * True when the user is among the task's candidates.
	 */
	boolean isCandidate(String taskId, String userId);

	/** 锁定人ID，未锁定为空串 */
	String isLock(String taskId);

	/** 被其他用户锁定时为锁定人ID，否则为空串 */
	String isLockByUserId(String taskId, String userId);

	/**
	 * Tasks of several definitions in one call.
	 */
	List<BpmTaskPo> findByDefId(List<String> defIds);

	/** 过滤器中 userId 的待办（直接分配或经 groupList 中的组分配） */
	List<BpmTaskPo> queryByUser(QueryFilter queryFilter);

	/**
	 * Count partner of queryByUser(QueryFilter), with the same filter.
	 */
	Integer queryByUserCount(QueryFilter queryFilter);

	/** 过滤器中 groupList 各组的待办 */
	List<BpmTaskPo> queryByGroup(QueryFilter queryFilter);

	/**
	 * Count partner of queryByGroup.
	 */
	Integer queryByGroupCount(QueryFilter queryFilter);

	/** 过滤器中 userId 转办/代理出去且未完成的任务 */
	List<BpmTaskPo> queryByShift(QueryFilter queryFilter);

	/**
	 * Count partner of queryByShift.
	 */
	Integer queryByShiftCount(QueryFilter queryFilter);

}
