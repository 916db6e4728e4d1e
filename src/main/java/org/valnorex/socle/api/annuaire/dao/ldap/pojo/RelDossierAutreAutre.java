package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

public class RelDossierAutreAutre extends Pojo {

    private Autre autre = new Autre();

    private DossierAutre dossierAutre = new DossierAutre();

    /**
     * @return the autre
     */
    public Autre getAutre() {
        return autre;
    }

    /**
     * @param autre the autre to set
     */
    public void setAutre(Autre autre) {
        this.autre = autre;
    }

    /**
     * @return the dossierAutre
     */
    public DossierAutre getDossierAutre() {
        return dossierAutre;
    }

    /**
     * @param dossierAutre the dossierAutre to set
     */
    public void setDossierAutre(DossierAutre dossierAutre) {
        this.dossierAutre = dossierAutre;
    }
}
