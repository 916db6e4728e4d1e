/*
 * Maps an LDAP person entry carrying the ENTAuxPersEducNat object class to a Java object through
 * Spring LDAP ODM annotations, covering identity, contact, account and login data. The business id
 * is not kept in a field: getPersonneId reads it through the inherited getIdMetier. setPersonneId
 * turns an id into the entry's DN under ou=personnes. Function and discipline links are held in
 * relFonctionDisciplineList, next to an unannotated string list, fonctionList.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.naming.Name;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.ChildEntry;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

@Entry(objectClasses = {"ENTAuxPersEducNat", "ENTAuxPersonAccount", "ENTPerson", "inetOrgPerson", "organizationalPerson", "person", "top"})
public class ExportPersEduc extends LDAPPojo {

    // Attribute names used by the mappings below. Several of them, such as homePhone, mobile and
    // ENTPersonProfils, have no field bound to them in this class.
    public static final String UID                                   = "uid";
    public static final String ENT_PERSON_JOINTURE                   = "ENTPersonJointure";
    public static final String ENT_PERSON_STRUCT_RATTACH             = "ENTPersonStructRattach";
    public static final String SN                                    = "sn";//nom d'usage
    public static final String ENT_PERSON_NOM_PATRO                  = "ENTPersonNomPatro";
    public static final String GIVEN_NAME                            = "givenName";
    public static final String ENT_PERSON_DATE_NAISSANCE             = "ENTPersonDateNaissance";
    public static final String TELEPHONE_NUMBER                      = "telephoneNumber";
    public static final String HOME_PHONE                            = "homePhone";
    public static final String MOBILE                                = "mobile";
    public static final String ENT_PERSON_MAIL                       = "ENTPersonMailPerso";
    public static final String ENT_PERSON_ADRESSE                    = "ENTPersonAdresse";
    public static final String ENT_PERSON_CODE_POSTAL                = "ENTPersonCodePostal";
    public static final String ENT_PERSON_VILLE                      = "ENTPersonVille";
    public static final String ENT_PERSON_PAYS                       = "ENTPersonPays";
    public static final String ENT_PERSON_ALIAS                      = "ENTPersonAlias";
    public static final String ENT_PERSON_LOGIN                      = "ENTPersonLogin";
    public static final String ENT_AUX_PERSON_DELETE_DATE            = "ENTAuxPersonDeleteDate";
    public static final String ENT_AUX_PERSON_SUSPEND_DATE           = "ENTAuxPersonSuspendDate";
    public static final String ENT_PERSON_PROFILS                    = "ENTPersonProfils";
    public static final String ENT_AUX_PERSON_OTHER_ETAB             = "ENTAuxOtherEtab";
    public static final String ENT_AUX_PERSON_COMPTEAAF              = "ENTAuxPersonCompteAAF";
    public static final String ENT_AUX_PERSON_INIT                   = "ENTAuxPersonInit";
    public static final String USER_PASSWORD                         = "userPassword";
    public static final String ENT_PERSON_FONCTIONS                  = "ENTPersonFonctions";

    private Long personneId;

    @Attribute(name = SN)
    private String nom;

    @Attribute(name = GIVEN_NAME)
    private String prenom;

    @Attribute(name = ENT_PERSON_VILLE)
    private String ville;

    @Attribute(name = ENT_PERSON_CODE_POSTAL)
    private String codePostal;

    // Bound to ENTPersonMailPerso, whereas ExportPersHorsAaf binds its email to ENTPersonMail.
    @Attribute(name = ENT_PERSON_MAIL)
    private String email;

    @Attribute(name = ENT_PERSON_ADRESSE)
    private String adressePersonnelle;

    // Typed as Date, so reading and writing it depend on a String-to-Date conversion in the ODM
    // converter setup.
    @Attribute(name = ENT_PERSON_DATE_NAISSANCE)
    private Date dateNaissance;

    // Bound to telephoneNumber, which ExportPersHorsAaf uses for its professional number rather
    // than a personal one.
    @Attribute(name = TELEPHONE_NUMBER)
    private String telephonePersonnel;

    // Primitive boolean, so it starts false and can never hold the unknown state that a null
    // Boolean could.
    @Attribute(name = ENT_AUX_PERSON_INIT)
    private boolean compteInitialise;

    @Attribute(name = ENT_PERSON_LOGIN)
    private String login;

    @Attribute(name = ENT_PERSON_ALIAS)
    private String alias;

    // Read and written as the userPassword value along with the other mapped attributes, in
    // whatever form the directory stores it.
    @Attribute(name = USER_PASSWORD)
    private String motPasse;

    // Starts as an empty list, so callers can iterate it without a null check unless a setter
    // passes null.
    @ChildEntry(ldapAttributeName = ENT_PERSON_FONCTIONS)
    private List<RelFonctionDisciplineEtablissement> relFonctionDisciplineList = new ArrayList<RelFonctionDisciplineEtablissement>();
    // Carries neither @Attribute nor ChildEntry, unlike the list declared above it.
    private List<String>                             fonctionList             = new ArrayList<String>();
    
    // Primitive, so like compteInitialise it defaults to false.
    @Attribute(name = ENT_AUX_PERSON_COMPTEAAF)
    private boolean compteAAF;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public ExportPersEduc() {
        super();
    }

    // The id is derived through the inherited getIdMetier rather than from a field of this class.
    public Long getPersonneId() throws DaoTechniqueException {
        return getIdMetier();
    }

    // Only rebuilds the DN from the id and changes no other field, so the id and the DN cannot
    // drift apart.
    public void setPersonneId(final Long personneId) throws DaoTechniqueException {
        setDn(getDnParId(personneId));
    }

    @Override
    public Name getDnParId(final Long id) throws DaoTechniqueException {
        return getDnParId(id, UID, ",ou=personnes");
    }

    public String getNom() {
        return nom;
    }

    public void setNom(final String nom) {
        this.nom = nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(final String prenom) {
        this.prenom = prenom;
    }

    public String getVille() {
        return ville;
    }

    public void setVille(final String ville) {
        this.ville = ville;
    }

    public String getCodePostal() {
        return codePostal;
    }

    public void setCodePostal(final String codePostal) {
        this.codePostal = codePostal;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public boolean isCompteInitialise() {
        return compteInitialise;
    }

    public void setCompteInitialise(final boolean compteInitialise) {
        this.compteInitialise = compteInitialise;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(final String login) {
        this.login = login;
    }

    public String getMotPasse() {
        return motPasse;
    }

    public void setMotPasse(final String motPasse) {
        this.motPasse = motPasse;
    }

    public List<String> getFonctionList() {
        return fonctionList;
    }

    public void setFonctionList(final List<String> fonctionList) {
        this.fonctionList = fonctionList;
    }

    public String getAdressePersonnelle() {
        return adressePersonnelle;
    }

    public void setAdressePersonnelle(final String adressePersonnelle) {
        this.adressePersonnelle = adressePersonnelle;
    }

    public Date getDateNaissance() {
        return dateNaissance;
    }

    public void setDateNaissance(final Date dateNaissance) {
        this.dateNaissance = dateNaissance;
    }

    public String getTelephonePersonnel() {
        return telephonePersonnel;
    }

    public void setTelephonePersonnel(final String telephonePersonnel) {
        this.telephonePersonnel = telephonePersonnel;
    }

    public boolean isCompteAAF() {
        return compteAAF;
    }

    public void setCompteAAF(boolean compteAAF) {
        this.compteAAF = compteAAF;
    }

    public List<RelFonctionDisciplineEtablissement> getRelFonctionDisciplineList() {
        return relFonctionDisciplineList;
    }

    public void setRelFonctionDisciplineList(final List<RelFonctionDisciplineEtablissement> relFonctionDisciplineList) {
        this.relFonctionDisciplineList = relFonctionDisciplineList;
    }

}
