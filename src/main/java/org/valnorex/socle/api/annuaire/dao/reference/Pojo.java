package org.valnorex.socle.api.annuaire.dao.reference;

/**
 * Classe dont doivent hériter tous les POJOS de la couche basse
 * (couche db).
 */
public class Pojo extends org.valnorex.socle.core.dao.pojo.Pojo {
}
