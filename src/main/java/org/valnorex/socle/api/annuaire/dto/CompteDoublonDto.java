/*
 * Links one duplicate record, through a Long identifier, to two PersonneDto instances and an
 * EtatDoublon state. The two person references are stored as they are given, so changes made to
 * them through the caller's reference are visible here.
 */
package org.valnorex.socle.api.annuaire.dto;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;
import org.valnorex.socle.api.annuaire.util.EtatDoublon;

/**
 * Classe Dto pour les doublons.<br>
 */
public class CompteDoublonDto extends Dto {

    private Long identifiant;
    /**
     * Kept separate from personneCompteManuel. The class doesn't check that the two refer to
     * different objects.
     */
    private PersonneDto personneCompteAAF;
    private PersonneDto personneCompteManuel;
    /**
     * Null until setEtat is called, so callers that switch on it must handle null first.
     */
    private EtatDoublon etat;

    public Long getIdentifiant() {
        return identifiant;
    }

    public void setIdentifiant(Long identifiant) {
        this.identifiant = identifiant;
    }

    public PersonneDto getPersonneCompteAAF() {
        return personneCompteAAF;
    }

    public void setPersonneCompteAAF(PersonneDto personneCompteAAF) {
        this.personneCompteAAF = personneCompteAAF;
    }

    public PersonneDto getPersonneCompteManuel() {
        return personneCompteManuel;
    }

    public void setPersonneCompteManuel(PersonneDto personneCompteManuel) {
        this.personneCompteManuel = personneCompteManuel;
    }

    public EtatDoublon getEtat() {
        return etat;
    }

    public void setEtat(EtatDoublon etat) {
        this.etat = etat;
    }
}
