/* Stand-in replacement for the IBPS platform's form rights service (com.lc.ibps.form.api.IFormRightsMgrService): form permissions of flows and nodes kept in IBPS_FORM_RIGHTS. */
package com.lc.ibps.form.api;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.form.form.persistence.entity.FormRightsPo;
import com.lc.ibps.form.form.persistence.vo.BpmFormPermissionVo;
import com.lc.ibps.form.vo.PermissionVo;

/**
 * 
 * <pre> 
 * 描述：表单权限服务
 * </pre>
 */
@Service
public class IFormRightsMgrService {

	/** 同一流程、父流程、节点、范围的权限（空值视为相等） */
	private static final String SAME = " WHERE COALESCE(FLOW_KEY_, '') = COALESCE(:flowKey, '') AND COALESCE(PARENT_FLOW_KEY_, '')"
			+ " = COALESCE(:parentFlowKey, '') AND COALESCE(NODE_ID_, '') = COALESCE(:nodeId, '')"
			+ " AND COALESCE(RIGHTS_SCOPE_, '') = COALESCE(:rightsScope, '')";

	private final NamedParameterJdbcTemplate jdbc;

	public IFormRightsMgrService(DataSource dataSource) {
		this.jdbc = new NamedParameterJdbcTemplate(dataSource);
	}

	/** 保存流程（节点）表单权限，替换同一位置原有的权限 */
	public void saveFlowPermission(PermissionVo vo) {
		FormRightsPo po = toPo(vo.getPermission());
		jdbc.update("DELETE FROM IBPS_FORM_RIGHTS" + SAME, new BeanPropertySqlParameterSource(po));
		insert(po);
	}

	/** 重设（删除）流程（节点）表单权限 */
	public void resetFlowPermission(PermissionVo vo) {
		jdbc.update("DELETE FROM IBPS_FORM_RIGHTS" + SAME, new BeanPropertySqlParameterSource(toPo(vo.getPermission())));
	}

	/** 将旧流程KEY的表单权限复制到新流程KEY */
	public void copyPermissionByFlowKey(BpmFormPermissionVo vo) {
		List<FormRightsPo> list = jdbc.query("SELECT FORM_KEY_ formKey, FLOW_KEY_ flowKey, PARENT_FLOW_KEY_ parentFlowKey, NODE_ID_ nodeId,"
				+ " RIGHTS_SCOPE_ rightsScope, PERMISSION_ permission FROM IBPS_FORM_RIGHTS WHERE FLOW_KEY_ = :flowKey",
				Map.of("flowKey", vo.getOldFlowKey()), new BeanPropertyRowMapper<FormRightsPo>(FormRightsPo.class));
		for (FormRightsPo po : list) {
			po.setFlowKey(vo.getNewFlowKey());
			Map<String, Object> permission = JacksonUtil.toMap(po.getPermission());
			if (permission != null) {
				permission.put("flowKey", vo.getNewFlowKey());
				po.setPermission(JacksonUtil.toJsonString(permission));
			}
			insert(po);
		}
	}

	/** 批量添加表单权限（导入） */
	public void saveFormRights(List<FormRightsPo> list) {
		for (FormRightsPo po : list) {
			insert(po);
		}
	}

	private void insert(FormRightsPo po) {
		if (po.getId() == null) {
			po.setId(UniqueIdUtil.getId());
		}
		jdbc.update("INSERT INTO IBPS_FORM_RIGHTS (ID_, FORM_KEY_, FLOW_KEY_, PARENT_FLOW_KEY_, NODE_ID_, RIGHTS_SCOPE_, PERMISSION_)"
				+ " VALUES (:id, :formKey, :flowKey, :parentFlowKey, :nodeId, :rightsScope, :permission)", new BeanPropertySqlParameterSource(po));
	}

	private static FormRightsPo toPo(String permission) {
		Map<String, Object> map = JacksonUtil.toMap(permission);
		FormRightsPo po = new FormRightsPo();
		po.setFormKey(str(map.get("formKey")));
		po.setFlowKey(str(map.get("flowKey")));
		po.setParentFlowKey(str(map.get("parentFlowKey")));
		po.setNodeId(str(map.get("nodeId")));
		po.setRightsScope(str(map.get("rightsScope")));
		po.setPermission(permission);
		return po;
	}

	private static String str(Object o) {
		return o == null ? null : o.toString();
	}
}
