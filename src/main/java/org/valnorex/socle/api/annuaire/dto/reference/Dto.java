package org.valnorex.socle.api.annuaire.dto.reference;

/**
 * DTO basique de reference
 */
public class Dto extends org.valnorex.socle.core.dto.Dto {

}
