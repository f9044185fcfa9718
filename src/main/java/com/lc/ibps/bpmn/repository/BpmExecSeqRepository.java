package com.lc.ibps.bpmn.repository;

import com.lc.ibps.base.framework.repository.IRepository;
import com.lc.ibps.bpmn.domain.BpmExecSeq;
import com.lc.ibps.bpmn.persistence.entity.BpmExecSeqPo;

import java.util.List;

/**
 * 
 * <pre> 
 * 描述：流程执行路径 仓库接口
 * </pre>
 */
public interface BpmExecSeqRepository extends IRepository<String, BpmExecSeqPo, BpmExecSeq> {

	/** 流转到目标执行的路径 */
	List<BpmExecSeqPo> findByTargetExecId(String targetExecId);

	/** 源执行流转出去的路径 */
	List<BpmExecSeqPo> findBySrcExecId(String srcExecId);

	/** 源流程执行流转出去的路径 */
	List<BpmExecSeqPo> findBySrcProcExecId(String srcProcExecId);
}
