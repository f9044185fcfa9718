package com.lc.ibps.bpmn.service.impl;

import org.springframework.stereotype.Service;

/**
 * 
 * <pre> 
 * 描述：审批记录服务的Spring Bean（实现全部在 {@link BpmApprovalServiceImpl}）
 * </pre>
 */
@Service
public class DefaultBpmApprovalServiceImpl extends BpmApprovalServiceImpl {
}
