/*
 * Maps a student person entry of the LDAP directory onto a Java object through Spring LDAP ODM:
 * the @Entry object classes tie entries to this class, and each @Attribute field is read from or
 * written to the attribute it names. Links to classes and the filiere are held through the
 * project's ChildEntry annotation, keyed by the attribute names declared as constants. The person
 * id is not kept in a field of its own: setPersonneId turns it into the entry name through
 * getDnParId, and getPersonneId reads it back through the inherited getIdMetier. The class,
 * filiere and MEF string lists carry no @Attribute and start empty.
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

/**
 * Spring LDAP ODM writes these object classes on entries it creates and expects them on entries it
 * maps here; the set differs from the teacher and parent classes only in its first class,
 * ENTEleve.
 */
@Entry(objectClasses = {"ENTEleve", "ENTAuxPersonAccount", "ENTPerson", "inetOrgPerson", "organizationalPerson",
        "person", "top"})
public class ExportEleve extends LDAPPojo {

    // Fixed so serialized instances stay readable as long as the fields do not change.
    private static final long serialVersionUID = -1280441878196935057L;

    // Several fields below take their attribute name from these constants, so changing a value
    // here changes which directory attribute that field maps to; UID is also the naming attribute
    // passed to getDnParId.
    public static final String UID = "uid";

    public static final String ENT_PERSON_JOINTURE = "ENTPersonJointure";

    public static final String ENT_PERSON_STRUCT_RATTACH = "ENTPersonStructRattach";

    public static final String SN = "sn";

    public static final String CN = "cn";
    // Keys the relClasseEtablissementList child entries, not a plain @Attribute.
    public static final String ENT_ELEVE_CLASSES = "ENTEleveClasses";

    public static final String GIVEN_NAME = "givenName";

    public static final String ENT_PERSON_DATE_NAISSANCE = "ENTPersonDateNaissance";
    public static final String ENT_PERSON_SEXE = "ENTPersonSexe";
    public static final String HOME_PHONE = "homePhone";
    // The email field maps to ENTPersonMailPerso; MAIL names the separate standard mail attribute.
    public static final String ENT_PERSON_MAIL = "ENTPersonMailPerso";
    public static final String MAIL = "mail";


    public static final String ENT_PERSON_ADRESSE = "ENTPersonAdresse";
    public static final String ENT_PERSON_CODE_POSTAL = "ENTPersonCodePostal";
    public static final String ENT_PERSON_VILLE = "ENTPersonVille";
    public static final String ENT_PERSON_ALIAS = "ENTPersonAlias";
    public static final String ENT_PERSON_LOGIN = "ENTPersonLogin";
    public static final String USER_PASSWORD = "userPassword";
    public static final String ENT_AUX_PERSON_INIT = "ENTAuxPersonInit";
    public static final String ENT_AUX_PERSON_COMPTEAAF = "ENTAuxPersonCompteAAF";

    public static final String ENT_ELEVE_LIBELLE_MEF = "ENTEleveLibelleMEF";

    // ENT_ELEVE_FILIERE keys the filiere child entry, while ENT_ELEVE_GROUPES is a plain
    // multi-valued attribute read into groupEnseignementList.
    public static final String ENT_ELEVE_FILIERE = "ENTEleveFiliere";
    public static final String ENT_ELEVE_GROUPES = "ENTEleveGroupes";

    private Long personneId;

    @Attribute(name = SN)
    private String nom;

    @Attribute(name = GIVEN_NAME)
    private String prenom;

    @Attribute(name = ENT_PERSON_VILLE)
    private String ville;

    @Attribute(name = ENT_PERSON_CODE_POSTAL)
    private String codePostal;

    @Attribute(name = ENT_PERSON_MAIL)
    private String email;

    // A primitive, so it reads false until it is set or loaded from the entry.
    @Attribute(name = ENT_AUX_PERSON_INIT)
    private boolean compteInitialise;

    @Attribute(name = ENT_PERSON_LOGIN)
    private String login;

    @Attribute(name = ENT_PERSON_ALIAS)
    private String alias;

    // Mapped with the BINARY type, unlike the teacher class, which maps userPassword as a plain
    // attribute; the value is still exposed as a String.
    @Attribute(name = USER_PASSWORD, type = Attribute.Type.BINARY)
    private String motPasse;

    @Attribute(name = ENT_PERSON_SEXE)
    private String sexe;

    // The attribute name is written inline here instead of through a constant, so a search on the
    // constants will not find it.
    @Attribute(name = "ENTEleveStructRattachId")
    private String idSconet;

    // No @Attribute; starts as an empty list, so the getter returns null only after
    // setClasseList(null).
    private List<String> classeList = new ArrayList<>();

    // Starts null, unlike the sibling lists, so callers must check for null before iterating.
    @ChildEntry(ldapAttributeName = ENT_ELEVE_CLASSES)
    private List<RelClasseEtablissement> relClasseEtablissementList = null;

    private List<String> filiereList = new ArrayList<>();

    @ChildEntry(ldapAttributeName = ENT_ELEVE_FILIERE)
    private Filiere filiere;

