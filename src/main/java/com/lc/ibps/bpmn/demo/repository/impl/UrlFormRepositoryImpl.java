/*
 * Repository for UrlForm that feeds the base AbstractRepository its PO class, its query DAO and
 * its cache region. Loaded entities are read through UrlFormQueryDao and cached under the shared
 * "ibps.sys" name.
 */
package com.lc.ibps.bpmn.demo.repository.impl;

import com.lc.ibps.base.framework.persistence.dao.IQueryDao;
import com.lc.ibps.base.framework.repository.AbstractRepository;
import com.lc.ibps.bpmn.demo.domain.UrlForm;
import com.lc.ibps.bpmn.demo.persistence.dao.UrlFormQueryDao;
import com.lc.ibps.bpmn.demo.persistence.entity.UrlFormPo;
import com.lc.ibps.bpmn.demo.repository.UrlFormRepository;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Repository;

@Repository
public class UrlFormRepositoryImpl extends AbstractRepository<String, UrlFormPo, UrlForm> implements UrlFormRepository {

    @Resource
    @Lazy
    private UrlFormQueryDao urlFormQueryDao;

    @Override
    public Class<UrlFormPo> getPoClass() {
        return UrlFormPo.class;
    }

    @Override
    protected IQueryDao<String, UrlFormPo> getQueryDao() {
        return this.urlFormQueryDao;
    }

    @Override
    public String getInternalCacheName() {
        // This cache region name is shared with other system data, not reserved for this entity.
        return "ibps.sys";
    }
}
