package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * classe pojo associée à une ligne de l'export des porteurs.
 */
public class ExportPorteur extends Pojo {

}
