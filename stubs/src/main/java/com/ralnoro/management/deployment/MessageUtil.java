/* Stand-in for the platform deployment tool's message output: writes to the log. */
package com.ralnoro.management.deployment;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;

public class MessageUtil {

	private static final Logger logger = Logger.getLogger(MessageUtil.class);

	public static void printStackTrace(Exception e) {
		logger.error(e.getMessage(), e);
	}

	/** Levels: 0 information, 1 warning, 2 (or more) error. */
	public static void printMessage(String message, int level) {
		logger.log(level >= 2 ? Level.ERROR : level == 1 ? Level.WARN : Level.INFO, message);
	}
}
