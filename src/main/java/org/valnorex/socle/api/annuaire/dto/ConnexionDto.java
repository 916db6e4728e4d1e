package org.valnorex.socle.api.annuaire.dto;

import java.util.Date;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

/**
 * Connexion d'une personne à l'ENT (table des connexions).
 */
public class ConnexionDto extends Dto {

    /** identifiant de la session de la connexion */
    private String idSession;

    /** id de la personne connectée */
    private Long personneId;

    /** code du porteur sur lequel la personne est connectée */
    private String codePorteur;

    /** id de l'établissement de connexion */
    private Long etablissementId;

    /** date de la connexion */
    private Date dateConnexion;

    /** date du dernier rafraichissement de la connexion */
    private Date dateDernierRafraichissement;

    public String getIdSession() {
        return idSession;
    }

    public void setIdSession(String idSession) {
        this.idSession = idSession;
    }

    public Long getPersonneId() {
        return personneId;
    }

    public void setPersonneId(Long personneId) {
        this.personneId = personneId;
    }

    public String getCodePorteur() {
        return codePorteur;
    }

    public void setCodePorteur(String codePorteur) {
        this.codePorteur = codePorteur;
    }

    public Long getEtablissementId() {
        return etablissementId;
    }

    public void setEtablissementId(Long etablissementId) {
        this.etablissementId = etablissementId;
    }

    public Date getDateConnexion() {
        return dateConnexion;
    }

    public void setDateConnexion(Date dateConnexion) {
        this.dateConnexion = dateConnexion;
    }

    public Date getDateDernierRafraichissement() {
        return dateDernierRafraichissement;
    }

    public void setDateDernierRafraichissement(Date dateDernierRafraichissement) {
        this.dateDernierRafraichissement = dateDernierRafraichissement;
    }
}
