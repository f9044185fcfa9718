/*
 * Loads operation notifications together with their receiver rows, using two DAOs: one for the
 * notification and one for its receivers, keyed by the notification id as main id. loadCascade
 * assembles the pair, and isRead reads one receiver's read flag.
 */
package com.lc.ibps.bpmn.repository.impl;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.string.StringUtil;
import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.domain.BpmOperNotify;
import com.lc.ibps.bpmn.persistence.dao.BpmOperNotifyQueryDao;
import com.lc.ibps.bpmn.persistence.dao.BpmOperNotifyRecerQueryDao;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyPo;
import com.lc.ibps.bpmn.persistence.entity.BpmOperNotifyRecerPo;
import com.lc.ibps.bpmn.repository.BpmOperNotifyRepository;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
public class BpmOperNotifyRepositoryImpl extends AbstractRepository<String, BpmOperNotifyPo, BpmOperNotify> implements BpmOperNotifyRepository {
	@Resource
	@Lazy
	private BpmOperNotifyQueryDao bpmOperNotifyQueryDao;
	
	@Resource
	@Lazy
	private BpmOperNotifyRecerQueryDao bpmOperNotifyRecerQueryDao;

	@Override
	public Class<BpmOperNotifyPo> getPoClass() {
		return BpmOperNotifyPo.class;
	}

	@Override
	protected IQueryDao<String, BpmOperNotifyPo> getQueryDao() {
		return bpmOperNotifyQueryDao;
	}
	
	 /**
	  * A blank id or an unknown notification gives null. Otherwise the receiver list found by main
	  * id is attached to the loaded record before it is returned.
	  */
	 @Override
		public BpmOperNotifyPo loadCascade(String id) {
			BpmOperNotifyPo bpmOperNotifyPo = null;
			if (StringUtil.isNotEmpty(id)) {
				bpmOperNotifyPo = bpmOperNotifyQueryDao.get(id);
				if (bpmOperNotifyPo != null) {
					 List<BpmOperNotifyRecerPo> bpmOperNotifyRecerPoList =bpmOperNotifyRecerQueryDao.findByMainId(id);
					 bpmOperNotifyPo.setBpmOperNotifyRecerPoList(bpmOperNotifyRecerPoList);
				}
			}
			return bpmOperNotifyPo;
		}
	 
	 /**
	  * Starts from "N", but that value is always replaced. No receiver row for this notification
	  * and receiver gives "Y"; otherwise the first row's flag is returned as stored.
	  */
	 @Override
	 public String isRead(final String notifyId,final String receiverId){
		 List<BpmOperNotifyRecerPo>  bpmOperNotifyRecerPoList= bpmOperNotifyRecerQueryDao.findByMainIdRecId(notifyId,receiverId);
		 String isRead = "N";
		 if(BeanUtils.isEmpty(bpmOperNotifyRecerPoList)){
			 isRead = "Y";
		 }else{
			 isRead = bpmOperNotifyRecerPoList.get(0).getIsRead();
		 }
		 return isRead;
	 }

}
