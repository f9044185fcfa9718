/*
 * Sends each DoNextEvent to BpmDoNextService: before runs when the aop type is PREV, and after
 * runs for any other type, including null, because PREV.equals(null) is false.
 */
package com.lc.ibps.bpmn.listener;

import com.lc.ibps.bpmn.api.constant.AopType;
import com.lc.ibps.bpmn.api.event.DoNextEvent;
import com.lc.ibps.bpmn.api.event.DoNextModel;
import com.lc.ibps.bpmn.api.service.BpmDoNextService;

import javax.annotation.Resource;

import org.springframework.context.ApplicationListener;
import org.springframework.context.annotation.Lazy;
import org.springframework.core.Ordered;
import org.springframework.stereotype.Service;

/**
 * 下一步事件监听器，按切面类型调用前置或后置处理
 */
@Service
public class DoNextEventListener implements ApplicationListener<DoNextEvent>, Ordered {
	@Resource
	@Lazy
	private BpmDoNextService bpmDoNextService;
	
	@Override
	public void onApplicationEvent(DoNextEvent ev) {
		DoNextModel model = (DoNextModel)ev.getSource();
		
		if(AopType.PREV.equals(model.getAopType())) {
			bpmDoNextService.before(model);
		} else  {
			bpmDoNextService.after(model);
		}
	}
	
	@Override
    public int getOrder() {
        return 5;
    }
}
