package com.lc.ibps.bpmn.persistence.dao;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.persistence.entity.ActExecutionPo;
import java.util.List;

/**
 * 
 * <pre> 
 * 描述：ACT_RU_EXECUTION 查询DAO接口
 * </pre>
 */
public interface ActExecutionQueryDao extends IQueryDao<String, ActExecutionPo> {

	/** 流程实例下的所有执行ID */
	List<String> getByInstList(List<String> instList);
}
