/*
 * Manages process definitions as a Spring domain service: saving drafts, deploying and redesigning
 * definitions in the process engine, making new versions, deleting a definition with all its
 * related data, importing exported XML files, copying a definition under a new key, applying
 * designer settings, and ordering a user's favourites. Deployment converts the designer XML to
 * engine BPMN and merges it with the stored XML. It then deploys it and creates, updates or clones
 * the definition row. Related reminders, trigger flows, form rights and call-activity
 * sub-definitions are then pruned, or copied from the old definition id to the new one.
 * Collaborators are looked up lazily. Deploy and remove recurse into the sub-definitions that call
 * activities name.
 */
package com.lc.ibps.bpmn.domain;

import com.alibaba.ttl.TransmittableThreadLocal;
import com.lc.ibps.api.base.constants.DataStatus;
import com.lc.ibps.api.base.constants.StateEnum;
import com.lc.ibps.api.base.query.FieldSort;
import com.lc.ibps.api.base.query.QueryOP;
import com.lc.ibps.base.bo.constants.DataFormat;
import com.lc.ibps.base.bo.persistence.entity.BoDefPo;
import com.lc.ibps.base.core.exception.Assert;
import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.exception.NotRequiredI18nException;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.Dom4jUtil;
import com.lc.ibps.base.core.util.FileUtil;
import com.lc.ibps.base.core.util.I18nUtil;
import com.lc.ibps.base.core.util.JacksonUtil;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.db.model.DefaultQueryFilter;
import com.lc.ibps.base.db.mybatis.domain.DefaultFieldSort;
import com.lc.ibps.base.framework.domain.AbstractDomain;
import com.lc.ibps.base.framework.id.UniqueIdUtil;
import com.lc.ibps.base.framework.persistence.dao.IDao;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.bpmn.api.constant.NodeType;
import com.lc.ibps.bpmn.api.define.IBpmDefineReader;
import com.lc.ibps.bpmn.api.model.define.BpmDefineAttributes;
import com.lc.ibps.bpmn.api.model.define.IBpmDefine;
import com.lc.ibps.bpmn.api.model.form.IForm;
import com.lc.ibps.bpmn.api.model.inst.IBpmProcInst;
import com.lc.ibps.bpmn.api.model.node.Attribute;
import com.lc.ibps.bpmn.api.model.node.ProcBoDefine;
import com.lc.ibps.bpmn.api.nat.def.DefTransform;
import com.lc.ibps.bpmn.api.nat.def.NatProDefineService;
import com.lc.ibps.bpmn.core.engine.def.DefXmlTransForm;
import com.lc.ibps.bpmn.core.engine.def.handler.AttributesBpmnNodeXmlHandler;
import com.lc.ibps.bpmn.helper.BpmDefineSettinglBuilder;
import com.lc.ibps.bpmn.model.setting.BpmDefineNode;
import com.lc.ibps.bpmn.model.setting.BpmDefineSetting;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineDao;
import com.lc.ibps.bpmn.persistence.dao.BpmDefineQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmAuthPo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineActionSettingPo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefinePo;
import com.lc.ibps.bpmn.persistence.entity.BpmDefineXmlPo;
import com.lc.ibps.bpmn.persistence.entity.BpmFavoritesPo;
import com.lc.ibps.bpmn.persistence.entity.BpmFormRightsPo;
import com.lc.ibps.bpmn.persistence.entity.BpmInstPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskReminderPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSupervisePo;
import com.lc.ibps.bpmn.persistence.entity.BpmTaskSuperviseUserPo;
import com.lc.ibps.bpmn.persistence.entity.BpmTrigerFlowPo;
import com.lc.ibps.bpmn.persistence.entity.BpmUserTypeAssignPo;
import com.lc.ibps.bpmn.persistence.model.BpmFavoritesVo;
import com.lc.ibps.bpmn.repository.BpmAuthRepository;
import com.lc.ibps.bpmn.repository.BpmDefineActionSettingRepository;
import com.lc.ibps.bpmn.repository.BpmDefineRepository;
import com.lc.ibps.bpmn.repository.BpmDefineXmlRepository;
import com.lc.ibps.bpmn.repository.BpmFavoritesRepository;
import com.lc.ibps.bpmn.repository.BpmFormRightsRepository;
import com.lc.ibps.bpmn.repository.BpmInstRepository;
import com.lc.ibps.bpmn.repository.BpmTaskReminderRepository;
import com.lc.ibps.bpmn.repository.BpmTrigerFlowRepository;
import com.lc.ibps.bpmn.repository.BpmUserTypeAssignRepository;
import com.lc.ibps.bpmn.utils.BpmDefineXmlUtil;
import com.lc.ibps.cloud.entity.APIResult;
import com.lc.ibps.form.api.IBoDefService;
import com.lc.ibps.form.api.IFormRightsMgrService;
import com.lc.ibps.form.form.persistence.entity.FormRightsPo;
import com.lc.ibps.form.form.persistence.vo.BpmFormPermissionVo;
import com.lc.ibps.form.vo.PermissionVo;
import com.lc.ibps.org.api.IPartyEntityService;
import com.lc.ibps.org.vo.ExtractUserVo;

import java.io.File;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.annotation.Resource;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.xml.sax.SAXException;

/**
 *
 * <pre>
 * Description：流程管理
 * </pre>
 */
@Service
public class BpmDefine extends AbstractDomain<String, BpmDefinePo> {
	private static final Logger logger = LoggerFactory.getLogger(BpmDefine.class);

	private static final long serialVersionUID = -7180330515975111047L;

	/**
	 * Starts null and is filled on first use by bpmDefineDao(); read it only through that
	 * accessor.
	 */
	private BpmDefineDao bpmDefineDao;

	private BpmDefineQueryDao bpmDefineQueryDao;

	private BpmDefineRepository bpmDefineRepository;

	private NatProDefineService natProDefineService;

	private DefXmlTransForm defXmlTransForm;

	private IFormRightsMgrService formRightsMgrService;

	private IBpmDefineReader bpmDefineReader;
	/**
	 * Like the fields above, each repository or service here is filled on the first call of its
	 * matching accessor below.
	 */
	private BpmDefineXmlRepository bpmDefineXmlRepository;

	private BpmInstRepository bpmInstRepository;
	private BpmTaskReminderRepository bpmTaskReminderRepository;
	private BpmFormRightsRepository bpmFormRightsRepository;
	private BpmAuthRepository bpmAuthRepository;
	private BpmFavoritesRepository bpmFavoritesRepository;
	private BpmTrigerFlowRepository bpmTrigerFlowRepository;

	/**
	 * Injected lazily by Spring; bpmUserTypeAssignRepository() also looks it up in the context if
	 * it is still null.
	 */
	@Resource
	@Lazy
	private BpmUserTypeAssignRepository bpmUserTypeAssignRepository;

	@Resource
	@Lazy
	private BpmDefineActionSettingRepository bpmDefineActionSettingRepository;
	
	/**
	 * Looked up again from the context on every saveProperties call instead of being cached by an
	 * accessor.
	 */
	private AttributesBpmnNodeXmlHandler attributesBpmnNodeXmlHandler;
	/**
	 * Holds the new main version that cloneToMain created on this thread, so copyCallActivity can
	 * adjust it after a nested deploy. deploy removes it at the end of its clone branch. Being a
	 * TransmittableThreadLocal, its value can also reach tasks run through TTL-wrapped executors.
	 */
	private ThreadLocal<BpmDefinePo> currentDefineLocal = new TransmittableThreadLocal();

	@Resource
	@Lazy
	private BpmAuth bpmAuth;
	@Resource
	@Lazy
	private BpmDefineXml bpmDefineXml;
	@Resource
	@Lazy
	private BpmAuthDef bpmAuthDef;
	@Resource
	@Lazy
	private BpmInst bpmInst;
	@Resource
	@Lazy
	private BpmInstHis bpmInstHis;
	@Resource
	@Lazy
	private BpmTask bpmTask;
	@Resource
	@Lazy
	private BpmTaskReminder bpmTaskReminder;
	@Resource
	@Lazy
	private BpmUserTypeAssign bpmUserTypeAssign;
	@Resource
	@Lazy
	private BpmDefineActionSetting bpmDefineActionSetting;
	@Resource
	@Lazy
	private BpmTrigerFlow bpmTrigerFlow;
	@Resource
	@Lazy
	private BpmFormRights bpmFormRightsDomain;
	@Resource
	@Lazy
	private BpmTaskSupervise bpmTaskSupervise;
	@Resource
	@Lazy
	private BpmTaskSuperviseUser bpmTaskSuperviseUser;
	@Resource
	@Lazy
	private BpmFavorites bpmFavorites;

	/**
	 * Nothing to set up here; every collaborator is resolved on demand.
	 */
	@Override
	protected void init() {
	}

	/**
	 * Resolves the DAO from the application context on the first call and reuses it afterwards;
	 * the accessors below follow the same pattern for their own types.
	 */
	private BpmDefineDao bpmDefineDao(){
		if(bpmDefineDao == null){
			bpmDefineDao = AppUtil.getBean(BpmDefineDao.class);
		}
		return bpmDefineDao;
	}

	private BpmDefineQueryDao bpmDefineQueryDao(){
		if(bpmDefineQueryDao == null){
			bpmDefineQueryDao = AppUtil.getBean(BpmDefineQueryDao.class);
		}
		return bpmDefineQueryDao;
	}

	private BpmDefineRepository bpmDefineRepository(){
		if(bpmDefineRepository == null){
			bpmDefineRepository = AppUtil.getBean(BpmDefineRepository.class);
		}
		return bpmDefineRepository;
	}

	private NatProDefineService natProDefineService(){
		if(natProDefineService == null){
			natProDefineService = AppUtil.getBean(NatProDefineService.class);
		}
		return natProDefineService;
	}

	private DefXmlTransForm defXmlTransForm(){
		if(defXmlTransForm == null){
			defXmlTransForm = AppUtil.getBean(DefXmlTransForm.class);
		}
		return defXmlTransForm;
	}

	private IFormRightsMgrService formRightsMgrService(){
		if(formRightsMgrService == null){
			formRightsMgrService = AppUtil.getBean(IFormRightsMgrService.class);
		}
		return formRightsMgrService;
	}

	private IBpmDefineReader bpmDefineReader(){
		if(bpmDefineReader == null){
			bpmDefineReader = AppUtil.getBean(IBpmDefineReader.class);
		}
		return bpmDefineReader;
	}

	private BpmDefineXmlRepository bpmDefineXmlRepository(){
		if(bpmDefineXmlRepository == null){
			bpmDefineXmlRepository = AppUtil.getBean(BpmDefineXmlRepository.class);
		}
		return bpmDefineXmlRepository;
	}

	private BpmInstRepository bpmInstRepository(){
		if(bpmInstRepository == null){
			bpmInstRepository = AppUtil.getBean(BpmInstRepository.class);
		}
		return bpmInstRepository;
	}

	private BpmTaskReminderRepository bpmTaskReminderRepository(){
		if(bpmTaskReminderRepository == null){
			bpmTaskReminderRepository = AppUtil.getBean(BpmTaskReminderRepository.class);
		}
		return bpmTaskReminderRepository;
	}

	private BpmFormRightsRepository bpmFormRightsRepository(){
		if(bpmFormRightsRepository == null){
			bpmFormRightsRepository = AppUtil.getBean(BpmFormRightsRepository.class);
		}
		return bpmFormRightsRepository;
	}

	private BpmAuthRepository bpmAuthRepository(){
		if(bpmAuthRepository == null){
			bpmAuthRepository = AppUtil.getBean(BpmAuthRepository.class);
		}
		return bpmAuthRepository;
	}

	private BpmFavoritesRepository bpmFavoritesRepository(){
		if(bpmFavoritesRepository == null){
			bpmFavoritesRepository = AppUtil.getBean(BpmFavoritesRepository.class);
		}
		return bpmFavoritesRepository;
	}

	private BpmTrigerFlowRepository bpmTrigerFlowRepository(){
		if(bpmTrigerFlowRepository == null){
			bpmTrigerFlowRepository = AppUtil.getBean(BpmTrigerFlowRepository.class);
		}
		return bpmTrigerFlowRepository;
	}

	private BpmUserTypeAssignRepository bpmUserTypeAssignRepository(){
		if(bpmUserTypeAssignRepository == null){
			bpmUserTypeAssignRepository = AppUtil.getBean(BpmUserTypeAssignRepository.class);
		}
		return bpmUserTypeAssignRepository;
	}

	private BpmDefineActionSettingRepository bpmDefineActionSettingRepository(){
		if(bpmDefineActionSettingRepository == null){
			bpmDefineActionSettingRepository = AppUtil.getBean(BpmDefineActionSettingRepository.class);
		}
		return bpmDefineActionSettingRepository;
	}

	@Override
	public Class<BpmDefinePo> getPoClass() {
		return BpmDefinePo.class;
	}

	@Override
	protected IDao<String, BpmDefinePo> getInternalDao() {
		return bpmDefineDao();
	}

	@Override
	protected IQueryDao<String, BpmDefinePo> getInternalQueryDao() {
		return bpmDefineQueryDao();
	}

	/**
	 * Builds the loader the base class uses to read a definition by id, passing true as
	 * validation() does when it needs the XML record returned too, and registers it through
	 * setFunctionGet before returning it.
	 */
	@Override
	protected Function<String, BpmDefinePo> getInternalFunctionGet() {
		Function<String, BpmDefinePo> functionGet = new Function<String, BpmDefinePo>() {
			@Override
			public BpmDefinePo apply(String t) {
				return bpmDefineRepository().getByDefId(t, true);
			}
		};
		setFunctionGet(functionGet);
		return functionGet;
	}
	
	@Override
	public String getInternalCacheName() {
		// Cache region for definitions; evict clears the id key and the setting-builder keys
		// derived from it.
		return "ibps.bpm.def";
	}
	
	/**
	 * Besides the definition entry itself, removes three derived entries whose keys are built by
	 * StringUtil.build from a "setting.builder.data" prefix and the id.
	 */
	@Override
	public void evict(String pk) {
		super.evict(pk);
		super.evict(StringUtil.build("setting.builder.data.", pk));
		super.evict(StringUtil.build("setting.builder.data.var.", pk));
		super.evict(StringUtil.build("setting.builder.data.layout", pk));
	}

	/**
	 * The row is saved first so its id is known; the XML record is then saved under that same id.
	 * updateBpmnXml and cloneToMain look the XML up by definition id. The XML object must not be
	 * null.
	 */
	@Override
	public void create(BpmDefinePo data) {
		super.create(data);
		data.getBpmDefineXmlPo().setId(data.getId());
		bpmDefineXml.create(data.getBpmDefineXmlPo());
	}

	/**
	 * Besides the row and its XML record, renames the authorisation rows sharing the definition
	 * key and clears the reader cache for this id, so the next read sees the new XML.
	 */
	@Override
	protected void updateInternal(BpmDefinePo data) {
		super.updateInternal(data);
		data.getBpmDefineXmlPo().setId(data.getId());
		bpmDefineXml.update(data.getBpmDefineXmlPo());
		bpmAuthDef.updateNameByDefKey(data.getDefKey(), data.getName());
		bpmDefineReader().cleanCache(data.getId());
	}

	/**
	 * The XML record shares the definition id, so it is deleted with the same key.
	 */
	@Override
	protected void deleteInternal(String id_) {
		super.deleteInternal(id_);
		bpmDefineXml.delete(id_);
	}

