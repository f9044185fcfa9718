/* Stand-in replacement for the IBPS platform's user extraction request (com.lc.ibps.org.vo.ExtractUserVo): parties of one type, given by comma-joined ids or aliases. */
package com.lc.ibps.org.vo;

/**
 * 
 * <pre> 
 * 描述：抽取用户参数（idStr/keyStr 为逗号分隔）
 * </pre>
 */
public class ExtractUserVo {

	private String type;
	private String idStr;
	private String keyStr;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getIdStr() {
		return idStr;
	}

	public void setIdStr(String idStr) {
		this.idStr = idStr;
	}

	public String getKeyStr() {
		return keyStr;
	}

	public void setKeyStr(String keyStr) {
		this.keyStr = keyStr;
	}
}
