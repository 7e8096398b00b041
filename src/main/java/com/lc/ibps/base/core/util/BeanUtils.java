/*
 * Merges one bean into another, copying only the properties whose value in the source is not null.
 */
package com.lc.ibps.base.core.util;

import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.BeanWrapper;
import org.springframework.beans.BeanWrapperImpl;

/**
 * 
 * <pre> 
 * 描述：Bean 工具。
 * </pre>
 */
public class BeanUtils {

	/**
	 * 将 orig 中不为空的属性复制到 dest，其余属性保持不变。
	 */
	public static void copyNotNullProperties(Object dest, Object orig) {
		BeanWrapper source = new BeanWrapperImpl(orig);
		List<String> nullProperties = new ArrayList<String>();
		// Collects the name of every readable property of orig whose current value is null.
		// Spring's copyProperties takes these names as its ignore list, so a null in orig never
		// overwrites a value already in dest.
		for (PropertyDescriptor descriptor : source.getPropertyDescriptors()) {
			String name = descriptor.getName();
			if (source.isReadableProperty(name) && source.getPropertyValue(name) == null) {
				nullProperties.add(name);
			}
		}
		org.springframework.beans.BeanUtils.copyProperties(orig, dest, nullProperties.toArray(new String[0]));
	}
}
