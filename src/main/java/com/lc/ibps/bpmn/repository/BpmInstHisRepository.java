package com.lc.ibps.bpmn.repository;

import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.domain.BpmInstHis;
import com.lc.ibps.bpmn.model.statistics.DurationStatVO;
import com.lc.ibps.bpmn.model.statistics.EndStatVO;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;

import java.util.List;

public interface BpmInstHisRepository extends IRepository<String, BpmInstHisPo, BpmInstHis>{
	/**
	 * 
	 * @Title: getDefIdByInst
	 * @Description: 根据实例ID获取对应的流程定义ID
	 * @param instId
	 * @param isFormal
	 * @return String 
	 */
	String getDefIdByInst(String instId, boolean isFormal);

	/**
	 * 获取主流程
	 * @Title: getTopBpmProcInst
	 * @param procInstId
	 * @return
	 */
	IBpmProcInst getTopBpmProcInst(String procInstId);

	/**
	 * 根据父流程任务ID获取历史记录
	 * 
	 * @param parentId
	 * @param isFormal
	 * @return
	 */
	List<BpmInstHisPo> findByParentId(String parentId, boolean isFormal);

	List<String> findIdsByParentId(String parentId, boolean isFormal);

	List<EndStatVO> queryEndStat(QueryFilter queryFilter, String currentUserId, boolean isAdmin);

	List<BpmInstHisPo> queryInstHis(QueryFilter queryFilter);

	/**
	 * 根据流程标识获取历史实例列表
	 * @param defId
	 * @return
	 */
	List<BpmInstHisPo> findByDefId(String defId);

	/**
	 * 根据流程标识获取历史实例列表
	 * @param defId
	 * @return
	 */
	List<BpmInstHisPo> findByDefId(List<String> defId);

	/**
	 * 根据流程key和业务标识获取历史流程实例
	 * @param defKey
	 * @param bizIdentify
	 */
	List<BpmInstHisPo> findByDefKeyFormal(String defKey, String bizIdentify);

	/**
	 * @Title: getByInstId
	 * @Description:根据流程实例id获取历史
	 * @param instId
	 * @return 
	 */
	BpmInstHisPo getByInstId(String instId);
	
	/**
	 * @Title: getByBizKey
	 * @Description:根据关联业务数据ID获取历史
	 * @param bizKey
	 * @return BpmInstHisPo
	 */
	BpmInstHisPo getByBizKey( String bizKey);
	
	/**
	 * 根据流程KEY获流程取历史实例
	 */
	List<BpmInstHisPo> findByDefKey(String defKey);
	
	/**
	 * 根据流程父实例ID获取历史实例
	 */
	List<BpmInstHisPo> findByParentId(String parentInstId);
	
	/**
	 * 获取待清理的流程数据（主流程）
	 * @Title: findMainNotClearDatas
	 */
	List<BpmInstHisPo> findMainNotClearDatas();

	/**
	 * @Title: queryByDurationStat
	 * @Description: 查询持续时间统计数据
	 * @param defKey
	 * @param dimension
	 * @param currentUserId
	 * @return 
	 */
	List<DurationStatVO> queryByDurationStat(String defKey, String dimension, String currentUserId);
	
}
