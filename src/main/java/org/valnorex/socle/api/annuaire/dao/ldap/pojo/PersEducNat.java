/*
 * Extends Personne with the LDAP attributes of education staff: a second password, a count of
 * failed identifications, two internship strings, and several link lists (MEF, discipline
 * categories, classes as principal teacher, subjects taught, classes and groups per subject), each
 * resolved through ChildEntry. Every link list starts as an empty ArrayList, so it is non-null
 * until a setter passes null. The second password has two accessor pairs: the plain pair reads and
 * writes the stored form as it is, and the mapping pair strips the {MD5} prefix on read and adds
 * it on write.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.ArrayList;
import java.util.List;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.ChildEntry;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

/**
 * entitée personne éducative dans annuaire ldap
 *
 */
@Entry(objectClasses = {"ENTAuxPersEducNat", "ENTAuxPersonAccount", "ENTPerson", "inetOrgPerson", "organizationalPerson", "person", "top"})
public class PersEducNat extends Personne {

    private static final long serialVersionUID = -137286361418811706L;

    // Matches the first object class listed in @Entry.
    public final static String NOM_CLASSE_LDAP = "ENTAuxPersEducNat";
    public final static String ENT_AUX_PERSON_ACCOUNT_SECOND_PASS = "ENTAuxPersonAccountSecondPass";
    public final static String ENT_AUX_PERSON_ACCOUNT_NB_KO_AUTH = "ENTAuxPersonAccountNbKoAuth";

    public final static String ENT_AUX_ENS_RESP_STAGE = "ENTAuxEnsRespStage";
    public final static String ENT_AUX_ENS_TUT_STAGE = "ENTAuxEnsTutStage";
    public final static String ENT_AUX_ENS_CATEGO_DISCIPLINE = "ENTAuxEnsCategoDiscipline";
    public final static String ENT_AUX_ENS_MEF = "ENTAuxEnsMEF";
    public static final String ENT_AUX_ENS_MATIERE_ENSEIGN_ETAB = "ENTAuxEnsMatiereEnseignEtab";
    public static final String ENT_AUX_ENS_CLASSES_PRINCIPAL = "ENTAuxEnsClassesPrincipal";

    public static final String ENT_AUX_ENS_CLASSES_MATIERE = "ENTAuxEnsCLassesMatiere";
    public static final String ENT_AUX_ENS_GROUPES_MATIERE = "ENTAuxEnsGroupesMatiere";

    @Attribute(name = ENT_AUX_PERSON_ACCOUNT_SECOND_PASS)
    private String secondPassword;

    @Attribute(name = ENT_AUX_PERSON_ACCOUNT_NB_KO_AUTH)
    private int nombreIdentificationKO;

    @ChildEntry(ldapAttributeName = ENT_AUX_ENS_MEF)
    private List<RelMefEtablissement> relMefEtablissementList = new ArrayList<RelMefEtablissement>();

    @ChildEntry(ldapAttributeName = ENT_AUX_ENS_CATEGO_DISCIPLINE)
    private List<CategorieDiscipline> relCatDisciplineEtablissementList = new ArrayList<CategorieDiscipline>();

    /**
     * Classes dont l'utilisateur est prof principal
     */
    @ChildEntry(ldapAttributeName = ENT_AUX_ENS_CLASSES_PRINCIPAL)
    private List<RelClasseEtablissement> relClassePrincipalesEtablissementList = new ArrayList<RelClasseEtablissement>();

    /**
     * Matieres dans lesquelles l'utilisateur enseigne
     */
    @ChildEntry(ldapAttributeName = ENT_AUX_ENS_MATIERE_ENSEIGN_ETAB)
    private List<RelMatiereEtablissement> relMatiereEtablissementList = new ArrayList<RelMatiereEtablissement>();

    @Attribute(name = ENT_AUX_ENS_RESP_STAGE)
    private String stagiairesResponsabilite;

    @Attribute(name = ENT_AUX_ENS_TUT_STAGE)
    private String stagiairesSuivi;

    private String service;

