package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import org.springframework.ldap.odm.annotations.Entry;
import org.springframework.ldap.odm.annotations.Transient;

/**
 * Un utilisateur trouvé par une recherche dans l'annuaire LDAP (uid=id,ou=personnes),
 * avec l'établissement pour lequel il est retenu.
 */
@Entry(objectClasses = {"ENTAuxPersonAccount", "ENTPerson", "inetOrgPerson", "organizationalPerson", "person", "top"})
public class UtilisateurRecherche extends Utilisateur {

    private static final long serialVersionUID = 5049711187004435870L;

    /** Etablissement pour lequel l'utilisateur est retenu (renseigné par le DAO) */
    @Transient
    private Long etablissementId;

    public Long getEtablissementId() {
        return etablissementId;
    }

    public void setEtablissementId(Long etablissementId) {
        this.etablissementId = etablissementId;
    }
}
