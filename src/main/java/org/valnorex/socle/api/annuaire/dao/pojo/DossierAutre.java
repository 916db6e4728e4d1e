/*
 * Holds four values about a folder, each set and read independently with no validation: its ID, an
 * establishment ID, a name and a count. All of them start null. The fixed serialVersionUID keeps
 * the class's serialized identity stable across recompiles whenever instances go through Java
 * serialization.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * DossierAutre
 */
public class DossierAutre extends Pojo {

    /**
     * serial version ui
     */
    private static final long serialVersionUID = -4498078163599758887L;

    /**
     * id du dossier
     */
    private Long dossierId;

    /**
     * id de l'établissement rattaché au dossier
     */
    private Long etablissementId;


    /**
     * nom du dossier
     */
    private String nomDossier;


    /**
     * nombre d'utilisateur autre
     */
    private Long nombreAutre;


    /**
     * dossier id, getter
     *
     * @return this.dossierId
     */
    public Long getDossierId() {
        // Returns null until setDossierId has been called, since the field has no initializer.
        return dossierId;
    }


    /**
     * dossier id, setter
     *
     * @param dossierId fixe...
     */
    public void setDossierId(Long dossierId) {
        this.dossierId = dossierId;
    }


    /**
     * etablissementId, getter
     *
     * @return this.etablissementId
     */
    public Long getEtablissementId() {
        return etablissementId;
    }


    /**
     * etablissementId, setter
     *
     * @param etablissementId fixe...
     */
    public void setEtablissementId(Long etablissementId) {
        // Stores any Long, including null. Nothing links it to dossierId.
        this.etablissementId = etablissementId;
    }


    /**
     * nom dossier, getter
     *
     * @return this.nomDossier
     */
    public String getNomDossier() {
        return nomDossier;
    }


    /**
     * nom dossier, setter
     *
     * @param nomDossier fixe...
     */
    public void setNomDossier(String nomDossier) {
        // The name is stored as given, with no trimming or length check.
        this.nomDossier = nomDossier;
    }


    /**
     * nombre autre, getter
     *
     * @return this.nombreAutre
     */
    public Long getNombreAutre() {
        // A boxed Long, so it is null until set. Arithmetic on it needs a null check before
        // unboxing.
        return nombreAutre;
    }


    /**
     * nombre autre, setter
     *
     * @param nombreAutre fixe...
     */
    public void setNombreAutre(Long nombreAutre) {
        // No range check is done, so zero or negative counts are stored as given.
        this.nombreAutre = nombreAutre;
    }
}
