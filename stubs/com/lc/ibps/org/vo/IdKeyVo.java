/* Stand-in replacement for the IBPS platform's id/key request (com.lc.ibps.org.vo.IdKeyVo): a list of ids or of keys (aliases) to look up. */
package com.lc.ibps.org.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * <pre> 
 * 描述：ID或别名列表
 * </pre>
 */
public class IdKeyVo {

	private List<String> ids = new ArrayList<String>();
	private List<String> keys = new ArrayList<String>();

	public IdKeyVo() {
	}

	public IdKeyVo(List<String> ids) {
		this.ids = ids;
	}

	public List<String> getIds() {
		return ids;
	}

	public List<String> getKeys() {
		return keys;
	}

	public void setKeys(List<String> keys) {
		this.keys = keys;
	}
}
