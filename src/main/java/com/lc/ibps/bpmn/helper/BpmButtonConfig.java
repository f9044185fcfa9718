/*
 * Builds the button list for a process node from the task action handler definitions held by the
 * taskActionHandlerConfig bean. getButtons filters those definitions by their support type for the
 * given node type and turns each match into a Button. It then drops the revoke button and returns
 * a deep copy. getButtonMap indexes that result by alias. handleSort reorders any button list by
 * one of three fixed alias lists, chosen by node type.
 */
package com.lc.ibps.bpmn.helper;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.Collections;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.bpmn.api.constant.BpmOperTypeEnum;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.model.node.Button;
import com.lc.ibps.bpmn.api.plugin.define.ITaskActionHandlerDefine;
import com.lc.ibps.bpmn.api.plugin.task.TaskActionHandlerConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * <pre>
* 描述：流程按钮的生成.
 * </pre>
 */
public class BpmButtonConfig {

    /**
     * 根据节点类型返回按钮.
     *
     * @param nodeType
     * @param isAlias
     * @return
     */
    public static List<Button> getButtons(NodeType nodeType, boolean isAlias) {
        List<Button> buttonList = new ArrayList<Button>();
        // The config bean is looked up on every call, so each call sees the definitions registered
        // at that moment.
        TaskActionHandlerConfig config = AppUtil.getBean("taskActionHandlerConfig");
        List<? extends ITaskActionHandlerDefine> list = config.getAllActionHandlerDefList();
        ITaskActionHandlerDefine revokeDef = null;
        for (ITaskActionHandlerDefine def : list) {
            // Remembers the revoke definition, the last one if several match, so its button can be
            // removed after the loop. A revoke definition whose support type matches this node is
            // still added inside the loop.
            if ("revoke".equals(def.getActionType().getKey())) {
                // 撤回需要单独处理
                revokeDef = def;
            }
            // Start, user task and sign task nodes each match their own support types. Any other
            // node type gets only the "all" buttons from the check further down.
            if (NodeType.START.equals(nodeType)) {
                // 开始节点
                if ("start".equals(def.getSupportType())) {
                    buttonList.add(getButtonByDef(def, isAlias));
                }
            } else if (NodeType.USERTASK.equals(nodeType)) {
                // 任务节点
                if (def.getSupportType().equals("usertask") || def.getSupportType().equals("both")) {
                    buttonList.add(getButtonByDef(def, isAlias));
                }
            } else if (NodeType.SIGNTASK.equals(nodeType)) {
                // 多实例节点
                if (BpmOperTypeEnum.REJECT.getKey().equals(def.getName()) || BpmOperTypeEnum.REJECT_TO_PREVIOUS.getKey().equals(def.getName()) || BpmOperTypeEnum.REJECT_TO_START.getKey().equals(def.getName())
                        || BpmOperTypeEnum.REJECT_TO_NODE.getKey().equals(def.getName())) {
                    // On sign task nodes the four reject definitions are skipped outright. Because
                    // continue also bypasses the "all" check below, a reject definition with
                    // support type "all" gets no button here either.
                    continue;
                }
                if (def.getSupportType().equals("signtask") || def.getSupportType().equals("both")) {
                    buttonList.add(getButtonByDef(def, isAlias));
                }
            }
            // Runs for every node type, after the node-specific branch, so a definition can
            // contribute at most two buttons only if its support type matched both.
            if (def.getSupportType().equals("all")) {
                // 通用按钮
                buttonList.add(getButtonByDef(def, isAlias));
            }
        }
        // 移除撤回动作
        if (revokeDef != null) {
            // List.remove drops at most the first element equal, by Button.equals, to a newly
            // built revoke button.
            buttonList.remove(getButtonByDef(revokeDef, isAlias));
        }
        return Collections.deepCopy(buttonList);
    }

    /**
     * 由任务处理器对象转换成按钮对象
     *
     * @param def
     * @param isAlias
     * @return
     */
    private static Button getButtonByDef(ITaskActionHandlerDefine def, Boolean isAlias) {
        // The first and third arguments both use the localized description, the third only when
        // isAlias is true and null otherwise. The second is the definition name. Everything after
        // the script flag is the same fixed literal for every button.
        return new Button(I18nUtil.getMessage(def.getDescription()), def.getName(), isAlias ? I18nUtil.getMessage(def.getDescription()) : null, def.isSupportScript(), "N", "", "orig", "N", 0, "direct", "Y",
                "");
    }

    /**
     * 根据节点类型返回按钮
     *
     * @param nodeType 节点类型
     * @return 按钮列表
     */
    public static List<Button> getButtons(NodeType nodeType) {
        // Same as the two-argument form with isAlias false.
        return getButtons(nodeType, false);
    }

