/*
 * Consumes ring events and moves the real work off the ring consumer threads. Each event is copied
 * into a new object, its slot is cleared, and the copy runs on the shared executor. On that thread
 * the event's context is set as the logging MDC, and then a function, a reflective method call or
 * only a warning follows.
 */
package com.lc.ibps.base.disruptor.handler;

import com.lc.ibps.base.core.exception.BaseException;
import com.lc.ibps.base.core.util.BeanUtils;
import com.lc.ibps.base.core.util.LogUtil;
import com.lc.ibps.base.disruptor.event.DisruptorEvent;
import com.lmax.disruptor.WorkHandler;

import java.util.concurrent.Executor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 
 * <pre> 
 * 描述：disruptor 执行。
 * </pre>
 */
public class DisruptorEventHandler<T> implements WorkHandler<DisruptorEvent<T>>{
	private static Logger LOGGER = LoggerFactory.getLogger(DisruptorEventHandler.class);
	public DisruptorEventHandler(Executor executor){
		this.executor = executor;
	}

	private Executor executor;

	/* (non-Javadoc)
	 * @see com.lmax.disruptor.WorkHandler#onEvent(java.lang.Object)
	 */
	@Override
	public void onEvent(final DisruptorEvent<T> event) throws Exception {
		if(null != executor){
			//交给执行线程的是事件的副本，环形队列的槽位清空后可复用。
			final DisruptorEvent<T> task = new DisruptorEvent<T>();
			// Only non-null properties are copied, so the new task leaves null whatever the slot
			// did not carry.
			BeanUtils.copyNotNullProperties(task, event);
			event.clear();
			executor.execute(new Runnable() {
				@Override
				public void run() {
					execute(task);
				}
			});
		}else{
			// In DisruptorEngine this exception reaches the IgnoreExceptionHandler set as default,
			// and the slot is not cleared.
			throw new BaseException("Log event handler executor is null.");
		}
	}


	private void execute(DisruptorEvent<T> event){
		//将事件上下文的日志对象设置到调用线程。
		LogUtil.setMDC(event.getContext());

		LOGGER.debug("Disruptor execute: execution {}, executionInput {}, source {}, handler {}, method {}.", 
				event.getExecution(), event.getExecutionInput(), event.getSources(), event.getHandler(), event.getMethod());
		// When an event carries both a function and a method, only the function runs.
		if(event.validateFunction() == true){
			event.execute();
		}else if(event.validateMethod() == true){
			event.invoke();
		}else{
			LOGGER.warn("Illegal disruptor event, no handler, also no execution.");
			event.clear();
		}
	}

}
