/*
 * Checked exception for technical failures, built from a message, a cause, or both, with no error
 * code.
 */
package org.valnorex.socle.core.business.exception;

/**
 * Erreur technique (accès aux données, configuration, ...).
 */
public class ServiceTechniqueException extends Exception {

    private static final long serialVersionUID = 1L;

    public ServiceTechniqueException(String message) {
        super(message);
    }

    public ServiceTechniqueException(String message, Throwable cause) {
        super(message, cause);
    }

    /**
     * With only a cause, Throwable takes its message from the cause's toString, or null when the
     * cause is null.
     */
    public ServiceTechniqueException(Throwable cause) {
        super(cause);
    }
}
