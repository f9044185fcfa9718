/*
 * Decides whether a user condition passes, given a JSON array of conditions and a map of process
 * variables. check parses the JSON, and calConditionList walks the list recursively, turning each
 * leaf into a literal true or false through calculate and joining the results with && or ||.
 * Nested "sub" lists become parenthesised groups. The assembled text, such as
 * (true&&(false||true)), is run as a boolean Groovy script. calculate resolves the left value
 * through UserCalcHelper, takes the right value from the condition's executorVar, and compares
 * them as text, dates, lists or through a Groovy operator.
 */
package com.lc.ibps.bpmn.core.helper.identity;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.core.engine.script.GroovyScriptEngine;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.MapUtil;
import com.lc.ibps.base.core.util.string.StringCollections;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.core.util.time.DateFormatUtil;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.exception.UserCalcException;
import com.lc.ibps.bpmn.api.identity.IConditionCheck;
import com.lc.ibps.bpmn.api.plugin.session.BpmUserCalcPluginSession;
import com.lc.ibps.bpmn.plugin.usercalc.ExecutorVar;
import com.lc.ibps.bpmn.plugin.usercalc.UserCalcHelper;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service("userConditionCheck")
public class UserConditionCheck implements IConditionCheck {

    /**
     * Used both for the final joined expression and for conditions that carry their own script.
     */
    @Resource
    @Lazy
    private GroovyScriptEngine groovyScriptEngine;

    /**
     * 计算是否允许操作
     */
    public boolean check(String condition, String mode,BpmUserCalcPluginSession session) {
        // Delegates using the session's variable map. The mode argument is passed on but not read
        // by the evaluation.
        return check(condition,mode,session.getVariables());
    }

    /**
     * 计算是否允许操作
     */
    @Override
    public boolean check(String condition,String model, Map<String, Object> vars) {
        try {
            // A missing or empty condition means no restriction, so the operation is allowed.
            if (StringUtil.isEmpty(condition)) {
                return true;
            }
            // The condition text must be a JSON array of objects, each becoming one map.
            List<Map> conditionList = JacksonUtil.getDTOList(condition, Map.class);
            // 返回拼装好的条件表达式
            String script = calConditionList(conditionList, vars);
            // 使用Groovy来运算表达式
            return groovyScriptEngine.executeBoolean(script, null);

        } catch (Exception e) {
            // Every failure is rethrown as UserCalcException with the cause's message appended,
            // including parse errors and script errors.
            throw new UserCalcException("人员条件表达式解析异常！" + e.getMessage());
        }
    }

    /**
     * 拼接表达式 按照分组、字段、运算字段、比较类型、条件类型 -》（包含|| 和 &&的运算符的条件表达式）分组有小括号
     *
     * @param conditionList
     * @param vars
     * @return
     * @throws Exception
     */
    private String calConditionList(List<Map> conditionList, Map<String, Object> vars) throws Exception {
        // An empty list, whether top level or an empty "sub" group, counts as satisfied and
        // becomes the literal true.
        if (conditionList.size() == 0) {
            return "true";
        }

        StringBuffer sb = new StringBuffer();
        sb.append("(");

        // Example: [{a}, {compType:"or", sub:[{b}, {compType:"and", c}]}] with a false, b true and
        // c true gives (false||(true&&true)).
        for (int i = 0; i < conditionList.size(); i++) {

            Map<String, Object> conditionParam = conditionList.get(i);
            if (i != 0) {
                // Each element's compType joins it to the element before it, so the first
                // element's compType is never read.
                sb.append(getCompType(conditionParam));
            }

            if (conditionParam.containsKey("sub")) {
                // A group is evaluated recursively with the same vars and arrives here already
                // wrapped in its own parentheses.
                List<Map> subCnditionList = (List<Map>) MapUtil.get(conditionParam, "sub");
                // 递归调用
                sb.append(calConditionList(subCnditionList, vars));
            } else {
                // 条件计算
                if (calculate(conditionParam, vars)) {
                    // Leaves are evaluated immediately, so the final script holds only literals,
                    // operators and parentheses and needs no variables.
                    sb.append("true");
                } else {
                    sb.append("false");
                }
            }
        }

        sb.append(")");
        return sb.toString();
    }

