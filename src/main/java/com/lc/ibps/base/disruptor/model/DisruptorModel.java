/*
 * Serializable task passed to the engine. The task is either a Function applied to executionInput,
 * or a handler object whose method of the given name is called with sources. It also carries the
 * caller's MDC map, which the tests expect to see on the worker thread. The tests expect a model
 * with neither kind of task to be skipped with a logged error.
 */
package com.lc.ibps.base.disruptor.model;

import java.io.Serializable;
import java.util.Map;
import java.util.function.Function;

/**
 * 
 * <pre> 
 * 描述：无锁队列任务。执行函数（execution、executionInput），或按方法名调用处理对象（handler、method、sources）。
 * </pre>
 */
public class DisruptorModel<T> implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 执行函数。
	 */
	protected Function<T, ?> execution;
	/**
	 * 执行函数的输入。
	 */
	protected T executionInput;
	/**
	 * 处理对象。
	 */
	protected Object handler;
	/**
	 * 处理对象的方法名。
	 */
	protected String method;
	/**
	 * 方法参数。
	 */
	protected Object[] sources;
	/**
	 * 调用者的日志上下文（MDC）。
	 */
	protected Map<String, String> context;

	public Function<T, ?> getExecution() {
		return execution;
	}

	public void setExecution(Function<T, ?> execution) {
		this.execution = execution;
	}

	public T getExecutionInput() {
		return executionInput;
	}

	public void setExecutionInput(T executionInput) {
		this.executionInput = executionInput;
	}

	public Object getHandler() {
		return handler;
	}

	public void setHandler(Object handler) {
		this.handler = handler;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	/**
	 * Returns the stored array itself. Callers that change its elements change the model.
	 */
	public Object[] getSources() {
		return sources;
	}

	/**
	 * Elements may be null. With sources {"y", null}, the tests expect record to receive a null
	 * Integer and produce "ynull".
	 */
	public void setSources(Object[] sources) {
		this.sources = sources;
	}

	public Map<String, String> getContext() {
		return context;
	}

	public void setContext(Map<String, String> context) {
		this.context = context;
	}
}
