package org.valnorex.socle.api.annuaire.dao.pojo;

import java.util.Date;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * classe pojo associée à une connexion (table des connexions).
 */
public class Connexion extends Pojo {

    /**
     * Identifiant de la session de la connexion
     */
    private String idSession;

    /**
     * Id de la personne connectée
     */
    private Long personneId;

    /**
     * Code du porteur sur lequel la personne est connectée
     */
    private String codePorteur;

    /**
     * Id de l'établissement de connexion
     */
    private Long etablissementId;

    /**
     * Date de la connexion
     */
    private Date dateConnexion;

    /**
     * Date du dernier rafraichissement de la connexion
     */
    private Date dateDernierRafraichissement;

    /**
     * @return the idSession
     */
    public String getIdSession() {
        return idSession;
    }

    /**
     * @param idSession the idSession to set
     */
    public void setIdSession(String idSession) {
        this.idSession = idSession;
    }

    /**
     * @return the personneId
     */
    public Long getPersonneId() {
        return personneId;
    }

    /**
     * @param personneId the personneId to set
     */
    public void setPersonneId(Long personneId) {
        this.personneId = personneId;
    }

    /**
     * @return the codePorteur
     */
    public String getCodePorteur() {
        return codePorteur;
    }

    /**
     * @param codePorteur the codePorteur to set
     */
    public void setCodePorteur(String codePorteur) {
        this.codePorteur = codePorteur;
    }

    /**
     * @return the etablissementId
     */
    public Long getEtablissementId() {
        return etablissementId;
    }

    /**
     * @param etablissementId the etablissementId to set
     */
    public void setEtablissementId(Long etablissementId) {
        this.etablissementId = etablissementId;
    }

    /**
     * @return the dateConnexion
     */
    public Date getDateConnexion() {
        return dateConnexion;
    }

    /**
     * @param dateConnexion the dateConnexion to set
     */
    public void setDateConnexion(Date dateConnexion) {
        this.dateConnexion = dateConnexion;
    }

    /**
     * @return the dateDernierRafraichissement
     */
    public Date getDateDernierRafraichissement() {
        return dateDernierRafraichissement;
    }

    /**
     * @param dateDernierRafraichissement the dateDernierRafraichissement to set
     */
    public void setDateDernierRafraichissement(Date dateDernierRafraichissement) {
        this.dateDernierRafraichissement = dateDernierRafraichissement;
    }

}