    private String getCompType(Map conditionParam) {
        if (!conditionParam.containsKey("compType")) {
            return "";
        }
        String compType = MapUtil.getString(conditionParam, "compType");
        // The match is exact and case-sensitive: only "and" gives &&, and any other present value
        // gives ||.
        if (compType.equals("and")) {
            return "&&";
        } else {
            return "||";
        }
    }

    @SuppressWarnings("unchecked")
    private boolean calculate(Map condition, Map<String, Object> variables) throws Exception {
        Integer ruleType = MapUtil.getInteger(condition, "ruleType");
        // Rule type 2 skips the field comparison and runs the condition's own Groovy script.
        if (ruleType == 2) {
            String script = MapUtil.getString(condition, "script");
            // The instance id finds the current action command, whose business-object data is
            // merged into the same variables map, so later conditions in this evaluation and the
            // caller also see it.
            String instanceId = (String)variables.get("instanceId_");
            ActionCmd cmd = BpmnContextUtil.getActionCmd(instanceId);
            Map<String, DataObjectModel> boMap = null;
            if(cmd != null) {
                boMap = cmd.getBoInstDataMap();
            }
            if (BeanUtils.isNotEmpty(boMap)) {
                variables.putAll(boMap);
            }
            return groovyScriptEngine.executeBoolean(script, variables);
        }

        String expression = MapUtil.getString(condition, "expression");

        // 封装运算字段
        ExecutorVar executorVar = null;
        // executorVar may arrive as a JSON string or as an already parsed map, and both forms are
        // read through JSON into ExecutorVar.
        Object executorVarJson = MapUtil.get(condition, "executorVar");
        if (!Objects.isNull(executorVarJson) && executorVarJson instanceof String) {
            executorVar = (ExecutorVar) JacksonUtil.getDTO(executorVarJson.toString(), ExecutorVar.class);
        } else if (!Objects.isNull(executorVarJson) && executorVarJson instanceof Map) {
            executorVar = (ExecutorVar) JacksonUtil.getDTO(JacksonUtil.toJsonString(executorVarJson), ExecutorVar.class);
        }
        UserCalcHelper uch = new UserCalcHelper();
        // Keys are the ids that UserCalcHelper resolves for the executor. They form the left side
        // of the comparison.
        List<String> keys = uch.getCalcsPKByExecutor(executorVar, variables);

        //如果为队列，角色等，则为set集合
        String variable = StringCollections.toString(keys.toArray(new String[0]), ",").trim();
        // If the joined text is literally "null", it is treated as no value.
        if ("null".equals(variable)) {
            variable = null;
        }
        // 字段为常量值
        String executorVarValue = executorVar.getValue();

        // Both sides empty counts as a match.
        if (StringUtil.isEmpty(executorVarValue) && StringUtil.isEmpty(variable)) {
            return true;
        }

        // Exactly one side empty never matches. Past this point both sides are non-empty.
        if (StringUtil.isEmpty(executorVarValue) && StringUtil.isNotEmpty(variable) || StringUtil.isNotEmpty(executorVarValue) && StringUtil.isEmpty(variable)) {
            return false;
        }

        // 定义变量类型和日期型跳转判断
        boolean conditionkey = condition.containsKey("dataType");
        String dataType = null;
        boolean isData = false;
        if (conditionkey) {
            dataType = MapUtil.getString(condition, "dataType");
            // Only the exact dataType "date" switches to date parsing.
            isData = "date".equals(dataType);
        }
        if ("notEquals".equals(expression)) {
            if (isData) {
                return !dateCompare(variable, executorVarValue);
            } else {
                return !executorVarValue.equals(variable);
            }
        } else if ("equals".equals(expression)) {
            if (isData) {
                return dateCompare(variable, executorVarValue);
            } else {
                return executorVarValue.equals(variable);
            }
        } else if ("contains".equals(expression)) {//被包含
            // Contains checks substrings of the joined text, so a value "r1" matches "r10,r2".
            if (StringUtil.isNotEmpty(variable)) {
                return variable.contains(executorVarValue);
            } else {
                return false;
            }
        } else if ("notContains".equals(expression)) {//不被包含
            if (StringUtil.isNotEmpty(variable)) {
                return !variable.contains(executorVarValue);
            } else {
                return false;
            }

        } else if ("listContains".equals(expression)) //左边被右边包含
        {
            //解析
            String[] defaultValue = executorVarValue.split(",");
            // Every comma-separated constant must be one of the keys. For example, "a,b" against
            // keys [a,b,c] is true, and "a,d" is false.
            for (String string : defaultValue) {
                if (!keys.contains(string)) {
                    return false;
                }
            }
            return true;
        } else if ("listNotContains".equals(expression)) //左边不被右边包含
        {
            //解析
            String[] defaultValue = executorVarValue.split(",");
            // True only when none of the comma-separated constants is among the keys.
            for (String string : defaultValue) {
                if (keys.contains(string)) {
                    return false;
                }
            }
            return true;
        } else if (isData) {
            if (StringUtil.isEmpty(executorVarValue) || StringUtil.isEmpty(variable)) {
                return false;
            }
            Date date1 = DateFormatUtil.parseDate(executorVarValue);
            Date valueData = DateFormatUtil.parseDate(variable);
            // date1 is the right-hand constant and valueData the left-hand variable, so "variable
            // > constant" is tested as the constant being before the variable. HTML-escaped forms
            // of the operators are accepted too.
            if (">".equals(expression) || "&gt;".equals(expression)) {
                return date1.before(valueData);
            } else if ("<".equals(expression) || "&lt;".equals(expression)) {
                return date1.after(valueData);
            } else if (">=".equals(expression) || "&gt;=".equals(expression) || "&gte;".equals(expression)) {
                return date1.before(valueData) || date1.equals(valueData);
            } else if ("<=".equals(expression) || "&lt;=".equals(expression) || "&lte;".equals(expression)) {
                return date1.after(valueData) || date1.equals(valueData);
            } else {
                // Any other operator is handled like "<".
                return date1.after(valueData);
            }
        } else {
            // A copy keeps the two operand entries out of the caller's map.
            Map<String, Object> scriptVars = variables == null ? new HashMap<String, Object>() : new HashMap<String, Object>(variables);
            scriptVars.put("conditionLeftValue_", toScriptValue(variable));
            scriptVars.put("conditionRightValue_", toScriptValue(executorVarValue));
            // Example: variable "10", constant "9" and expression ">" run conditionLeftValue_ >
            // conditionRightValue_ with BigDecimal 10 and 9, which is true.
            return groovyScriptEngine.executeBoolean(StringUtil.build("conditionLeftValue_ ", expression, " conditionRightValue_"), scriptVars);
        }
    }

    /**
     * 比较日期值是否相等
     *
     * @param variable
     * @param executorVarValue
     * @return
     * @throws ParseException
     */
    private Boolean dateCompare(String variable, String executorVarValue) throws ParseException {
        Date date1 = DateFormatUtil.parseDate(executorVarValue);
        Date date2 = DateFormatUtil.parseDate(variable);
        // The dates are compared through Date.toString, so values differing only in milliseconds
        // count as equal.
        return date1.toString().equals(date2.toString());
    }

    /**
     * Numeric text becomes a BigDecimal so Groovy compares it by number. For example, "10" > "9"
     * holds, whereas as strings it would not. Other text stays a String.
     */
    private Object toScriptValue(String value) {
        try {
            return new BigDecimal(value.trim());
        } catch (NumberFormatException e) {
            return value;
        }
    }

}
