package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.api.model.identity.BpmIdentity;
import com.lc.ibps.bpmn.api.model.node.IBpmNodeDefine;
import com.lc.ibps.bpmn.api.model.task.IBpmTask;
import com.lc.ibps.bpmn.domain.BpmExec;
import com.lc.ibps.bpmn.persistence.entity.BpmExecPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;

import java.util.List;

public interface BpmExecRepository extends IRepository<String, BpmExecPo, BpmExec> {

    List<BpmIdentity> findBpmIdentityById(String id);

    List<BpmExecPo> findBpmIdentityByIdNodeId(String id, String nodeId);

    /**
     * 构建执行信息
     * @param task
     * @param exec
     * @param userId
     * @return
     */
    BpmExecPo construct(IBpmTask task, BpmExecPo exec, String userId);

    /**
	 * 自动节点构建执行数据方法
	 * @param nodeDefine
	 * @param task
	 * @param exec
	 * @param userId
	 * @return
	 */
	BpmExecPo constructByAutoNode(IBpmNodeDefine nodeDefine, IBpmTask task, BpmExecPo exec, String userId);

	/**
	 * 构建节点执行数据
	 * @param bpmnNodeDef
	 * @param instPo
	 * @param exec
	 * @param userId
	 * @return
	 */
	BpmExecPo constructByAutoNode(IBpmNodeDefine bpmnNodeDef, BpmInstPo instPo, BpmExecPo exec, String userId);

	/**
	 * 返回已经执行的节点列表，含多实例执行的节点，即重复节点
	 * @param parentInstIds
	 * @param procDefId
	 * @param creatorId
	 * @param isHis
	 * @return
	 */
	List<String> findBehandNodeIds(List<String> parentInstIds, String procDefId, String creatorId, boolean isHis);

	/**
	 * 返回已经执行的任务列表
	 * @param parentInstIds
	 * @param procDefId
	 * @param creatorId
	 * @param isHis
	 * @return
	 */
	List<String> findBehandTaskIds(List<String> parentInstIds, String procDefId, String creatorId, boolean isHis);

	/**
	 * 返回已经执行的执行记录列表
	 * @param instId
	 * @param creatorId
	 * @param isHis
	 * @return
	 */
	List<String> findBehandExecIds(String instId, String creatorId, boolean isHis);

	/**
	 * 返回实例已经执行的节点列表
	 * @param instId
	 * @param isHis
	 * @return
	 */
	List<String> findBehandNodeIds(String instId, boolean isHis);

	/**
	 * 返回实例已经执行的任务列表
	 * @param instId
	 * @param isHis
	 * @return
	 */
	List<String> findBehandTaskIds(String instId, boolean isHis);

	/**
	 * 返回实例已经执行的执行记录列表
	 * @param instId
	 * @param isHis
	 * @return
	 */
	List<String> findBehandExecIds(String instId, boolean isHis);

	/**
	 * @Description:根据流程实例Id、节点Id、状态获取第一条执行信息
	 * @param instId
	 * @param nodeId
	 * @param status
	 * @return
	 */
	BpmExecPo getFirstByInstNodeStatus(String instId, String nodeId, Short status);

	/**
	 * @Description:根据流程实例Id、节点Id、状态获取执行信息
	 * @param instId
	 * @param nodeId
	 * @param status
	 * @return
	 */
	List<BpmExecPo> findByInstNodeStatus(String instId, String nodeId, Short status);

	/**
	 * 获取流程实例执行数据
	 * @param instId
	 * @return
	 */
	List<BpmExecPo> findByInst(String instId);

	/**
	 * 获取流程实例某个状态的执行数据
	 * @param instId
	 * @param status
	 * @return
	 */
	List<BpmExecPo> findByInstStatus(String instId, Short status);

	// 通过执行id查找
	@Override
	List<BpmExecPo> findByIds(List<String> ids);

	/**
	 * @Description:获取实例开始第一个执行数据
	 * @param instId
	 * @return
	 */
	BpmExecPo getInit(String instId);

	/**
	 * @Description:得到任务的执行信息对象
	 * @param taskId
	 * @return
	 */
	BpmExecPo getByTaskId(String taskId);

	/**
	 * @Description:得到任务的执行信息
	 * @param taskId
	 * @param status
	 * @return
	 */
	BpmExecPo getByTaskId(String taskId, Short status);

	/**
	 * @Description:获取上一个节点执行信息对象
	 * @param procInstId
	 * @param nodeId
	 * @param status Short
	 * @return
	 */
	BpmExecPo getPrevExec(String procInstId, String nodeId, Short status);

	BpmExecPo getPrevProcExec(String procInstId, String nodeId, Short status);

	/**
	 * @Description:获取上一个执行节点执行信息对象
	 * @param procInstId
	 * @param status
	 * @return
	 */
	BpmExecPo getPrevExec(String procInstId, Short status);

	/**
	 * @Description:获取子流程的执行记录
	 * @param procInstId
	 * @param status
	 * @return
	 */
	BpmExecPo getPrevProcExec(String procInstId, Short status);

	/**
	 * @Description:通过父ID获取子流程执行
	 * @param pid
	 * @return
	 */
	List<BpmExecPo> findByPId(String pid);

	/**
	 * @Description:从回调到并发结束任务时获取异步结束的分支信息
	 * @param procInstId
	 * @return
	 */
	BpmExecPo getByProcInstIdNotZero(String procInstId);

	/**
	 * 判断是异步执行还是最后一条执行数据，如果有则表示异步任务，如果没有则同步任务
	 * @Title: hasByProcInstIdZero
	 * @param procInstId
	 * @return
	 */
	boolean hasByProcInstIdZero(String procInstId);

	/**
	 * 根据执行id获取若干次减签的执行数据
	 * @param execId
	 * @return
	 */
    List<BpmExecPo> findPrevSignExec(String execId);

    /**
     * 根据任务id获取若干次减签的执行数据
     */
    List<BpmExecPo> findPrevSignExecByCurrentTaskId(String taskId);

    /**
	 * @Description:获取前一个执行
	 * @param execId
	 * @return
	 */
	BpmExecPo getPrevExec(String execId);
	/**
	 * 获取前一个执行不受状态影响
	 * @Title: getPrevExecIgnoreStatus
	 * @param execId
	 * @return
	 */
	BpmExecPo getPrevExecIgnoreStatus(String execId);
}
