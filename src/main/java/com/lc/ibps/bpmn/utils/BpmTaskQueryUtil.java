/*
 * Fills display names on task rows by sending the rows in one batch to the party entity service,
 * then copying the owner name and party type name back for each task id. The property
 * bpm.task.multi.type selects a strategy, but every value, executor and unknown values included,
 * ends in transferForeach. The service is looked up once, when the class loads, and is shared by
 * all calls.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.monitor.StopWatchUtil;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.builder.BpmTaskBuilder;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyEntityService;
import com.lc.ibps.org.vo.PartyEntityTransResultVo;
import com.lc.ibps.org.vo.PartyEntityTransVo;

import java.util.List;

import org.slf4j.event.Level;

public class BpmTaskQueryUtil {
	private static IPartyEntityService partyEntityService = AppUtil.getBean(IPartyEntityService.class);


	public static void transfer(List<BpmTaskPo> list) {
		String multiType = AppUtil.getProperty("bpm.task.multi.type", "foreach");

		if ("executor".equalsIgnoreCase(multiType)) {
			transferExecutor(list);
		} else if ("foreach".equalsIgnoreCase(multiType)) {
			transferForeach(list);
		} else {
			transferForeach(list);
		}
	}

	public static void transferExecutor(List<BpmTaskPo> list) {
		transferForeach(list);
	}

	public static void transferForeach(List<BpmTaskPo> list) {
		// A fresh id keys the local stop watch, which times the buildTrans, trans and applyTrans
		// steps at debug level. The finally block prints it even on failure.
		String localId = UniqueIdUtil.getId();
		String step = "stop watch pending transferForeach";
		try {
			StopWatchUtil.initAndStartLocal(localId, Level.DEBUG, step, "buildTrans");

			PartyEntityTransVo trans = BpmTaskBuilder.buildTrans(list, ContextUtil.getCurrentUserId());

			StopWatchUtil.stopAndStartNewLocal(localId, step, "trans");
			APIResult<PartyEntityTransResultVo> result = partyEntityService.trans(trans);

			// A failed service result is raised with the service's own state and cause. The catch
			// wraps this and any other exception in BaseException.
			if (result.isFailed()) {
				throw new NotRequiredI18nException(result.getState(), result.getCause());
			}

			StopWatchUtil.stopAndStartNewLocal(localId, step, "applyTrans");
			PartyEntityTransResultVo resultVo = result.getData();

			for (BpmTaskPo po : list) {
				PartyEntityTransResultVo.TransResultVo vo = resultVo.getTransResultVo(po.getId());
				// Tasks missing from the result, or given blank names, keep their existing owner
				// and type names.
				if (null != vo) {
					String names = vo.getQueryName();
					if(StringUtil.isNotBlank(names)) {
						po.setOwnerName(names);
					}

					String typeNames = vo.getQueryTypeName();
					if(StringUtil.isNotBlank(typeNames)) {
						po.setPartyTypeName(typeNames);
					}

				}
			}
		} catch (Exception e) {
			throw new BaseException(e);
		} finally {
			StopWatchUtil.stopAndPrintLocal(localId, step);
		}
	}
}
