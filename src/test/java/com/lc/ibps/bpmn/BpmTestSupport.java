package com.lc.ibps.bpmn;

import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.annotation.Resource;

import org.junit.jupiter.api.AfterEach;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.test.context.ActiveProfiles;

import com.lc.ibps.api.base.model.User;
import com.lc.ibps.base.web.context.ContextUtil;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.service.BpmProcInstService;
import com.lc.ibps.bpmn.api.service.BpmTaskActionService;
import com.lc.ibps.bpmn.cmd.IbpsProcInstCmd;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.domain.BpmDefine;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmTaskRepository;
import com.lc.ibps.org.api.IPartyUserService;

/**
 * Boots the program on in-memory H2 and drives it as a caller would: design XML built here, deployed through
 * BpmDefine, started through BpmProcInstService, tasks finished through BpmTaskActionService. The directory users
 * come from the organisation stand-in's seed rows (10 zhangsan, 11 lisi, 12 wangwu; group 4001: 10 and 11).
 */
@SpringBootTest
@ActiveProfiles("test")
public abstract class BpmTestSupport {

	@Resource
	protected BpmDefine bpmDefine;
	@Resource
	protected BpmDefineRepository bpmDefineRepository;
	@Resource
	protected BpmProcInstService bpmProcInstService;
	@Resource
	protected BpmTaskActionService bpmTaskActionService;
	@Resource
	protected BpmTaskRepository bpmTaskRepository;
	@Resource
	protected IPartyUserService partyUserService;

	/**
	 * Both contexts are cleared after every test so that a user or BPMN state set on this thread
	 * cannot leak into the next test.
	 */
	@AfterEach
	void clearContext() {
		BpmnContextUtil.cleanAll();
		ContextUtil.cleanAll();
	}

	/** The current user of the thread, as the caller sets it. */
	protected void asUser(String userId) {
		// The id must be one of the directory's seed ids, or "1", which deploy uses as the admin.
		ContextUtil.setCurrentUser((User) partyUserService.get(userId).getData());
	}

	/** A design XML of process {@code key}: the nodes and flows given, with the subject rule "{title}-{startorName}". */
	protected static String design(String key, String... elements) {
		// The process id and name both equal the key. Deploy also sets the definition name to the
		// key, so a {title} in this rule resolves to the key.
		return "<definitions xmlns=\"http://www.omg.org/spec/BPMN/20100524/MODEL\" xmlns:bpm=\"http://www.bpmhome.cn/bpm\" id=\"d_" + key
				+ "\" targetNamespace=\"http://www.bpmhome.cn/bpm\"><process id=\"" + key + "\" name=\"" + key + "\" isExecutable=\"true\">"
				+ "<extensionElements><bpm:attributes><bpm:attribute name=\"subjectRule\" value=\"{流程标题:title}-{发起人:startorName}\"/>"
				+ "</bpm:attributes></extensionElements>" + String.join("", elements) + "</process></definitions>";
	}

	/**
	 * A user task whose executors are the given users (user-assignment rule on specific user ids); like the designer's, it
	 * carries node attributes (defaults unless the extensions give them).
	 */
	protected static String userTask(String id, String userIds, String... extensions) {
		String more = String.join("", extensions);
		// The default NODE_ATTRIBUTES are added only when the extensions bring no attributes block
		// of their own, so a node never gets two.
		return "<userTask id=\"" + id + "\" name=\"" + id + "\"><extensionElements><bpm:plugins><bpm:userAssign>"
				+ "<bpm:rule name=\"r\" groupNo=\"1\"><bpm:calc pluginType=\"user\" source=\"spec\" ids=\"" + userIds + "\"/></bpm:rule>"
				+ "</bpm:userAssign></bpm:plugins>" + (more.contains("<bpm:attributes>") ? "" : NODE_ATTRIBUTES) + more
				+ "</extensionElements></userTask>";
	}

	/**
	 * The default node attributes: a single attribute that turns allowPromoterStop off.
	 */
	protected static final String NODE_ATTRIBUTES = "<bpm:attributes><bpm:attribute name=\"allowPromoterStop\" value=\"false\"/></bpm:attributes>";