    // Holds MEF codes without a mapping annotation, while the single MEF label lives in
    // libelleMef, mapped to ENTEleveLibelleMEF and null until set.
    private List<String> mefList = new ArrayList<>();

    @Attribute(name = ENT_ELEVE_LIBELLE_MEF)
    private String libelleMef = null;

    // A List under @Attribute is mapped to a multi-valued attribute, with one group per value; it
    // starts empty.
    @Attribute(name = ENT_ELEVE_GROUPES)
    private List<String> groupEnseignementList = new ArrayList<>();

    @Attribute(name = ENT_PERSON_ADRESSE)
    private String adressePersonnelle;

    // Students map their phone to homePhone, whereas the teacher and parent classes use
    // telephoneNumber.
    @Attribute(name = HOME_PHONE)
    private String telephonePersonnel;

    // Protected rather than private, so subclasses can reach it directly.
    @Attribute(name = ENT_AUX_PERSON_COMPTEAAF)
    protected boolean compteAAF;

    @Attribute(name = ENT_PERSON_DATE_NAISSANCE)
    private Date dateNaissance;

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    // Does not read the personneId field; the value comes from the inherited getIdMetier.
    public Long getPersonneId() throws DaoTechniqueException {
        return getIdMetier();
    }

    // Leaves the personneId field untouched and replaces the entry name instead, so calling it on
    // a loaded object moves it to another entry name.
    public void setPersonneId(Long personneId) throws DaoTechniqueException {
        setDn(getDnParId(personneId));
    }

    public String getNom() {
        return nom;
    }

    public void setNom(String nom) {
        this.nom = nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(String prenom) {
        this.prenom = prenom;
    }

    public String getVille() {
        return ville;
    }

    public void setVille(String ville) {
        this.ville = ville;
    }

    public String getCodePostal() {
        return codePostal;
    }

    public void setCodePostal(String codePostal) {
        this.codePostal = codePostal;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public boolean isCompteInitialise() {
        return compteInitialise;
    }

    public void setCompteInitialise(boolean compteInitialise) {
        this.compteInitialise = compteInitialise;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getMotPasse() {
        return motPasse;
    }

    public void setMotPasse(String motPasse) {
        this.motPasse = motPasse;
    }

    // Returns the stored list itself, so changes made by the caller change this object.
    public List<String> getClasseList() {
        return classeList;
    }

    // Stores the reference as given; null is accepted.
    public void setClasseList(List<String> classeList) {
        this.classeList = classeList;
    }

    public List<String> getFiliereList() {
        return filiereList;
    }

    public void setFiliereList(List<String> filiereList) {
        this.filiereList = filiereList;
    }

    public List<String> getMefList() {
        return mefList;
    }

    public void setMefList(List<String> mefList) {
        this.mefList = mefList;
    }

    public String getSexe() {
        return sexe;
    }

    public void setSexe(String sexe) {
        this.sexe = sexe;
    }

    public String getIdSconet() {
        return idSconet;
    }

    public void setIdSconet(String idSconet) {
        this.idSconet = idSconet;
    }

    public List<String> getGroupEnseignementList() {
        return groupEnseignementList;
    }

    public void setGroupEnseignementList(List<String> groupEnseignementList) {
        this.groupEnseignementList = groupEnseignementList;
    }

    public String getAdressePersonnelle() {
        return adressePersonnelle;
    }

    public void setAdressePersonnelle(String adressePersonnelle) {
        this.adressePersonnelle = adressePersonnelle;
    }

    public Date getDateNaissance() {
        return dateNaissance;
    }

    public void setDateNaissance(Date dateNaissance) {
        this.dateNaissance = dateNaissance;
    }

    public String getTelephonePersonnel() {
        return telephonePersonnel;
    }

    public void setTelephonePersonnel(String telephonePersonnel) {
        this.telephonePersonnel = telephonePersonnel;
    }

    public boolean isCompteAAF() {
        return compteAAF;
    }

    public void setCompteAAF(boolean compteAAF) {
        this.compteAAF = compteAAF;
    }

    // Passes the id together with "uid" and the ",ou=personnes" suffix to the inherited
    // three-argument overload; for example, 42L goes through as (42L, "uid", ",ou=personnes").
    @Override
    public Name getDnParId(Long id) throws DaoTechniqueException {
        return getDnParId(id, UID, ",ou=personnes");
    }

    // May return null, since the field starts null.
    public List<RelClasseEtablissement> getRelClasseEtablissementList() {
        return relClasseEtablissementList;
    }

    public void setRelClasseEtablissementList(List<RelClasseEtablissement> relClasseEtablissementList) {
        this.relClasseEtablissementList = relClasseEtablissementList;
    }

    public Filiere getFiliere() {
        return filiere;
    }

    public void setFiliere(Filiere filiere) {
        this.filiere = filiere;
    }

    public String getLibelleMef() {
        return libelleMef;
    }

    public void setLibelleMef(String libelleMef) {
        this.libelleMef = libelleMef;
    }
}
