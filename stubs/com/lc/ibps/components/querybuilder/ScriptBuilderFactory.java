/* Stand-in replacement for the IBPS platform's query builder factory (com.lc.ibps.components.querybuilder.ScriptBuilderFactory): hands out the script builder for condition rules. */
package com.lc.ibps.components.querybuilder;

import com.lc.ibps.components.querybuilder.support.builder.ScriptBuilder;

/**
 * 
 * <pre> 
 * 描述：脚本构建器工厂
 * </pre>
 */
public class ScriptBuilderFactory {

	public ScriptBuilder builder() {
		return new ScriptBuilder();
	}
}
