/*
 * Runnable Spring Boot demo. Each non-option command-line argument is published twice: once as a
 * function task and once as a method task that calls print. Every task prints its worker thread
 * name and counts down a shared latch. main waits up to 30 seconds on that latch, then closes the
 * context.
 */
package example;

import com.lc.ibps.base.disruptor.engine.DisruptorEngine;
import com.lc.ibps.base.disruptor.model.DisruptorModel;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.springframework.boot.ApplicationArguments;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * 
 * <pre> 
 * 描述：示例。每个参数发布一个函数任务和一个方法任务。
 * </pre>
 */
@SpringBootApplication
public class DisruptorExample {

	/**
	 * Static so that the lambdas and the handler instance created for each argument all count down
	 * the one latch set in main.
	 */
	private static CountDownLatch latch;

	public void print(String input) {
		System.out.println(Thread.currentThread().getName() + " method print: " + input);
		latch.countDown();
	}

	public static void main(String[] args) throws Exception {
		ConfigurableApplicationContext context = SpringApplication.run(DisruptorExample.class, args);
		DisruptorEngine engine = context.getBean(DisruptorEngine.class);
		List<String> inputs = context.getBean(ApplicationArguments.class).getNonOptionArgs();
		// Two tasks per argument, so three arguments give a count of 6. With no arguments the
		// count is 0 and await returns true at once.
		latch = new CountDownLatch(inputs.size() * 2);
		for (String input : inputs) {
			DisruptorModel<String> function = new DisruptorModel<String>();
			function.setExecution(value -> {
				System.out.println(Thread.currentThread().getName() + " function: " + value);
				latch.countDown();
				return value;
			});
			function.setExecutionInput(input);
			engine.publishEvent(function);

			DisruptorModel<String> method = new DisruptorModel<String>();
			method.setHandler(new DisruptorExample());
			method.setMethod("print");
			method.setSources(new Object[] { input });
			engine.publishEvent(method);
		}
		// Prints false if not every task finished within 30 seconds. The context is closed either
		// way.
		System.out.println("all tasks ran: " + latch.await(30, TimeUnit.SECONDS));
		context.close();
	}
}
