/*
 * Maps a duplicate-account record (ENTPersDoublon) that links a Personne provisioned from AAF, a
 * manually created Personne and the manual account's attachment Etablissement, plus a
 * processing-state string. Four attribute names are built by appending a suffix to
 * NOM_CLASSE_LDAP, so renaming that constant renames all four. The record is keyed by cn, which
 * holds the Long identifiant and also names the DN under the doublon branch.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import javax.naming.Name;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.ChildEntry;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

/**
 * Fiche représentant un compte en double.
 *
 */
@Entry(objectClasses = {"ENTPersDoublon", "top"})
public class CompteDoublon extends LDAPPojo {

    private static final long serialVersionUID = -7611544825430668137L;

    public static final String NOM_CLASSE_LDAP =
            "ENTPersDoublon";

    public static final String IDENTIFIANT_DOUBLON =
            "cn";

    // For example, "ENTPersDoublon" + "DnAAF" yields "ENTPersDoublonDnAAF". The other linked
    // attributes follow the same pattern.
    public static final String DN_PERSONNE_COMPTE_AAF =
            NOM_CLASSE_LDAP + "DnAAF";

    public static final String DN_PERSONNE_COMPTE_MANUEL =
            NOM_CLASSE_LDAP + "DnManuel";

    public static final String DN_ETABLISSEMENT_RATTACHEMENT =
            NOM_CLASSE_LDAP + "EtabRatach";

    public static final String ETAT_DE_TRAITEMENT =
            NOM_CLASSE_LDAP + "Etat";

    // Branch holding the duplicate entries, written as a standalone name with no leading comma.
    public static final String ARBORESCENCE_LDAP = "ou=doublon,ou=groupes";

    /**
     * Identifiant du doublon
     */
    @Attribute(name = IDENTIFIANT_DOUBLON)
    private Long identifiant;

    /**
     * Compte AAF provisionné dans l'annuaire LDAP
     */
    @ChildEntry(ldapAttributeName = DN_PERSONNE_COMPTE_AAF)
    private Personne personneCompteAAF;

    /**
     * Compte manuel provisionné dans l'annuaire LDAP
     */
    @ChildEntry(ldapAttributeName = DN_PERSONNE_COMPTE_MANUEL)
    private Personne personneCompteManuel;

    /**
     * Etablissement de rattachement du compte manuel
     */
    @ChildEntry(ldapAttributeName = DN_ETABLISSEMENT_RATTACHEMENT)
    private Etablissement etablissementRattachement;

    /**
     * Etat de traitement du doublon
     */
    @Attribute(name = ETAT_DE_TRAITEMENT)
    private String etat;

    public Long getIdentifiant() {
        return identifiant;
    }

    public void setIdentifiant(Long identifiant) {
        this.identifiant = identifiant;
    }

    public Personne getPersonneCompteAAF() {
        return personneCompteAAF;
    }

    public void setPersonneCompteAAF(Personne personneCompteAAF) {
        this.personneCompteAAF = personneCompteAAF;
    }

    public Personne getPersonneCompteManuel() {
        return personneCompteManuel;
    }

    public void setPersonneCompteManuel(Personne personneCompteManuel) {
        this.personneCompteManuel = personneCompteManuel;
    }

    public String getEtat() {
        return etat;
    }

    public void setEtat(String etat) {
        this.etat = etat;
    }

    // Builds the DN from the id with cn as the naming attribute and the doublon branch, written
    // with a leading comma, as the suffix.
    @Override
    public Name getDnParId(Long id) throws DaoTechniqueException {
        return super.getDnParId(id, IDENTIFIANT_DOUBLON, ",ou=doublon,ou=groupes");
    }

    public Etablissement getEtablissementRattachement() {
        return etablissementRattachement;
    }

    public void setEtablissementRattachement(Etablissement etablissementRattachement) {
        this.etablissementRattachement = etablissementRattachement;
    }
}
