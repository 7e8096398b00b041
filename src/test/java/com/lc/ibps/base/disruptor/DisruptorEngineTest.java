/*
 * Spring Boot tests for the disruptor auto-configuration. Each test starts a fresh context with
 * one worker thread by default, publishes DisruptorModel tasks to the engine, and waits on a latch
 * while workers record results in a shared list. Together they check the registration switches,
 * function and method tasks, MDC hand-off, skipped empty models, many tasks on many workers, the
 * invoke switch, buffer size validation and wait strategy names.
 */
package com.lc.ibps.base.disruptor;

import static org.assertj.core.api.Assertions.assertThat;

import com.lc.ibps.base.core.helper.DisruptorHelper;
import com.lc.ibps.base.disruptor.config.DisrupterAutoConfigure;
import com.lc.ibps.base.disruptor.engine.DisruptorEngine;
import com.lc.ibps.base.disruptor.model.DisruptorModel;
import com.lmax.disruptor.*;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.slf4j.MDC;
import org.springframework.boot.autoconfigure.AutoConfigurations;
import org.springframework.boot.test.context.runner.ApplicationContextRunner;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

@ExtendWith(OutputCaptureExtension.class)
public class DisruptorEngineTest {

	/**
	 * threadSize=1 gives a single worker, so tasks run in publish order on "disruptor-1". The
	 * exact-order assertions depend on this.
	 */
	private final ApplicationContextRunner runner = new ApplicationContextRunner()
			.withConfiguration(AutoConfigurations.of(DisrupterAutoConfigure.class))
			.withPropertyValues("disruptor.threadSize=1");

	/**
	 * Written by worker threads and read by the test thread, hence a thread-safe list.
	 */
	private final List<String> seen = new CopyOnWriteArrayList<>();
	/**
	 * A count of 2 matches the two tasks published in the function and method tests. The
	 * empty-model test swaps in a new latch before publishing its single counted task.
	 */
	private CountDownLatch latch = new CountDownLatch(2);

	private DisruptorModel<String> function(String input, Map<String, String> context) {
		DisruptorModel<String> model = new DisruptorModel<>();
		model.setExecution(value -> {
			seen.add(value + "@" + Thread.currentThread().getName() + "@" + MDC.get("traceId"));
			latch.countDown();
			return value;
		});
		model.setExecutionInput(input);
		model.setContext(context);
		return model;
	}

	/**
	 * Called by name from method tasks. The String argument "x" goes to the CharSequence
	 * parameter, and null can go to the Integer parameter.
	 */
	public void record(CharSequence text, Integer number) {
		seen.add(text.toString() + number);
		latch.countDown();
	}

	@Test
	void engineIsRegisteredUnlessSwitchedOff() {
		// The engine is registered by default along with the appUtil bean. Setting either of the
		// two switches below to false removes the engine.
		runner.run(context -> assertThat(context).hasSingleBean(DisruptorEngine.class).hasBean("appUtil"));
		runner.withPropertyValues("com.lc.disruptor.enabled=false")
				.run(context -> assertThat(context).doesNotHaveBean(DisruptorEngine.class));
		runner.withPropertyValues("com.lc.disruptor.engine.enabled=false")
				.run(context -> assertThat(context).doesNotHaveBean(DisruptorEngine.class));
	}

	@Test
	void functionTaskRunsOnWorkerWithCallersMdc() {
		runner.run(context -> {
			DisruptorEngine engine = context.getBean(DisruptorEngine.class);
			engine.publishEvent(function("a", Map.of("traceId", "t1")));
			// The test expects traceId to be null for b even though a ran first on the same
			// thread. So a task's MDC must not carry over to the next task.
			engine.publishEvent(function("b", null));
			assertThat(latch.await(10, TimeUnit.SECONDS)).isTrue();
			assertThat(seen).containsExactly("a@disruptor-1@t1", "b@disruptor-1@null");
		});
	}

