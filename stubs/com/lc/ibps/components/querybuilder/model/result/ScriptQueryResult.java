/* Stand-in replacement for the IBPS platform's query builder result (com.lc.ibps.components.querybuilder.model.result.ScriptQueryResult): the Groovy condition built from rules. */
package com.lc.ibps.components.querybuilder.model.result;

/**
 * 
 * <pre> 
 * 描述：脚本构建结果
 * </pre>
 */
public class ScriptQueryResult {

	private final String query;

	public ScriptQueryResult(String query) {
		this.query = query;
	}

	public String getQuery() {
		return query;
	}
}
