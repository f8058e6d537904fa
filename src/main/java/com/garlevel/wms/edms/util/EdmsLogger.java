package com.garlevel.wms.edms.util;

import java.io.IOException;
import java.util.logging.FileHandler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

/**
 * Logs the library's flow (level 1) and errors (level 2) to edms.log under the working directory,
 * once intitalizeLog has run; before that, to the console.
 */
public class EdmsLogger {

	private static final Logger logger = Logger.getLogger("com.garlevel.wms.edms");
	private static EdmsLogger instance = null;
	private boolean initialized = false;

	private EdmsLogger() {

	}

	public static synchronized EdmsLogger getInstance() {
		if (instance == null) {
			instance = new EdmsLogger();
		}
		return instance;
	}

	public synchronized void intitalizeLog() throws IOException {
		if (!initialized) {
			FileHandler handler = new FileHandler(System.getProperty("user.dir")
					+ System.getProperty("file.separator") + "edms.log", true);
			handler.setFormatter(new SimpleFormatter());
			logger.addHandler(handler);
			logger.setUseParentHandlers(false);
			initialized = true;
		}
	}

	public static void logMe(int level, String message) {
		logger.log(level == 2 ? Level.SEVERE : Level.INFO, message);
	}
}
