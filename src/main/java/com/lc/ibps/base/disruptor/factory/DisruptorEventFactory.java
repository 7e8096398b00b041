/*
 * Supplies the empty DisruptorEvent objects that the Disruptor uses to pre-fill every ring-buffer
 * slot.
 */
package com.lc.ibps.base.disruptor.factory;

import com.lc.ibps.base.disruptor.event.DisruptorEvent;
import com.lmax.disruptor.EventFactory;

/**
 * 
 * <pre> 
 * 描述：事件工厂
 * </pre>
 */
public class DisruptorEventFactory implements EventFactory<DisruptorEvent>{

	@Override
	public DisruptorEvent newInstance() {
		return new DisruptorEvent();
	}

}
