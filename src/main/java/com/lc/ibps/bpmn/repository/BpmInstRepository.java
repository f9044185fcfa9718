package com.lc.ibps.bpmn.repository;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.api.cmd.ProcInstCmd;
import com.lc.ibps.bpmn.api.model.define.IBpmProcDefine;
import com.lc.ibps.bpmn.api.model.define.IBpmProcExtendDefine;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.domain.BpmInst;
import com.lc.ibps.bpmn.model.statistics.RunningStatVO;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;

import java.util.List;
import java.util.Map;

public interface BpmInstRepository extends IRepository<String, BpmInstPo, BpmInst> {

    String getSubject(IBpmProcDefine<IBpmProcExtendDefine> procDefine, ProcInstCmd cmd, BpmInstPo inst);

    BpmInstPo getByInstId(String instId);

    BpmInstPo getBpmInstById(String id);

    /**
     * 获取办结的流程实例（不包括草稿）
     * @param id
     * @return
     */
    BpmInstPo getHistoryById(String id);

    /**
     * 获取办结的流程实例（不包括草稿）
     * @param instId
     * @return
     */
    BpmInstPo getHistoryByInstId(String instId);

    /**
     * @Title: findByUserId
     * @Description:通过用户查询
     * @param userId
     * @return List<BpmInstPo>
     */
    List<BpmInstPo> findByUserId(String userId);

    /**
     * @Title: queryByUserId
     * @Description:通过用户查询
     * @param userId
     * @param page
     * @return List<BpmInstPo>
     */
    List<BpmInstPo> queryByUserId(String userId, Page page);

    /**
     * @Title: queryByUserId
     * @Description:通过用户查询
     * @param userId
     * @param filter
     * @return List<BpmInstPo>
     */
    List<BpmInstPo> queryByUserId(String userId, QueryFilter filter);

    /**
     * @Title: findByUserIdGroupList
     * @Description:通过用户查询
     * @param userId
     * @param groupIds
     * @return List<BpmInstPo>
     */
    List<BpmInstPo> findByUserIdGroupList(String userId, List<String> groupIds);

    /**
     * @Title: queryByUserIdGroupList
     * @Description:通过用户查询
     * @param userId
     * @param groupIds
     * @param page
     * @return List<BpmInstPo>
     */
    List<BpmInstPo> queryByUserIdGroupList(String userId, List<String> groupIds, Page page);

    /**
     * @Title: queryByUserIdGroupList
     * @Description:通过用户查询
     * @param userId
     * @param groupIds
     * @param filter
     * @return List<BpmInstPo>
     */
    List<BpmInstPo> queryByUserIdGroupList(String userId, List<String> groupIds, QueryFilter filter);

    /**
     * @Title: findByAttendUserId
     * @Description:通过用户查询"关注的流程"
     * @param userId
     * @return List<BpmInstPo>
     */
    List<BpmInstPo> findByAttendUserId(String userId);

    /**
     * @Title: queryByAttendUserId
     * @Description:通过用户查询"关注的流程"
     * @param userId
     * @param page
     * @return List<BpmInstPo>
     */
    List<BpmInstPo> queryByAttendUserId(String userId, Page page);

    /**
     * @Title: queryByAttendUserId
     * @Description:通过用户查询"关注的流程"
     * @param userId
     * @param filter
     * @return List<BpmInstPo>
     */
    List<BpmInstPo> queryByAttendUserId(String userId, QueryFilter filter);

    /**
     * @Title: findByBpmnDefKey
     * @Description:通过流程定义key查询
     * @param bpmnDefKey
     * @return List<BpmInstPo>
     */
    List<BpmInstPo> findByBpmnDefKey(String bpmnDefKey);

    /**
     * @Title: queryRequest
     * @Description:获取我的请求列表
     * @param userId
     * @param queryFilter
     * @return List<BpmInstPo>
     */
    List<BpmInstPo> queryRequest(String userId, QueryFilter queryFilter);

    /**
     * @Title: queryRequestCount
     * @Description:获取我的请求列表数量
     * @param userId
     * @param queryFilter
     * @return Integer
     */
    Integer queryRequestCount(String userId, QueryFilter queryFilter);

    /**
     * @Title: queryCompletedCount
     * @Description:获取已办流程数量
     * @param userId
     * @param queryFilter
     * @return Integer
     */
    Integer queryCompletedCount(String userId, QueryFilter queryFilter);

