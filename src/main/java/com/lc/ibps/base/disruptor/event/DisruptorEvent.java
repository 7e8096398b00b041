/*
 * A ring-buffer slot that carries either a function with its input or a target object with a
 * method name and arguments, and runs one of them. Both execute and invoke clear all carried
 * fields afterwards, so a finished event holds no references.
 */
package com.lc.ibps.base.disruptor.event;

import com.lc.ibps.base.disruptor.model.DisruptorModel;

import java.lang.reflect.Method;

import org.springframework.util.MethodInvoker;
import org.springframework.util.ReflectionUtils;

/**
 * 
 * <pre> 
 * 描述：无锁队列事件。
 * </pre>
 */
public class DisruptorEvent<T> extends DisruptorModel<T>{

	private static final long serialVersionUID = 5650198225565445151L;
	
	/**
	 * 验证执行方法。
	 */
	public boolean validateFunction() {
		if(this.getExecution() != null &&
				this.getExecutionInput() != null){
			return true;
		}
		return false;
	}
	
	public void execute() {
		// The clear call runs only if apply returns normally.
		this.getExecution().apply(this.getExecutionInput());
		this.clear();
	}
	
	/**
	 * 验证执行方法。
	 */
	public boolean validateMethod() {
		if(this.getHandler() != null &&
				this.getMethod() != null){
			return true;
		}
		return false;
	}

	public void invoke(){
		//参数类型。
		Class<?>[] cls;
		if(this.getSources() == null){
			cls = new Class<?>[0];
		}else{
			cls = new Class<?>[this.getSources().length];
			for(int i = 0; i < cls.length; i++){
				if(this.getSources()[i] == null){
					cls[i] = Object.class;
				}else{
					// Runtime classes are used exactly, so a method declared with an interface,
					// superclass or primitive parameter is not matched by this first lookup.
					cls[i] = this.getSources()[i].getClass();
				}
			}
		}
		
		//查找方法。
		Method method = ReflectionUtils.findMethod(this.getHandler().getClass(), this.getMethod(), cls);
		if(method == null){
			// The fallback uses MethodInvoker's assignability matching; when prepare fails,
			// handleReflectionException rethrows it as a runtime exception.
			method = this.findAssignableMethod();
		}
		//调用。
		ReflectionUtils.invokeMethod(method, this.getHandler(), this.getSources());
		this.clear();
	}
	
	/**
	 * 按参数值查找方法（Spring MethodInvoker 的匹配规则），参数类型可为接口、父类或基本类型，参数值可为 null。
	 */
	private Method findAssignableMethod(){
		MethodInvoker invoker = new MethodInvoker();
		invoker.setTargetObject(this.getHandler());
		invoker.setTargetMethod(this.getMethod());
		invoker.setArguments(this.getSources());
		try{
			invoker.prepare();
		}catch(ClassNotFoundException | NoSuchMethodException e){
			ReflectionUtils.handleReflectionException(e);
		}
		return invoker.getPreparedMethod();
	}
	
	public void clear(){
		this.execution = null;
		this.executionInput = null;
		this.handler = null;
		this.method = null;
		this.sources = null;
		this.context = null;
	}
}
