/*
 * Pairs two Personne references, one in personne and one in personneDoublon, with plain accessors
 * and a fixed serialVersionUID.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * Objet java.
 *
 */
public class DoublonPersonne extends Pojo {

    /**
     * serial version ui
     */
    private static final long serialVersionUID = -1446710445816529077L;

    /**
     * Both references start null and are stored as given. Nothing checks that they differ or that
     * both are set.
     */
    private Personne personne;
    private Personne personneDoublon;


    /**
     * personne, getter
     *
     * @return this.personne
     */
    public Personne getPersonne() {
        return personne;
    }


    /**
     * personne, setter
     *
     * @param personne_ fixe...
     */
    public void setPersonne(Personne personne_) {
        // Keeps the caller's object itself rather than a copy.
        this.personne = personne_;
    }


    /**
     * personneDoublon, getter
     *
     * @return this.personneDoublon
     */
    public Personne getPersonneDoublon() {
        return personneDoublon;
    }


    /**
     * personneDoublon, setter
     *
     * @param personneDoublon_ fixe...
     */
    public void setPersonneDoublon(Personne personneDoublon_) {
        // Changes the caller later makes to this object show through getPersonneDoublon.
        this.personneDoublon = personneDoublon_;
    }

}
