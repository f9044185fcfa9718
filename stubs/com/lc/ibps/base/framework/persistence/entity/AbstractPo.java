/* Stand-in replacement for the IBPS platform's base entity (com.lc.ibps.base.framework.persistence.entity.AbstractPo): id and the create/update audit columns; toString shows the fields as JSON. */
package com.lc.ibps.base.framework.persistence.entity;

import java.io.Serializable;
import java.util.Date;

import com.lc.ibps.base.core.util.JacksonUtil;

/**
 * 
 * <pre> 
 * 描述：实体基类（ID_、CREATE_BY_、CREATE_TIME_、UPDATE_BY_、UPDATE_TIME_）
 * </pre>
 */
public abstract class AbstractPo<PK extends Serializable> implements PO<PK> {

	private static final long serialVersionUID = 4436839924722394215L;

	/** 主键 */
	protected PK id;
	/** 创建人 */
	protected String createBy;
	/** 创建时间 */
	protected Date createTime;
	/** 更新人 */
	protected String updateBy;
	/** 更新时间 */
	protected Date updateTime;

	@Override
	public PK getId() {
		return id;
	}

	@Override
	public void setId(PK id) {
		this.id = id;
	}

	public String getCreateBy() {
		return createBy;
	}

	public void setCreateBy(String createBy) {
		this.createBy = createBy;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getUpdateBy() {
		return updateBy;
	}

	public void setUpdateBy(String updateBy) {
		this.updateBy = updateBy;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	/** 行的字段（JSON）；无法序列化时（如循环引用）为默认的类名@哈希 */
	@Override
	public String toString() {
		try {
			return JacksonUtil.toJsonString(this);
		} catch (RuntimeException e) {
			return super.toString();
		}
	}
}