	/**
	 * 发布流程
	 *
	 * @param bpmDefine 流程定义
	 */
	public boolean deploy(IBpmDefine bpmDefine) {
		// Returns false without writing when name, key or designer XML is blank. Three cases
		// follow. A definition with blank status is new: it is refused if its key already exists,
		// otherwise it is created as version 1. A stored row without an engine definition id is a
		// draft and is updated in place as version 1. Any other row is already deployed, so
		// cloneToMain saves the result as a new version row.
		if (!isAvailable(bpmDefine)) {
			return false;
		}

		// Blank status marks a definition that has never been stored; saveDraft sets "draft"
		// before its first create.
		boolean isNewDef = StringUtil.isBlank(bpmDefine.getStatus());// 新建流程的状态为空
		boolean isDraft = false;
		String oldBpmnXml = "";
		if (isNewDef) {
			BpmDefinePo mainBpmDefine = bpmDefineRepository().getByDefKey(bpmDefine.getDefKey(), false);
            if (mainBpmDefine != null) {// 查询不到的才允许创建
                return false;
            }
		} else {
			// The stored engine XML read here is the base that the redesigned XML is merged with.
			BpmDefinePo tempDef = bpmDefineRepository().get(bpmDefine.getDefId());
			oldBpmnXml = tempDef.getBpmnXml();
			if (tempDef != null && StringUtil.isBlank(tempDef.getBpmnDefId())) {
				// 由草稿发布；已经发布过的则走else，生成新版本
				isDraft = true;
			}
		}
		// 处理Xml的命名空间
		bpmDefine.setDefXml(transXmlns(bpmDefine.getDefXml()));
		// 根据定义设计文档转换为执行引擎的Xml
		String bpmnXml = convertBpmnXmlByDesignFile(bpmDefine);
		// Conversion errors are swallowed by convertBpmnXmlByDesignFile and leave an empty string,
		// so an empty result is the only failure signal.
		if (StringUtil.isBlank(bpmnXml)) {
			return false;
		}

		// The stored XML is parsed only when there is one; for a new definition oldDoc stays null,
		// and updateBpmnPlugins then returns the new document unchanged.
		Document doc = Dom4jUtil.loadXml(bpmnXml);
		Document oldDoc = null;
		if (StringUtil.isNotBlank(oldBpmnXml)) {
			oldDoc = Dom4jUtil.loadXml(oldBpmnXml);
		}
		// 新发布的子流程才初始化子流程设置
		if (isNewDef && StringUtil.isNotBlank(bpmDefine.getParentDefId())) {
			// Call-activity settings are initialised only for a sub-process that is deployed for
			// the first time with a parent.
			BpmDefineXmlUtil.initCallActivitySetting(doc);
		}
		// 更新插件
		doc = updateBpmnPlugins(doc, oldDoc);
		// 主版本信息添加
		doc = BpmDefineXmlUtil.mergeBpmn(doc, oldDoc);
		// 主版本XML
		String primaryBpmnXml = new String(doc.asXML());
		// 更新子流程节点
		doc = BpmDefineXmlUtil.updateCallActivityElement(bpmDefine, doc);
		// Two XMLs come out of this pipeline. primaryBpmnXml is taken after the merge but before
		// the call-activity elements are rewritten for this definition; bpmnXml is taken after
		// that. The engine receives bpmnXml, while updateData and cloneToMain work from the
		// primary XML.
		bpmnXml = doc.asXML();

		String deployId = null;
		String bpmnDefId = null;
		try {
			// The engine returns a deployment id, which is then mapped to its process definition
			// id. An encoding failure returns false before any row is written.
			deployId = natProDefineService().deploy("", bpmDefine.getName(), bpmnXml);
			bpmnDefId = natProDefineService().getProcessDefinitionIdByDeployId(deployId);
		} catch (UnsupportedEncodingException e) {
			return false;
		}

		// The caller's object is cast and changed in every branch, so the caller sees the new
		// engine ids and status afterwards.
		BpmDefinePo def = (BpmDefinePo) bpmDefine;
		if (isNewDef) {
			def.setVersion(1);// 从1开始
			def.setMainDefId(bpmDefine.getDefId());
			def.setIsMain("Y");
			def.setStatus("deploy");
			def.setTestStatus("test");
			def.setBpmnDefId(bpmnDefId);
			def.setBpmnDeployId(deployId);
			def.setPrimaryBpmnXml(primaryBpmnXml);
			def.setBpmnXml(bpmnXml);
			def.setUpdateTime(new Date());// 更新时间
			// create stores the row and its XML. The sub-processes named by call activities are
			// then deployed, and the stored engine XML is rewritten with their updated links.
			this.create(def);

			deployCallActivity(bpmDefine);
			updateBpmnXml(def.getId(), BpmDefineXmlUtil.updateCallActivityElement(def, doc).asXML());
		} else if (isDraft) {// 由草稿发布，直接更新草稿
			def.setStatus("deploy");// 已发布
			def.setTestStatus("test");
			def.setVersion(1);// 从1开始
			def.setMainDefId(bpmDefine.getDefId());
			def.setIsMain("Y");
			def.setBpmnDefId(bpmnDefId);
			def.setBpmnDeployId(deployId);
			def.setPrimaryBpmnXml(primaryBpmnXml);
			def.setBpmnXml(bpmnXml);
			def.setUpdateTime(new Date());// 更新时间
			this.update(def);
			// For a draft, oldDefId is null, so reminders, trigger flows, form rights and call
			// activities already bound to this id are pruned against the new node set, not copied.
			updateData(def.getId(), null, primaryBpmnXml);
			updateBpmnXml(def.getId(), BpmDefineXmlUtil.updateCallActivityElement(def, doc).asXML());
		} else {
			BpmDefinePo oldBpmDefinition = (BpmDefinePo) bpmDefine;
			oldBpmDefinition.setStatus("deploy");// 已发布
			oldBpmDefinition.setTestStatus("test");
			oldBpmDefinition.setBpmnDefId(bpmnDefId);
			oldBpmDefinition.setBpmnDeployId(deployId);
			oldBpmDefinition.setPrimaryBpmnXml(primaryBpmnXml);
			oldBpmDefinition.setBpmnXml(bpmnXml);
			oldBpmDefinition.setUpdateTime(new Date());// 更新时间
			// cloneToMain keeps the new version in currentDefineLocal while the nested work in
			// updateData runs; it is removed here so a later deploy on this thread cannot read it.
			cloneToMain(oldBpmDefinition);
			currentDefineLocal.remove();
		}
		return true;
	}
	
	/**
	 * 发布所有的子流程
	 */
	private void deployCallActivity(IBpmDefine bpmDefine){
		// Returns at once for a definition that has a parent, so only a top-level definition
		// deploys the processes its call activities name.
		if (StringUtil.isNotBlank(bpmDefine.getParentDefId())) {// 子流程不需要保存自身的子流程
            return;
        }
		String defXml = bpmDefine.getDefXml();
		Document doc = null;
		try {
			// The parser is set to reject DOCTYPE declarations; any parse failure is rethrown as
			// BaseException.
			SAXReader reader = new SAXReader();
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			doc = reader.read(new StringReader(defXml));
		} catch (DocumentException | SAXException e) {
			throw new BaseException(e);
		}
		// Only callActivity elements that are direct children of the process element are handled
		// here; ones inside an embedded subProcess are not visited.
		Element process = doc.getRootElement().element("process");
		List<Element> callActivitys = process.elements("callActivity");
		if(BeanUtils.isNotEmpty(callActivitys)){
			for(Element callActivity : callActivitys){
				String callActivityDefKey = callActivity.attributeValue("calledElement");
				// Every setForUpdate in this class is paired with removeForUpdate right after the
				// single read it wraps; keep that pairing when adding reads.
				bpmDefineRepository().setForUpdate();
				BpmDefinePo callActivityBpmDefine = bpmDefineRepository().getByDefKey(callActivityDefKey, true);
				bpmDefineRepository().removeForUpdate();
				// A key that names no definition aborts the whole deploy with an error naming the
				// key. Otherwise the node is linked to the found definition, which is then
				// deployed; deploy picks its own new, draft or new-version branch for it.
				if(BeanUtils.isEmpty(callActivityBpmDefine)){
					throw new BaseException(StateEnum.ERROR_BPMN_SUB_PROCESS_NOT_EXISTED.getCode(),String.format(StateEnum.ERROR_BPMN_SUB_PROCESS_NOT_EXISTED.getText(), callActivityDefKey), callActivityDefKey);
				}
				// 更新子流程节点关联
				BpmDefineXmlUtil.updateNewCallActivity(bpmDefine, callActivity.attributeValue("id"), callActivityDefKey, callActivityBpmDefine);
				// 发布子流程
				deploy(callActivityBpmDefine);
			}
		}
		
	}

	/**
	 * 单独更新流程BpmnXml xml的内容
	 *
	 * @param defId   流程定义ID
	 * @param bpmnXml xml的内容
	 */
	public void updateBpmnXml(String defId, String bpmnXml) {
		// Returns quietly when no XML record exists for the id; otherwise only the engine XML is
		// replaced before the record goes through innerUpdateBpmXmlPo.
		bpmDefineXmlRepository().setForUpdate();
		BpmDefineXmlPo bpmDefineXml = bpmDefineXmlRepository().get(defId);
		bpmDefineXmlRepository().removeForUpdate();
		if (bpmDefineXml == null) {
			return;
		}
		bpmDefineXml.setBpmnXml(bpmnXml);
		innerUpdateBpmXmlPo(bpmDefineXml);
	}

	/**
	 * 单独更新流程BpmXmlPo
	 *
	 * @param bpmXmlPo
	 */
	public void updateBpmXmlPo(BpmDefineXmlPo bpmXmlPo) {
		innerUpdateBpmXmlPo(bpmXmlPo);
	}

	/**
	 * Saves the record and overwrites the XML held under the definition's engine deployment id, so
	 * the deployed definition changes without a new deployment or version. The reader cache is
	 * then cleared. The definition row must exist, since its deployment id is read from it.
	 */
	private void innerUpdateBpmXmlPo(BpmDefineXmlPo bpmXmlPo) {
		bpmDefineXml.update(bpmXmlPo);
		BpmDefinePo bpmDefinePo = bpmDefineRepository().get(bpmXmlPo.getId());
		String deployId = bpmDefinePo.getBpmnDeployId();
		// 重写部署的流程定义XML
		natProDefineService().writeDefXml(deployId, bpmXmlPo.getBpmnXml());
		bpmDefineReader().cleanCache(bpmXmlPo.getId());
	}

	/**
	 * Runs updateNotMainVersion and then updateToMainVersion with the same id. cloneToMain and the
	 * importers call it right after creating a row, so that the new row becomes the main version.
	 */
	public void updateMainVersion(String entityId) {
		this.update("updateNotMainVersion", entityId, entityId);
		this.update("updateToMainVersion", entityId, entityId);
	}

	public void updateStatus(String defId, String status) {
		this.update("updateStatus", defId, b().a("defId", defId).a("status", status).p());
	}

	/**
	 * 更新流程
	 *
	 * @param bpmDefine 流程定义信息
	 * @return
	 */
	public boolean update(IBpmDefine bpmDefine) {
		// Redesigns a definition in place without a new version. It uses the same validation and
		// XML pipeline as deploy. The stored row must exist, because its engine XML is always
		// loaded as the merge base.
		if (!isAvailable(bpmDefine)) {
			return false;
		}
		bpmDefine.setDefXml(transXmlns(bpmDefine.getDefXml()));
		// 根据定义设计文档转换为执行引擎的Xml
		String bpmnXml = convertBpmnXmlByDesignFile(bpmDefine);
		if (StringUtil.isBlank(bpmnXml)) {
			return false;
		}
		BpmDefinePo oldBpmDefine = (BpmDefinePo) bpmDefineRepository().get(bpmDefine.getDefId());
		String oldBpmnXml = oldBpmDefine.getBpmnXml();
		Document doc = Dom4jUtil.loadXml(bpmnXml);
		Document oldDoc = Dom4jUtil.loadXml(oldBpmnXml);
		// 更新插件
		doc = updateBpmnPlugins(doc, oldDoc);

		BpmDefinePo def = (BpmDefinePo) bpmDefine;
		// 主版本信息添加
		doc = BpmDefineXmlUtil.mergeBpmn(doc, oldDoc);
		// 主版本XML
		String primaryBpmnXml = new String(doc.asXML());
		// 更新子流程节点
		doc = BpmDefineXmlUtil.updateCallActivityElement(bpmDefine, doc);
		bpmnXml = doc.asXML();
		def.setBpmnXml(bpmnXml);
		// 若已发布，需要重写部署的流程定义XML
		if (StringUtil.isNotBlank(bpmDefine.getBpmnDeployId())) {
			// Only a deployed definition has a deployment id; its engine XML is overwritten in
			// place, so no new engine version is created.
			natProDefineService().writeDefXml(bpmDefine.getBpmnDeployId(), bpmnXml);// 修改deployId的xml
		}
		// 更新流程信息
		this.update(def);
		// oldDefId is null, so related data bound to this id is pruned against the new node set
		// rather than copied.
		updateData(def.getId(), null, primaryBpmnXml);
		return true;
	}
	
	/**
	 * Runs the four related-data passes over the same XML. With a blank oldDefId each pass prunes
	 * rows of defId; otherwise it copies rows of oldDefId to defId. Call activities come last
	 * because that pass may deploy or remove sub-process definitions.
	 */
	private void updateData(String defId, String oldDefId, String xml){
		updateReminders(defId, oldDefId, xml);
		updateTrigerFlows(defId, oldDefId, xml);
		updateFormRights(defId, oldDefId, xml);
		updateCallActivity(defId, oldDefId, xml);
	}

	/**
	 * 保存草稿
	 *
	 * @param bpmDefine
	 */
	public boolean saveDraft(IBpmDefine bpmDefine) {
		// Needs only a key; unlike deploy, an empty converted XML is stored as it is. Version 0
		// marks a draft, against 1 for a first deploy. A blank status means the draft was never
		// stored, so it is created as "draft"; otherwise the row is updated and keeps its status.
		if (bpmDefine == null || StringUtil.isBlank(bpmDefine.getDefKey())) {
			return false;
		}
		BpmDefinePo def = (BpmDefinePo) bpmDefine;
		bpmDefine.setDefXml(transXmlns(bpmDefine.getDefXml()));
		// 根据定义设计文档转换为执行引擎的Xml
		String bpmnXml = convertBpmnXmlByDesignFile(bpmDefine);

		def.setBpmnXml(bpmnXml);
		def.setIsMain("Y");
		def.setTestStatus("test");
		def.setVersion(0);
		def.setMainDefId(bpmDefine.getDefId());// 第一个版本
		def.setUpdateTime(new Date());// 更新时间

		if (StringUtil.isBlank(def.getStatus())) {
			def.setStatus("draft");// 草稿
			this.create(def);
		} else {
			this.update(def);
		}
		return true;
	}

	/**
	 * Moves definitions to another type and writes the same type id onto their instances, instance
	 * history and tasks.
	 */
	public void updateDefineTypeAll(String typeId, List<String> defIds) {
		updateDefineType(typeId, defIds);
		bpmInst.updateTypeIdByDefId(typeId, defIds);
		bpmInstHis.updateTypeIdByDefId(typeId, defIds);
		bpmTask.updateTypeIdByDefId(typeId, defIds);
	}

	/**
	 * A null or empty id list does nothing; otherwise the named statement changes every listed
	 * definition in one call.
	 */
	public void updateDefineType(String typeId, List<String> defIds) {
		if (BeanUtils.isEmpty(defIds)) {
			return;
		}
		this.update("updateDefineType", defIds, b().a("list", defIds).a("typeId", typeId).p());
	}
	
	/**
	 * First writes the attribute nodes into the stored XML, then reloads the row so the update
	 * starts from what is stored. Status transitions are judged from the caller's data against the
	 * status stored before the change; a draft moving to deploy is therefore deployed by
	 * updateBpmDefineStatus.
	 */
	public void saveProperties(BpmDefinePo data, String defId, BpmDefineAttributes attributes) {
		String status = attributes.getStatus();
		attributesBpmnNodeXmlHandler = AppUtil.getBean(AttributesBpmnNodeXmlHandler.class);
		attributesBpmnNodeXmlHandler.saveBpmnNodeXml(defId, attributes.toList());
		bpmDefineRepository().setForUpdate();
		BpmDefinePo bpmDefine = bpmDefineRepository().get(defId);
		bpmDefineRepository().removeForUpdate();
		String oldStatus = bpmDefine.getStatus();
		bpmDefine.setTestStatus(attributes.getTestStatus());
		bpmDefine.setStatus(status);
		this.update(bpmDefine);
		updateBpmDefineStatus(data, oldStatus);
	}

	/**
	 * 清空流程定义的所有数据
	 *
	 * @param defId
	 */
	public void remove(String defId) {
		// Deletes a definition and everything tied to it, in this order: instances, reminders,
		// trigger flows, form rights, sub-process definitions (recursively through remove), engine
		// deployment records, user-type assignments, node action settings, and finally the row
		// with its XML record.
		List<BpmInstPo> instList = bpmInstRepository().findByDefId(defId);
		for (BpmInstPo inst : instList) {
			bpmInst.remove(inst.getId());
		}

		List<BpmTaskReminderPo> list = bpmTaskReminderRepository().findByDefIdAndNodeId(defId, null);
		for (BpmTaskReminderPo bpmTaskReminderPo : list) {
			bpmTaskReminder.delete(bpmTaskReminderPo.getId());
		}

		removeBpmTrigerFlow(defId);

		// 删除流程表单权限
		removeFormRights(defId, null, null);

		// 删除子流程信息
		removeByParent(defId);

		removeActvitiByDefId(defId);
		removeUserTypeAssigns(defId);

		removeBpmActionSetting(defId);

		this.delete(defId);
	}

	/**
	 * Each action setting is deleted one by one through its domain object; none found means
	 * nothing to do.
	 */
	private void removeBpmActionSetting(String defId) {
		List<BpmDefineActionSettingPo> bpmDefineActionSettings = bpmDefineActionSettingRepository().findByDefId(defId);
		if (BeanUtils.isEmpty(bpmDefineActionSettings)) {
			return;
		}
		for (BpmDefineActionSettingPo actionSetting : bpmDefineActionSettings) {
			bpmDefineActionSetting.delete(actionSetting.getId());
		}
	}

	/**
	 * 根据父流程，删除本流程，包括子流程
	 *
	 * @param defId
	 */
	private void removeByParent(String defId) {
		// Each sub-process definition goes through remove, so its own instances, related data and
		// nested sub-processes are deleted as well.
		List<BpmDefinePo> callActivitys = bpmDefineRepository().findCallActivity(defId);
		if (BeanUtils.isEmpty(callActivitys)) {
			return;
		}
		for (BpmDefinePo callActivity : callActivitys) {
			remove(callActivity.getDefId());
		}
	}

	private void removeUserTypeAssigns(String defId) {
		List<BpmUserTypeAssignPo> userTypeAssigns = bpmUserTypeAssignRepository().findByDefId(defId);
		if (BeanUtils.isEmpty(userTypeAssigns)) {
			return;
		}
		for (BpmUserTypeAssignPo userTypeAssign : userTypeAssigns) {
			bpmUserTypeAssign.delete(userTypeAssign.getId());
		}
	}