    @ChildEntry(ldapAttributeName = ENT_AUX_ENS_GROUPES_MATIERE)
    private List<RelGroupeMatiere> relGroupeMatiereList = new ArrayList<RelGroupeMatiere>();

    @ChildEntry(ldapAttributeName = ENT_AUX_ENS_CLASSES_MATIERE)
    private List<RelClasseMatiere> relClasseMatiereList = new ArrayList<RelClasseMatiere>();

    public String getSecondPasswordMapping() {
        // null passes through as null rather than failing in replaceFirst.
        if (secondPassword == null) {
            return null;
        }

        // The braces are escaped because replaceFirst takes a regular expression; only the first
        // "{MD5}" is removed, wherever it occurs, so "{MD5}abc" gives "abc".
        return (secondPassword.replaceFirst("\\{MD5\\}",""));
    }

    public String getSecondPassword() {
        return secondPassword;
    }

    public void setSecondPassword(String secondPassword) {
        // Stores the value as given, with none of the prefix handling of setSecondPasswordMapping.
        this.secondPassword = secondPassword;
    }

    public void setSecondPasswordMapping(String secondPassword) {
        // On vérifie si le password n'a pas déjà le prefixe {MD5},
        // avant d'ajouter un deuxième prefixe.
        if ((secondPassword != null) && (secondPassword.length() == 24) && (!secondPassword.startsWith("{MD5}"))) {
            this.secondPassword = "{MD5}" + secondPassword;
        }
        else {
            this.secondPassword = secondPassword;
        }
    }

    public int getNombreIdentificationKO() {
        return nombreIdentificationKO;
    }

    public void setNombreIdentificationKO(int nombreIdentificationKO) {
        this.nombreIdentificationKO = nombreIdentificationKO;
    }

    public String getStagiairesResponsabilite() {
        return stagiairesResponsabilite;
    }

    public void setStagiairesResponsabilite(String stagiairesResponsabilite) {
        this.stagiairesResponsabilite = stagiairesResponsabilite;
    }

    public String getStagiairesSuivi() {
        return stagiairesSuivi;
    }

    public void setStagiairesSuivi(String stagiairesSuivi) {
        this.stagiairesSuivi = stagiairesSuivi;
    }

    public List<RelMefEtablissement> getRelMefEtablissementList() {
        return relMefEtablissementList;
    }

    public void setRelMefEtablissementList(List<RelMefEtablissement> relMefEtablissementList) {
        this.relMefEtablissementList = relMefEtablissementList;
    }

    public List<CategorieDiscipline> getRelCatDisciplineEtablissementList() {
        return relCatDisciplineEtablissementList;
    }

    public void setRelCatDisciplineEtablissementList(List<CategorieDiscipline> relCatDisciplineEtablissementList) {
        this.relCatDisciplineEtablissementList = relCatDisciplineEtablissementList;
    }

    public List<RelClasseEtablissement> getRelClassePrincipalesEtablissementList() {
        return relClassePrincipalesEtablissementList;
    }

    public void setRelClassePrincipalesEtablissementList(List<RelClasseEtablissement> relClassePrincipalesEtablissementList) {
        this.relClassePrincipalesEtablissementList = relClassePrincipalesEtablissementList;
    }

    public List<RelMatiereEtablissement> getRelMatiereEtablissementList() {
        return relMatiereEtablissementList;
    }

    public void setRelMatiereEtablissementList(List<RelMatiereEtablissement> relMatiereEtablissementList) {
        this.relMatiereEtablissementList = relMatiereEtablissementList;
    }

    public void setService(String service) {
        this.service = service;
    }

    public String getService() {
        return service;
    }

    public List<RelGroupeMatiere> getRelGroupeMatiereList() {
        return relGroupeMatiereList;
    }

    public void setRelGroupeMatiereList(List<RelGroupeMatiere> relGroupeMatiereList) {
        this.relGroupeMatiereList = relGroupeMatiereList;
    }

    public List<RelClasseMatiere> getRelClasseMatiereList() {
        return relClasseMatiereList;
    }

    public void setRelClasseMatiereList(List<RelClasseMatiere> relClasseMatiereList) {
        this.relClasseMatiereList = relClasseMatiereList;
    }
}