    /**
     * @Title: queryCompleted
     * @Description:获取已办流程列表
     * @param userId
     * @param queryFilter
     * @return List<BpmInstPo>
     */
    List<BpmInstPo> queryCompleted(String userId, QueryFilter queryFilter);

    /**
     * @Title: queryDrafts
     * @Description:获取草稿
     * @param userId
     * @param queryFilter
     * @return List<BpmInstPo>
     */
    List<BpmInstPo> queryDrafts(String userId, QueryFilter queryFilter);

    /**
     * @Title: queryDraftsCount
     * @Description:获取草稿的数量
     * @param userId
     * @param queryFilter
     * @return Integer
     */
    Integer queryDraftsCount(String userId, QueryFilter queryFilter);

    /**
     * @Title: queryHandled
     * @Description:获取已结束流程
     * @param userId
     * @param queryFilter
     * @return List<BpmInstPo>
     */
    List<BpmInstPo> queryHandled(String userId, QueryFilter queryFilter);

    /**
     * 根据父流程任务ID获取历史记录
     *
     * @param parentId
     * @param isFormal
     * @return
     */
    List<BpmInstPo> findByParentId(String parentId, boolean isFormal);

    List<String> findIdsByParentId(String parentId, boolean isFormal);

    /**
     * @Title: query
     * @Description:查询
     * @param filter
     * @param userId
     * @param isHis
     * @return List<BpmInstPo>
     */
    List<BpmInstPo> query(QueryFilter filter, String userId, boolean isHis);

    /**
     * @Title: queryRunningStat
     * @Description: 查询正在运行的流程统计结果
     * @param filter
     * @param userId
     * @param isAdmin
     * @return List<RunningStatVO>
     */
    List<RunningStatVO> queryRunningStat(QueryFilter filter, String userId, boolean isAdmin);

    Map<String, Object> cannotDelete2(QueryFilter filter, String userId, String... instIds);

    IBpmProcInst getTopBpmProcInst(String procInstId);

    IBpmProcInst getTopBpmProcInst(IBpmProcInst instInfo);

    List<BpmInstPo> findByDefId(String defId);
    
    IBpmProcInst getHistoryByBizKey(String bizKey);

    IBpmProcInst getInfoByBizKey(String bizKey);
    
    /**
     * 查询已办理的流程数量
     * @Title: queryEndHandledCount
     * @param userId
     * @param queryFilter
     * @return
     */
    Integer queryEndHandledCount(String  userId, QueryFilter queryFilter);
    
    /**
     * 查询已办理的流程
     * @Title: queryEndHandled
     * @param userId
     * @param queryFilter
     * @return
     */
    List<BpmInstPo> queryEndHandled(String  userId, QueryFilter queryFilter);
    
    /**
     * 通过流程定义key、业务表数据Id获取历史实例
     * @Title: getByDefKeyBizKey
     * @param defKey
     * @param bizKey
     * @return
     */
    IBpmProcInst getByDefKeyBizKey(String defKey, String bizKey);
    
    /**
     * 查询可撤销的流程列表
     * @Title: queryRevoke
     * @param userId
     * @param queryFilter
     * @return
     */
    List<BpmInstPo> queryRevoke( String  userId, QueryFilter queryFilter);
    
    /**
     * 查询可撤销的流程列表(包含会签任务中创建人的流程)
     * @param userId
     * @param queryFilter
     * @return
     */
    List<BpmInstPo> queryRevokeIncludeSign(String userId, QueryFilter queryFilter);
    
    /**
     * 查询全部已办理的流程数量
     * @Title: queryAllHandledCount
     * @param queryFilter
     * @return
     */
    Integer queryAllHandledCount( QueryFilter queryFilter);
    
    /**
     * 查询全部已办理的流程
     * @Title: queryAllHandled
     * @param queryFilter
     * @return
     */
    List<BpmInstPo> queryAllHandled( QueryFilter queryFilter);
    
	/**
	 * 根据流程实例ID列表获取实例ID列表数据。
	 * @param instIds
	 * @return
	 */
	List<String> findInstIdsByIds(List<String> instIds);
	
	List<BpmInstPo> findByDefKeyFormal(String defId, String bizIdentify);
	
	List<BpmInstPo> findByDefId(List<String> defId);
	
	List<BpmInstPo> findByParentId(String parentId);

	List<Map<String,Object>> findRequestIn7Days(String userId);

	List<Map<String,Object>> findCompletedIn7Days(String userId);
}