	/**
	 * @param defId 流程定义
	 */
	private void removeBpmTrigerFlow(String defId) {
		// Gathers the ids into an array and deletes them all in one cascading call.
		List<BpmTrigerFlowPo> bpmTrigerFlows = bpmTrigerFlowRepository().findByDefId(defId);
		if (BeanUtils.isNotEmpty(bpmTrigerFlows)) {
			List<String> ids = new ArrayList<String>();
			for (BpmTrigerFlowPo bpmTrigerFlow : bpmTrigerFlows) {
				ids.add(bpmTrigerFlow.getId());
			}
			String[] idArr = new String[ids.size()];
			bpmTrigerFlow.deleteByIdsCascade(ids.toArray(idArr));
		}
	}

	/**
	 * 通过流程定义ID删除同一定义key下的所有版本
	 *
	 * @param defIds 流程定义ID
	 */
	public void removeByDefIds(String... defIds) {
		// Each id stands for its whole key: every version sharing that key is removed. Ids whose
		// row is already gone are skipped, for example a second id with the same key as an earlier
		// one in the same call.
		if (BeanUtils.isEmpty(defIds)) {
			return;
		}
		BpmDefinePo tempDefine = null;
		List<BpmDefinePo> tempDefines = null;
		for (String defId : defIds) {
			tempDefine = bpmDefineRepository().getByDefId(defId);
			if (BeanUtils.isEmpty(tempDefine)) {
				continue;// 可能已经被删除
			}
			tempDefines = bpmDefineRepository().findByDefKey(tempDefine.getDefKey());
			for (BpmDefinePo temp : tempDefines) {
				remove(temp.getDefId());
			}
		}
	}

	/**
	 * 将xml中的xmlns修改成xns，task修改为userTask
	 *
	 * @param defXml 定义Xml
	 * @return 类似：由xmlns转换成xns
	 */
	public String transXmlns(String defXml) {
		// Plain text replacement over the whole document: every "xmlns=\"" becomes "xns=\"", and
		// every "<task" or "</task" prefix gets "user" inserted, so <task id="a"> becomes
		// <userTask id="a">. None of the patterns uses a regex metacharacter. Null input throws.
		return defXml.replaceAll("xmlns=\"", "xns=\"").replaceAll("<task", "<userTask")
				.replaceAll("</task", "</userTask");
	}

	/***
	 * 提醒配置修改
	 * 
	 * @param defId    新的流程定义ID
	 * @param oldDefId 老的流程定义ID，由旧的定义信息引发
	 * @param bpmnXml
	 */
	private void updateReminders(String defId, String oldDefId, String bpmnXml) {
		// 新流程的所有节点
		String idAttrName = "id";
		// Collects every node id, plus the ids of user-task and sign-task nodes, including those
		// inside embedded subProcess elements. Without any such task node, reminders are left
		// untouched.
		String processTagName = "process";
		Document newDoc = Dom4jUtil.loadXml(bpmnXml);
		Element newRootElement = newDoc.getRootElement();
		Element newProcessElement = newRootElement.element(processTagName);
		List<Element> newElements = newProcessElement.elements();
		Set<String> nodeIdSetAll = new HashSet();// 所有节点
		Set<String> nodeIdSet = new HashSet();// 审批节点

		// 筛选出人员节点
		resolveReminders(idAttrName, newElements, nodeIdSetAll, nodeIdSet);
		if (BeanUtils.isEmpty(nodeIdSet)) {// 若流程中不存在审批节点，则不需要更新，直接返回
			return;
		}
		// 移除无效的提醒
		removeReminders(defId, oldDefId, nodeIdSetAll, nodeIdSet);
	}

	/**
	 * Handles one element level: non-blank ids go into nodeIdSetAll, and task node ids go into
	 * nodeIdSet. subProcess children are searched by recursive calls. Repeated ids collapse
	 * because both are sets.
	 */
	private void resolveReminders(String idAttrName, List<Element> newElements, Set<String> nodeIdSetAll,
			Set<String> nodeIdSet) {
		int len = newElements.size();
		for (int i = 0; i < len; i++) {
			Element tmpNewElement = newElements.get(i);
			String nodeId = tmpNewElement.attributeValue(idAttrName);
			String nodeType = tmpNewElement.getName();
			if (logger.isDebugEnabled()) {
				logger.debug("element name is <{}>,ID is <{}>.", nodeType, nodeId);
			}
			if (StringUtil.isNotBlank(nodeId)) {
				nodeIdSetAll.add(nodeId);
			}
			if (NodeType.USERTASK.getKey().equals(nodeType) || NodeType.SIGNTASK.getKey().equals(nodeType)) {// 为人员节点
				nodeIdSet.add(nodeId);
			} else if (NodeType.SUBPROCESS.getKey().equals(nodeType)) {// 子流程
				// 递归
				List<Element> newSubElements = tmpNewElement.elements();
				int jlen = newSubElements.size();
				for (int j = 0; j < jlen; j++) {
					resolveReminders(idAttrName, newSubElements, nodeIdSetAll, nodeIdSet);
				}
			}
		}
	}

	/**
	 * With no old id, the reminders of defId are pruned in place. Otherwise the reminders of
	 * oldDefId are copied to defId, and the old rows are not changed.
	 */
	private void removeReminders(String defId, String oldDefId, Set<String> nodeIdSetAll, Set<String> nodeIdSet) {
		List<BpmTaskReminderPo> reminders = null;
		if (StringUtil.isBlank(oldDefId)) {// 首次创建，或从草稿发布
			bpmTaskReminderRepository().setForUpdate();
			reminders = bpmTaskReminderRepository().findByDefId(defId);
			bpmTaskReminderRepository().removeForUpdate();
			if (BeanUtils.isEmpty(reminders)) {
				return;
			}
			removeReminders(nodeIdSetAll, nodeIdSet, reminders);
		} else {// 由旧版本而来，复制到新版本
			bpmTaskReminderRepository().setForUpdate();
			reminders = bpmTaskReminderRepository().findByDefId(oldDefId);
			bpmTaskReminderRepository().removeForUpdate();
			if (BeanUtils.isEmpty(reminders)) {
				return;
			}
			copyReminders(defId, nodeIdSetAll, nodeIdSet, reminders);

		}
	}

	/**
	 * A reminder is kept as it is when its task node and its related node both still exist. If
	 * only the related node is gone, the reminder is pointed at its own node and saved. A reminder
	 * whose task node is gone is deleted. Example: node A with related node X, after X is removed,
	 * relNodeId becomes A.
	 */
	private void removeReminders(Set<String> nodeIdSetAll, Set<String> nodeIdSet, List<BpmTaskReminderPo> reminders) {
		for (BpmTaskReminderPo reminder : reminders) {
			if (nodeIdSet.contains(reminder.getNodeId()) && nodeIdSetAll.contains(reminder.getRelNodeId())) {
				continue;
			} else if (nodeIdSet.contains(reminder.getNodeId()) && !nodeIdSetAll.contains(reminder.getRelNodeId())) {
				reminder.setRelNodeId(reminder.getNodeId());
				bpmTaskReminder.update(reminder);// 保留数据
				continue;
			}
			bpmTaskReminder.delete(reminder.getId());
		}
	}

	/**
	 * Same rules as the pruning pass, except that each kept reminder gets a fresh id and the new
	 * definition id and is created, while reminders of removed nodes are simply not copied. The
	 * fetched objects themselves are changed into the copies.
	 */
	private void copyReminders(String defId, Set<String> nodeIdSetAll, Set<String> nodeIdSet,
			List<BpmTaskReminderPo> reminders) {
		for (BpmTaskReminderPo reminder : reminders) {
			if (nodeIdSet.contains(reminder.getNodeId()) && nodeIdSetAll.contains(reminder.getRelNodeId())) {
				reminder.setId(UniqueIdUtil.getId());
				reminder.setProcDefId(defId);
				bpmTaskReminder.create(reminder);
			} else if (nodeIdSet.contains(reminder.getNodeId()) && !nodeIdSetAll.contains(reminder.getRelNodeId())) {
				reminder.setId(UniqueIdUtil.getId());
				reminder.setProcDefId(defId);
				reminder.setRelNodeId(reminder.getNodeId());
				bpmTaskReminder.create(reminder);
			}
		}
	}

	/**
	 * 更新表单权限，移除已删除节点的表单权限
	 *
	 * @param defId    新的流程定义ID
	 * @param oldDefId 老的流程定义ID，由旧的定义信息引发
	 * @param bpmnXml
	 */
	private void updateFormRights(String defId, String oldDefId, String bpmnXml) {
		// 新流程的所有节点
		String idAttrName = "id";
		// Same node collection as for reminders: only user-task and sign-task ids count as
		// surviving nodes, and without any, form rights are left untouched.
		String processTagName = "process";
		Document newDoc = Dom4jUtil.loadXml(bpmnXml);
		Element newRootElement = newDoc.getRootElement();
		Element newProcessElement = newRootElement.element(processTagName);
		List<Element> newElements = newProcessElement.elements();
		Set<String> nodeIdSetAll = new HashSet();// 所有节点
		Set<String> nodeIdSet = new HashSet();// 审批节点

		// 筛选出人员节点
		resolveFormRights(idAttrName, newElements, nodeIdSetAll, nodeIdSet);
		if (BeanUtils.isEmpty(nodeIdSet)) {// 若流程中不存在审批节点(userTask)，则不需要更新，直接返回
			return;
		}
		// 更新、移除无效的表单权限
		removeFormRights(defId, oldDefId, nodeIdSetAll, nodeIdSet);
	}

	private void resolveFormRights(String idAttrName, List<Element> newElements, Set<String> nodeIdSetAll,
			Set<String> nodeIdSet) {
		int len = newElements.size();
		for (int i = 0; i < len; i++) {
			Element tmpNewElement = newElements.get(i);
			String nodeId = tmpNewElement.attributeValue(idAttrName);
			String nodeType = tmpNewElement.getName();
			if (logger.isDebugEnabled()) {
				logger.debug("element name is <{}>,ID is <{}>.", nodeType, nodeId);
			}
			if (StringUtil.isNotBlank(nodeId)) {
				nodeIdSetAll.add(nodeId);
			}
			if (NodeType.USERTASK.getKey().equals(nodeType) || NodeType.SIGNTASK.getKey().equals(nodeType)) {// 为人员节点
				nodeIdSet.add(nodeId);
			} else if (NodeType.SUBPROCESS.getKey().equals(nodeType)) {// 子流程
				// 递归
				List<Element> newSubElements = tmpNewElement.elements();
				int jlen = newSubElements.size();
				for (int j = 0; j < jlen; j++) {
					resolveFormRights(idAttrName, newSubElements, nodeIdSetAll, nodeIdSet);
				}
			}
		}
	}

	/**
	 * 移除或复制表单权限
	 *
	 * @param defId
	 * @param oldDefId
	 * @param nodeIdSetAll
	 * @param nodeIdSet
	 */
	private void removeFormRights(String defId, String oldDefId, Set<String> nodeIdSetAll, Set<String> nodeIdSet) {
		// With no old id, the rights of defId are pruned; otherwise the rights of oldDefId are
		// copied onto defId.
		List<BpmFormRightsPo> bpmFormRights = null;
		if (StringUtil.isBlank(oldDefId)) {
			bpmFormRights = bpmFormRightsRepository().findByDefId(defId);
			if (BeanUtils.isEmpty(bpmFormRights)) {
				return;
			}
			// 从新流程定义Id上移除(首次创建，或从草稿发布)
			removeFormRights(nodeIdSetAll, nodeIdSet, bpmFormRights);
		} else {// 由旧版本而来，复制到新版本
			bpmFormRightsRepository().setForUpdate();
			bpmFormRights = bpmFormRightsRepository().findByDefId(oldDefId);
			bpmFormRightsRepository().removeForUpdate();
			if (BeanUtils.isEmpty(bpmFormRights)) {
				return;
			}
			copyFormRights(defId, nodeIdSetAll, nodeIdSet, bpmFormRights);

		}
	}

	/**
	 * Every right whose node id is not among the task nodes has its form-side permission reset and
	 * its rows deleted, using the right's own definition id, node id and rights type.
	 */
	private void removeFormRights(Set<String> nodeIdSetAll, Set<String> nodeIdSet,
			List<BpmFormRightsPo> bpmFormRights) {
		for (BpmFormRightsPo bpmFormRight : bpmFormRights) {
			if (nodeIdSet.contains(bpmFormRight.getNodeId())) {
				continue;
			}
			// 删除已不存在节点的表单权限，并重置权限
			removeFormRights(bpmFormRight.getProcDefId(), bpmFormRight.getNodeId(), bpmFormRight.getRightsType());
		}
	}

	/**
	 * Copies flow-level rights and the rights of surviving task nodes. Each one is first
	 * registered again with the form service from its stored permission JSON, then created as a
	 * new row under defId. Other rights, such as those of removed nodes, are not copied.
	 */
	private void copyFormRights(String defId, Set<String> nodeIdSetAll, Set<String> nodeIdSet,
			List<BpmFormRightsPo> bpmFormRights) {
		for (BpmFormRightsPo bpmFormRight : bpmFormRights) {
			if (!"flow".equals(bpmFormRight.getRightsType()) && !nodeIdSet.contains(bpmFormRight.getNodeId())) {
				continue;
			}
			formRightsMgrService().saveFlowPermission(new PermissionVo(bpmFormRight.getPermission()));
			bpmFormRight.setId(UniqueIdUtil.getId());
			bpmFormRight.setProcDefId(defId);
			bpmFormRightsDomain.create(bpmFormRight);
		}
	}

	/**
	 * 更新子流程，处理已删除或变更的子流程节点
	 *
	 * @param defId    定义ID
	 * @param oldDefId 旧的定义ID
	 * @param bpmnXml
	 */
	private void updateCallActivity(String defId, String oldDefId, String bpmnXml) {
		// 新流程的所有节点
		String idAttrName = "id";
		// Collects the callActivity nodes together with the definition keys their calledElement
		// attributes name, searching embedded subProcess elements too. Without any call activity,
		// nothing is done.
		String processTagName = "process";
		Document newDoc = Dom4jUtil.loadXml(bpmnXml);
		Element newRootElement = newDoc.getRootElement();
		Element newProcessElement = newRootElement.element(processTagName);
		List<Element> newElements = newProcessElement.elements();
		Set<String> nodeIdSetAll = new HashSet();// 所有节点
		Set<String> nodeIdSet = new HashSet();// 子流程节点
		Map<String, String> nodeCallActivityMap = new HashMap<String, String>();// 子流程节点对应的子流程定义

		// 筛选出所有子流程节点
		resolveCallActivity(idAttrName, newElements, nodeIdSetAll, nodeIdSet, nodeCallActivityMap);
		if (BeanUtils.isEmpty(nodeIdSet)) {// 若流程中不存在子流程节点，则不需要更新，直接返回
			return;
		}
		// 更新、移除无效的子流程
		removeCallActivity(defId, oldDefId, nodeIdSetAll, nodeIdSet, nodeCallActivityMap);

	}

	/**
	 * Maps each call-activity node id to its calledElement key; if the same id appears twice, the
	 * later entry overwrites the earlier one.
	 */
	private void resolveCallActivity(String idAttrName, List<Element> newElements, Set<String> nodeIdSetAll,
			Set<String> nodeIdSet, Map<String, String> nodeCallActivityMap) {
		int len = newElements.size();
		for (int i = 0; i < len; i++) {
			Element tmpNewElement = newElements.get(i);
			String nodeId = tmpNewElement.attributeValue(idAttrName);
			String nodeType = tmpNewElement.getName();
			if (logger.isDebugEnabled()) {
				logger.debug("element name is <{}>,ID is <{}>.", nodeType, nodeId);
			}
			if (StringUtil.isNotBlank(nodeId)) {
				nodeIdSetAll.add(nodeId);
			}
			if (NodeType.CALLACTIVITY.getKey().equals(nodeType)) {// 为子流程节点
				nodeIdSet.add(nodeId);
				nodeCallActivityMap.put(nodeId, tmpNewElement.attributeValue("calledElement"));
			} else if (NodeType.SUBPROCESS.getKey().equals(nodeType)) {// 父子流程，调用递归
				List<Element> newSubElements = tmpNewElement.elements();
				int jlen = newSubElements.size();
				for (int j = 0; j < jlen; j++) {
					resolveCallActivity(idAttrName, newSubElements, nodeIdSetAll, nodeIdSet, nodeCallActivityMap);
				}
			}
		}
	}

	/**
	 * Both branches start from the sub-process rows linked to a parent id, using an empty list
	 * when there are none. The node map decides which call activities still need a first deploy
	 * once the linked rows have been matched.
	 */
	private void removeCallActivity(String defId, String oldDefId, Set<String> nodeIdSetAll, Set<String> nodeIdSet,
			Map<String, String> nodeCallActivityMap) {
		List<BpmDefinePo> defines = null;
		if (StringUtil.isBlank(oldDefId)) {
			defines = bpmDefineRepository().findCallActivity(defId);
			if (BeanUtils.isEmpty(defines)) {
				defines = new ArrayList<BpmDefinePo>();
			}
			// 删除本次更新无效的子流程节点
			removeCallActivity(defId, nodeIdSetAll, nodeIdSet, nodeCallActivityMap, defines);
		} else {// 由旧版本而来，重新发布子流程
			defines = bpmDefineRepository().findCallActivity(oldDefId);
			if (BeanUtils.isEmpty(defines)) {
				defines = new ArrayList<BpmDefinePo>();
			}
			// 拷贝数据而来
			copyCallActivity(defId, nodeIdSetAll, nodeIdSet, nodeCallActivityMap, defines);
		}

	}

