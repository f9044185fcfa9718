/* Stand-in replacement for the IBPS platform's message template service (com.lc.ibps.message.server.api.IMessageTemplateService): the default template of a type key from IBPS_MSG_TEMPLATE. */
package com.lc.ibps.message.server.api;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Service;

import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.common.msg.persistence.entity.MessageTemplatePo;

/**
 * 
 * <pre> 
 * 描述：消息模板服务
 * </pre>
 */
@Service
public class IMessageTemplateService {

	private final NamedParameterJdbcTemplate jdbc;

	public IMessageTemplateService(DataSource dataSource) {
		this.jdbc = new NamedParameterJdbcTemplate(dataSource);
	}

	/** 类型的默认模板，没有时数据为空 */
	public APIResult<MessageTemplatePo> getDefaultTemplate(String typeKey) {
		List<MessageTemplatePo> list = jdbc.query("SELECT ID_ id, TYPE_KEY_ typeKey, NAME_ name, SUBJECT_ subject, PLAIN_ plain,"
				+ " HTML_ html FROM IBPS_MSG_TEMPLATE WHERE TYPE_KEY_ = :typeKey ORDER BY IS_DEFAULT_ DESC, ID_",
				Map.of("typeKey", typeKey == null ? "" : typeKey), new BeanPropertyRowMapper<MessageTemplatePo>(MessageTemplatePo.class));
		return new APIResult<MessageTemplatePo>(list.isEmpty() ? null : list.get(0));
	}
}
