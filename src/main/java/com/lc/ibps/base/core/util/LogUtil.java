/*
 * Replaces the current thread's SLF4J MDC with the given map, or clears it when given null.
 */
package com.lc.ibps.base.core.util;

import java.util.Map;

import org.slf4j.MDC;

/**
 * 
 * <pre> 
 * 描述：日志工具。
 * </pre>
 */
public class LogUtil {

	/**
	 * 将日志上下文设置为当前线程的 MDC；为空时清空当前线程的 MDC。
	 */
	public static void setMDC(Map<String, String> context) {
		if (context == null) {
			MDC.clear();
		} else {
			MDC.setContextMap(context);
		}
	}
}
