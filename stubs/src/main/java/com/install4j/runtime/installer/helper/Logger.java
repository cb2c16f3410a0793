package com.install4j.runtime.installer.helper;

/**
 * Stand-in for the host's installer log: one line a message on standard error.
 */
public class Logger {
    private static final Logger INSTANCE = new Logger();

    public static Logger getInstance() {
        return INSTANCE;
    }

    public void log(Object source, String message, boolean error) {
        System.err.println((error ? "[ERROR] " : "[INFO] ") + source.getClass().getSimpleName() + ": " + message);
    }
}
