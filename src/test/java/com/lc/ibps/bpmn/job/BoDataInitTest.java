/*
 * Runs the form-init settings end to end. A process bound to one business object is deployed and
 * started with data. Its first task's form is shown and saved, and its last task ends the
 * instance, with the data read back from the instance after each step. The second case calls the
 * data-object handler directly on data built from the definition, covering sub-table expressions
 * and a save setting whose identifier alias has no row.
 */
package com.lc.ibps.bpmn.job;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Arrays;

import javax.annotation.Resource;

import org.junit.jupiter.api.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.bpmn.BpmTestSupport;
import com.lc.ibps.bpmn.api.context.BpmnContextUtil;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.cmd.IbpsTaskFinishCmd;
import com.lc.ibps.bpmn.core.engine.form.DefaultDataObjectHandler;
import com.lc.ibps.bpmn.service.impl.BpmBoServiceImpl;
import com.lc.ibps.bpmn.utils.DataObjectUtil;

/**
 * Business-object data: the nodes' form-init settings fill the form's fields, a sequence number from the identifier
 * stand-in and Groovy expressions over the data, when the start form is saved (start), a task's form is shown (its table permission hiding a sub-table) and saved (finished).
 */
class BoDataInitTest extends BpmTestSupport {

	@Resource
	private JdbcTemplate jdbcTemplate;
	@Resource
	private DefaultDataObjectHandler dataObjectHandler;
	@Resource
	private BpmBoServiceImpl bpmBoService;

	/**
	 * Builds one field setting on business object j16bo. sourceType picks where the value comes
	 * from: "seqNo" takes an identifier alias, and "script" takes an expression over {bo.field}
	 * references.
	 */
	private static String field(String name, String sourceType, String setting) {
		return "<bpm:fieldSetting fieldName=\"" + name + "\" boDefCode=\"j16bo\" sourceType=\"" + sourceType + "\"><bpm:setting>" + setting + "</bpm:setting></bpm:fieldSetting>";
	}

	@Test
	void formInitFillsFieldsWhenShownAndSaved() {
		// MERGE with KEY upserts, so a rerun against the same database does not fail on the
		// existing row.
		jdbcTemplate.update("MERGE INTO IBPS_FORM_BO_DEF (ID_, CODE_, NAME_, VERSION_) KEY (ID_) VALUES ('j16bo', 'j16bo', 'j16bo', 1)");
		// The rule is NO-{NO} with length 3 and step 1, starting from current value 0. The first
		// number is 1 padded to three digits, giving NO-001.
		jdbcTemplate.update("MERGE INTO IBPS_IDENTIFIER (ALIAS_, NAME_, RULE_, NO_LENGTH_, STEP_, CUR_VALUE_) KEY (ALIAS_) VALUES ('j16seq', 'j16seq', 'NO-{NO}', 3, 1, 0)");
		String startInit = "<extensionElements><bpm:formInitSetting><bpm:initItem><bpm:saveSetting>" + field("no", "seqNo", "j16seq")
				+ "</bpm:saveSetting></bpm:initItem></bpm:formInitSetting></extensionElements>";
		String init = "<bpm:formInitSetting><bpm:initItem><bpm:prevSetting>" + field("label", "script", "'No ' + {j16bo.no}") + "</bpm:prevSetting><bpm:saveSetting>"
				+ field("total", "script", "{j16bo.amount} * 2") + "</bpm:saveSetting></bpm:initItem></bpm:formInitSetting>";
		// The replace puts the business-object definition and an inner global form after the
		// attributes. The start event carries only the save setting for "no".
		String xml = design("j16bo", "<startEvent id=\"start\" name=\"start\">" + startInit + "</startEvent>", userTask("t1", "11", init), userTask("t2", "12"),
				node("endEvent", "end"), flow("start", "t1", null), flow("t1", "t2", null), flow("t2", "end", null))
				.replace("</bpm:attributes>", "</bpm:attributes><bpm:boDefine key=\"j16bo\" name=\"j16bo\" version=\"1\"/><bpm:globalForm type=\"inner\" key=\"j16f\" name=\"j16f\"/>");
		deploy("j16bo", xml);
		IBpmProcInst inst = start("j16bo", "10", "{\"amount\":5,\"items\":[{\"x\":1}]}");
		BpmnContextUtil.cleanAll();

		// the start form was saved: the sequence number fills "no"; the form of t1 is shown: the expression fills "label"
		DataObjectModel shown = bpmBoService.getDataObjectModelByInst(inst);
		assertEquals("NO-001", shown.get("no"));
		dataObjectHandler.handShowData(inst, "t1", shown);
		// The show setting of t1 evaluated 'No ' + {j16bo.no} with no = NO-001.
		assertEquals("No NO-001", shown.get("label"));
		// the form's table permission hides the sub-table "items" (set "y")
		DataObjectUtil.handlerBOData("{\"table\":{\"j16bo$$items\":\"y\",\"j16bo$$label\":\"n\"}}", Arrays.asList(shown));
		// Permission "y" hid the sub-table while "n" left label in place; the call changed shown
		// in place.
		assertEquals(Arrays.asList(null, "No NO-001"), Arrays.asList(shown.get("items"), shown.get("label")));

		// t1 is saved with the form's data: the expression fills "total", and the data is kept with the instance
		asUser("11");
		IbpsTaskFinishCmd cmd = new IbpsTaskFinishCmd();
		cmd.setCurUser("11");
		cmd.setTaskId(tasks(inst.getId()).get(0).getId());
		cmd.setActionName("agree");
		// The shown data goes in as business data, and the save setting of t1 then gives total =
		// amount 5 * 2 = 10.
		cmd.setBusData(shown.getData());
		bpmTaskActionService.finishTask(cmd);
		BpmnContextUtil.cleanAll();
		DataObjectModel saved = bpmBoService.getDataObjectModelByInst(inst);
		assertEquals(10, saved.get("total"));
		assertEquals("No NO-001", saved.get("label"));

		// t2 ends the instance: the data it is saved with stays the instance's data
		asUser("12");
		IbpsTaskFinishCmd last = new IbpsTaskFinishCmd();
		last.setCurUser("12");
		last.setTaskId(tasks(inst.getId()).get(0).getId());
		last.setActionName("agree");
		// Finishing t2 ends the instance, so this data is kept only by being saved with the
		// completion, not by a later variable write.
		last.setBusData("{\"amount\":7}");
		bpmTaskActionService.finishTask(last);
		BpmnContextUtil.cleanAll();
		assertEquals(7, bpmBoService.getDataObjectModelByInst(inst).get("amount"));
	}

