/*
 * Thin wrapper around a commons-logging Log taken for the given class: each method passes its
 * message, and the throwable when given, to the same level, and the two enabled tests let callers
 * skip building messages that would be dropped. The private constructor leaves getLogger as the
 * only way to get one.
 */
package org.valnorex.socle.core.utils.log;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Journal de l'ENT, sur commons-logging.
 */
public final class Logger {

    private final Log log;

    private Logger(Log log) {
        this.log = log;
    }

    public static Logger getLogger(Class<?> classe) {
        return new Logger(LogFactory.getLog(classe));
    }

    public void debug(Object message) {
        log.debug(message);
    }

    public void info(Object message) {
        log.info(message);
    }

    public void warn(Object message) {
        log.warn(message);
    }

    public void warn(Object message, Throwable t) {
        log.warn(message, t);
    }

    public void error(Object message) {
        log.error(message);
    }

    public void error(Object message, Throwable t) {
        log.error(message, t);
    }

    public boolean isDebugEnabled() {
        return log.isDebugEnabled();
    }

    public boolean isInfoEnabled() {
        return log.isInfoEnabled();
    }
}
