/*
 * Writes operation log records for process instances and process definitions. Each save method
 * builds a BpmOperLogPo, appends an optional cause to its content through withCause, and passes it
 * to createBpmOperLog. That method either writes the record on the calling thread or publishes it
 * to the DisruptorEngine, carrying over the caller's tenant, user context and MDC.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.LogUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.disruptor.engine.DisruptorEngine;
import com.lc.ibps.base.disruptor.model.DisruptorModel;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.persistence.entity.ContextModelVo;
import com.lc.ibps.base.saas.context.TenantContext;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.constant.BpmOperTypeEnum;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.builder.BpmOperLogBuilder;
import com.lc.ibps.bpmn.model.BpmOperLogThread;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperLogPo;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;

import java.util.Date;

/**
 * 
 * <pre> 
 * 描述：流程操作日志的记录：流程实例、流程定义的操作写入操作日志表。
 * </pre>
 */
public class BpmOperUtil {

	/**
	 * 保存操作日志：交给异步执行引擎在工作线程中写入（带上调用方的租户与用户上下文）；引擎关闭时在当前线程写入。
	 *
	 * @param po 日志
	 */
	public static void createBpmOperLog(BpmOperLogPo po) {
		// An empty record is dropped silently, so callers need no null check.
		if (BeanUtils.isEmpty(po)) {
			return;
		}
		// When the engine is not in use, the log is written synchronously before this method
		// returns.
		if (!DisruptorEngine.isDisruptorInvoke()) {
			new BpmOperLogThread(po).run();
			return;
		}
		// Tenant and user context are read here on the caller's thread, because the execution
		// lambda runs later on the engine's worker and must restore them there.
		String tenantId = TenantContext.getCurrentTenantId();
		ContextModelVo context = ContextUtil.getContextVo();
		DisruptorModel<BpmOperLogPo> model = new DisruptorModel<>();
		model.setContext(LogUtil.getMDC());
		model.setExecutionInput(po);
		model.setExecution(vo -> {
			try {
				TenantContext.setTenantId(tenantId);
				ContextUtil.setContextVo(context);
				new BpmOperLogThread(vo).run();
			} finally {
				// Cleared in finally so that a worker thread does not carry this caller's tenant
				// or user into the next event, even when the write throws.
				ContextUtil.cleanAll();
				TenantContext.clear();
			}
			return null;
		});
		AppUtil.getBean(DisruptorEngine.class).publishEvent(model);
	}

	/**
	 * 记录流程实例的操作。
	 *
	 * @param operType 操作类型
	 * @param userId 操作人
	 * @param cause 原因，附在内容后
	 * @param instance 流程实例
	 */
	public static void saveInstLog(BpmOperTypeEnum operType, String userId, String cause, IBpmProcInst instance) {
		if (instance == null) {
			return;
		}
		BpmOperLogPo po = BpmOperLogBuilder.build(instance, operType, userId);
		po.setContent(withCause(po.getContent(), cause));
		createBpmOperLog(po);
	}

	/**
	 * 记录流程实例的操作。
	 *
	 * @param operType 操作类型
	 * @param userId 操作人
	 * @param cause 原因，附在内容后
	 * @param instId 流程实例ID
	 */
	public static void saveInstLog(BpmOperTypeEnum operType, String userId, String cause, String instId) {
		// When the lookup yields null, the overload above returns without logging.
		saveInstLog(operType, userId, cause, AppUtil.getBean(BpmInstRepository.class).get(instId));
	}

	/**
	 * 记录流程定义的操作。
	 *
	 * @param operType 操作类型
	 * @param userId 操作人
	 * @param cause 原因，附在内容后
	 * @param defId 流程定义ID
	 */
	public static void saveDefineLog(BpmOperTypeEnum operType, String userId, String cause, String defId) {
		BpmDefinePo define = AppUtil.getBean(BpmDefineRepository.class).get(defId);
		if (define == null) {
			return;
		}
		BpmOperLogPo po = new BpmOperLogPo();
		po.setId(UniqueIdUtil.getId());
		po.setProcDefId(defId);
		po.setProcDefKey(define.getDefKey());
		po.setOperType(operType.getKey());
		// The content is the operation's display value, a full-width colon, then the definition
		// name; with value X, name Y and cause Z it reads X：Y(Z).
		po.setContent(withCause(StringUtil.build(operType.getValue(), "：", define.getName()), cause));
		po.setCreateBy(userId);
		po.setCreateTime(new Date());
		createBpmOperLog(po);
	}

	/**
	 * Appends the cause in parentheses, so content A and cause B give A(B); a blank cause leaves
	 * the content unchanged.
	 */
	private static String withCause(String content, String cause) {
		return StringUtil.isBlank(cause) ? content : StringUtil.build(content, "(", cause, ")");
	}
}
