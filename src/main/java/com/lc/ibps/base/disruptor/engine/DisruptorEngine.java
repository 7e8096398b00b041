/*
 * Builds a multi-producer Disruptor whose ring buffer feeds a pool of work handlers, each of which
 * hands events on to one shared fixed thread pool. Settings come from AppUtil properties with
 * defaults, and the wait strategy is built by DisruptorHelper from a name and a timeout in
 * seconds. Producers call publishEvent, which copies a DisruptorModel into a claimed slot; the
 * engine starts itself lazily if no start call has happened yet. destroy shuts the Disruptor down.
 */
package com.lc.ibps.base.disruptor.engine;

import com.lc.ibps.base.core.helper.DisruptorHelper;
import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.disruptor.event.DisruptorEvent;
import com.lc.ibps.base.disruptor.factory.DisruptorEventFactory;
import com.lc.ibps.base.disruptor.handler.DisruptorEventHandler;
import com.lc.ibps.base.disruptor.model.DisruptorModel;
import com.lc.ibps.base.disruptor.translator.DisruptorEventTranslator;
import com.lmax.disruptor.IgnoreExceptionHandler;
import com.lmax.disruptor.RingBuffer;
import com.lmax.disruptor.WaitStrategy;
import com.lmax.disruptor.dsl.Disruptor;
import com.lmax.disruptor.dsl.ProducerType;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;

/**
 * 
 * <pre> 
 * 描述：Disruptor引擎
 * </pre>
 */
public class DisruptorEngine implements DisposableBean {
	/**
	 * 无锁有界缓存。
	 */
	private Disruptor<DisruptorEvent> disruptor;

	/**
	 * 构建日志记录事件处理引擎。
	 */
	public DisruptorEngine() {
		logger.debug("DisruptorEngine initial.");
	}

	/**
	 * 启动事件处理器。
	 */
	public DisruptorEngine start() {
		// The no-argument start passes false for queueEnabled and is the one used by the Spring
		// configuration and by publishEvent's lazy start.
		return start(false);
	}

	public DisruptorEngine start(boolean queueEnabled) {
		logger.debug("DisruptorEngine start.");
		//BufferSize 必须为 2 的次方。
		int bufferSize = Integer.valueOf(AppUtil.getProperty("disruptor.bufferSize", "128"));
		// threadSize sets both how many work handlers read the ring and how many threads the
		// shared executor keeps. With the default it is 128 for each.
		int threadSize = Integer.valueOf(AppUtil.getProperty("disruptor.threadSize", "128"));
		String waitStrategyStr = AppUtil.getProperty("disruptor.waitStrategy.strategy", "blocking");
		// The timeout is read in seconds and only matters to strategies that use one; it is passed
		// with TimeUnit.SECONDS.
		long waitStrategyTimeout = Long.valueOf(AppUtil.getProperty("disruptor.waitStrategy.timeout", "3"));
		WaitStrategy waitStrategy = DisruptorHelper.createWaitStrategy(waitStrategyStr, waitStrategyTimeout, TimeUnit.SECONDS);
		start(queueEnabled, bufferSize, threadSize, waitStrategy);
		return this;
	}

	/**
	 * 启动事件处理器。
	 */
	@SuppressWarnings("unchecked")
	public void start(boolean queueEnabled, int bufferSize, int threadSize, WaitStrategy waitStrategy) {
		// The factory fills every slot with an empty event up front, and ring consumer threads are
		// named disruptor-thread-1, disruptor-thread-2 and so on. ProducerType.MULTI lets several
		// threads publish at once.
		disruptor = new Disruptor<DisruptorEvent>(new DisruptorEventFactory(), bufferSize, new ThreadFactory() {
			private final AtomicInteger index = new AtomicInteger(1);

			@Override
			public Thread newThread(Runnable r) {
				return new Thread(null, r, "disruptor-thread-" + index.getAndIncrement());
			}
		}, ProducerType.MULTI, waitStrategy);
		// As a worker pool, each published event goes to only one of the handlers, not to all of
		// them.
		disruptor.handleEventsWithWorkerPool(getDefaultConsumers(threadSize));
		// 指定异常处理类。
		disruptor.setDefaultExceptionHandler(new IgnoreExceptionHandler());
		// The consumer threads begin running here, so this must come after the handlers and
		// exception handler are set.
		disruptor.start();
	}

	private DisruptorEventHandler[] getDefaultConsumers(int threadSize){
		// A single executor is created and shared by every handler, so all handed-off work
		// competes for the same threadSize threads.
		Executor executor = getExecutor(threadSize);
		DisruptorEventHandler[] consumers = new DisruptorEventHandler[threadSize];
		for(int i = 0; i < threadSize; i++) {
			consumers[i] = new DisruptorEventHandler(executor);
		}
		return consumers;
	}

	private Executor getExecutor(int threadSize){
		// Core and maximum size are equal and the queue is unbounded, so while the pool runs,
		// extra tasks wait in the queue instead of being rejected by AbortPolicy.
		return new ThreadPoolExecutor(threadSize, threadSize, 0L, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>(),
				new ThreadFactory() {
					private final AtomicLong threadNumber = new AtomicLong(1L);

					@Override
					public Thread newThread(Runnable runnable) {
						// Each new thread gets its own group named disruptor, so executor threads
						// are named disruptor-1, disruptor-2 and so on.
						ThreadGroup threadGroup = new ThreadGroup("disruptor");
						Thread thread = new Thread(threadGroup, runnable, threadGroup.getName() + "-" + threadNumber.getAndIncrement());
						// Daemon threads do not keep the JVM alive at exit, even with queued
						// tasks.
						thread.setDaemon(true);
						if (thread.getPriority() != Thread.NORM_PRIORITY) {
							thread.setPriority(Thread.NORM_PRIORITY);
						}
						return thread;
					}
				},
				new ThreadPoolExecutor.AbortPolicy());
	}

	/**
	 * 发布事件。
	 * @param model
	 */
	public void publishEvent(DisruptorModel model) {
		// Lazy start for engines created outside the Spring configuration.
		if (null == disruptor) {
			start();
		}
		RingBuffer<DisruptorEvent> ringBuffer = disruptor.getRingBuffer();
		// The translator copies the model into the claimed slot before the sequence is published
		// to consumers.
		ringBuffer.publishEvent(new DisruptorEventTranslator(), model);
	}

	/* (non-Javadoc)
	 * @see org.springframework.beans.factory.DisposableBean#destroy()
	 */
	@Override
	public void destroy() throws Exception {
		// Disruptor.shutdown waits until the handlers have taken every published event and then
		// halts the consumer threads.
		disruptor.shutdown();
	}

	public static boolean isDisruptorInvoke(){
		return AppUtil.getProperty("disruptor.invoke.enabled", Boolean.class, true);
	}

	/**
	 * Instance field initializers run before the constructor body, so the logger is already set
	 * when the constructor logs.
	 */
	Logger logger = LoggerFactory.getLogger(getClass());
}