	protected static String node(String type, String id) {
		return "<" + type + " id=\"" + id + "\" name=\"" + id + "\"/>";
	}

	protected static String flow(String from, String to, String condition) {
		// The flow id is "from_to", so ids stay unique only while each pair of nodes is joined
		// once. A null condition leaves the flow unconditional.
		return "<sequenceFlow id=\"" + from + "_" + to + "\" sourceRef=\"" + from + "\" targetRef=\"" + to + "\">"
				+ (condition == null ? "" : "<conditionExpression><![CDATA[" + condition + "]]></conditionExpression>") + "</sequenceFlow>";
	}

	/** A straight line: start, the given user tasks (each "id:userIds"), end. */
	protected static String line(String key, String... tasks) {
		StringBuilder xml = new StringBuilder(node("startEvent", "start"));
		String prev = "start";
		for (String task : tasks) {
			// Each entry must be "id:userIds", e.g. "t1:11" gives task t1 for user 11 and flow
			// start_t1. An entry without ':' throws ArrayIndexOutOfBoundsException, and anything
			// after a second ':' is dropped.
			String[] idUsers = task.split(":");
			xml.append(userTask(idUsers[0], idUsers[1])).append(flow(prev, idUsers[0], null));
			prev = idUsers[0];
		}
		// With no tasks given, the flow runs start_end.
		xml.append(node("endEvent", "end")).append(flow(prev, "end", null));
		return design(key, xml.toString());
	}

	/** Saves and deploys a new definition as the admin; returns its stored row. */
	protected BpmDefinePo deploy(String key, String designXml) {
		// Deploy always runs as user "1", whatever user the test set before.
		asUser("1");
		BpmDefinePo po = new BpmDefinePo();
		po.setName(key);
		po.setDefKey(key);
		po.setDefXml(designXml);
		// A refused definition is reported by false, not an exception. Throwing here stops a test
		// from going on with a definition that does not exist.
		if (!bpmDefine.deploy(po)) {
			throw new IllegalStateException("not deployed: " + key);
		}
		// The row is read back so that callers see the stored version, main flag and engine
		// definition id.
		return bpmDefineRepository.getByDefKey(key, true);
	}

	/** Starts an instance of the main version of {@code defKey} as {@code userId}, with the business data JSON. */
	protected IBpmProcInst start(String defKey, String userId, String busData) {
		asUser(userId);
		IbpsProcInstCmd cmd = new IbpsProcInstCmd();
		cmd.setFlowKey(defKey);
		cmd.setCurUser(userId);
		// The name is read after asUser, so it belongs to the same user as the id.
		cmd.setCurUserName(ContextUtil.getCurrentUserFullName());
		cmd.setBusData(busData);
		return bpmProcInstService.startProcInst(cmd);
	}

	/** The open tasks of an instance. */
	protected List<BpmTaskPo> tasks(String instId) {
		return bpmTaskRepository.findByInstId(instId);
	}

	/** Finishes a task as {@code userId} with the action (agree, oppose, reject ...). */
	protected boolean finish(String taskId, String userId, String action, String opinion) {
		asUser(userId);
		IbpsTaskFinishCmd cmd = new IbpsTaskFinishCmd();
		cmd.setCurUser(userId);
		cmd.setTaskId(taskId);
		cmd.setActionName(action);
		cmd.setApprovalOpinion(opinion);
		return bpmTaskActionService.finishTask(cmd);
	}

	/**
	 * Reads {@code read} again until {@code done} holds of the value, for at most 5 s: for what the program writes off
	 * the caller's thread (the logs). Returns the last value read.
	 */
	protected static <T> T await(Supplier<T> read, Predicate<T> done) {
		T value = read.get();
		// At most 50 waits of 100 ms, about 5 s. The first read happens before any sleep, so a
		// value that is already done returns at once.
		for (int i = 0; i < 50 && !done.test(value); i++) {
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				// The interrupt flag is restored and waiting stops. The last value is still
				// returned, so the caller's assertion decides.
				Thread.currentThread().interrupt();
				break;
			}
			value = read.get();
		}
		return value;
	}

}
