/*
 * Turns a configured name into a new LMAX Disruptor wait strategy. Each call builds a fresh
 * instance, and only the two timeout variants use the timeout and unit arguments.
 */
package com.lc.ibps.base.core.helper;

import com.lmax.disruptor.BlockingWaitStrategy;
import com.lmax.disruptor.BusySpinWaitStrategy;
import com.lmax.disruptor.LiteBlockingWaitStrategy;
import com.lmax.disruptor.LiteTimeoutBlockingWaitStrategy;
import com.lmax.disruptor.SleepingWaitStrategy;
import com.lmax.disruptor.TimeoutBlockingWaitStrategy;
import com.lmax.disruptor.WaitStrategy;
import com.lmax.disruptor.YieldingWaitStrategy;

import java.util.concurrent.TimeUnit;

/**
 * 
 * <pre> 
 * 描述：Disruptor 辅助类。
 * </pre>
 */
public class DisruptorHelper {

	/**
	 * 按名称创建等待策略，未知名称使用 blocking。
	 */
	public static WaitStrategy createWaitStrategy(String strategy, long timeout, TimeUnit unit) {
		// A null name throws NullPointerException here, because a String switch calls hashCode. An
		// unknown name such as "other", and "blocking" itself, reach the default branch.
		switch (strategy) {
		case "liteBlocking":
			return new LiteBlockingWaitStrategy();
		case "sleeping":
			return new SleepingWaitStrategy();
		case "yielding":
			return new YieldingWaitStrategy();
		case "busySpin":
			return new BusySpinWaitStrategy();
		case "timeoutBlocking":
			return new TimeoutBlockingWaitStrategy(timeout, unit);
		case "liteTimeoutBlocking":
			return new LiteTimeoutBlockingWaitStrategy(timeout, unit);
		default:
			return new BlockingWaitStrategy();
		}
	}
}
