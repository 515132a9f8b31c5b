package com.ralnoro.searchsas.util;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Declared as a bean in the root application context, it keeps that context so that code
 * Spring does not create can look beans up.
 */
public class ApplicationContextUtils implements ApplicationContextAware {

	private static volatile ApplicationContext applicationContext;

	public void setApplicationContext(ApplicationContext context) throws BeansException {
		applicationContext = context;
	}

	/**
	 * @return the context this bean was declared in, or null before it is created
	 */
	public static ApplicationContext getApplicationContext() {
		return applicationContext;
	}

}