	/**
	 * For each linked sub-definition whose parent node still exists, its source definition is
	 * loaded through srcDefId, and a missing source aborts. If the node now calls a different key,
	 * that key is deployed and the old sub-definition removed. Example: node N1 now calls key B
	 * while the source has key A, so B is deployed for N1 and the old row removed.
	 */
	private void removeCallActivity(String defId, Set<String> nodeIdSetAll, Set<String> nodeIdSet,
			Map<String, String> nodeCallActivityMap, List<BpmDefinePo> defines) {
		for (BpmDefinePo define : defines) {
			if (nodeIdSet.contains(define.getParentNodeId())) {// 存在该子流程节点
				BpmDefinePo oldCallActivityDefine = bpmDefineRepository().getByDefId(define.getSrcDefId());
				if (BeanUtils.isEmpty(oldCallActivityDefine)) {// 原子流程定义不存在
					throw new BaseException(StateEnum.ERROR_BPMN_SUB_PROCESS_ORIGINAL_EXTERNAL_NOT_EXIST.getCode(),
							String.format(StateEnum.ERROR_BPMN_SUB_PROCESS_ORIGINAL_EXTERNAL_NOT_EXIST.getText(), define.getSrcDefId()),
							define.getSrcDefId());
				}
				if (!oldCallActivityDefine.getDefKey().equals(nodeCallActivityMap.get(define.getParentNodeId()))) {// 若原子流程定义和当前子流程定义节点不对应
					// 发布新的子流程，删除老流程及其嵌套子流程
					deployNewCallActivity(defId, nodeCallActivityMap, define.getParentNodeId());
					remove(define.getDefId());
				}
				// Matched nodes leave the map, so only nodes without a linked row remain for the
				// loop below, which deploys each of them for the first time.
				nodeCallActivityMap.remove(define.getParentNodeId());// 存在
			}
		}
		// 剩下为nodeCallActivityMap集合中的节点需要新发布子流程
		Set<String> nodeSet = nodeCallActivityMap.keySet();
		for (String nodeId : nodeSet) {
			// 部署子流程，即新的子流程的定义
			deployNewCallActivity(defId, nodeCallActivityMap, nodeId);
		}
	}

	/**
	 * @param defId                      父流程定义
	 * @param nodeIdSetAll
	 * @param nodeIdSet                  父流程中子流程的节点id
	 * @param nodeCallActivityMap        key：子流程节点的id，值：子流程的定义Key
	 * @param defines                    父流程的原流程中子流程对应的定义信息
	 */
	private void copyCallActivity(String defId, Set<String> nodeIdSetAll, Set<String> nodeIdSet,
			Map<String, String> nodeCallActivityMap, List<BpmDefinePo> defines) {
		// Used for a new version. When a node still calls its source key, the old sub-definition
		// row gets its XML record attached and its parent set to the new parent id, and it is
		// deployed again; deploy picks its branch from the row's state. A failed deploy aborts. If
		// the key changed, the new key is deployed instead.
		for (BpmDefinePo define : defines) {
			if (nodeIdSet.contains(define.getParentNodeId())) {// 存在该子流程节点
				BpmDefinePo oldCallActivityDefine = bpmDefineRepository().getByDefId(define.getSrcDefId());
				if (BeanUtils.isEmpty(oldCallActivityDefine)) {// 原子流程定义不存在
					throw new BaseException(StateEnum.ERROR_BPMN_SUB_PROCESS_ORIGINAL_EXTERNAL_NOT_EXIST.getCode(),
							String.format(StateEnum.ERROR_BPMN_SUB_PROCESS_ORIGINAL_EXTERNAL_NOT_EXIST.getText(), define.getSrcDefId()),
							define.getSrcDefId());
				}
				if (oldCallActivityDefine.getDefKey().equals(nodeCallActivityMap.get(define.getParentNodeId()))) {// 若原子流程定义和当前子流程定义节点对应
					BpmDefineXmlPo xml = bpmDefineXmlRepository().get(define.getDefId());
					if(BeanUtils.isEmpty(xml)){
						throw new BaseException(StateEnum.ERROR_BPMN_DEFINITION_SUB_PROCESS_EXTERNAL_NOT_EXISTED_IN_XML.getCode(), String.format(StateEnum.ERROR_BPMN_DEFINITION_SUB_PROCESS_EXTERNAL_NOT_EXISTED_IN_XML.getText(), define.getDefKey()), define.getDefKey());
					}
					define.setBpmDefineXmlPo(xml);
					define.setParentDefId(defId);
					boolean succ = deploy(define);//会更新定义数据
					if(!succ){//发布失败
						throw new BaseException(StateEnum.ERROR_BPMN_SUB_PROCESS_RELEASE_NEW_VERSION.getCode(),String.format(StateEnum.ERROR_BPMN_SUB_PROCESS_RELEASE_NEW_VERSION.getText(), define.getDefKey()),define.getDefKey());
					}
					// If the thread-local still holds a definition with this key, its parent id is
					// set to the new parent and it is saved again.
					if(BeanUtils.isNotEmpty(currentDefineLocal.get()) && currentDefineLocal.get().getDefKey().equals(define.getDefKey())){
						currentDefineLocal.get().setParentDefId(defId);
						this.update(currentDefineLocal.get());
					}
				} else {// 按照流程设计节点关联子流程
					deployNewCallActivity(defId, nodeCallActivityMap, define.getParentNodeId());
				}
				nodeCallActivityMap.remove(define.getParentNodeId());// 存在
			}
		}
		// 剩下为nodeCallActivityMap集合中的节点
		Set<String> nodeSet = nodeCallActivityMap.keySet();
		for (String nodeId : nodeSet) {
			// 部署子流程，即新的子流程的定义
			deployNewCallActivity(defId, nodeCallActivityMap, nodeId);
		}
	}

	/**
	 * 部署新的即为父流程中的新增子流程定义
	 *
	 * @param defId               父流程定义ID
	 * @param nodeCallActivityMap key：子流程节点的id，值：子流程的定义Key
	 * @param nodeId              子流程节点的id
	 */
	private void deployNewCallActivity(String defId, Map<String, String> nodeCallActivityMap, String nodeId) {
		// Loads the parent with its XML and finds the sub-definition by the key the node calls; a
		// key with no definition aborts. Otherwise the two are linked and the sub-definition is
		// deployed, which may recurse into its own call activities.
		String defKey = null;// 子流程定义key
		BpmDefinePo parentDefine = bpmDefineRepository().getByDefId(defId, true);// 父子流程通过defId关联

		BpmDefinePo callActivityDefine = null;
		defKey = nodeCallActivityMap.get(nodeId);
		callActivityDefine = bpmDefineRepository().getByDefKey(defKey, true);

		if (BeanUtils.isEmpty(callActivityDefine)) {// 该子流程定义已经被删除
			throw new BaseException(StateEnum.ERROR_BPMN_SUB_PROCESS_NOT_EXISTED.getCode(),String.format(StateEnum.ERROR_BPMN_SUB_PROCESS_NOT_EXISTED.getText(), defKey), defKey);
		}
		BpmDefineXmlUtil.updateNewCallActivity(parentDefine, nodeId, defKey, callActivityDefine);
		// 发布新的子流程，即新的子流程定义
		deploy(callActivityDefine);
	}

	/**
	 * 更新触发事件，移除或复制人员节点的触发事件
	 *
	 * @param defId    定义ID
	 * @param oldDefId 旧的定义ID
	 * @param bpmnXml
	 */
	private void updateTrigerFlows(String defId, String oldDefId, String bpmnXml) {
		// 新流程的所有节点
		String idAttrName = "id";
		// Same node collection as for reminders; trigger flows are kept only on user-task and
		// sign-task nodes, and without any such node they are left untouched.
		String processTagName = "process";
		Document newDoc = Dom4jUtil.loadXml(bpmnXml);
		Element newRootElement = newDoc.getRootElement();
		Element newProcessElement = newRootElement.element(processTagName);
		List<Element> newElements = newProcessElement.elements();
		Set<String> nodeIdSetAll = new HashSet();// 所有节点
		Set<String> nodeIdSet = new HashSet();// 人员节点

		// 筛选出所有人员节点
		resolveTrigerFlows(idAttrName, newElements, nodeIdSetAll, nodeIdSet);
		if (BeanUtils.isEmpty(nodeIdSet)) {// 若流程中不存在人员节点，则不需要更新，直接返回
			return;
		}
		// 更新、移除无效的触发事件
		removeTrigerFlows(defId, oldDefId, nodeIdSetAll, nodeIdSet);

	}

	private void resolveTrigerFlows(String idAttrName, List<Element> newElements, Set<String> nodeIdSetAll,
			Set<String> nodeIdSet) {
		int len = newElements.size();
		for (int i = 0; i < len; i++) {
			Element tmpNewElement = newElements.get(i);
			String nodeId = tmpNewElement.attributeValue(idAttrName);
			String nodeType = tmpNewElement.getName();
			if (logger.isDebugEnabled()) {
				logger.debug("element name is <{}>,ID is <{}>.", nodeType, nodeId);
			}
			if (StringUtil.isNotBlank(nodeId)) {
				nodeIdSetAll.add(nodeId);
			}
			if (NodeType.USERTASK.getKey().equals(nodeType) || NodeType.SIGNTASK.getKey().equals(nodeType)) {// 为人员节点
				nodeIdSet.add(nodeId);
			} else if (NodeType.SUBPROCESS.getKey().equals(nodeType)) {// 子流程
				// 递归
				List<Element> newSubElements = tmpNewElement.elements();
				int jlen = newSubElements.size();
				for (int j = 0; j < jlen; j++) {
					resolveTrigerFlows(idAttrName, newSubElements, nodeIdSetAll, nodeIdSet);
				}
			}
		}
	}

	/**
	 * With no old id, the trigger flows of defId are pruned; otherwise the trigger flows of
	 * oldDefId are copied onto defId.
	 */
	private void removeTrigerFlows(String defId, String oldDefId, Set<String> nodeIdSetAll, Set<String> nodeIdSet) {
		List<BpmTrigerFlowPo> trigerFlows = null;
		if (StringUtil.isBlank(oldDefId)) {
			trigerFlows = bpmTrigerFlowRepository().findByDefId(defId);
			if (BeanUtils.isEmpty(trigerFlows)) {
				return;
			}
			// 从新流程定义Id上移除(首次创建，或从草稿发布)
			removeTrigerFlows(nodeIdSetAll, nodeIdSet, trigerFlows);
		} else {// 由旧版本而来，复制到新版本
			bpmTrigerFlowRepository().setForUpdate();
			trigerFlows = bpmTrigerFlowRepository().findByDefId(oldDefId);
			bpmTrigerFlowRepository().removeForUpdate();
			if (BeanUtils.isEmpty(trigerFlows)) {
				return;
			}
			copyTrigerFlows(defId, nodeIdSetAll, nodeIdSet, trigerFlows);

		}
	}

	/**
	 * Trigger flows on any node that is not a surviving task node are deleted one at a time with a
	 * cascade.
	 */
	private void removeTrigerFlows(Set<String> nodeIdSetAll, Set<String> nodeIdSet,
			List<BpmTrigerFlowPo> trigerFlows) {
		for (BpmTrigerFlowPo trigerFlow : trigerFlows) {
			if (nodeIdSet.contains(trigerFlow.getNodeId())) {
				continue;
			}
			bpmTrigerFlow.deleteByIdsCascade(new String[]{trigerFlow.getId()});
		}
	}

	/**
	 * Only trigger flows on surviving task nodes are copied, each with a fresh id and the new
	 * definition id, and saved with its cascaded data.
	 */
	private void copyTrigerFlows(String defId, Set<String> nodeIdSetAll, Set<String> nodeIdSet,
			List<BpmTrigerFlowPo> trigerFlows) {
		for (BpmTrigerFlowPo trigerFlow : trigerFlows) {
			if (nodeIdSet.contains(trigerFlow.getNodeId())) {
				trigerFlow.setId(UniqueIdUtil.getId());
				trigerFlow.setDefId(defId);
				bpmTrigerFlow.saveCascade(trigerFlow);
			}
		}
	}

	/**
	 * Makes a new main version from a deployed definition. The object is cloned, the old row's
	 * stored engine XML is merged into the new primary XML, and call activities are rewritten for
	 * the clone. The clone is created with a fresh id and the version getMaxVersion returns for
	 * the key. Then it is made the main version and related data is copied from the old id. If
	 * cloning is unsupported, null is returned and nothing is written.
	 */
	private BpmDefinePo cloneToMain(BpmDefinePo oldBpmDefinition) {
		BpmDefinePo bpmDefine = (BpmDefinePo) oldBpmDefinition;
		BpmDefinePo newBpmDefine = null;
		try {
			newBpmDefine = (BpmDefinePo) bpmDefine.clone();
		} catch (CloneNotSupportedException e) {
			return null;
		}
		String oldDefId = bpmDefine.getId();
		BpmDefineXmlPo oldBpmnXmlPo = bpmDefineXmlRepository().get(oldDefId);
		String oldBpmnXml = oldBpmnXmlPo.getBpmnXml();
		String bpmnXml = "";
		Document doc = Dom4jUtil.loadXml(bpmDefine.getPrimaryBpmnXml());
		Document oldDoc = Dom4jUtil.loadXml(oldBpmnXml);

		// 主版本信息添加
		doc = BpmDefineXmlUtil.mergeBpmn(doc, oldDoc);
		// 主版本XML
		String primaryBpmnXml = new String(doc.asXML());

		// 更新子流程节点
		doc =BpmDefineXmlUtil.updateCallActivityElement(newBpmDefine, doc);
		bpmnXml = doc.asXML();
		newBpmDefine.setBpmnXml(bpmnXml);

		newBpmDefine.setDefId(UniqueIdUtil.getId());
		newBpmDefine.setIsMain("Y");
		Integer maxVersion = bpmDefineRepository().getMaxVersion(bpmDefine.getDefKey());
		newBpmDefine.setVersion(maxVersion);
		this.create(newBpmDefine);
		this.evict(oldDefId);// 清理缓存
		updateMainVersion(newBpmDefine.getDefId());
		// Set before updateData so that sub-process deploys started from there can find this new
		// version on the same thread.
		currentDefineLocal.set(newBpmDefine);//标识当前的流程发布为新版本
		//更新各个节点数据
		updateData(newBpmDefine.getDefId(), oldDefId, primaryBpmnXml);
		evict(oldDefId);
		return newBpmDefine;
	}

	/**
	 * 删除流程引擎中该定义的部署相关记录
	 *
	 * @param defId
	 */
	private void removeActvitiByDefId(String defId) {
		// Deletes the engine's byte-array, deployment and definition records that belong to this
		// definition id.
		bpmDefineDao().delActByteArrayByDefId(defId);
		bpmDefineDao().delActDeployByDefId(defId);
		bpmDefineDao().delActDefByDefId(defId);
	}

	/**
	 * Three independent, case-insensitive checks. Moving from draft to deploy runs deploy. Any
	 * change into deploy clears the forbidden flag on the definition's instances by key, and any
	 * change into forbidden_instance sets it. Draft to deploy therefore both deploys and clears
	 * the flag. A null new status throws at the second check.
	 */
	private void updateBpmDefineStatus(BpmDefinePo bpmDefine, String oldStatus) {
		String status = bpmDefine.getStatus();
		if ("draft".equalsIgnoreCase(oldStatus)
				&& "deploy".equalsIgnoreCase(status)) {
			deploy(bpmDefine);
		}
		if (!status.equalsIgnoreCase(oldStatus) && "deploy".equalsIgnoreCase(status)) {
			bpmInst.updForbiddenByDefKey(bpmDefine.getDefKey(), IBpmProcInst.FORBIDDEN_NO);
		}

		if (!status.equalsIgnoreCase(oldStatus) && "forbidden_instance".equalsIgnoreCase(status)) {
			bpmInst.updForbiddenByDefKey(bpmDefine.getDefKey(), IBpmProcInst.FORBIDDEN_YES);
		}
	}

	/**
	 * With no old document (a first deploy) the new one is returned unchanged; otherwise
	 * DefXmlTransForm builds the result from the old and new documents.
	 */
	private Document updateBpmnPlugins(Document newDoc, Document oldDoc) {
		if (BeanUtils.isEmpty(oldDoc)) {
			return newDoc;
		}
		Document bpmnXml = defXmlTransForm().transform(oldDoc, newDoc);
		return bpmnXml;
	}

