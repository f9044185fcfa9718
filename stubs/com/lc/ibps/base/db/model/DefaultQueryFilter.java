/* Stand-in replacement for the IBPS platform's query filter (com.lc.ibps.base.db.model.DefaultQueryFilter): builds the statement parameter map of a query. */
package com.lc.ibps.base.db.model;

import com.lc.ibps.api.base.page.Page;
import com.lc.ibps.api.base.query.FieldLogic;
import com.lc.ibps.api.base.query.FieldRelation;
import com.lc.ibps.api.base.query.FieldSort;
import com.lc.ibps.api.base.query.QueryFilter;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.db.mybatis.domain.DefaultPage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * <pre> 
 * 描述：默认查询过滤器，默认不分页
 * </pre>
 */
public class DefaultQueryFilter implements QueryFilter {

	private FieldLogic fieldLogic = new FieldLogic();
	private List<FieldSort> fieldSortList = new ArrayList<FieldSort>();
	private final Map<String, Object> params = new LinkedHashMap<String, Object>();
	private Page page;

	@Override
	public void addFilter(String field, QueryOP op, FieldRelation relation) {
		fieldLogic.add(field, null, op, relation);
	}

	@Override
	public void addFilterWithRealValue(String field, Object value, Object realValue, QueryOP op) {
		fieldLogic.add(field, realValue, op, null);
	}

	@Override
	public void addParamsFilter(String key, Object value) {
		params.put(key, value);
	}

	@Override
	public void addParamsFilter(Map<String, Object> params) {
		this.params.putAll(params);
	}

	@Override
	public Map<String, Object> getParams() {
		Map<String, Object> map = new LinkedHashMap<String, Object>(params);
		for (FieldLogic.Condition condition : fieldLogic.getConditions()) {
			if (condition.getOp().hasValue()) {
				map.put(condition.getField(), condition.getValue());
			}
		}
		map.put("whereSql", fieldLogic.toSql());
		StringBuilder orderBy = new StringBuilder();
		if (fieldSortList != null) {
			for (FieldSort sort : fieldSortList) {
				if (orderBy.length() > 0) {
					orderBy.append(", ");
				}
				orderBy.append(FieldLogic.checkField(sort.getField())).append(' ').append(sort.getDirection().name());
			}
		}
		map.put("orderBySql", orderBy.toString());
		return map;
	}

	@Override
	public Page getPage() {
		return page;
	}

	@Override
	public void setPage(Page page) {
		this.page = page;
	}

	@Override
	public void setPageLimitOne() {
		this.page = new DefaultPage(1, 1);
	}

	@Override
	public FieldLogic getFieldLogic() {
		return fieldLogic;
	}

	@Override
	public void setFieldLogic(FieldLogic fieldLogic) {
		this.fieldLogic = fieldLogic == null ? new FieldLogic() : fieldLogic;
	}

	@Override
	public List<FieldSort> getFieldSortList() {
		return fieldSortList;
	}

	@Override
	public void setFieldSortList(List<FieldSort> fieldSortList) {
		this.fieldSortList = fieldSortList == null ? new ArrayList<FieldSort>() : fieldSortList;
	}

	@Override
	public String toString() {
		return "QueryFilter" + getParams() + (page == null ? "" : ", " + page);
	}
}
