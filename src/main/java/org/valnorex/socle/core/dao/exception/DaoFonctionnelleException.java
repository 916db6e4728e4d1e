/*
 * Counterpart of the business exception that carries an error code with the message but extends
 * RuntimeException, so callers need not declare or catch it.
 */
package org.valnorex.socle.core.dao.exception;

/**
 * Erreur fonctionnelle, portant un code d'erreur.
 */
public class DaoFonctionnelleException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Set once by a constructor and never changed.
     */
    private final String errorCode;

    public DaoFonctionnelleException(String errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public DaoFonctionnelleException(String errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
