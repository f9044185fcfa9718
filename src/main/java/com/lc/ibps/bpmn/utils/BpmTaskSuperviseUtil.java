/*
 * Fills display names, aliases and type labels into a list of supervise-user records, in place. A
 * first pass splits each record's comma-separated party ids, saves that list on the record and
 * gathers every distinct id; records whose party type is "hrScript" (any case) are skipped. The
 * distinct ids go to the party service in one call, and a second pass joins the returned names and
 * aliases in each record's id order. A failed service result throws instead.
 */
package com.lc.ibps.bpmn.utils;

import com.lc.ibps.api.common.rights.constants.RightsType;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSuperviseUserPo;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.org.api.IPartyEntityService;
import com.lc.ibps.org.vo.IdKeyVo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BpmTaskSuperviseUtil {
	public static void transSuperviseUser(List<BpmTaskSuperviseUserPo> userList){

		Set<String> ids = new HashSet<String>();
		List<String> tmpIds =null;
		for (BpmTaskSuperviseUserPo bpmTaskSuperviseUserPo : userList) {
			if(bpmTaskSuperviseUserPo==null) continue;
			if("hrScript".equalsIgnoreCase(bpmTaskSuperviseUserPo.getPartyType())) continue;
			final String partyIds = bpmTaskSuperviseUserPo.getPartyId();
			// Example: "a,b" gives [a, b]; this same list is saved on the record, so the second
			// pass reads the ids in this order.
			tmpIds = Arrays.asList(partyIds.split(","));
			ids.addAll(tmpIds);
			bpmTaskSuperviseUserPo.setPartyIdList(tmpIds);
		}
		IPartyEntityService entityService = AppUtil.getBean(IPartyEntityService.class);
		// One batch lookup serves all records, and the set sends an id shared by several records
		// only once.
		APIResult<Map<String, Map<String, String>>> result = entityService.transfer(new IdKeyVo(new ArrayList<String>(ids)));
		Map<String, Map<String, String>> data =null;
		if (result.isSuccess()) {
			data = result.getData();

			// These builders are shared across records and are cleared after each record.
			StringBuilder name = new StringBuilder();
			StringBuilder  alias = new StringBuilder();
			for (BpmTaskSuperviseUserPo bpmTaskSuperviseUserPo : userList) {
				if(bpmTaskSuperviseUserPo==null) continue;
				// Script records take their name from the script name and a fixed type label, and
				// get no alias.
				if("hrScript".equalsIgnoreCase(bpmTaskSuperviseUserPo.getPartyType())){
					bpmTaskSuperviseUserPo.setPartyName(bpmTaskSuperviseUserPo.getHrScriptName());
					bpmTaskSuperviseUserPo.setPartyTypeName("人员脚本");
					continue;
				}

				tmpIds = bpmTaskSuperviseUserPo.getPartyIdList();
				final Iterator<String>  iterator = tmpIds.iterator();
				while (iterator.hasNext()) {
					String id = iterator.next();
					Map<String, String> party = data.get(id);
					// An id with no result adds no text but still gets its comma, so [a, x, b]
					// with x unknown gives "A,,B" and keeps the positions aligned with the id
					// list.
					if (party != null) {
						name.append(party.get("name"));
						alias.append(party.get("alias"));
					}
					if (iterator.hasNext()) {
						name.append(",");
						alias.append(",");
					}
				}
				bpmTaskSuperviseUserPo.setPartyName(name.toString());
				bpmTaskSuperviseUserPo.setPartyAlias(alias.toString());
				// The type label comes from the RightsType matching the record's party type key.
				bpmTaskSuperviseUserPo.setPartyTypeName(RightsType.fromKey(bpmTaskSuperviseUserPo.getPartyType()).getLabel());
				name.setLength(0);
				alias.setLength(0);
			}
		} else {
			throw new NotRequiredI18nException(result.getState(), result.getCause());
		}
		
		
	}
}
