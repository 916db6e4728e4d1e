/*
 * Checked exception for business-rule failures, carrying an error code next to the message.
 */
package org.valnorex.socle.core.business.exception;

/**
 * Erreur fonctionnelle, portant un code d'erreur.
 */
public class ServiceFonctionnelleException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * errorCode is final and set only by the constructors; it is null if a caller passes null.
     */
    private final String errorCode;

    public ServiceFonctionnelleException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public ServiceFonctionnelleException(String errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
