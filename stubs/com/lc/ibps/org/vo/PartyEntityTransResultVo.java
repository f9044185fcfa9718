/* Stand-in replacement for the IBPS platform's executor translation result (com.lc.ibps.org.vo.PartyEntityTransResultVo): per key, the executors' names and type labels and the users they stand for. */
package com.lc.ibps.org.vo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：参与者转换结果
 * </pre>
 */
public class PartyEntityTransResultVo {

	private Map<String, TransResultVo> results = new HashMap<String, TransResultVo>();

	public TransResultVo getTransResultVo(String id) {
		return results.get(id);
	}

	public void addTransResultVo(String id, TransResultVo vo) {
		results.put(id, vo);
	}

	/**
	 * 
	 * <pre> 
	 * 描述：一组执行人的转换结果
	 * </pre>
	 */
	public static class TransResultVo {
		private String queryName;
		private String queryTypeName;
		private List<TransExecuteObjectVo> transResultObjectVos = new ArrayList<TransExecuteObjectVo>();

		public String getQueryName() {
			return queryName;
		}

		public void setQueryName(String queryName) {
			this.queryName = queryName;
		}

		public String getQueryTypeName() {
			return queryTypeName;
		}

		public void setQueryTypeName(String queryTypeName) {
			this.queryTypeName = queryTypeName;
		}

		public List<TransExecuteObjectVo> getTransResultObjectVos() {
			return transResultObjectVos;
		}

		/** 用户是否为这组执行人之一 */
		public boolean validateExecutor(String userId) {
			for (TransExecuteObjectVo vo : transResultObjectVos) {
				if (vo.getId().equals(userId)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * 
	 * <pre> 
	 * 描述：执行人（用户）
	 * </pre>
	 */
	public static class TransExecuteObjectVo {
		private String id;
		private String name;
		private String status;
		private String email;
		private String mobile;
		private String wechat;
		private String dingTalks;

		public TransExecuteObjectVo(String id, String name, String status) {
			this.id = id;
			this.name = name;
			this.status = status;
		}

		public String getId() {
			return id;
		}

		public String getName() {
			return name;
		}

		public String getStatus() {
			return status;
		}

		public String getEmail() {
			return email;
		}

		public String getMobile() {
			return mobile;
		}

		public String getWechat() {
			return wechat;
		}

		public String getDingTalks() {
			return dingTalks;
		}

		public void setContacts(String email, String mobile, String wechat, String dingTalks) {
			this.email = email;
			this.mobile = mobile;
			this.wechat = wechat;
			this.dingTalks = dingTalks;
		}
	}
}