	@Test
	void methodTaskCallsNamedMethodWithSources() {
		runner.run(context -> {
			DisruptorModel<Object> model = new DisruptorModel<>();
			model.setHandler(this);
			model.setMethod("record");
			DisruptorEngine engine = context.getBean(DisruptorEngine.class);
			model.setSources(new Object[] { "x", 7 });
			engine.publishEvent(model);
			// The same model object is published again with new sources. The expected "x7" means
			// the first publish must keep the array that was present when it was made.
			model.setSources(new Object[] { "y", null });
			engine.publishEvent(model);
			assertThat(latch.await(10, TimeUnit.SECONDS)).isTrue();
			assertThat(seen).containsExactly("x7", "ynull");
		});
	}

	@Test
	void modelWithoutTaskIsSkippedAndNextRuns(CapturedOutput output) {
		runner.run(context -> {
			DisruptorEngine engine = context.getBean(DisruptorEngine.class);
			engine.publishEvent(new DisruptorModel<String>());
			// The empty model never counts down, so the latch is replaced with a count of 1. The
			// function lambda reads the latch field only when it runs, so it counts down this new
			// latch.
			latch = new CountDownLatch(1);
			engine.publishEvent(function("next", null));
			assertThat(latch.await(10, TimeUnit.SECONDS)).isTrue();
			assertThat(seen).containsExactly("next@disruptor-1@null");
			// Output capture checks that the error was logged for the skipped model.
			assertThat(output).contains("Illegal disruptor event, no handler, also no execution.");
		});
	}

	@Test
	void tasksBeyondBufferSizeEachRunOnce() {
		Set<Integer> inputs = ConcurrentHashMap.newKeySet();
		AtomicInteger runs = new AtomicInteger();
		// 300 tasks go to 128 workers. The set catches any lost input and the counter catches any
		// duplicate run, so together they prove each task ran exactly once.
		CountDownLatch done = new CountDownLatch(300);
		runner.withPropertyValues("disruptor.threadSize=128").run(context -> {
			DisruptorEngine engine = context.getBean(DisruptorEngine.class);
			for (int i = 0; i < 300; i++) {
				DisruptorModel<Integer> model = new DisruptorModel<>();
				model.setExecution(input -> {
					inputs.add(input);
					runs.incrementAndGet();
					done.countDown();
					return input;
				});
				model.setExecutionInput(i);
				engine.publishEvent(model);
			}
			// The await result is ignored. A timeout shows up as failing size assertions instead.
			done.await(10, TimeUnit.SECONDS);
			assertThat(inputs).hasSize(300);
			assertThat(runs).hasValue(300);
		});
	}

	@Test
	void invokeSwitchIsReadFromEnvironment() {
		// Checked inside run while that context is active, because the expected value follows each
		// context's properties.
		runner.run(context -> assertThat(DisruptorEngine.isDisruptorInvoke()).isTrue());
		runner.withPropertyValues("disruptor.invoke.enabled=false")
				.run(context -> assertThat(DisruptorEngine.isDisruptorInvoke()).isFalse());
	}

	@Test
	void bufferSizeNotPowerOfTwoFailsStart() {
		// Disruptor ring buffers need a power-of-two size: 128 would pass, but 100 does not, so
		// startup is expected to fail.
		runner.withPropertyValues("disruptor.bufferSize=100")
				.run(context -> assertThat(context).hasFailed());
	}

	@Test
	void waitStrategyByName() {
		// The timeout and unit matter only for the two timeout strategies.
		Function<String, WaitStrategy> create = name -> DisruptorHelper.createWaitStrategy(name, 3, TimeUnit.SECONDS);
		assertThat(create.apply("blocking")).isInstanceOf(BlockingWaitStrategy.class);
		assertThat(create.apply("liteBlocking")).isInstanceOf(LiteBlockingWaitStrategy.class);
		assertThat(create.apply("sleeping")).isInstanceOf(SleepingWaitStrategy.class);
		assertThat(create.apply("yielding")).isInstanceOf(YieldingWaitStrategy.class);
		assertThat(create.apply("busySpin")).isInstanceOf(BusySpinWaitStrategy.class);
		assertThat(create.apply("timeoutBlocking")).isInstanceOf(TimeoutBlockingWaitStrategy.class);
		assertThat(create.apply("liteTimeoutBlocking")).isInstanceOf(LiteTimeoutBlockingWaitStrategy.class);
		assertThat(create.apply("other")).isInstanceOf(BlockingWaitStrategy.class);
	}
}
