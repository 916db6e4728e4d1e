/*
 * Declares an interface with no methods, usable only as a type.
 */
package org.valnorex.socle.api.annuaire.business;

public interface RejetAlimentationBusiness {
}
