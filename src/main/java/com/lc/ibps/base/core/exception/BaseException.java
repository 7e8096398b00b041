/*
 * Unchecked exception that carries only a message, so callers need not declare or catch it.
 */
package com.lc.ibps.base.core.exception;

/**
 * 
 * <pre> 
 * 描述：基础异常。
 * </pre>
 */
public class BaseException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	public BaseException(String message) {
		super(message);
	}
}
