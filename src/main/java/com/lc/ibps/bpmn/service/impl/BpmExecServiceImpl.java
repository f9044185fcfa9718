/*
 * Transactional service for rejecting a process instance back to its start. Before delegating to
 * the BpmExec domain object, it checks that the instance has an initial execution record. Without
 * that record it throws BaseException with the reject-no-execution state and calls nothing else.
 */
package com.lc.ibps.bpmn.service.impl;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.service.BpmExecService;
import com.lc.ibps.bpmn.domain.BpmExec;
import com.lc.ibps.bpmn.repository.BpmExecRepository;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 
 * <pre> 
 * 描述：流程执行记录服务实现：驳回到发起人时退回执行堆栈
 * </pre>
 */
@Service
@Transactional
public class BpmExecServiceImpl implements BpmExecService {

	@Resource
	@Lazy
	private BpmExecRepository bpmExecRepository;
	@Resource
	@Lazy
	private BpmExec bpmExecDomain;

	/**
	 * 驳回到发起人：流程须有启动时的执行记录，由执行领域对象把目标设为起始节点（非直接模式时写入命令的传递变量）。
	 */
	@Override
	public void popToStart(String instId, String nodeId, String handMode, String curUser) {
		// Because the check comes first, the domain call is never made for an instance whose start
		// record is missing. The error code and text both come from the same StateEnum entry.
		if (BeanUtils.isEmpty(bpmExecRepository.getInit(instId))) {
			throw new BaseException(StateEnum.ERROR_BPMN_REJECT_NO_EXECUTION_INFORMATION.getCode(),
					StateEnum.ERROR_BPMN_REJECT_NO_EXECUTION_INFORMATION.getText());
		}
		bpmExecDomain.popToStart(instId, nodeId, handMode, curUser);
	}
}
