/*
 * Persistent entity mapped by the XDoclet Hibernate tags to the PROFIL_ADMINISTRATEUR table,
 * holding a database-generated identifier and a label stored in LIBELLE.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * @hibernate.class table="PROFIL_ADMINISTRATEUR"
 */
public class ProfilAdministrateur extends Pojo {
    /**
     * Null on a new instance until the row is saved, because the native generator lets the
     * database assign it.
     */
    private Long profilAdministrateurId ;
    private String libelle ;

    /**
     * @hibernate.id generator-class="native"
     * @hibernate.column name="PROFIL_ADMINISTRATEUR_ID"
     */
    public Long getProfilAdministrateurId() {
        return profilAdministrateurId;
    }

    public void setProfilAdministrateurId(Long profilAdministrateurId) {
        this.profilAdministrateurId = profilAdministrateurId;
    }

    /**
     * @hibernate.property column="LIBELLE" length="2048"
     */
    public String getLibelle() {
        return libelle;
    }

    public void setLibelle(String libelle) {
        this.libelle = libelle;
    }
}
