package org.valnorex.socle.core.business;

/**
 * Base des services métier.
 */
public class Business {
}
