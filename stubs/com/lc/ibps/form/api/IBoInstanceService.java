/* Stand-in replacement for the IBPS platform's business object instance service (com.lc.ibps.form.api.IBoInstanceService): builds data objects from JSON for a registered BO, and splits a sub-table of a data object into row objects. */
package com.lc.ibps.form.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

import com.lc.ibps.base.bo.model.DataObjectModel;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.bo.persistence.vo.DataObjectVo;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.cloud.entity.APIResult;

/**
 * 
 * <pre> 
 * 描述：业务数据服务
 * </pre>
 */
@Service
public class IBoInstanceService {

	@Resource
	private IBoDefService boDefService;

	/** 以业务对象定义和JSON数据构建数据对象；业务对象未登记时失败 */
	public APIResult<DataObjectModel> createDataObject(DataObjectVo vo) {
		BoDefPo boDef = boDefService.getByCodeVersion(vo.getBoCode(), vo.getVersion()).getData();
		if (boDef == null) {
			return APIResult.failed("业务对象不存在：" + vo.getBoCode() + " v" + vo.getVersion());
		}
		DataObjectModel dataObject = new DataObjectModel();
		dataObject.setBoDef(boDef);
		dataObject.setBoName(boDef.getCode());
		dataObject.setData(vo.getData());
		return new APIResult<DataObjectModel>(dataObject);
	}

	/**
	 * 数据对象中路径 key（如 boCode.subTable）下子表的各行，每行一个数据对象（定义名称为子表名）。
	 */
	public APIResult<List<DataObjectModel>> getDataObjectModels(DataObjectModel dataObject) {
		String path = dataObject.getKey();
		String subName = path.substring(path.lastIndexOf('.') + 1);
		List<DataObjectModel> list = new ArrayList<DataObjectModel>();
		Object rows = dataObject.get(path);
		if (rows instanceof List) {
			for (Object row : (List<?>) rows) {
				if (!(row instanceof Map)) {
					continue;
				}
				BoDefPo subDef = new BoDefPo();
				subDef.setCode(subName);
				subDef.setName(subName);
				DataObjectModel sub = new DataObjectModel();
				sub.setBoDef(subDef);
				sub.setBoName(subName);
				sub.setData(JacksonUtil.toJsonString(row));
				list.add(sub);
			}
		}
		return new APIResult<List<DataObjectModel>>(list);
	}
}