    public static Map<String, Button> getButtonMap(NodeType nodeType) {
        Map<String, Button> map = new HashMap<String, Button>();
        List<Button> list = getButtons(nodeType);
        for (Button button : list) {
            // Buttons sharing an alias overwrite one another, so the last one in list order is
            // kept. A HashMap also accepts a null alias as a key.
            map.put(button.getAlias(), button);
        }
        return map;
    }

    /**
     * 按钮排列顺序(节点类型为用户节点<usertask>)
     */
    public static List<String> taskButtonSortList = Arrays.asList("save", "agree", "oppose", "reject", "rejectToNode", "rejectToStart", "rejectToPrevious", "delegate", "endProcess", "lock", "unlock", "forceUnlock",
            "suspendProcess", "recoverProcess", "approvalHistory", "flowImage", "print");
    /**
     * 按钮排列顺序(节点类型为会签节点<signtask>)
     */
    public static List<String> signSaskButtonSortList = Arrays.asList("save", "agree", "oppose", "abandon", "lock", "unlock", "forceUnlock", "reject", "rejectToNode", "rejectToStart", "rejectToPrevious", "delegate",
            "addSign", "endProcess", "suspendProcess", "recoverProcess", "approvalHistory", "flowImage", "print");
    /**
     * 按钮排列顺序(节点类型为开始节点<start>)
     */
    public static List<String> startButtonSortList = Arrays.asList("startFlow", "saveDraft", "flowImage", "print");

    public static List<Button> handleSort(List<Button> bottons, NodeType nodeType) {
        // For node types other than these three, the input list itself is returned unchanged.
        if (!NodeType.USERTASK.equals(nodeType) && !NodeType.SIGNTASK.equals(nodeType) && !NodeType.START.equals(nodeType)) {
            return bottons;
        }

        List<Button> sortButtons = new ArrayList<Button>();

        List<String> tempKeys = new ArrayList<String>();
        Map<String, List<Button>> tempButtons = new HashMap<String, List<Button>>();
        Set<String> keySet = new HashSet<String>();
        // Groups buttons by alias while keeping their input order within each group, so duplicate
        // aliases all survive the sort.
        for (Button button : bottons) {
            keySet.add(button.getAlias());
            List<Button> btns = tempButtons.getOrDefault(button.getAlias(), new ArrayList<Button>());
            btns.add(button);
            tempButtons.put(button.getAlias(), btns);
        }
        // Listed aliases come first, in sort-list order, followed by unlisted ones in HashSet
        // iteration order, which is unspecified. Example: aliases [print, myBtn, agree, save] come
        // out as [save, agree, print, myBtn].
        if (NodeType.USERTASK.equals(nodeType)) {
            for (String key : keySet) {
                if (!taskButtonSortList.contains(key)) {
                    tempKeys.add(key);
                }
            }
            for (String buttonKey : taskButtonSortList) {
                if (keySet.contains(buttonKey)) {
                    List<Button> btns = tempButtons.get(buttonKey);
                    sortButtons.addAll(btns);
                }
            }
            for (String key : tempKeys) {
                List<Button> btns = tempButtons.get(key);
                sortButtons.addAll(btns);
            }
        } else if (NodeType.SIGNTASK.equals(nodeType)) {
            // Same three passes, using the sign task order, which places abandon after oppose and
            // addSign after delegate.
            for (String key : keySet) {
                if (!signSaskButtonSortList.contains(key)) {
                    tempKeys.add(key);
                }
            }
            for (String buttonKey : signSaskButtonSortList) {
                if (keySet.contains(buttonKey)) {
                    List<Button> btns = tempButtons.get(buttonKey);
                    sortButtons.addAll(btns);
                }
            }
            for (String key : tempKeys) {
                List<Button> btns = tempButtons.get(key);
                sortButtons.addAll(btns);
            }
        } else if (NodeType.START.equals(nodeType)) {
            // Same three passes, using the start order; for example [print, startFlow, custom]
            // becomes [startFlow, print, custom].
            for (String key : keySet) {
                if (!startButtonSortList.contains(key)) {
                    tempKeys.add(key);
                }
            }
            for (String buttonKey : startButtonSortList) {
                if (keySet.contains(buttonKey)) {
                    List<Button> btns = tempButtons.get(buttonKey);
                    sortButtons.addAll(btns);
                }
            }
            for (String key : tempKeys) {
                List<Button> btns = tempButtons.get(key);
                sortButtons.addAll(btns);
            }
        }

        tempKeys = null;
        tempButtons = null;
        // Holds exactly the input buttons, each once. A button with a null alias lands in the
        // unlisted tail.
        return sortButtons;
    }
}
