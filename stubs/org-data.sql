-- Stand-in replacement for the IBPS platform's other services: seed rows for the stub tables (stubs/org-schema.sql).
-- A small directory: admin (super user) and three users in one org, position, group and two roles; the default message templates.

INSERT IGNORE INTO IBPS_PARTY_ENTITY (ID_, PARTY_TYPE_, NAME_, ALIAS_, PARENT_ID_) VALUES
	('1', 'employee', '管理员', 'admin', NULL),
	('10', 'employee', '张三', 'zhangsan', NULL),
	('11', 'employee', '李四', 'lisi', NULL),
	('12', 'employee', '王五', 'wangwu', NULL),
	('1001', 'org', '研发部', 'dev', NULL),
	('2001', 'position', '研发工程师', 'devEngineer', '1001'),
	('3001', 'role', '经理', 'manager', NULL),
	('3002', 'role', '员工', 'staff', NULL),
	('4001', 'group', '审批组', 'approvers', NULL);

INSERT IGNORE INTO IBPS_PARTY_EMPLOYEE (ID_, ACCOUNT_, STATUS_, EMAIL_, MOBILE_, WC_ACCOUNT_, DD_ACCOUNT_, IS_SUPER_) VALUES
	('1', 'admin', 'actived', 'admin@localhost', '13800000001', 'wc_admin', 'dd_admin', 'Y'),
	('10', 'zhangsan', 'actived', 'zhangsan@localhost', '13800000010', 'wc_zhangsan', 'dd_zhangsan', 'N'),
	('11', 'lisi', 'actived', 'lisi@localhost', '13800000011', 'wc_lisi', 'dd_lisi', 'N'),
	('12', 'wangwu', 'actived', 'wangwu@localhost', '13800000012', 'wc_wangwu', 'dd_wangwu', 'N');

INSERT IGNORE INTO IBPS_PARTY_REL (PARTY_ID_, USER_ID_, REL_TYPE_) VALUES
	('1001', '10', 'member'),
	('1001', '11', 'member'),
	('1001', '12', 'member'),
	('1001', '10', 'orgManager'),
	('2001', '11', 'member'),
	('2001', '12', 'member'),
	('3001', '10', 'member'),
	('3002', '11', 'member'),
	('3002', '12', 'member'),
	('4001', '10', 'member'),
	('4001', '11', 'member');

-- 消息模板：TYPE_KEY_ 为 TemplateType 的 key；${...} 为 TemplateVar 的 key
INSERT IGNORE INTO IBPS_MSG_TEMPLATE (ID_, TYPE_KEY_, NAME_, IS_DEFAULT_, SUBJECT_, PLAIN_, HTML_) VALUES
	('tpl-approval', 'bpmnApproval', '审批提醒', 'Y', '待办：${taskSubject}', '您有新的待办【${taskSubject}】，节点：${nodeName}。', '<p>您有新的待办【${taskSubject}】，节点：${nodeName}。</p>'),
	('tpl-back', 'bpmnBack', '驳回提醒', 'Y', '驳回：${taskSubject}', '【${taskSubject}】已被驳回，原因：${cause}。', '<p>【${taskSubject}】已被驳回，原因：${cause}。</p>'),
	('tpl-recover', 'bpmnRecover', '撤销提醒', 'Y', '撤销：${taskSubject}', '【${taskSubject}】已被撤销，原因：${cause}。', '<p>【${taskSubject}】已被撤销，原因：${cause}。</p>'),
	('tpl-agent', 'bpmnAgent', '代理任务审批', 'Y', '代理待办：${taskSubject}', '您代理的待办【${taskSubject}】待处理。', '<p>您代理的待办【${taskSubject}】待处理。</p>'),
	('tpl-delegate', 'bpmnDelegate', '通知被代理人', 'Y', '任务已代理：${taskSubject}', '您的待办【${taskSubject}】已由 ${agent} 代理。', '<p>您的待办【${taskSubject}】已由 ${agent} 代理。</p>'),
	('tpl-task-complete', 'taskComplete', '任务完成通知', 'Y', '任务完成：${instSubject}', '【${instSubject}】的节点 ${nodeName} 已完成。', '<p>【${instSubject}】的节点 ${nodeName} 已完成。</p>'),
	('tpl-process-end', 'processEnd', '流程结束通知', 'Y', '流程结束：${instSubject}', '【${instSubject}】已结束。', '<p>【${instSubject}】已结束。</p>'),
	('tpl-copy-to', 'bpmCarbonCopy', '抄送通知', 'Y', '抄送：${instSubject}', '【${instSubject}】抄送给您，意见：${cause}。', '<p>【${instSubject}】抄送给您，意见：${cause}。</p>');

INSERT IGNORE INTO IBPS_IDENTIFIER (ALIAS_, NAME_, RULE_, NO_LENGTH_, STEP_, CUR_VALUE_) VALUES
	('default', '默认流水号', '{yyyy}{MM}{dd}{NO}', 5, 1, 0);
