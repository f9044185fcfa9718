/*
 * Entity that holds one URL form submission as a raw JSON string under a String primary key;
 * getFromJson wraps a JSON string in a fresh instance.
 */
package com.lc.ibps.bpmn.demo.persistence.entity;

import com.lc.ibps.base.framework.persistence.entity.AbstractPo;

/**
 * 
 * <pre> 
 * 描述：URL表单示例 实体对象：以业务主键保存URL表单提交的业务数据（JSON）
 * </pre>
 */
public class UrlFormPo extends AbstractPo<String> {

	private static final long serialVersionUID = 5307215931420655227L;

	/** 业务数据（JSON） */
	protected String data;

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	/**
	 * 由URL表单提交的业务数据（JSON）构建
	 *
	 * @param json
	 * @return
	 */
	public UrlFormPo getFromJson(String json) {
		// A new instance is built each time and this one is not modified, so the method can be
		// called on any instance.
		UrlFormPo po = new UrlFormPo();
		po.setData(json);
		return po;
	}
}
