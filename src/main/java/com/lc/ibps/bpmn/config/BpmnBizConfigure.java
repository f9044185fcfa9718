/*
 * Registers Spring beans for the BPMN engine side of the application. Every bean is marked lazy,
 * and each factory method builds its object with new, fills it through setters, and returns it.
 * Collaborators come in as method parameters, which Spring resolves by type from the context. The
 * task listeners all share one command type, while the process start and end listeners and the
 * automatic task delegate share another. Each of these beans gets its own one-element list that
 * holds the injected command.
 */
package com.lc.ibps.bpmn.config;

import com.lc.ibps.bpmn.activiti.ext.autotask.AutoTaskDelegate;
import com.lc.ibps.bpmn.activiti.ext.listener.execution.impl.ProcEndListener;
import com.lc.ibps.bpmn.activiti.ext.listener.execution.impl.ProcStartListener;
import com.lc.ibps.bpmn.activiti.ext.listener.task.impl.TaskCompleteListener;
import com.lc.ibps.bpmn.activiti.ext.listener.task.impl.TaskCreateListener;
import com.lc.ibps.bpmn.activiti.ext.listener.task.impl.TaskSignCreateListener;
import com.lc.ibps.bpmn.activiti.ext.sign.ActSignComplete;
import com.lc.ibps.bpmn.api.plugin.cmd.ExecutionCommand;
import com.lc.ibps.bpmn.api.plugin.cmd.TaskCommand;
import com.lc.ibps.bpmn.api.plugin.task.ISignActionHandler;
import com.lc.ibps.bpmn.api.service.SignCompleteService;
import com.lc.ibps.bpmn.handler.signTask.SignActionApproveHandler;
import com.lc.ibps.bpmn.handler.signTask.SignActionHandlerContainer;
import com.lc.ibps.bpmn.model.DefaultBpmIdentity;
import com.lc.ibps.bpmn.plugin.core.cmd.PluginExecutionCommand;
import com.lc.ibps.bpmn.plugin.core.cmd.PluginTaskCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;

/**
 * BPMN相关配置类
 *
 */
@Configuration
public class BpmnBizConfigure {

    public BpmnBizConfigure() {
    }

    @Bean
    @Lazy
    public DefaultBpmIdentity defaultBpmIdentity() {
        return new DefaultBpmIdentity();
    }

    @Bean
    @Lazy
    public ActSignComplete signComplete(SignCompleteService signCompleteService) {
        // The sign-complete bean only forwards to the injected SignCompleteService, so that
        // service must be resolvable from the context whenever this bean is first requested.
        ActSignComplete sctSignComplete = new ActSignComplete();
        sctSignComplete.setBpmSignComplete(signCompleteService);
        return sctSignComplete;
    }

    @Bean
    @Lazy
    public SignActionHandlerContainer signActionHandlerContainer(SignActionApproveHandler signActionApproveHandler) {
        SignActionHandlerContainer signActionHandlerContainer = new SignActionHandlerContainer();
        // The map is keyed by action name and holds a single entry, so "approve" is the only
        // action this container is given a handler for here.
        Map<String, ISignActionHandler> actionHandlers = new HashMap<String, ISignActionHandler>();
        actionHandlers.put("approve", signActionApproveHandler);
        signActionHandlerContainer.setActionHandlers(actionHandlers);
        return signActionHandlerContainer;
    }

    @Bean
    @Lazy
    public TaskCreateListener taskCreateListener(PluginTaskCommand pluginTaskCommand) {
        TaskCreateListener taskCreateListener = new TaskCreateListener();
        // A new list is built for each listener, so adding commands to one listener's list does
        // not change the lists of the other task listeners, even though every list holds the same
        // injected PluginTaskCommand.
        List<TaskCommand> taskCommands = new ArrayList<TaskCommand>();
        taskCommands.add(pluginTaskCommand);
        taskCreateListener.setTaskCommands(taskCommands);
        return taskCreateListener;
    }

    @Bean
    @Lazy
    public TaskCompleteListener taskCompleteListener(PluginTaskCommand pluginTaskCommand) {
        TaskCompleteListener taskCompleteListener = new TaskCompleteListener();
        List<TaskCommand> taskCommands = new ArrayList<TaskCommand>();
        taskCommands.add(pluginTaskCommand);
        taskCompleteListener.setTaskCommands(taskCommands);
        return taskCompleteListener;
    }

    @Bean
    @Lazy
    public TaskSignCreateListener taskSignCreateListener(PluginTaskCommand pluginTaskCommand) {
        // Built the same way as the create and complete listeners, with its own one-element list
        // of the injected task command.
        TaskSignCreateListener taskSignCreateListener = new TaskSignCreateListener();
        List<TaskCommand> taskCommands = new ArrayList<TaskCommand>();
        taskCommands.add(pluginTaskCommand);
        taskSignCreateListener.setTaskCommands(taskCommands);
        return taskSignCreateListener;
    }

    @Bean
    @Lazy
    public ProcStartListener procStartListener(PluginExecutionCommand pluginExecutionCommand) {
        ProcStartListener procStartListener = new ProcStartListener();
        // The process start listener gets its own list holding the injected
        // PluginExecutionCommand, following the pattern the task listeners use.
        List<ExecutionCommand> executionCommands = new ArrayList<ExecutionCommand>();
        executionCommands.add(pluginExecutionCommand);
        procStartListener.setExecutionCommands(executionCommands);
        return procStartListener;
    }

    @Bean
    @Lazy
    public ProcEndListener procEndListener(PluginExecutionCommand pluginExecutionCommand) {
        ProcEndListener procEndListener = new ProcEndListener();
        List<ExecutionCommand> executionCommands = new ArrayList<ExecutionCommand>();
        executionCommands.add(pluginExecutionCommand);
        procEndListener.setExecutionCommands(executionCommands);
        return procEndListener;
    }

    @Bean
    @Lazy
    public AutoTaskDelegate autoTaskDelegate(PluginExecutionCommand pluginExecutionCommand) {
        // The automatic task delegate is wired like the process listeners, with a separate
        // one-element list holding the same injected PluginExecutionCommand.
        AutoTaskDelegate autoTaskDelegate = new AutoTaskDelegate();
        List<ExecutionCommand> executionCommands = new ArrayList<ExecutionCommand>();
        executionCommands.add(pluginExecutionCommand);
        autoTaskDelegate.setExecutionCommands(executionCommands);
        return autoTaskDelegate;
    }

}
