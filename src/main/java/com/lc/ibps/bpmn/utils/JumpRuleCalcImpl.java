/*
 * Picks the target node of a gateway by running each jump rule's Groovy condition in list order
 * and returning the target of the first rule that yields true. Each evaluation gets its own copy
 * of the parameters without the "processInstanceFunction" entry. A null result is logged and then
 * skipped, or it fails the evaluation when the property bpm.script.return-void-exception is true.
 * Any exception during evaluation is rethrown as an ActivitiException, and an empty string means
 * no rule matched.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.base.core.engine.script.GroovyScriptEngine;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.bpmn.api.model.node.IJumpRule;
import com.lc.ibps.bpmn.api.service.JumpRuleCalc;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.activiti.engine.ActivitiException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Component;

/**
 * 网关分支实现类。
 *
 */
@Component
public class JumpRuleCalcImpl implements JumpRuleCalc {
    private Logger logger = LoggerFactory.getLogger(getClass());
    @Resource
    @Lazy
    private GroovyScriptEngine groovyScriptEngine;
    /**
     * 根据表达式计算分支的。
     * <pre>
     * 1.通过分支表达式结果计算返回分支。
     * 2.如果分支条件表达式结果为空时，则按照分支按照预先设定的顺序执行。
     * </pre>
     *
     */
    @Override
    public String eval(List<? extends IJumpRule> jumpRuleList, Map<String, Object> params) {
        for (IJumpRule rule : jumpRuleList) {
            String condition = rule.getCondition();
            try {
				// 不能影响原参数
				Map<String, Object> paramsCopy = new HashMap<>();
				if (BeanUtils.isNotEmpty(params)) {
					for (Map.Entry<String, Object> entry : params.entrySet()) {
						// The "processInstanceFunction" entry is never bound into the script.
						if (!"processInstanceFunction".equals(entry.getKey())) {
							paramsCopy.put(entry.getKey(), entry.getValue());
						}
					}
				}
            	Boolean rtn = (Boolean) groovyScriptEngine.executeBoolean(condition, paramsCopy);
            	/**
            	 * 返回为空
            	 */
            	if(null == rtn){
            		String paramString = BeanUtils.isEmpty(paramsCopy)?"":JacksonUtil.toJsonString(paramsCopy);
            		logger.warn(StringUtil.build("条件为：",condition,"||参数：",paramString));
            		// The property defaults to false, so by default a condition that returns
            		// nothing counts as not matched.
            		boolean exception = (boolean) AppUtil.getProperty("bpm.script.return-void-exception", Boolean.class, false);

            		if(exception){
            			// This is thrown inside the try, so the catch below wraps it in an
            			// ActivitiException as well.
            			throw new BaseException(StateEnum.EXCEPTION_CONDITION_NO_RETURN.getCode(),String.format(StateEnum.EXCEPTION_CONDITION_NO_RETURN.getText(),condition) , condition);
            		}else{
            			continue;
            		}
            	}

                // The result is unboxed here; false moves on to the next rule.
                if (rtn != true)
                    continue;
				return rule.getTargetNode();
            } catch (Exception e) {
                throw new ActivitiException(StringUtil.build("problem evaluating script: ", e.getMessage()), e);
            }
        }
        // Also returned at once for an empty rule list.
        return "";
    }
}
