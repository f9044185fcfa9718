/*
 * Turns a workflow action's business data into a UrlFormPo and hands it to the UrlForm domain for
 * saving.
 */
package com.lc.ibps.bpmn.demo.service;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.bpmn.api.cmd.ActionCmd;
import com.lc.ibps.bpmn.demo.domain.UrlForm;
import com.lc.ibps.bpmn.demo.persistence.entity.UrlFormPo;
import com.lc.ibps.bpmn.demo.repository.UrlFormRepository;

import javax.annotation.Resource;

import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class UrlFormService {

    @Resource
    @Lazy
    private UrlFormRepository urlFormRepository;

    @Resource
    @Lazy
    private UrlForm urlForm;

    /**
     * The save is skipped when getData yields nothing, so an action without business data has no
     * effect.
     */
    public void save(ActionCmd actionCmd) {
        UrlFormPo po =  getData(actionCmd);
        if(BeanUtils.isEmpty(po)){
            return;
        }
        urlForm.save(po);
    }

    /**
     * This returns null when the command has no business data. Otherwise it parses the JSON into a
     * PO and keys it by the command's business key, so the form row shares its id with the
     * business key.
     */
    private UrlFormPo getData(ActionCmd cmd){
        String busData = cmd.getBusData();
        if(BeanUtils.isEmpty(busData)){
           return null;
        }
        UrlFormPo po = new UrlFormPo();
        // getFromJson returns the object that is kept, replacing the empty instance created just
        // above.
        po = po.getFromJson(busData);
        po.setId(cmd.getBusinessKey());
        return po;
    }
}
