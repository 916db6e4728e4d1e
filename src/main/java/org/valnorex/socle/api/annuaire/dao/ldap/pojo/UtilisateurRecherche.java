package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.List;

import javax.naming.Name;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.ChildEntry;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;
import org.springframework.ldap.odm.annotations.Transient;

/**
 * Un utilisateur trouvé par une recherche dans l'annuaire LDAP (uid=id,ou=personnes),
 * avec l'établissement pour lequel il est retenu.
 * L'identifiant n'est pas un attribut : il est porté par le DN.
 */
@Entry(objectClasses = {"ENTAuxPersonAccount", "ENTPerson", "inetOrgPerson", "organizationalPerson", "person", "top"})
public class UtilisateurRecherche extends LDAPPojo {

    private static final long serialVersionUID = 5049711187004435870L;

    public static final String UID = "uid";
    public static final String SN = "sn";
    public static final String GIVEN_NAME = "givenName";
    public static final String ENT_PERSON_PROFILS = "ENTPersonProfils";

    @Attribute(name = SN)
    private String nomUsage;

    @Attribute(name = GIVEN_NAME)
    private String prenom;

    /** Positionnements (profil dans un établissement) de l'utilisateur */
    @ChildEntry(ldapAttributeName = ENT_PERSON_PROFILS)
    private List<RelProfilEtablissement> relProfilEtablissementList;

    /** Etablissement pour lequel l'utilisateur est retenu (renseigné par le DAO) */
    @Transient
    private Long etablissementId;

    @Override
    public Name getDnParId(Long id) throws DaoTechniqueException {
        return getDnParId(id, UID, ",ou=personnes");
    }

    /**
     * L'identifiant de l'utilisateur, lu dans le DN.
     */
    public Long getUtilisateurId() throws DaoTechniqueException {
        return getIdMetier();
    }

    /**
     * Positionne l'identifiant de l'utilisateur, c'est-à-dire son DN.
     */
    public void setUtilisateurId(Long utilisateurId) throws DaoTechniqueException {
        setDn(getDnParId(utilisateurId));
    }

    public String getNomUsage() {
        return nomUsage;
    }

    public void setNomUsage(String nomUsage) {
        this.nomUsage = nomUsage;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    public List<RelProfilEtablissement> getRelProfilEtablissementList() {
        return relProfilEtablissementList;
    }

    public void setRelProfilEtablissementList(List<RelProfilEtablissement> relProfilEtablissementList) {
        this.relProfilEtablissementList = relProfilEtablissementList;
    }

    public Long getEtablissementId() {
        return etablissementId;
    }

    public void setEtablissementId(Long etablissementId) {
        this.etablissementId = etablissementId;
    }
}
