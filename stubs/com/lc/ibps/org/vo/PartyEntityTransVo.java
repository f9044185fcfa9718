/* Stand-in replacement for the IBPS platform's executor translation request (com.lc.ibps.org.vo.PartyEntityTransVo): per task (or other key), the executors (id -> party type) to resolve. */
package com.lc.ibps.org.vo;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：参与者转换参数
 * </pre>
 */
public class PartyEntityTransVo {

	private List<TransVo> trans = new ArrayList<TransVo>();

	public List<TransVo> getTrans() {
		return trans;
	}

	/**
	 * 
	 * <pre> 
	 * 描述：一组待转换的执行人（ID -> 参与者类型），removeIds 中的用户不计入
	 * </pre>
	 */
	public static class TransVo {
		private String id;
		private boolean attributeState;
		private Map<String, String> transMap = new LinkedHashMap<String, String>();
		private List<String> removeIds = new ArrayList<String>();

		public TransVo(String id) {
			this.id = id;
		}

		public String getId() {
			return id;
		}

		public boolean isAttributeState() {
			return attributeState;
		}

		public void setAttributeState(boolean attributeState) {
			this.attributeState = attributeState;
		}

		public Map<String, String> getTransMap() {
			return transMap;
		}

		public void setTransMap(Map<String, String> transMap) {
			this.transMap = transMap;
		}

		public List<String> getRemoveIds() {
			return removeIds;
		}
	}
}
