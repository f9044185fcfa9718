/*
 * Stand-in replacement for the IBPS platform's base library (com.lc.ibps.base.core.util.AppUtil):
 * holds the Spring application context for static bean, property and event access.
 */
package com.lc.ibps.base.core.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextInitializer;
import org.springframework.context.ApplicationEvent;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * 
 * <pre> 
 * 描述：Spring 上下文工具类；在上下文刷新前设置（META-INF/spring.factories），bean 的构造中即可取 bean
 * </pre>
 */
public class AppUtil implements ApplicationContextInitializer<ConfigurableApplicationContext> {

	private static ApplicationContext context;

	@Override
	public void initialize(ConfigurableApplicationContext applicationContext) {
		setContext(applicationContext);
	}

	public static void setContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	public static ApplicationContext getApplicaitonContext() {
		return context;
	}

	public static <T> T getBean(Class<T> cls) {
		return context.getBean(cls);
	}

	@SuppressWarnings("unchecked")
	public static <T> T getBean(String beanId) {
		return (T) context.getBean(beanId);
	}

	public static String getProperty(String key) {
		return context.getEnvironment().getProperty(key);
	}

	public static String getProperty(String key, String defaultValue) {
		return context.getEnvironment().getProperty(key, defaultValue);
	}

	public static <T> T getProperty(String key, Class<T> targetType, T defaultValue) {
		return context.getEnvironment().getProperty(key, targetType, defaultValue);
	}

	public static void publishEvent(ApplicationEvent event) {
		context.publishEvent(event);
	}

}
