/* Stand-in replacement for the IBPS platform's sort model (com.lc.ibps.base.db.mybatis.domain.DefaultFieldSort): one ORDER BY column. */
package com.lc.ibps.base.db.mybatis.domain;

import com.lc.ibps.api.base.query.Direction;
import com.lc.ibps.api.base.query.FieldLogic;
import com.lc.ibps.api.base.query.FieldSort;

/**
 * 
 * <pre> 
 * 描述：默认排序字段
 * </pre>
 */
public class DefaultFieldSort implements FieldSort {

	private final String field;
	private final Direction direction;

	/** 升序 */
	public DefaultFieldSort(String field) {
		this(field, Direction.ASC);
	}

	public DefaultFieldSort(String field, Direction direction) {
		this.field = FieldLogic.checkField(field);
		this.direction = direction == null ? Direction.ASC : direction;
	}

	@Override
	public String getField() {
		return field;
	}

	@Override
	public Direction getDirection() {
		return direction;
	}
}
