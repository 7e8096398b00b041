/*
 * Spring bean that keeps the application context in a static field when the container calls
 * setApplicationContext. Static getProperty calls can then read environment properties from code
 * that is not itself a bean.
 */
package com.lc.ibps.base.core.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 
 * <pre> 
 * 描述：保存 Spring 应用上下文，读取环境配置。
 * </pre>
 */
@Component("appUtil")
public class AppUtil implements ApplicationContextAware {

	/**
	 * Shared by every caller and null until Spring sets it, so a getProperty call before then
	 * throws NullPointerException.
	 */
	private static ApplicationContext context;

	@Override
	public void setApplicationContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	public static String getProperty(String key, String defaultValue) {
		return context.getEnvironment().getProperty(key, defaultValue);
	}

	public static <T> T getProperty(String key, Class<T> type, T defaultValue) {
		return context.getEnvironment().getProperty(key, type, defaultValue);
	}
}