	private String convertBpmnXmlByDesignFile(IBpmDefine bpmDefine) {
		// Any exception from the engine's transform is printed and becomes an empty result, which
		// deploy and update treat as failure while saveDraft stores it.
		String bpmnXml = "";
		try {
			DefTransform trans = natProDefineService().getDefTransform();
			bpmnXml = trans.convert(bpmDefine.getDefKey(), bpmDefine.getName(), bpmDefine.getDefXml());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bpmnXml;
	}

	/**
	 * All four of definition, name, key and designer XML must be present before deploy or update
	 * does any work.
	 */
	private boolean isAvailable(IBpmDefine bpmDefine) {
		if (bpmDefine == null || StringUtil.isBlank(bpmDefine.getName()) || StringUtil.isBlank(bpmDefine.getDefKey())
				|| StringUtil.isBlank(bpmDefine.getDefXml())) {
			return false;
		}
		return true;
	}

	/**
	 * 导入bpm文件
	 *
	 * @param unZipFilePath
	 * @param curUserId
	 */
	public void importBpm(String unZipFilePath, String curUserId) {
		// Walks the unpacked folder depth first and imports every file found. A path that is not a
		// readable directory makes listFiles return null, and the method ends quietly. Files are
		// handled in the order listFiles returns them, which Java does not guarantee.
		File dir = new File(unZipFilePath);
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				importBpm(files[i].getAbsolutePath(), curUserId);
			} else {
				importBpmFile(files[i], curUserId);
			}
		}
	}
	
	/**
	 * 导入bpm文件
	 *
	 * @param unZipFilePath
	 * @param curUserId
	 */
	public void importBpm(String unZipFilePath, String curUserId,Boolean isClear) {
		// Same walk as the two-argument form, passing isClear down to every file import.
		File dir = new File(unZipFilePath);
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				importBpm(files[i].getAbsolutePath(), curUserId,isClear);
			} else {
				importBpmFile(files[i], curUserId, isClear);
			}
		}
	}

	/**
	 * 导入bpm文件
	 *
	 * @param unZipFilePath
	 * @param curUserId
	 */
	public void importBpm(String unZipFilePath, String curUserId,Boolean isClear,String typeId) {
		// Same walk again, passing both isClear and typeId down to every file import.
		File dir = new File(unZipFilePath);
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (int i = 0; i < files.length; i++) {
			if (files[i].isDirectory()) {
				importBpm(files[i].getAbsolutePath(), curUserId,isClear,typeId);
			} else {
				importBpmFile(files[i], curUserId, isClear,typeId);
			}
		}
	}

	/**
	 * 导入BPM文件
	 *
	 * @param file
	 * @param curUserId
	 */
	private void importBpmFile(File file, String curUserId) {
		// Only files whose suffix after the last dot equals DataFormat.XML's value, ignoring case,
		// are parsed and imported. Any other file, such as readme.txt or a name without a dot,
		// aborts the whole import with a format error.
		String fileName = file.getName();// test.xml
		String fileSuffix = StringUtil.substringAfterLast(fileName, ".");
		if (StringUtil.isNotBlank(fileSuffix) && DataFormat.XML.value().equalsIgnoreCase(fileSuffix)) {
			String filePath = file.getAbsolutePath();
			String xmlStr = FileUtil.readFile(filePath);
			BpmDefinePo bpmDef = bpmDefineRepository().parse(xmlStr, DataFormat.XML);
			if (logger.isDebugEnabled()) {
				logger.debug(xmlStr);
			}
			importBpm(bpmDef, curUserId);
			return;
		}
		throw new BaseException(StateEnum.ERROR_BPMN_DEFINITION_FILE_FORMAT.getCode(),StateEnum.ERROR_BPMN_DEFINITION_FILE_FORMAT.getText());
	}
	
	/**
	 * 导入BPM文件
	 *
	 * @param file
	 * @param curUserId
	 */
	private void importBpmFile(File file, String curUserId,Boolean isClear) {
		// Same file check as the two-argument form; the parsed definition is imported with
		// isClear.
		String fileName = file.getName();// test.xml
		String fileSuffix = StringUtil.substringAfterLast(fileName, ".");
		if (StringUtil.isNotBlank(fileSuffix) && DataFormat.XML.value().equalsIgnoreCase(fileSuffix)) {
			String filePath = file.getAbsolutePath();
			String xmlStr = FileUtil.readFile(filePath);
			BpmDefinePo bpmDef = bpmDefineRepository().parse(xmlStr, DataFormat.XML);
			if (logger.isDebugEnabled()) {
				logger.debug(xmlStr);
			}
			importBpm(bpmDef, curUserId,isClear);
			return;
		}
		throw new BaseException(StateEnum.ERROR_BPMN_DEFINITION_FILE_FORMAT.getCode(),StateEnum.ERROR_BPMN_DEFINITION_FILE_FORMAT.getText());
	}

	/**
	 * 导入BPM文件
	 *
	 * @param file
	 * @param curUserId
	 */
	private void importBpmFile(File file, String curUserId,Boolean isClear,String typeId) {
		// Same file check; the parsed definition is imported with isClear and typeId.
		String fileName = file.getName();// test.xml
		String fileSuffix = StringUtil.substringAfterLast(fileName, ".");
		if (StringUtil.isNotBlank(fileSuffix) && DataFormat.XML.value().equalsIgnoreCase(fileSuffix)) {
			String filePath = file.getAbsolutePath();
			String xmlStr = FileUtil.readFile(filePath);
			BpmDefinePo bpmDef = bpmDefineRepository().parse(xmlStr, DataFormat.XML);
			if (logger.isDebugEnabled()) {
				logger.debug(xmlStr);
			}
			importBpm(bpmDef, curUserId,isClear,typeId);
			return;
		}
		throw new BaseException(StateEnum.ERROR_BPMN_DEFINITION_FILE_FORMAT.getCode(),StateEnum.ERROR_BPMN_DEFINITION_FILE_FORMAT.getText());
	}

	/**
	 * 导入BPM数据
	 *
	 * @param bpmDef
	 * @param curUserId
	 */
	private void importBpm(BpmDefinePo bpmDef, String curUserId) {
		// Binds the exported definition to the business object present here. If the boDefine
		// extension names a key, the version of that object is looked up and written into the XML.
		// The XML is then deployed. The definition gets a new id, a version and the main flag. Its
		// reminders, trigger flows, rights and form rights are imported before the row is created
		// and made main. The process must have an extensionElements child.
		if (BeanUtils.isEmpty(bpmDef)) {
			return;
		}
		String boCode = "";
		// Stays 1 when the key is blank or when no business object with that code is found.
		int boVersion = 1;// 默认为1
		Document doc = Dom4jUtil.loadXml(bpmDef.getBpmnXml());
		Element root = doc.getRootElement();
		Element process = root.element("process");
		Element extensionElements = process.element("extensionElements");
		Element boDefine = extensionElements.element("boDefine");
		if (BeanUtils.isNotEmpty(boDefine)) {
			boCode = Dom4jUtil.getString(boDefine, "key");
			if (StringUtil.isNotBlank(boCode)) {// 动态查询
				IBoDefService boDefService = (IBoDefService) AppUtil.getBean(IBoDefService.class);
				//判断表单是否存在，若存在，则获取表单的最新版本
				APIResult<BoDefPo> boResult = boDefService.getByCode(boCode);
				// A failed remote call aborts the import with the state and cause reported by the
				// service.
				if (boResult.isFailed()) {
					throw new NotRequiredI18nException(boResult.getState() , boResult.getCause());
				}
				if (BeanUtils.isNotEmpty(boResult.getData())) {
					BoDefPo boDefPo = boResult.getData();
					boVersion = boDefPo.getVersion();
				}
				boDefine.addAttribute("version", StringUtil.build(boVersion));
				bpmDef.setBpmnXml(doc.asXML());
			}
		}
		// 流程发布
		reDeploy(bpmDef);

		// 各种关联数据
		String defId = UniqueIdUtil.getId();
		// A fresh id is always assigned, so importing the same file again creates another row
		// instead of overwriting the earlier one.
		bpmDef.setDefId(defId);
		// 版本
		setVersion(bpmDef);
		// 导入提醒
		importReminder(bpmDef, defId);
		// 导入事件触发
		importTrigerFlow(bpmDef, defId);
		// 导入权限
		importRights(bpmDef);
		// 导入表单权限
		importFormRights(bpmDef);

		bpmDef.setUpdateBy(curUserId);
		bpmDef.setUpdateTime(new Date());
		bpmDef.setBoCode(boCode);
		bpmDef.setBoVersion(boVersion);
		this.create(bpmDef);

		updateMainVersion(bpmDef.getDefId());
	}
	
	/**
	 * 导入BPM数据
	 *
	 * @param bpmDef
	 * @param curUserId
	 */
	private void importBpm(BpmDefinePo bpmDef, String curUserId, Boolean isClear) {
		// Same steps as the two-argument import, with two differences. Without isClear, a missing
		// business object is an error. With isClear, business object and user settings are
		// stripped by clearBoAndUser, and conditions are removed from sequence flows. isClear must
		// not be null, since it is unboxed.
		if (BeanUtils.isEmpty(bpmDef)) {
			return;
		}
		String boCode = "";
		int boVersion = 1;// 默认为1
		Document doc = Dom4jUtil.loadXml(bpmDef.getBpmnXml());
		Element root = doc.getRootElement();
		Element process = root.element("process");
		Element extensionElements = process.element("extensionElements");
		Element boDefine = extensionElements.element("boDefine");
		
		if (BeanUtils.isNotEmpty(boDefine)) {
			boCode = Dom4jUtil.getString(boDefine, "key");
			if (StringUtil.isNotBlank(boCode)) {// 动态查询
				IBoDefService boDefService = (IBoDefService) AppUtil.getBean(IBoDefService.class);
				//判断表单是否存在，若存在，则获取表单的最新版本
				APIResult<BoDefPo> boResult = boDefService.getByCode(boCode);
				if (boResult.isFailed()) {
					throw new NotRequiredI18nException(boResult.getState() , boResult.getCause());
				}
				if (BeanUtils.isNotEmpty(boResult.getData())) {
					BoDefPo boDefPo = boResult.getData();
					boVersion = boDefPo.getVersion();
				}else if(!isClear){
					// Reached only when no business object was found, so without isClear the
					// import stops here with a not-found error naming the code whenever the data
					// is null.
					Assert.notNull(boResult.getData(), String.format(StateEnum.ERROR_FORM_BO_NOT_EXIST.getText(),boCode), StateEnum.ERROR_FORM_BO_NOT_EXIST.getCode());
				}

				boDefine.addAttribute("version", StringUtil.build(boVersion));
				bpmDef.setBpmnXml(doc.asXML());
			}
		}
		// clearBoAndUser edits doc in place, so the XML is serialised again afterwards.
		if(isClear){
			BpmDefineXmlUtil.clearBoAndUser(bpmDef, doc);
			bpmDef.setBpmnXml(doc.asXML());
		}

		// Every direct sequenceFlow child of the process that has a conditionExpression loses its
		// ruleType attribute, the expression and its conditionRuleData, and gets an empty
		// extensionElements child instead. That leaves the flow without a condition.
		if(isClear){
			//条件按钮将其清空
			List<Element> sequenceFlows = process.elements("sequenceFlow");
			for(Element sequenceFlow:sequenceFlows){
				Element conditionExpression = sequenceFlow.element("conditionExpression");
				if(BeanUtils.isNotEmpty(conditionExpression)){
					sequenceFlow.remove(sequenceFlow.attribute("ruleType"));
					sequenceFlow.remove(conditionExpression);
					sequenceFlow.remove(sequenceFlow.element("conditionRuleData"));
					sequenceFlow.addElement("extensionElements");
				}
			}
			bpmDef.setBpmnXml(doc.asXML());
		}
		// 流程发布
		reDeploy(bpmDef);

		// 各种关联数据
		String defId = UniqueIdUtil.getId();
		bpmDef.setDefId(defId);
		// 版本
		setVersion(bpmDef);
		// 导入提醒
		importReminder(bpmDef, defId);
		// 导入事件触发
		importTrigerFlow(bpmDef, defId);
		// 导入权限
		importRights(bpmDef);
		// 导入表单权限
		importFormRights(bpmDef);

		bpmDef.setUpdateBy(curUserId);
		bpmDef.setUpdateTime(new Date());
		bpmDef.setBoCode(boCode);
		bpmDef.setBoVersion(boVersion);
		this.create(bpmDef);

		updateMainVersion(bpmDef.getDefId());
	}

	/**
	 * 导入BPM数据
	 *
	 * @param bpmDef
	 * @param curUserId
	 */
	private void importBpm(BpmDefinePo bpmDef, String curUserId, Boolean isClear, String typeId) {
		// Same as the isClear import, plus importing user-type assignments and node action
		// settings; a non-blank typeId replaces the exported type before the row is created.
		if (BeanUtils.isEmpty(bpmDef)) {
			return;
		}
		String boCode = "";
		int boVersion = 1;// 默认为1
		Document doc = Dom4jUtil.loadXml(bpmDef.getBpmnXml());
		Element root = doc.getRootElement();
		Element process = root.element("process");
		Element extensionElements = process.element("extensionElements");
		Element boDefine = extensionElements.element("boDefine");

		if (BeanUtils.isNotEmpty(boDefine)) {
			boCode = Dom4jUtil.getString(boDefine, "key");
			if (StringUtil.isNotBlank(boCode)) {// 动态查询
				IBoDefService boDefService = (IBoDefService) AppUtil.getBean(IBoDefService.class);
				//判断表单是否存在，若存在，则获取表单的最新版本
				APIResult<BoDefPo> boResult = boDefService.getByCode(boCode);
				if (boResult.isFailed()) {
					throw new NotRequiredI18nException(boResult.getState() , boResult.getCause());
				}
				if (BeanUtils.isNotEmpty(boResult.getData())) {
					BoDefPo boDefPo = boResult.getData();
					boVersion = boDefPo.getVersion();
				}else if(!isClear){
					Assert.notNull(boResult.getData(), String.format(StateEnum.ERROR_FORM_BO_NOT_EXIST.getText(),boCode), StateEnum.ERROR_FORM_BO_NOT_EXIST.getCode());
				}

				boDefine.addAttribute("version", StringUtil.build(boVersion));
				bpmDef.setBpmnXml(doc.asXML());
			}
		}
		if(isClear){
			BpmDefineXmlUtil.clearBoAndUser(bpmDef, doc);
			bpmDef.setBpmnXml(doc.asXML());
		}

		if(isClear){
			//条件按钮将其清空
			List<Element> sequenceFlows = process.elements("sequenceFlow");
			for(Element sequenceFlow:sequenceFlows){
				Element conditionExpression = sequenceFlow.element("conditionExpression");
				if(BeanUtils.isNotEmpty(conditionExpression)){
					sequenceFlow.remove(sequenceFlow.attribute("ruleType"));
					sequenceFlow.remove(conditionExpression);
					sequenceFlow.remove(sequenceFlow.element("conditionRuleData"));
					sequenceFlow.addElement("extensionElements");
				}
			}
			bpmDef.setBpmnXml(doc.asXML());
		}
		// 流程发布
		reDeploy(bpmDef);

		// 各种关联数据
		String defId = UniqueIdUtil.getId();
		bpmDef.setDefId(defId);
		// 版本
		setVersion(bpmDef);
		// 导入提醒
		importReminder(bpmDef, defId);
		// 导入事件触发
		importTrigerFlow(bpmDef, defId);
		// 导入权限
		importRights(bpmDef);
		// 导入表单权限
		importFormRights(bpmDef);
		//导入用户分配
		importUserTypeAssign(bpmDef);
		//导入节点动作
		importBpmActionSetting(bpmDef);
		bpmDef.setUpdateBy(curUserId);
		bpmDef.setUpdateTime(new Date());
		bpmDef.setBoCode(boCode);
		bpmDef.setBoVersion(boVersion);
		//typeId有效，则重置类型
		if(StringUtil.isNotBlank(typeId)){
			bpmDef.setTypeId(typeId);
		}
		this.create(bpmDef);

		updateMainVersion(bpmDef.getDefId());
	}


	/**
	 * Every import becomes a main version. Drafts keep their exported version number; all others
	 * take the value getMaxVersion returns for the key.
	 */
	private void setVersion(BpmDefinePo bpmDef) {
		bpmDef.setIsMain("Y");
		if(!"draft".equals(bpmDef.getStatus())){//不是草稿再重置版本
			Integer maxVersion = bpmDefineRepository().getMaxVersion(bpmDef.getDefKey());
			bpmDef.setVersion(maxVersion);
		}
	}

	/**
	 * Unlike deploy, an encoding failure here is ignored, and the definition goes on to be saved
	 * without engine ids.
	 */
	private void reDeploy(BpmDefinePo bpmDef) {
		String deployId = null;
		String bpmnDefId = null;
		try {
			deployId = natProDefineService().deploy("", bpmDef.getName(), bpmDef.getBpmnXml());
			bpmnDefId = natProDefineService().getProcessDefinitionIdByDeployId(deployId);
		} catch (UnsupportedEncodingException e) {
			return;
		}
		bpmDef.setBpmnDefId(bpmnDefId);
		bpmDef.setBpmnDeployId(deployId);
	}

	/**
	 * Ids are cleared before saving, as with the other imported lists. The owner list and the
	 * rights-definition list are serialised back into their JSON fields.
	 */
	private void importRights(BpmDefinePo bpmDef) {
		List<BpmAuthPo> auths = bpmDef.getAuths();
		if (BeanUtils.isNotEmpty(auths)) {
			String rightJson = null;
			String authDefJson = null;
			for (BpmAuthPo auth : auths) {
				auth.setId(null);
				rightJson = bpmAuthRepository().toRightsOwnerJson(auth.getRightsOwnerList());// org转化成json格式
				auth.setRightsOwner(rightJson);
				authDefJson = JacksonUtil.toJsonString(auth.getRightsDefList());
				auth.setRightsDef(authDefJson);
				bpmAuth.save(auth);
			}
		}
	}

	/**
	 * Each action setting gets a cleared id and the new definition id, and all are created in one
	 * batch.
	 */
	private void importBpmActionSetting(BpmDefinePo bpmDef) {
		List<BpmDefineActionSettingPo> bpmDefineActionSettings = bpmDef.getBpmDefineActionSettingList();
		if (BeanUtils.isNotEmpty(bpmDefineActionSettings)) {
			for(BpmDefineActionSettingPo actionSetting :bpmDefineActionSettings) {
				actionSetting.setId(null);
				actionSetting.setDefId(bpmDef.getDefId());
			}
			bpmDefineActionSetting.createBatch(bpmDefineActionSettings);
		}
	}

	/**
	 * 导入表单权限
	 *
	 * @param bpmDef
	 */
	private void importFormRights(BpmDefinePo bpmDef) {
		// Handles two lists. Form-side rights go to the form service with cleared ids. Flow-side
		// rows get cleared ids and the new definition id and are created in one batch.
		List<FormRightsPo> formRights = bpmDef.getFormRightsList();
		if (BeanUtils.isNotEmpty(formRights)) {
			// 批量添加表单权限
			for (FormRightsPo formRightsPo : formRights) {
				formRightsPo.setId(null);
			}
			formRightsMgrService().saveFormRights(formRights);
		}
		List<BpmFormRightsPo> bpmFormRights = bpmDef.getBpmFormRightsList();
		if (BeanUtils.isNotEmpty(bpmFormRights)) {
			for (BpmFormRightsPo bpmFormRightsPo : bpmFormRights) {
				bpmFormRightsPo.setId(null);
				bpmFormRightsPo.setProcDefId(bpmDef.getDefId());
			}
			bpmFormRightsDomain.createBatch(bpmFormRights);
		}

	}

	/**
	 * 用户化分配类型
	 * @param bpmDef
	 */
	private void importUserTypeAssign(BpmDefinePo bpmDef) {
		// Each assignment gets a cleared id and the new definition id, and all are created in one
		// batch.
		List<BpmUserTypeAssignPo> userTypeAssigns = bpmDef.getBpmUserTypeAssignList();
		if (BeanUtils.isNotEmpty(userTypeAssigns)) {
			for(BpmUserTypeAssignPo userTypeAssign : userTypeAssigns){
				userTypeAssign.setId(null);
				userTypeAssign.setProcDefId(bpmDef.getDefId());
			}
			bpmUserTypeAssign.createBatch(userTypeAssigns);
		}
	}


	/**
	 * 导入提醒信息
	 *
	 * @param bpmDef
	 * @param defId
	 */
	private void importReminder(BpmDefinePo bpmDef, String defId) {
		// Each reminder is saved first so that its new id can be put on its supervise record,
		// which is saved next.
		List<BpmTaskReminderPo> reminders = bpmDef.getReminders();
		if (BeanUtils.isNotEmpty(reminders)) {
			for (BpmTaskReminderPo reminder : reminders) {
				reminder.setId(null);// 保存时生成新ID
				reminder.setProcDefId(defId);
				bpmTaskReminder.save(reminder);
				
			    // Supervise users are exported with a party type and alias. These go to the party
			    // service, which returns ids. The ids are matched to users by position, so the
			    // service must return one id per input, in the same order. Example: users u1 and
			    // u2 get ids[0] and ids[1]. A failed call aborts the import.
			    if(BeanUtils.isNotEmpty(reminder.getSupervise())) {
			    	BpmTaskSupervisePo supervisePo = reminder.getSupervise();
			    	supervisePo.setReminderId(reminder.getId());
			    	bpmTaskSupervise.save(supervisePo);
			    	List<BpmTaskSuperviseUserPo> userList = reminder.getSupervise().getBpmTaskSuperviseUserList();
			    	if(BeanUtils.isNotEmpty(userList)) {
			    		List<ExtractUserVo> list = new ArrayList<ExtractUserVo>();
			    		ExtractUserVo vo = null;
			    		for(BpmTaskSuperviseUserPo userPo:userList) {
			    			vo = new ExtractUserVo();
			    			vo.setType(userPo.getPartyType());
			    			vo.setKeyStr(userPo.getPartyAlias());
			    			list.add(vo);
			    		}
			    		IPartyEntityService entityServise = AppUtil.getBean(IPartyEntityService.class);
						APIResult<List<String>> result = entityServise.transAlias2Id(list);
						List<String> idsStr = new ArrayList<String>();
						if (result.isSuccess()){
							idsStr = result.getData();
						}else {
							throw new NotRequiredI18nException(result.getState(),result.getCause());
						}
			    		for(int i=0;i<userList.size();i++) {
			    			BpmTaskSuperviseUserPo userPo = userList.get(i);
			    			userPo.setSuperviseId(supervisePo.getId());
			    			userPo.setPartyId(idsStr.get(i));
			    			bpmTaskSuperviseUser.save(userPo);
			    		}
			    	}
			    }
			}
		}
	}

	/**
	 * 导入事件触发
	 *
	 * @param bpmDef
	 * @param defId
	 */
	private void importTrigerFlow(BpmDefinePo bpmDef, String defId) {
		// Each trigger flow gets a cleared id and the new definition id and is saved with its
		// cascaded data.
		List<BpmTrigerFlowPo> trigerFlows = bpmDef.getTrigerFlows();
		if (BeanUtils.isNotEmpty(trigerFlows)) {
			for (BpmTrigerFlowPo trigerFlow : trigerFlows) {
				trigerFlow.setId(null);
				trigerFlow.setDefId(defId);
				bpmTrigerFlow.saveCascade(trigerFlow);
			}
		}
	}
	
	/**
	 * Applies a designer settings JSON to a definition. The gateway rules are checked, the JSON is
	 * built into a setting, and the new XML is derived from it. Form rights, reminders, user
	 * types, trigger flows, call-activity sub-definitions and node actions are then saved from the
	 * setting. Finally the row and its XML are updated and the reader cache for the id is cleared.
	 */
	public void saveSetting(String defId ,String data,String icon,String iconBgColor){
		gatewayValidate(data);
		BpmDefineSetting setting = BpmDefineSettinglBuilder.build(data);
		//更新流程节点部分属性
		String bpmnXml = BpmDefineXmlUtil.getNewXml(defId, setting);

		//表单权限保存
		saveFormRights(defId, setting, DataStatus.DEFAULT.getValue());
		//任务提醒
		saveReminders(defId, setting, DataStatus.DEFAULT.getValue());
		//用户类型
		saveUserTypes(defId, setting, DataStatus.DEFAULT.getValue());
		//触发事件
		saveTrigerFlows(defId, setting, DataStatus.DEFAULT.getValue());
		//子流程设置
		updateCallActivityData(defId, setting, DataStatus.DEFAULT.getValue());
		//节点按钮
		saveNodeActionSetting(defId, setting, DataStatus.DEFAULT.getValue());
		//更新主表
		updateDefinition(defId, setting, bpmnXml, icon, iconBgColor, DataStatus.DEFAULT.getValue());
		//清理缓存
		bpmDefineReader.cleanCache(defId);
	}

	/**
	 * Considers nodes of type parallelGateway that carry a gatewayType attribute. Exactly one such
	 * gateway is rejected. When there is any, the types must include fork or start, and also join
	 * or end. Examples: [fork, join] passes, [fork, fork] fails, [fork] fails on the count. A
	 * parallelGateway node without an attributes map throws.
	 */
	private void gatewayValidate(String data) {
		List<Map<String, Object>> nodes = (List<Map<String, Object>>) JacksonUtil.get(data, "nodes");
		List<String> parallelGatewayType = new ArrayList<>();
		List<String> inclusiveGatewayType = new ArrayList<>();
		for(Map<String, Object> node:nodes){
			Map<String,Object> attributesMap = (Map<String, Object>) node.get("attributes");
			if("parallelGateway".equals((String)node.get("node_type")) &&  BeanUtils.isNotEmpty(attributesMap.get("gatewayType"))){
				parallelGatewayType.add((String) attributesMap.get("gatewayType"));
			}
		}
		// The inclusive list is checked here as well, but nothing above adds to it.
		if(parallelGatewayType.size() == 1 || inclusiveGatewayType.size() == 1){
			throw new BaseException(StateEnum.ERROR_BPMN_PARALLEL_INCLUSIVE_MINIMAL_TWO.getCode(),StateEnum.ERROR_BPMN_PARALLEL_INCLUSIVE_MINIMAL_TWO.getText());
		}
		if(parallelGatewayType.size() > 0 && ((!parallelGatewayType.contains("fork") && !parallelGatewayType.contains("start")) || (!parallelGatewayType.contains("join") && !parallelGatewayType.contains("end")))){
			throw new BaseException(StateEnum.ERROR_BPMN_PARALLEL_INCLUSIVE_HAVE_START_AND_END.getCode(),StateEnum.ERROR_BPMN_PARALLEL_INCLUSIVE_HAVE_START_AND_END.getText());
		}
	}

	/**
	 * Only the main version may be changed, and any other row aborts. The row is then reloaded. If
	 * it exists, its status, business object, description and icon are set from the settings
	 * before the row and its XML are saved.
	 */
	private void updateDefinition(String defId, BpmDefineSetting setting, String bpmnXml, String icon,
			String iconBgColor, String dataStatus) {
		BpmDefinePo oldBpmDefinePo = bpmDefineRepository().get(defId);
		if(!oldBpmDefinePo.getIsMain().equals("Y")){// 只允许修改主版本
			throw new BaseException(StateEnum.ERROR_BPMN_DEFINITION_DESIGN_MODIFIED.getCode(),String.format(StateEnum.ERROR_BPMN_DEFINITION_DESIGN_MODIFIED.getText()));
		}
		bpmDefineRepository().setForUpdate();
		BpmDefinePo po = bpmDefineRepository().get(defId);
		bpmDefineRepository().removeForUpdate();
		if (BeanUtils.isEmpty(po)) {
			return;
		}
		List<Attribute> attrs = setting.getGlobal().getAttributes();
		//状态更新
		updateStatusTestStatus(attrs, po);
		//业务表单更新
		updateBoInfo(setting, po);
		//其它信息更新
		updateOtherInfo(attrs, po);
		//更新流程相关配置
		updateIconSetting(po, icon, iconBgColor);

		this.update(po);
		updateBpmnXml(defId, bpmnXml);
	}

	/**
	 * The description is overwritten even when the attributes lack it, and then becomes null.
	 */
	private void updateOtherInfo(List<Attribute> attrs, BpmDefinePo po) {
		if (BeanUtils.isEmpty(attrs)) {
			return;
		}
		po.setDesc(getAttrValue(attrs, "description"));
	}

	/**
	 * Without a business object in the global settings, the stored business object code and
	 * version stay as they were.
	 */
	private void updateBoInfo(BpmDefineSetting setting, BpmDefinePo po) {
		ProcBoDefine boDefine = setting.getGlobal().getBo();
		if (BeanUtils.isEmpty(boDefine)) {
			return;
		}
		po.setBoCode(boDefine.getKey());
		po.setBoVersion(boDefine.getVersion());
	}

	/**
	 * When attributes are present, the test status is always taken from them, defaulting to
	 * "test". The status is set only when the row has none, defaulting to "deploy", so saving
	 * settings never changes an existing status.
	 */
	private void updateStatusTestStatus(List<Attribute> attrs, BpmDefinePo po) {
		if (BeanUtils.isEmpty(attrs)) {
			return;
		}
		po.setTestStatus(getAttrValue(attrs, "testStatus"));
		if (StringUtil.isBlank(po.getStatus())) {
			po.setStatus(getAttrValue(attrs, "status"));
		}
	}

	/**
	 * Both values are written exactly as given, so passing null clears them.
	 */
	public void updateIconSetting(BpmDefinePo po, String icon, String iconBgColor) {
		po.setIcon(icon);
		po.setIconBgColor(iconBgColor);
	}


	/***
	 * 更新子流程设置
	 *
	 * @param parentDefId
	 * @param setting
	 * @param dataStatus
	 */
	private void updateCallActivityData(String parentDefId, BpmDefineSetting setting, String dataStatus) {
		// For each call-activity node in the settings, finds the sub-definition linked to this
		// parent and node, and saves the node's nested settings onto it through saveSetting. Icon
		// and colour come from those nested settings. A node with no linked sub-definition aborts.
		// The recursion goes as deep as the nesting of settings.
		if (BeanUtils.isNotEmpty(setting.getNodes())) {
			List<BpmDefineNode> nodes = setting.getNodes();
			BpmDefinePo callActivityDefine = null;
			for (BpmDefineNode node : nodes) {
				if (NodeType.CALLACTIVITY.getKey().equalsIgnoreCase(node.getNodeType())) {
					bpmDefineRepository().setForUpdate();
					callActivityDefine = bpmDefineRepository().getCallActivity(parentDefId, node.getId(), null);
					bpmDefineRepository().removeForUpdate();
					if (BeanUtils.isEmpty(callActivityDefine)) {// 节点不存在，无法对应
						throw new BaseException(StateEnum.ERROR_BPMN_DEFINITION_SUB_PROCESS_NOT_EXISTED.getCode(),String.format(StateEnum.ERROR_BPMN_DEFINITION_SUB_PROCESS_NOT_EXISTED.getText(), node.getId()),node.getId());
					}
					List<Attribute> attrs = BpmDefineSettinglBuilder.build(node.getCallActivity().getSetting()).getGlobal().getAttributes();
					if(logger.isDebugEnabled()){
						logger.debug("node {}'s flow {}'s setting ==> {}",node.getId(),node.getCallActivity().getFlowKey(),node.getCallActivity().getSetting());
					}
					saveSetting(callActivityDefine.getDefId(), node.getCallActivity().getSetting(), getAttrValue(attrs, "icon"),getAttrValue(attrs, "iconBgColor"));
				}
			}
		}
	}

	/**
	 * Linear search returning the value of the first attribute with that name. If no attribute
	 * matches, testStatus defaults to "test", status to "deploy", and any other key to null. An
	 * attribute that is present with a null value returns null, not the default.
	 */
	private String getAttrValue(List<Attribute> attrs, String key) {
		for (Attribute attr : attrs) {
			if (key.equals(attr.getName())) {
				return attr.getValue();
			}
		}
		if ("testStatus".equals(key)) {
			return "test";
		}
		if ("status".equals(key)) {
			return "deploy";
		}
		return null;
	}
	
	/**
	 * 保存表单权限
	 *
	 * @param defId
	 * @param setting
	 * @param dataStatus
	 */
	private void saveFormRights(String defId, BpmDefineSetting setting, String dataStatus) {
		// The global form's rights are stored with type flow and the instance form's with type
		// inst, both without a node id. Each node's rights use type node and its own id. A node
		// without a form has its node rights reset and deleted.
		if (!BeanUtils.isEmpty(setting.getGlobal()) && !BeanUtils.isEmpty(setting.getGlobal().getGlobalForm())) {
			IForm frm = setting.getGlobal().getGlobalForm();
			saveFormRights(defId, null, "flow", frm);
		}

		if (!BeanUtils.isEmpty(setting.getGlobal()) && !BeanUtils.isEmpty(setting.getGlobal().getInstForm())) {
			IForm frm = setting.getGlobal().getInstForm();
			saveFormRights(defId, null, "inst", frm);
		}

		if (!BeanUtils.isEmpty(setting.getNodes())) {
			List<BpmDefineNode> nodes = setting.getNodes();
			for (BpmDefineNode node : nodes) {
				if (BeanUtils.isEmpty(node.getForm())) {
					// 节点没有表单，删除其表单权限
					removeFormRights(defId, node.getId(), "node");
					continue;
				}
				IForm frm = node.getForm();
				saveFormRights(defId, node.getId(), "node", frm);
			}
		}
	}

	/**
	 * Delete then save: the rights already stored for the same definition, node and type are reset
	 * first, so saving twice leaves one row. New rights are stored only when the edited text is
	 * valid JSON; otherwise the node ends with no rights.
	 */
	private void saveFormRights(String defId, String nodeId, String rightsType, IForm frm) {
		removeFormRights(defId, nodeId, rightsType);// 先删除后保存
		String formRights = frm.getEditFormRights();
		if (logger.isDebugEnabled()) {
			logger.debug("{} formRights ==> {}", rightsType, formRights);
		}
		if (JacksonUtil.isJson(formRights)) {
			formRightsMgrService().saveFlowPermission(new PermissionVo(formRights));
			BpmFormRightsPo po = new BpmFormRightsPo();
			po.setProcDefId(defId);
			po.setNodeId(nodeId);
			po.setRightsType(rightsType);
			po.setPermission(formRights);
			bpmFormRightsDomain.create(po);
		}
	}

	/**
	 * Resets the form-side permission identified by definition key, node and scope, then deletes
	 * the flow-side rows for the same definition, node and type.
	 */
	private void removeFormRights(String defId, String nodeId, String rightsType) {
		String formRights = getPrimaryPermission(defId, nodeId, rightsType);
		formRightsMgrService().resetFlowPermission(new PermissionVo(formRights));// 重设权限
		bpmFormRightsDomain.deleteByProcNodeId(defId, nodeId, rightsType);
	}

	/**
	 * Builds the JSON that identifies a permission. Example: key leave, node UserTask1, type node
	 * gives flowKey leave, parentFlowKey null, nodeId UserTask1, rightsScope node. The definition
	 * must exist, because its key is read.
	 */
	private String getPrimaryPermission(String defId, String nodeId, String rightsType) {
		if (logger.isDebugEnabled()) {
			logger.debug("{} formRights {}", defId, nodeId);
		}
		BpmDefinePo definePo = bpmDefineRepository().get(defId);
		Map<String, Object> permissionMap = new HashMap<String, Object>();
		permissionMap.put("flowKey", definePo.getDefKey());
		permissionMap.put("parentFlowKey", null);
		permissionMap.put("nodeId", nodeId);
		permissionMap.put("rightsScope", rightsType);
		String formRights = JacksonUtil.toJsonString(permissionMap);
		return formRights;
	}

	/**
	 * 保存提醒配置
	 *
	 * @param defId
	 * @param setting
	 * @param dataStatus
	 */
	private void saveReminders(String defId, BpmDefineSetting setting, String dataStatus) {
		// Settings without nodes leave the existing reminders as they are.
		if (BeanUtils.isEmpty(setting.getNodes())) {
			return;
		}
		bpmTaskReminder.save(defId, setting.getNodes());
	}

	/**
	 * 保存用户类型
	 *
	 * @param defId
	 * @param setting
	 * @param dataStatus
	 */
	private void saveUserTypes(String defId, BpmDefineSetting setting, String dataStatus) {
		// Settings without nodes leave the existing user-type assignments as they are.
		if (BeanUtils.isEmpty(setting.getNodes())) {
			return;
		}
		bpmUserTypeAssign.save(defId, setting.getNodes());
	}

	/**
	 * 保存触发事件设置
	 *
	 * @param defId
	 * @param setting
	 * @param dataStatus
	 */
	private void saveTrigerFlows(String defId, BpmDefineSetting setting, String dataStatus) {
		// Settings without nodes leave the existing trigger flows as they are.
		if (BeanUtils.isEmpty(setting.getNodes())) {
			return;
		}
		bpmTrigerFlow.save(defId, setting.getNodes());

	}

	/**
	 *
	 * 保存节点按钮设置
	 * @param defId
	 * @param setting
	 * @param dataStatus
	 */
	private void saveNodeActionSetting(String defId, BpmDefineSetting setting, String dataStatus) {
		// Settings without nodes leave the existing node action settings as they are.
		if (BeanUtils.isEmpty(setting.getNodes())) {
			return;
		}
		bpmDefineActionSetting.save(defId, setting.getNodes());

	}


	/**
	 * 拷贝流程定义
	 *
	 * @param oldDefId 原流程定义ID
	 * @param newDefKey 新流程定义的KEY
	 * @param newDefName 新流程定义名称
	 * @param uid 当前用户Id
	 * @param parentDefId 父流程定义ID
	 * @param srcDefId 源定义ID
	 */
	public void copy(String oldDefId, String newDefKey, String newDefName, String uid, String parentDefId, String srcDefId){
		// Copies a definition under a new key and name. After checking that the key is free and
		// the source exists, the loaded source row is changed into the copy and created under a
		// fresh id. Then reminders, user-type assignments, action settings, trigger flows and form
		// rights are copied. Finally each call-activity sub-definition is copied recursively, with
		// the new definition as its parent.
		BpmDefinePo bpmDefinePo = validation(oldDefId, newDefKey);
		String newDefId = UniqueIdUtil.getId();
		//原定义key
		String oldDefKey = bpmDefinePo.getDefKey();
		//修改新定义的属性
		copyBpmDefine(newDefKey, newDefName, bpmDefinePo, newDefId,oldDefKey, uid, parentDefId,srcDefId);
		//提醒
		copyReminder(oldDefId, newDefId);
		//用户类型分配
		copyUserTypes(oldDefId, newDefId);
		//动作设置
		copyBpmActionSetting(oldDefId, newDefId);
		//事件触发器
		copyTrigerFlow(oldDefId, newDefId);
		//表单权限
		copyFormRights(oldDefId, newDefKey, newDefId,oldDefKey);
		//子流程
		copyCallActivity(oldDefId, newDefName, newDefKey, newDefId, oldDefKey, uid);
	}

	/**
	 * 拷贝子流程
	 *
	 * @param oldDefId 源流程定义ID
	 * @param newDefName 新流程定义名称
	 * @param newDefKey 新流程定义的KEY
	 * @param newDefId 新流程定义ID
	 * @param oldDefKey 源流程定义的KEY
	 * @param uid uid
	 */
	private void copyCallActivity(String oldDefId, String newDefName, String newDefKey, String newDefId,String oldDefKey, String uid) {
		// 查询该流程下是否存在子流程
		List<BpmDefinePo> defines = bpmDefineRepository().findCallActivity(oldDefId);
		// Each sub-process key is derived by replacing the old parent key inside it. Example:
		// parent key order renamed to invoice turns sub key order_sub into invoice_sub. A sub key
		// that does not contain the parent key stays the same and then fails validation as already
		// existing. Sub-process copies take the parent's new name.
		if (BeanUtils.isEmpty(defines)) {
			return;
		}
		for (BpmDefinePo define : defines) {
			//原定义的KEY
			String olddefKey = define.getDefKey();
			String defKey = olddefKey.replace(oldDefKey, newDefKey);//原流程定义的KEY替换成新的流程定义的 KEY
			copy(define.getDefId(), defKey, newDefName, uid, newDefId, null);
		}
	}

	/**
	 * 复制（将原来的流程key直接替换）
	 * @param oldDefId 流程定义ID
	 * @param newDefKey 新定义的KEY
	 * @param newDefId 新定义ID  
	 * @param oldDefKey 原定义的KEY
	 */
	private void copyFormRights(String oldDefId, String newDefKey, String newDefId,String oldDefKey) {
		//复制流程权限新的流程权限
		BpmFormPermissionVo vo = new BpmFormPermissionVo(oldDefKey, newDefKey);
		// Form-side permissions are copied by key through the form service. The flow-side rows of
		// the old id are then created again under the new id with cleared ids.
		formRightsMgrService().copyPermissionByFlowKey(vo);
		bpmFormRightsRepository().setForUpdate();
		List<BpmFormRightsPo> formRights = bpmFormRightsRepository().findByDefId(oldDefId);
		bpmFormRightsRepository().removeForUpdate();
		if (BeanUtils.isNotEmpty(formRights)) {
			for (BpmFormRightsPo formRight : formRights) {
				formRight.setId(null);
				formRight.setProcDefId(newDefId);
			}
			bpmFormRightsDomain.createBatch(formRights);
		}
	}

	/**
	 * 用户类型分配
	 *
	 * @param oldDefId 原流程定义ID
	 * @param newDefId 新流程定义ID
	 */
	private void copyUserTypes(String oldDefId, String newDefId) {
		// Rows read for the old definition get fresh ids and the new definition id and are created
		// in one batch.
		bpmUserTypeAssignRepository.setForUpdate();
		List<BpmUserTypeAssignPo> userTypeAssigns = bpmUserTypeAssignRepository.findByDefId(oldDefId);
		bpmUserTypeAssignRepository.removeForUpdate();
		if (BeanUtils.isEmpty(userTypeAssigns)) {
			return;
		}
		for (BpmUserTypeAssignPo userTypeAssign : userTypeAssigns) {
			userTypeAssign.setId(UniqueIdUtil.getId());
			userTypeAssign.setProcDefId(newDefId);
		}
		bpmUserTypeAssign.createBatch(userTypeAssigns);
	}

	/**
	 * 复制动作设置
	 *
	 * @param oldDefId 原流程定义ID
	 * @param newDefId 新流程定义ID
	 */
	private void copyBpmActionSetting(String oldDefId, String newDefId) {
		// Rows read for the old definition get fresh ids and the new definition id and are created
		// in one batch.
		bpmDefineActionSettingRepository.setForUpdate();
		List<BpmDefineActionSettingPo> actionSettings =  bpmDefineActionSettingRepository.findByDefId(oldDefId);
		bpmDefineActionSettingRepository.removeForUpdate();
		if(BeanUtils.isEmpty(actionSettings)){
			return;
		}
		for(BpmDefineActionSettingPo actionSetting : actionSettings){
			actionSetting.setId(UniqueIdUtil.getId());
			actionSetting.setDefId(newDefId);
		}
		bpmDefineActionSetting.createBatch(actionSettings);
	}

	/**
	 * 复制提醒
	 *
	 * @param oldDefId 老流程定义ID
	 * @param newDefId 新流程定义ID
	 */
	private void copyReminder(String oldDefId, String newDefId){
		// Copies each reminder together with its supervise record and that record's users. Each
		// gets a fresh id, and the children are linked to their new parent ids. The objects read
		// are the ones changed into copies.
		bpmTaskReminderRepository().setForUpdate();
		List<BpmTaskReminderPo> reminders = bpmTaskReminderRepository().findByDefId(oldDefId);
		bpmTaskReminderRepository().removeForUpdate();
		if(BeanUtils.isEmpty(reminders)){
			return;
		}
		for(BpmTaskReminderPo reminder : reminders){
			reminder.setId(UniqueIdUtil.getId());
			reminder.setProcDefId(newDefId);
			bpmTaskReminder.create(reminder);
			
			BpmTaskSupervisePo supervise = reminder.getSupervise();
			if(BeanUtils.isNotEmpty(supervise)) {
				supervise.setId(UniqueIdUtil.getId());
				supervise.setReminderId(reminder.getId());
				bpmTaskSupervise.create(supervise);

				if(BeanUtils.isNotEmpty(supervise.getBpmTaskSuperviseUserList())) {
					List<BpmTaskSuperviseUserPo> users = supervise.getBpmTaskSuperviseUserList();
					for(BpmTaskSuperviseUserPo po:users) {
						po.setId(UniqueIdUtil.getId());
						po.setSuperviseId(supervise.getId());
						bpmTaskSuperviseUser.create(po);
					}
				}
			}
		}
	}

	/**
	 * 复制事件触发器
	 * @param oldDefId 源流程定义ID
	 * @param newDefId 新流程定义ID
	 */
	private void copyTrigerFlow(String oldDefId, String newDefId) {
		// Each trigger flow of the old definition gets a fresh id and the new definition id and is
		// saved with its cascaded data.
		bpmTrigerFlowRepository().setForUpdate();
		List<BpmTrigerFlowPo> trigerFlows = bpmTrigerFlowRepository().findByDefId(oldDefId);
		bpmTrigerFlowRepository().removeForUpdate();
		if (BeanUtils.isEmpty(trigerFlows)) {
			return;
		}
		for (BpmTrigerFlowPo trigerFlow : trigerFlows) {
			trigerFlow.setId(UniqueIdUtil.getId());
			trigerFlow.setDefId(newDefId);
			bpmTrigerFlow.saveCascade(trigerFlow);
		}
	}

	/**
	 * 修改原和流程定义对象属性
	 * @param newDefKey 新流程定义的KEY
	 * @param newDefName 新流程定义名称
	 * @param bpmDefinePo 原流程定义对象
	 * @param newDefId 新流程定义ID
	 * @param oldDefKey 源流程定义的KEY
	 * @param uid uid
	 * @param parentDefId 父流程定义ID
	 * @param srcDefId 源流程定义ID
	 */
	private void copyBpmDefine(String newDefKey, String newDefName, BpmDefinePo bpmDefinePo, String newDefId,
			String oldDefKey, String uid, String parentDefId, String srcDefId) {
		//属性更新
		if (StringUtil.isNotBlank(parentDefId)) {
			// Changes the loaded source object into the copy. Parent and source ids are replaced
			// only when they are given. The XML record moves to the new id before create stores
			// both.
			bpmDefinePo.setParentDefId(parentDefId);
		}
		if (StringUtil.isNotBlank(srcDefId)) {
			bpmDefinePo.setSrcDefId(srcDefId);
		}
		bpmDefinePo.setDefId(newDefId);
		bpmDefinePo.setDefKey(newDefKey);
		bpmDefinePo.setName(newDefName);
		// Forbidden, instance-forbidden and suspended sources all give a copy with status deploy.
		if ("forbidden".equalsIgnoreCase(bpmDefinePo.getStatus())
				|| "forbidden_instance".equalsIgnoreCase(bpmDefinePo.getStatus())
				|| "suspend".equalsIgnoreCase(bpmDefinePo.getStatus())) {
			bpmDefinePo.setStatus("deploy");// 比如禁用的流程定义，复制后都应该是已发布状态
		}
		//xml文档更新
		BpmDefineXmlPo bpmDefineXmlPo = bpmDefinePo.getBpmDefineXmlPo();
		bpmDefineXmlPo.setId(newDefId);
		// Key and name are replaced in both the designer XML and the engine XML before the call
		// activities are rewritten.
		BpmDefineXmlUtil.replaceDefXmlMsg(newDefKey, oldDefKey, bpmDefineXmlPo,newDefName);
		BpmDefineXmlUtil.replaceBpmnXmlMsg(newDefKey, oldDefKey, bpmDefineXmlPo,newDefName);
		//callActivity标签更新calledElement属性
		replaceBpmnXmlCallActCalledElement(newDefKey, oldDefKey, bpmDefineXmlPo);
		
		// A draft copy stays undeployed; any other status deploys the copy to the engine as
		// version 1, as its own main definition.
		if("draft".equals(bpmDefinePo.getStatus())){
			setDraftAttr(bpmDefinePo, uid);
		}else{
			setDeployAttr(newDefKey, bpmDefinePo, newDefId, bpmDefineXmlPo, uid);
		}
		this.create(bpmDefinePo);
	}

	/**
	 * The copy's engine XML is deployed as it is, and an encoding failure aborts the copy with a
	 * release error naming the new key. The creator is the given user, and the update fields are
	 * cleared.
	 */
	private void setDeployAttr(String newDefKey, BpmDefinePo bpmDefinePo, String newDefId, BpmDefineXmlPo bpmDefineXmlPo,
			String uid) {
		String deployId = null;
		String bpmnDefId = null;
		try {
			deployId = natProDefineService().deploy("", bpmDefinePo.getName(), bpmDefineXmlPo.getBpmnXml());
			bpmnDefId = natProDefineService().getProcessDefinitionIdByDeployId(deployId);
		} catch (UnsupportedEncodingException e) {
			throw new BaseException(StateEnum.ERROR_BPMN_DEFINITION_RELEASE.getCode(),
			        String.format(StateEnum.ERROR_BPMN_DEFINITION_RELEASE.getText(), newDefKey),
			        newDefKey);
		}
		bpmDefinePo.setBpmnDefId(bpmnDefId);
		bpmDefinePo.setBpmnDeployId(deployId);
		bpmDefinePo.setMainDefId(newDefId);// 主版本定义ID
		bpmDefinePo.setVersion(1);// 流程版本
		bpmDefinePo.setIsMain("Y");// 是否是主版本
		bpmDefinePo.setCreateBy(uid);
		bpmDefinePo.setCreateTime(new Date());
		bpmDefinePo.setUpdateBy(null);
		bpmDefinePo.setUpdateTime(null);
	}

	/**
	 * Resets the copy to an undeployed draft: no engine ids, no main definition id, version 0,
	 * main flag Y, created by the given user.
	 */
	private void setDraftAttr(BpmDefinePo bpmDefinePo, String uid) {
		bpmDefinePo.setBpmnDefId(null);
		bpmDefinePo.setBpmnDeployId(null);
		bpmDefinePo.setMainDefId(null);
		bpmDefinePo.setVersion(0);
		bpmDefinePo.setIsMain("Y");
		bpmDefinePo.setCreateBy(uid);
		bpmDefinePo.setCreateTime(new Date());
		bpmDefinePo.setUpdateBy(null);
		bpmDefinePo.setUpdateTime(null);
	}

	/**
	 * callActivity元素calledElement属性替换
	 * @param newDefKey 新流程定义的KEY
	 * @param oldDefKey 源流程定义的KEY
	 * @param bpmDefineXmlPo 流程定义xml对象
	 */
	private void replaceBpmnXmlCallActCalledElement(String newDefKey, String oldDefKey, BpmDefineXmlPo bpmDefineXmlPo) {
		//子流程更新
		String bpmnXml = bpmDefineXmlPo.getBpmnXml();
		// Rewrites every direct callActivity's calledElement with the same substring replacement
		// as copyCallActivity, so the copied parent points at the copied sub-keys. Example:
		// order_sub with order renamed to invoice becomes invoice_sub. A blank calledElement, or
		// one naming no existing definition, aborts.
		Document doc = Dom4jUtil.loadXml(bpmnXml);
		Element rootElement = doc.getRootElement();
		Element processElement = rootElement.element("process");
		List<Element> callActivitys = processElement.elements("callActivity");
		if(BeanUtils.isNotEmpty(callActivitys)){
			for(Element callActivity : callActivitys){
				String callActivityDefKey = callActivity.attributeValue("calledElement");
				if(StringUtil.isBlank(callActivityDefKey)){
					throw new BaseException(StateEnum.ERROR_BPMN_DEFINITION_SUB_PROCESS_BINDING.getCode(),String.format(StateEnum.ERROR_BPMN_DEFINITION_SUB_PROCESS_BINDING.getText()));
				}
				BpmDefinePo callActivityBpmDefine =  bpmDefineRepository().getByDefKey(callActivityDefKey, true);
				if(BeanUtils.isEmpty(callActivityBpmDefine)){
					throw new BaseException(StateEnum.ERROR_BPMN_DEFINITION_SUB_PROCESS_NOT_EXIST.getCode(),String.format(StateEnum.ERROR_BPMN_DEFINITION_SUB_PROCESS_NOT_EXIST.getText(),callActivityDefKey),callActivityDefKey);
				}
				String newCallActivityDefKey = callActivityDefKey.replace(oldDefKey, newDefKey);
				//callActivity 'calledElement'属性的value值更改
				callActivity.remove(callActivity.attribute("calledElement"));
				callActivity.addAttribute("calledElement", newCallActivityDefKey);//获取callActivity标签属性值由原defKey的变为新复制defKey
			}
		}
		bpmDefineXmlPo.setBpmnXml(doc.asXML());
	}

	/**
	 * 校验新流程key是否已经存在，并且查询原版本是否存在
	 *
	 * @param oldDefId 原流程定义ID
	 * @param newDefKey 新流程的Key
	 * @return 原流程定义对应的Po实体
	 */
	private BpmDefinePo validation(String oldDefId, String newDefKey) {
		// Fails if any definition already has the new key, or if the source id has no row or no
		// XML record; the row returned includes its XML record.
		bpmDefineRepository().setForUpdate();
		BpmDefinePo vBpmDefinePo = bpmDefineRepository().getByDefKey(newDefKey, false);
		bpmDefineRepository().removeForUpdate();
		if(BeanUtils.isNotEmpty(vBpmDefinePo)){//通过key是否能查询出来数据
			throw new BaseException(StateEnum.ERROR_BPMN_DEFINITION_EXISTED.getCode(),String.format(StateEnum.ERROR_BPMN_DEFINITION_EXISTED.getText(), newDefKey),newDefKey);
		}
		//校验原定义是否存在
		BpmDefinePo bpmDefinePo = bpmDefineRepository().getByDefId(oldDefId, true);//让xml同时返回
		if(BeanUtils.isEmpty(bpmDefinePo) || BeanUtils.isEmpty(bpmDefinePo.getBpmDefineXmlPo())){
			throw new BaseException(StateEnum.ERROR_BPMN_DEFINITION_NOT_EXIST.getCode(),String.format(StateEnum.ERROR_BPMN_DEFINITION_NOT_EXIST.getText(), oldDefId),oldDefId);
		}
		return bpmDefinePo;
	}
	
	/**
	 * 保存收藏的流程id，并校验
	 * @param currentUserId
	 * @param defIds
	 */
	public void saveFavorites(String currentUserId, String[] defIds) {
		// Adds favourites after the sn of the row getLastByCreateBy returns; with last sn 5, two
		// new ids get 6 and 7. Ids already favourited are collected by name. Once a duplicate is
		// seen, no later id is created, and at the end an error lists the names. Ids before the
		// first duplicate are still created.
		if(BeanUtils.isEmpty(defIds)) {
			throw new BaseException(StateEnum.ERROR_BPMN_DEFINITION_SELECT_COLLECTED.getCode(),StateEnum.ERROR_BPMN_DEFINITION_SELECT_COLLECTED.getText());
		}
		BpmFavoritesPo lastBpmFavoritesPo = bpmFavoritesRepository().getLastByCreateBy(currentUserId);
		int sn = 0;
		if(BeanUtils.isNotEmpty(lastBpmFavoritesPo)) {
			sn = lastBpmFavoritesPo.getSn();
		}
		StringBuilder hasFavoritiesName = new StringBuilder();
		BpmFavoritesPo bpmFavoritesPo = null;
		for(String defId:defIds) {
			BpmFavoritesPo tmpBpmFavoritesPo = bpmFavoritesRepository().getByDefIdCreateBy(currentUserId, defId);
			if(BeanUtils.isNotEmpty(tmpBpmFavoritesPo)){//存下来，记录名称
				hasFavoritiesName.append(loadDefName(defId)).append(",");
			}
			if(hasFavoritiesName.length()<=0){
				bpmFavoritesPo = new BpmFavoritesPo();
				bpmFavoritesPo.setDefId(defId);
				bpmFavoritesPo.setCreateBy(currentUserId);
				sn=sn+1;
				bpmFavoritesPo.setSn(sn);
				bpmFavorites.create(bpmFavoritesPo);
			}
		}
		if(hasFavoritiesName.length()>0){
			hasFavoritiesName.append("已收藏，无法重复收藏！");
			throw new NotRequiredI18nException(StateEnum.ERROR_SYSTEM_ALREADY_FAVORITE.getCode(), hasFavoritiesName.toString());
		}
	}

	/**
	 * 解收藏的流程id，并校验
	 * @param currentUserId
	 * @param defIds
	 */
	public void removeFavorites(String currentUserId, String[] defIds) {
		// Mirror of saving. Ids that are not favourited are named in an error, and only ids before
		// the first such id are removed. One reused object carries the user and each definition id
		// to removeByDefIdCreateBy.
		if(BeanUtils.isEmpty(defIds)) {
			throw new BaseException(StateEnum.ERROR_BPMN_DEFINITION_SELECT_COLLECTED_NOT.getCode(),StateEnum.ERROR_BPMN_DEFINITION_SELECT_COLLECTED_NOT.getText());
		}
		StringBuilder hasFavoritiesName = new StringBuilder();
		BpmFavoritesPo bpmFavoritesPo = new BpmFavoritesPo();
		bpmFavoritesPo.setCreateBy(currentUserId);
		for(String defId:defIds) {
			BpmFavoritesPo tmpBpmFavoritesPo = bpmFavoritesRepository().getByDefIdCreateBy(currentUserId, defId);
			if(BeanUtils.isEmpty(tmpBpmFavoritesPo)){//存下来，记录名称
				hasFavoritiesName.append(loadDefName(defId)).append(",");
			}
			if(hasFavoritiesName.length()<=0){
				bpmFavoritesPo.setDefId(defId);
				bpmFavorites.removeByDefIdCreateBy(bpmFavoritesPo);
			}
		}
		if(hasFavoritiesName.length()>0){
			hasFavoritiesName.append("未收藏，无法取消收藏！");
			throw new NotRequiredI18nException(StateEnum.ERROR_SYSTEM_UNFAVORITE.getCode(), hasFavoritiesName.toString());
		}
	}

	/**
	 * 收藏夹的收藏或取消收藏
	 * @param currentUserId 当前用户的ID
	 * @param bpmFavoritesVo 信息收集对象
	 */
	public void saveFavorites(String currentUserId, BpmFavoritesVo bpmFavoritesVo){
		// Saving runs before removing, so an error while saving stops the removals.
		if(BeanUtils.isNotEmpty(bpmFavoritesVo.getSaveIds())){
			saveFavorites(currentUserId, bpmFavoritesVo.getSaveIds());
		}
		if(BeanUtils.isNotEmpty(bpmFavoritesVo.getRemoveIds())){
			removeFavorites(currentUserId, bpmFavoritesVo.getRemoveIds());
		}
	}
	
	/**
	 * 获取流程定义名称
	 * @param defId
	 * @return
	 */
	private String loadDefName(String defId) {
		// Falls back to the id itself when the definition no longer exists.
		BpmDefinePo po = bpmDefineRepository().get(defId);
		return BeanUtils.isEmpty(po)? defId : po.getName();
	}
	
	/**
	 * 收藏的流程定义进行排序
	 * @param currentUserId
	 * @param sort up 上移；down 下移；first 移动置顶；last 移动底部
	 * @param defIds
	 */
	public void sortFavorites(String currentUserId, String sort, String[] defIds) {
		// Moves a block of the user's favourites. For up and down, the block and its neighbour are
		// renumbered consecutively. For first and last, every favourite is renumbered so the block
		// sits at the top or bottom. Any other sort value aborts.
		if(BeanUtils.isEmpty(defIds)) {
			// 没有选中要移动的选项，请选择
			throw new BaseException(StateEnum.ERROR_BPMN_DEFINITION_SELECT_COLLECTED_SORT.getCode(),StateEnum.ERROR_BPMN_DEFINITION_SELECT_COLLECTED_SORT.getText());
		}
		List<BpmFavoritesPo> leftRightBpmFavoritesList =null;
		String orgingSqlKey = null;
		String leftRightSqlKey = null;
		Map<String,Object> params = new HashMap();
		params.put("currentUserId",currentUserId);
		String direct = "";
		// For up and first, the block's first id is the anchor; for down and last, its last id.
		// The anchor's sn finds the neighbouring rows through the named left or right statements.
		// No neighbour means the block already sits at that end.
		if("up".equalsIgnoreCase(sort) || "first".equalsIgnoreCase(sort)){
			params.put("defId",defIds[0]);
			orgingSqlKey = "findLeftByCreateBySn";
			leftRightSqlKey = "findLeftIdsByCreateBySn";
			direct = I18nUtil.getMessage("com.lc.ibps.bpmn.domain.BpmDefine.sortFavorites.theThird");
		}else if("down".equalsIgnoreCase(sort) || "last".equalsIgnoreCase(sort)){
			params.put("defId",defIds[defIds.length-1]);
			orgingSqlKey = "findRightByCreateBySn";
			leftRightSqlKey = "findRightIdsByCreateBySn";
			direct = I18nUtil.getMessage("com.lc.ibps.bpmn.domain.BpmDefine.sortFavorites.last");
		}else{
			throw new BaseException(StateEnum.ERROR_BPMN_DEFINITION_SORTING_TYPE_NOT_SUPPORTED.getCode(),String.format(StateEnum.ERROR_BPMN_DEFINITION_SORTING_TYPE_NOT_SUPPORTED.getText(),sort),sort);
		}
		BpmFavoritesPo bpmFavoritesPo = bpmFavoritesRepository().getByDefIdCreateBy(params);
		
		params.clear();
		params.put("currentUserId",currentUserId);
		params.put("sn",bpmFavoritesPo.getSn());
		leftRightBpmFavoritesList = bpmFavoritesRepository().findByKey(orgingSqlKey,leftRightSqlKey, params);
		if(BeanUtils.isEmpty(leftRightBpmFavoritesList)){//若没有相邻的上/下一个选项
			// 没有选中{}，请重新选择！
			throw new BaseException(StateEnum.ERROR_BPMN_CANNOT_SELECT_MOVE.getCode(),String.format(StateEnum.ERROR_BPMN_CANNOT_SELECT_MOVE.getText(),direct),direct);
		}
		//检测选中的连续性
		validateContinuity(currentUserId,defIds);
		// The first neighbour returned is used; the array has one extra slot for it.
		BpmFavoritesPo leftRightBpmFavoritesPo = leftRightBpmFavoritesList.get(0);
		String[] defIdArray = new String[defIds.length + 1];
		int startSn = 0;
		if("up".equalsIgnoreCase(sort) ){//defIds大于1，则将它们往上移动（挤）
			// Example: A, B, C at sn 3, 4, 5 and block [B, C]. The neighbour A has sn 3, so the
			// array [B, C, A] is renumbered from 3, giving B 3, C 4 and A 5.
			startSn = leftRightBpmFavoritesPo.getSn();
			System.arraycopy(defIds, 0, defIdArray, 0, defIds.length);
			defIdArray[defIdArray.length-1] = leftRightBpmFavoritesPo.getDefId();
			stepMove(currentUserId, defIdArray, startSn);
		}else if("down".equalsIgnoreCase(sort)){
			// Example: A, B, C at sn 3, 4, 5 and block [A, B]. The neighbour is C, so the array
			// [C, A, B] is renumbered from A's sn 3, giving C 3, A 4 and B 5.
			params.clear();
			params.put("currentUserId",currentUserId);
			params.put("defId",defIds[0]);
			bpmFavoritesPo = bpmFavoritesRepository().getByDefIdCreateBy(params);
			startSn = bpmFavoritesPo.getSn();
			System.arraycopy(defIds, 0, defIdArray, 1, defIds.length);
			defIdArray[0] = leftRightBpmFavoritesPo.getDefId();
			stepMove(currentUserId, defIdArray, startSn);
		}else if("first".equalsIgnoreCase(sort)){
			// Numbering starts at the first row's sn. Example: A, B, C, D at sn 1 to 4 with block
			// [C, D] gives C 1 and D 2, then A 3 and B 4. findAllByUser sets no sort, so the
			// others follow the query's row order.
			List<BpmFavoritesPo> all = findAllByUser(currentUserId);
			startSn = all.get(0).getSn();
			Set<String> sortDefIdSet = new HashSet<>();
			BpmFavoritesPo updateBpmFavoritesPo = new BpmFavoritesPo();
			for(String defId:defIds){
				sortDefIdSet.add(defId);
				stepMove(currentUserId,defId,startSn++,updateBpmFavoritesPo);
			}
			for(BpmFavoritesPo po : all){
				if(sortDefIdSet.contains(po.getDefId())){
					continue;
				}
				stepMove(currentUserId,po.getDefId(),startSn++,updateBpmFavoritesPo);
			}
		}else if("last".equalsIgnoreCase(sort)){
			// Works backwards from the last row's sn. Block ids, taken from the end, get falling
			// numbers first, then the other rows from the end. Example: A, B, C, D at sn 1 to 4
			// with block [A, B] gives B 4 and A 3, then D 2 and C 1.
			List<BpmFavoritesPo> all = findAllByUser(currentUserId);
			startSn = all.get(all.size()-1).getSn();
			Set<String> sortDefIdSet = new HashSet<>();
			BpmFavoritesPo updateBpmFavoritesPo = new BpmFavoritesPo();
			for(int i=defIds.length-1;i>=0;i--){
				sortDefIdSet.add(defIds[i]);
				stepMove(currentUserId,defIds[i],startSn--,updateBpmFavoritesPo);
			}
			for(int i=all.size()-1;i>=0;i--){
				if( ! sortDefIdSet.contains(all.get(i).getDefId())){
					stepMove(currentUserId,all.get(i).getDefId(),startSn--,updateBpmFavoritesPo);
				}
			}
		}
	}

	/**
	 * A single id always passes. Otherwise the selected rows are read sorted by sn, and any gap
	 * above 1 between neighbours aborts. Example: sn 2, 3, 5 fails and sn 2, 3, 4 passes.
	 */
	private void validateContinuity(String currentUserId, String[] defIds) {
		if(defIds.length<2){
			return;
		}
		DefaultQueryFilter queryFilter = new DefaultQueryFilter();
		queryFilter.addFilterWithRealValue("CREATE_BY_", currentUserId ,  currentUserId, QueryOP.EQUAL);
		queryFilter.addFilterWithRealValue("DEF_ID_", defIds ,  defIds, QueryOP.IN);
		queryFilter.setPage(null);
		DefaultFieldSort sort = new DefaultFieldSort("SN_");
		List<FieldSort> sortList = new ArrayList<>();
		sortList.add(sort);
		queryFilter.setFieldSortList(sortList);
		List<BpmFavoritesPo> list = bpmFavoritesRepository().query(queryFilter);
		for(int i=0,length=list.size(); i<length;i++){
			int j=i+1;
			if(j < length && list.get(j).getSn()-list.get(i).getSn() > 1 ){
				throw new BaseException(StateEnum.ERROR_BPMN_DEFINITION_SELECT_CONTINUOUS_DATA.getCode(),StateEnum.ERROR_BPMN_DEFINITION_SELECT_CONTINUOUS_DATA.getText());
			}
		}
	}

	/**
	 * The page is set to null, so every favourite of the user is read; no sort field is set.
	 */
	private List<BpmFavoritesPo> findAllByUser(String currentUserId) {
		DefaultQueryFilter queryFilter = new DefaultQueryFilter();
		queryFilter.addFilterWithRealValue("CREATE_BY_", currentUserId , currentUserId, QueryOP.EQUAL);
		queryFilter.setPage(null);
		List<BpmFavoritesPo> all = bpmFavoritesRepository().query(queryFilter);
		return all;
	}

	/**
	 * @param currentUserId
	 * @param defId
	 * @param startSn
	 * @param updateBpmFavoritesPo
	 */
	private void stepMove(String currentUserId,String defId, int startSn,BpmFavoritesPo updateBpmFavoritesPo) {
		// Writes one sn for the favourite identified by user and definition id. The object passed
		// in is reused across calls, so its fields are overwritten each time.
		updateBpmFavoritesPo.setSn(startSn);
		updateBpmFavoritesPo.setDefId(defId);
		updateBpmFavoritesPo.setCreateBy(currentUserId);
		bpmFavorites.updateSn(updateBpmFavoritesPo);
	}

	/**
	 * @param currentUserId
	 * @param defIdArray
	 * @param startSn
	 */
	private void stepMove(String currentUserId,String[] defIdArray, int startSn) {
		// Gives consecutive numbers from startSn in array order, reusing one update object for
		// every row.
		BpmFavoritesPo updateBpmFavoritesPo = new BpmFavoritesPo();
		for(String defId: defIdArray){
			updateBpmFavoritesPo.setSn(startSn++);
			updateBpmFavoritesPo.setDefId(defId);
			updateBpmFavoritesPo.setCreateBy(currentUserId);
			bpmFavorites.updateSn(updateBpmFavoritesPo);
		}
	}
}
