package com.lc.ibps.bpmn.service;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;

import com.lc.ibps.bpmn.BpmTestSupport;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.persistence.entity.BpmInstHisPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskPo;
import com.lc.ibps.bpmn.repository.BpmInstHisRepository;

/** Start an instance, complete its tasks, end with history. */
class ProcInstRunTest extends BpmTestSupport {

	@Resource
	private BpmInstHisRepository bpmInstHisRepository;

	@Test
	void startFinishAndEnd() {
		deploy("run1", line("run1", "t1:11", "t2:12"));
		IBpmProcInst inst = start("run1", "10", null);
		List<BpmTaskPo> tasks = tasks(inst.getId());
		assertEquals(1, tasks.size());
		assertEquals("t1", tasks.get(0).getNodeId());
		finish(tasks.get(0).getId(), "11", "agree", "ok");
		tasks = tasks(inst.getId());
		assertEquals("t2", tasks.get(0).getNodeId());
		finish(tasks.get(0).getId(), "12", "agree", "ok");
		assertEquals(0, tasks(inst.getId()).size());
		BpmInstHisPo his = bpmInstHisRepository.get(inst.getId());
		assertEquals("end", his.getStatus());
		assertEquals("agree", his.getResultType());
		assertEquals("run1-张三", his.getSubject());
	}

}