	@Test
	void subTableExpressionsAndUnknownSequenceAlias() {
		jdbcTemplate.update("MERGE INTO IBPS_FORM_BO_DEF (ID_, CODE_, NAME_, VERSION_) KEY (ID_) VALUES ('j16bo', 'j16bo', 'j16bo', 1)");
		// The show settings compute y = x * 10 per row, the sum and the count of the sub-table
		// rows, and qty * price. The save setting names alias j16none, for which no identifier row
		// is created.
		String init = "<bpm:formInitSetting><bpm:initItem><bpm:prevSetting>" + field("j16bo.items[i].y", "script", "{j16bo.items[i].x} * 10")
				+ field("sum", "script", "{j16bo.items[].x}.sum()") + field("prod", "script", "{j16bo.qty} * {j16bo.price}") + field("rows", "script", "{j16bo.items[]}.size()") + "</bpm:prevSetting><bpm:saveSetting>"
				+ field("no", "seqNo", "j16none") + "</bpm:saveSetting></bpm:initItem></bpm:formInitSetting>";
		String xml = design("j16bs", node("startEvent", "start"), userTask("t1", "11", init), node("endEvent", "end"), flow("start", "t1", null), flow("t1", "end", null))
				.replace("</bpm:attributes>", "</bpm:attributes><bpm:boDefine key=\"j16bo\" name=\"j16bo\" version=\"1\"/><bpm:globalForm type=\"inner\" key=\"j16f\" name=\"j16f\"/>");
		deploy("j16bs", xml);
		IBpmProcInst inst = start("j16bs", "10", null);

		DataObjectModel data = bpmBoService.createDataObject(bpmBoService.getBoDefine(inst.getProcDefId()), "{\"qty\":3,\"price\":4,\"items\":[{\"x\":1},{\"x\":2}]}");
		dataObjectHandler.handShowData(inst, "t1", data);
		// Rows x = 1 and 2 give y = 10 and 20, sum 3 and 2 rows, and qty 3 * price 4 gives 12.
		assertEquals(Arrays.asList(Arrays.asList(10, 20), 3, 2, 12), Arrays.asList(data.get("items.y"), data.get("sum"), data.get("rows"), data.get("prod")));

		// Saving looks up alias j16none and throws.
		assertThrows(NotRequiredI18nException.class, () -> dataObjectHandler.handSaveData(inst, "t1", data));
	}

}
