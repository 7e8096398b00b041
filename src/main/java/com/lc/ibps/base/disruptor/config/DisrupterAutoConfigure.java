/*
 * Registers a DisruptorEngine bean, already started, when both com.lc.disruptor.enabled and
 * com.lc.disruptor.engine.enabled are true or unset. AppUtil is imported and the bean depends on
 * the "appUtil" bean because start reads its ring and pool settings through AppUtil.getProperty.
 */
package com.lc.ibps.base.disruptor.config;

import com.lc.ibps.base.core.util.AppUtil;
import com.lc.ibps.base.disruptor.engine.DisruptorEngine;

import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.DependsOn;
import org.springframework.context.annotation.Import;

/*** 
 * 配置相关。（可对外提供外部配置）
 */
@Configuration
@Import(AppUtil.class)
@ConditionalOnProperty(prefix = "com.lc.disruptor", name = "enabled", havingValue = "true", matchIfMissing = true)
public class DisrupterAutoConfigure {
	/**
	 * Disruptor engine.
	 */
	@Bean
	@DependsOn("appUtil")
	@ConditionalOnProperty(prefix = "com.lc.disruptor.engine", name = "enabled", havingValue = "true", matchIfMissing = true)
	public DisruptorEngine DisruptorEngine() {
		// The engine is started before the container receives it, and because it is a
		// DisposableBean the container calls destroy on context close to shut it down.
		return new DisruptorEngine().start();
	}
}
