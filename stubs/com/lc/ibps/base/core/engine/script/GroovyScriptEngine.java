/* Stand-in replacement for the IBPS platform's script engine (com.lc.ibps.base.core.engine.script.GroovyScriptEngine): runs Groovy scripts with the given variables (groovy.lang.GroovyShell). */
package com.lc.ibps.base.core.engine.script;

import java.util.Map;

import org.codehaus.groovy.runtime.DefaultGroovyMethods;
import org.springframework.stereotype.Component;

import com.lc.ibps.base.core.exception.BaseException;

import groovy.lang.Binding;
import groovy.lang.GroovyShell;

/**
 * 
 * <pre> 
 * 描述：Groovy 脚本引擎
 * </pre>
 */
@Component
public class GroovyScriptEngine {

	/**
	 * 执行脚本并返回结果
	 *
	 * @param script 脚本
	 * @param vars 脚本变量，可为 null
	 */
	public Object executeObject(String script, Map<String, ?> vars) {
		Binding binding = new Binding();
		if (vars != null) {
			vars.forEach(binding::setVariable);
		}
		try {
			return new GroovyShell(GroovyScriptEngine.class.getClassLoader(), binding).evaluate(script);
		} catch (BaseException e) {
			throw e;
		} catch (RuntimeException e) {
			throw new BaseException(BaseException.DEFAULT_CODE, "脚本执行出错：" + e.getMessage() + "，脚本：" + script, e);
		}
	}

	/**
	 * 执行脚本（不关心结果）
	 */
	public void execute(String script, Map<String, ?> vars) {
		executeObject(script, vars);
	}

	/**
	 * 执行返回布尔值的脚本；脚本没有返回值时为 null，结果不是布尔值时按 Groovy 真值规则判断
	 */
	public Boolean executeBoolean(String script, Map<String, ?> vars) {
		Object result = executeObject(script, vars);
		if (result instanceof Boolean) {
			return (Boolean) result;
		}
		return result == null ? null : DefaultGroovyMethods.asBoolean(result);
	}

}
