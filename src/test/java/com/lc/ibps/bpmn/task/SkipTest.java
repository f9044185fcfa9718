package com.lc.ibps.bpmn.task;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Nodes that skip themselves by the definition's settings. */
class SkipTest extends ActionTestSupport {

	/** t1 (10), t2 (11), t3 (11), t4 (12) with the definition attribute given true. */
	static String skipping(String key, String attribute) {
		// The attribute is inserted into the first bpm:attributes block of the design and set to
		// true.
		return design(key, node("startEvent", "start") + task("t1", "10") + task("t2", "11") + task("t3", "11") + task("t4", "12")
				+ node("endEvent", "end") + flow("start", "t1", null) + flow("t1", "t2", null) + flow("t2", "t3", null) + flow("t3", "t4", null)
				+ flow("t4", "end", null)).replaceFirst("</bpm:attributes>", "<bpm:attribute name=\"" + attribute + "\" value=\"true\"/></bpm:attributes>");
	}

	@Test
	void sameUserAsPreviousIsSkipped() {
		deploy("j13s1", skipping("j13s1", "skipSameUser"));
		String instId = start("j13s1", "10", null).getId();
		finish(at(instId, "t1", "10").getId(), "10", "agree", "ok");
		// t2 and t3 both belong to 11, so after t2 the next open task is t4.
		finish(at(instId, "t2", "11").getId(), "11", "agree", "ok");
		at(instId, "t4", "12");
		assertEquals("skip", bpmApproveRepository.findByInstNodeId(instId, "t3", (String) null).get(0).getStatus());
	}

	@Test
	void firstNodeIsSkipped() {
		deploy("j13s2", skipping("j13s2", "skipFirstNode"));
		// Starting the instance skips t1 at once, so the first open task is t2.
		String instId = start("j13s2", "10", null).getId();
		at(instId, "t2", "11");
	}

	@Test
	void emptyExecutorIsSkipped() {
		// t2 has no executor and its node setting skipExecutorEmpty is true.
		deploy("j13s3", design("j13s3", node("startEvent", "start") + task("t1", "10") + task("t2", "", "skipExecutorEmpty", "true") + task("t3", "12")
				+ node("endEvent", "end") + flow("start", "t1", null) + flow("t1", "t2", null) + flow("t2", "t3", null) + flow("t3", "end", null)));
		String instId = start("j13s3", "10", null).getId();
		finish(at(instId, "t1", "10").getId(), "10", "agree", "ok");
		at(instId, "t3", "12");
	}
}
