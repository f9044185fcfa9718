/*
 * Sends process-instance and task-record synchronisation calls to a remote HTTP service and checks
 * each JSON reply for a code of 1000. Each public sync method puts its payload under the
 * "paramMap" key of a fresh map, builds headers carrying the current access token and the Seata
 * global transaction id, and hands off to post or get. Both post and get parse the reply and throw
 * a request-error BaseException when the body is empty or the code differs; any failure inside
 * them reaches the caller wrapped in a further BaseException.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.components.httpclient.http.ApacheHttpClient;

import io.seata.core.context.RootContext;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class BpmsHttpUtils {
	public static void post(String url, Header[] headers, Map<String, Object> dataMap) {
		// An empty dataMap ends the call with no request sent. The sync methods below always put a
		// "paramMap" entry, so for them this check never returns early.
		if (BeanUtils.isEmpty(dataMap)) {
			return;
		}
		try {
			String responseDataString = ApacheHttpClient.doPost(url, dataMap.get("paramMap"), null,null,headers);
			Map<String, Object> responseData = JacksonUtil.getDTO(responseDataString, Map.class);
			// The parsed code must equal the Integer 1000. A reply without a "code" key also ends
			// up in the catch below.
			if (BeanUtils.isEmpty(responseData) || !responseData.get("code").equals(1000)) {
				throw new BaseException(StateEnum.ERROR_BPMS_REQUEST.getCode(), StateEnum.ERROR_BPMS_REQUEST.getText());
			}
		} catch (Exception e) {
			// This catch also receives the BaseException thrown just above, so callers get it
			// wrapped once more.
			throw new BaseException(e);
		}
	}

	public static String get(String url, Header[] headers, Map<String, Object> dataMap) {
		try {
			// The cast is unchecked. syncInstQuery passes a map with no "paramMap" entry, so the
			// query parameters are null in that path.
			Map<String, String> paramMap = (Map<String, String>)dataMap.get("paramMap");
			String responseDataString = ApacheHttpClient.doGet(url, paramMap, null,null,headers);
			Map<String, Object> responseData = JacksonUtil.getDTO(responseDataString, Map.class);
			if (BeanUtils.isEmpty(responseData) || !responseData.get("code").equals(1000)) {
				throw new BaseException(StateEnum.ERROR_BPMS_REQUEST.getCode(), StateEnum.ERROR_BPMS_REQUEST.getText());
			}else{
			    // The raw string is returned instead of the parsed map, so callers parse it again
			    // to read fields such as "data".
			    return responseDataString;
			}
		} catch (Exception e) {
			throw new BaseException(e);
		}
	}

	/**
	 * 执行流程实例同步实例登记
	 * @param paramMap
	 */
	public static void syncInstInsert(String url, Map<String, Object> paramMap) {
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("paramMap", paramMap);
		post(url, createHeaders(), dataMap);
	}

	/**
	 * 同步实例查询接口
	 * @param instId
	 * @return 是否存在实例数据
	 */
	public static Boolean syncInstQuery(String url, String instId) {
		Map<String, Object> dataMap = new HashMap<String, Object>();
		// The instance id becomes the last path segment, e.g. url "…/inst" and id "42" give
		// "…/inst/42". The result is true only when the reply's "data" is non-empty; a failed
		// request throws instead of returning false.
		String responseDataString = get(StringUtil.build(url,"/",instId), createHeaders(), dataMap);
		Map<String, Object> responseData = JacksonUtil.getDTO(responseDataString, Map.class);
		if(BeanUtils.isNotEmpty(responseData) && BeanUtils.isNotEmpty(responseData.get("data"))){
			return true;
		}
		return false;
	}

	/**
	 * 同步实例状态修改接口
	 * @param paramMap
	 */
	public static void syncInstUpdate(String url, Map<String, Object> paramMap) {
		// "attributes" is taken out of the caller's own map, so it is sent as a path segment
		// rather than in the body. The caller's map is changed by this call.
		String attributes  = (String)paramMap.get("attributes");
		paramMap.remove("attributes");

		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("paramMap", paramMap);
		post(StringUtil.build(url, "/", attributes), createHeaders(), dataMap);
	}

	/**
	 * 同步任务实例登记接口
	 * @param paramMap
	 */
	public static void syncTaskRecordInsert(String url, List<Map<String, Object>> paramMap) {
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("paramMap", paramMap);
		post(url, createHeaders(), dataMap);
	}

	/**
	 * 同步任务实例删除接口
	 * @param paramMap
	 */
	public static void syncTaskRecordDeleteByCondition(String url, Map<String, Object> paramMap) {
		Map<String, Object> dataMap = new HashMap<String, Object>();
		dataMap.put("paramMap", paramMap);
		post(url, createHeaders(), dataMap);
	}

	/**
	 * Headers are built on every call, so the token and the transaction id come from the calling
	 * thread's context at that moment. This lets the remote side join the same global transaction.
	 */
	private static Header[] createHeaders(){
		Header[] headers = ApacheHttpClient.HearderBuilder.create().
				a("access_token",ContextUtil.getCurrentAccessToken()).
				a("TX_XID",RootContext.getXID()).
				build();
		return headers;
	}

}
