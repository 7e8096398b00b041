/*
 * Fills a claimed ring-buffer slot from the published model during RingBuffer.publishEvent. Only
 * non-null model properties are copied, and the handler clears each slot after copying it.
 */
package com.lc.ibps.base.disruptor.translator;

import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.disruptor.event.DisruptorEvent;
import com.lc.ibps.base.disruptor.model.DisruptorModel;
import com.lmax.disruptor.EventTranslatorOneArg;

/**
 * 
 * <pre> 
 * 描述：任务传输器。将任务信息(model)传送给事件(event)。
 * </pre>
 */
public class DisruptorEventTranslator implements EventTranslatorOneArg<DisruptorEvent,DisruptorModel>{

	
	/* (non-Javadoc)
	 * @see com.lmax.disruptor.EventTranslatorOneArg#translateTo(java.lang.Object, long, java.lang.Object)
	 */
	@Override
	public void translateTo(DisruptorEvent event, long sequence, DisruptorModel model) {
		BeanUtils.copyNotNullProperties(event, model);
	}

}
