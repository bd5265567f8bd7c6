/* Stand-in for the host platform (not rebuilt): an operator's log, written to java.util.logging. */
package com.solrevex.tools;

import java.util.logging.Logger;

public class LoggingHandler {

	private static final Logger LOGGER = Logger.getLogger(LoggingHandler.class.getName());

	public void log(String message) {
		LOGGER.info(message);
	}

	/** Messages with a level are details, logged below the default threshold. */
	public void log(String message, int level) {
		LOGGER.fine(message);
	}
}
