/*
 * Maps one LDAP person entry onto Java fields with Spring LDAP ODM annotations: each @Attribute
 * field is bound to the attribute name kept in a constant of this class, and each @ChildEntry
 * field to a related entry named by an attribute. The person id is not a field; setPersonneId
 * turns it into the DN through getDnParId, getPersonneId reads it back, and both equals and
 * hashCode rest on that id. The setters for usual name, canonical name and first name also fill a
 * normalised copy, so those pairs stay in step when set through this class. The password holds an
 * {MD5} prefix, which the two mapping accessors add and strip.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.Date;
import java.util.List;

import javax.naming.Name;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.ChildEntry;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.StringUtilsENT;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

/**
 * Une personne de l'annuaire LDAP (uid=id,ou=personnes) : mère de l'élève, du parent,
 * du personnel de l'éducation nationale, de l'invité et de l'administrateur.
 * L'identifiant n'est pas un attribut : il est porté par le DN.
 */
@Entry(objectClasses = {"ENTAuxPersonAccount", "ENTPerson", "inetOrgPerson", "organizationalPerson", "person", "top"})
public class Personne extends LDAPPojo {

    private static final long serialVersionUID = 4460279381127512606L;

    // Attribute names of the entry, reused by the annotations below so that each field and its
    // LDAP attribute share one spelling; changing a value here changes which attribute that field
    // is read from and written to. They are public, so other classes can refer to the same names.
    public static final String UID = "uid";
    public static final String OBJECT_CLASS = "objectClass";
    public static final String SN = "sn";
    public static final String SN_NORMALISE = "snNormalise";
    public static final String GIVEN_NAME = "givenName";
    public static final String GIVEN_NAME_NORMALISE = "givenNameNormalise";
    public static final String CN = "cn";
    public static final String CN_NORMALISE = "cnNormalise";
    public static final String DISPLAY_NAME = "displayName";
    public static final String PERSONAL_TITLE = "personalTitle";
    public static final String TITLE = "title";
    public static final String TELEPHONE_NUMBER = "telephoneNumber";
    public static final String HOME_PHONE = "homePhone";
    public static final String MOBILE = "mobile";
    public static final String FACSIMILE_TELEPHONE_NUMBER = "facsimileTelephoneNumber";
    public static final String ROOM_NUMBER = "roomNumber";
    public static final String MAIL = "mail";
    public static final String USER_PASSWORD = "userPassword";
    public static final String ENT_PERSON_STRUCT_RATTACH = "ENTPersonStructRattach";
    public static final String ENT_PERSON_NOM_PATRO = "ENTPersonNomPatro";
    public static final String ENT_PERSON_AUTRES_PRENOMS = "ENTPersonAutresPrenoms";
    public static final String ENT_PERSON_DATE_NAISSANCE = "ENTPersonDateNaissance";
    public static final String ENT_PERSON_SEXE = "ENTPersonSexe";
    public static final String ENT_PERSON_MAIL = "ENTPersonMail";
    public static final String ENT_PERSON_MAIL_PERSO = "ENTPersonMailPerso";
    public static final String ENT_PERSON_ALIAS_MAIL = "ENTPersonAliasMail";
    public static final String ENT_PERSON_AUTRES_MAILS = "ENTPersonAutresMails";
    public static final String ENT_PERSON_AUTRES_MOBILES = "ENTPersonAutresMobiles";
    public static final String ENT_PERSON_ADRESSE = "ENTPersonAdresse";
    public static final String ENT_PERSON_CODE_POSTAL = "ENTPersonCodePostal";
    public static final String ENT_PERSON_VILLE = "ENTPersonVille";
    public static final String ENT_PERSON_PAYS = "ENTPersonPays";
    public static final String ENT_PERSON_ALIAS = "ENTPersonAlias";
    public static final String ENT_PERSON_LOGIN = "ENTPersonLogin";
    public static final String ENT_PERSON_PROFILS = "ENTPersonProfils";
    public static final String ENT_PERSON_FONCTIONS = "ENTPersonFonctions";
    public static final String ENT_AUX_PERSON_PHOTO = "ENTAuxPersonPhoto";
    public static final String ENT_AUX_PERSON_INIT = "ENTAuxPersonInit";
    public static final String ENT_AUX_PERSON_ACCEPT_CHARTE = "ENTAuxPersonAcceptCharte";
    public static final String ENT_AUX_PERSON_REINIT_PASSWORD = "ENTAuxPersonReinitPassword";
    public static final String ENT_AUX_PERSON_COMPTE_AAF = "ENTAuxPersonCompteAAF";
    public static final String ENT_AUX_PERSON_DELETE_DATE = "ENTAuxPersonDeleteDate";
    public static final String ENT_AUX_PERSON_SUSPEND_DATE = "ENTAuxPersonSuspendDate";
    public static final String ENT_AUX_PERSON_ETAB_ACCES = "ENTAuxPersonEtabAcces";
    public static final String ENT_AUX_PERSON_ACCOUNT_QUESTION = "ENTAuxPersonAccountQuestion";
    public static final String ENT_AUX_PERSON_ACCOUNT_ANSWER = "ENTAuxPersonAccountAnswer";
    public static final String ENT_AUX_PERSON_ACCOUNT_STOP_END_DATE = "ENTAuxPersonAccountStopEndDate";
    public static final String ENT_AUX_PERSON_ACCOUNT_LAST_LOGIN = "ENTAuxPersonAccountLastLogin";
    public static final String ENT_AUX_PERSON_ACCOUNT_LOGIN = "ENTAuxPersonAccountLogin";
    public static final String ENT_AUX_PERSON_ACCOUNT_DATA_VISIBLE_ELEVE = "ENTAuxPersonAccountDataVisibleEleve";
    public static final String ENT_AUX_PERSON_ACCOUNT_DATA_VISIBLE_ENSEIGNANT = "ENTAuxPersonAccountDataVisibleEnseignant";
    public static final String ENT_AUX_PERSON_ACCOUNT_DATA_VISIBLE_PERS_REL_ELEVE = "ENTAuxPersonAccountDataVisiblePersRelEleve";
    public static final String ENT_AUX_PERSON_ACCOUNT_DATA_VISIBLE_NON_ENSEIGN = "ENTAuxPersonAccountDataVisibleNonEnseign";
    public static final String ENT_AUX_PERSON_ACCOUNT_DATA_VISIBLE_INVITE = "ENTAuxPersonAccountDataVisibleInvite";
    public static final String ENT_AUX_ADMINISTRATOR_PROFIL = "ENTAuxAdministratorProfil";

    /* Attributs de suivi de l'alimentation (gérés au niveau du socle) */
    public static final String SUIVI_DATE_CREATION = "ENTSuiviDateCreation";
    public static final String SUIVI_DATE_MODIFICATION = "ENTSuiviDateModification";
    public static final String SUIVI_DATE_SUPPRESSION = "ENTSuiviDateSuppression";
    public static final String SUIVI_SYNCHRO_EFFECTUEE = "ENTSuiviSynchroEffectuee";
    public static final String SUIVI_ACADEMIE = "ENTSuiviAcademie";
    public static final String SUIVI_A_SUPPRIMER = "ENTSuiviASupprimer";

    /** Les classes d'objet de l'entrée (ENTEleve, ENTAuxPersEducNat...) */
    @Attribute(name = OBJECT_CLASS)
    protected List<String> personneDefinitionList;

    // Starts as an empty Etablissement rather than null, so on a newly built object
    // getEtablissement returns an object even before any attachment is set; only
    // setEtablissement(null) makes it null.
    @ChildEntry(ldapAttributeName = ENT_PERSON_STRUCT_RATTACH)
    protected Etablissement etablissement = new Etablissement();

    // Unlike etablissement, this list has no default and stays null until it is set.
    @ChildEntry(ldapAttributeName = ENT_AUX_PERSON_ETAB_ACCES)
    protected List<Etablissement> etablissementAccessibleList;

    @Attribute(name = SN)
    protected String nomUsage;

    // Filled by setNomUsage from nomUsage; there is no setter of its own, so through this class's
    // setters the two only change together.
    @Attribute(name = SN_NORMALISE)
    protected String nomUsageNormalise;

    @Attribute(name = CN)
    protected String nomCanonique;

    // Filled by setNomCanonique from nomCanonique, with no setter of its own.
    @Attribute(name = CN_NORMALISE)
    protected String nomCanoniqueNormalise;

    // No normalised copy exists for the display name, so setNomAffichage stores the value as
    // given.
    @Attribute(name = DISPLAY_NAME)
    protected String nomAffichage;

    @Attribute(name = ENT_PERSON_NOM_PATRO)
    protected String nomPatronymique;

    @Attribute(name = GIVEN_NAME)
    protected String prenom;

    // Filled by setPrenom from prenom, with no setter of its own.
    @Attribute(name = GIVEN_NAME_NORMALISE)
    protected String prenomNormalise;

    @Attribute(name = ENT_PERSON_AUTRES_PRENOMS)
    protected String prenomsAutre;

    @Attribute(name = ENT_PERSON_DATE_NAISSANCE)
    protected Date dateNaissance;

    @Attribute(name = ENT_PERSON_SEXE)
    protected String sexe;

    @Attribute(name = PERSONAL_TITLE)
    protected String civilite;

    @Attribute(name = TELEPHONE_NUMBER)
    protected String telephoneProfessionnel;

    @Attribute(name = HOME_PHONE)
    protected String telephonePersonnel;

    @Attribute(name = MOBILE)
    protected String telephonePortable;

    @Attribute(name = TITLE)
    protected String titre;

    @Attribute(name = FACSIMILE_TELEPHONE_NUMBER)
    protected String fax;

    @Attribute(name = ENT_AUX_PERSON_PHOTO)
    protected String photo;

    // Three mail fields map to three different attributes: email to ENTPersonMailPerso,
    // emailRedirection to mail and emailAaf to ENTPersonMail, so the field called email is not the
    // standard mail attribute.
    @Attribute(name = ENT_PERSON_MAIL_PERSO)
    protected String email;

    @Attribute(name = MAIL)
    protected String emailRedirection;

    @Attribute(name = ENT_PERSON_MAIL)
    protected String emailAaf;

    /** Adresse de l'ENT, construite par {@link #genereEmail(String)} */
    @Attribute(name = ENT_PERSON_ALIAS_MAIL)
    protected String emailEnt;

    @Attribute(name = ENT_PERSON_AUTRES_MAILS)
    protected List<String> autresMailsList;

    @Attribute(name = ENT_PERSON_AUTRES_MOBILES)
    protected List<String> autresMobilesList;

    @Attribute(name = ROOM_NUMBER)
    protected String numeroBureau;

    @Attribute(name = ENT_PERSON_ADRESSE)
    protected String adressePersonnelle;

    @Attribute(name = ENT_PERSON_CODE_POSTAL)
    protected String codePostalPersonnelle;

    @Attribute(name = ENT_PERSON_VILLE)
    protected String villePersonnelle;

    @Attribute(name = ENT_PERSON_PAYS)
    protected String paysPersonnelle;

    @Attribute(name = ENT_PERSON_ALIAS)
    protected String alias;

    @Attribute(name = ENT_PERSON_LOGIN)
    protected String login;

    // Holds the stored form, with the {MD5} prefix when set through setMotPasseMapping;
    // setMotPasse stores exactly what it receives.
    @Attribute(name = USER_PASSWORD)
    protected String motPasse;

    // The five visibility fields are primitive ints, so an object built in code holds 0 for each
    // until it is set.
    @Attribute(name = ENT_AUX_PERSON_ACCOUNT_DATA_VISIBLE_ELEVE)
    protected int persoDataVisibleEleve;

    @Attribute(name = ENT_AUX_PERSON_ACCOUNT_DATA_VISIBLE_ENSEIGNANT)
    protected int persoDataVisibleEnseignant;

    @Attribute(name = ENT_AUX_PERSON_ACCOUNT_DATA_VISIBLE_PERS_REL_ELEVE)
    protected int persoDataVisiblePersreleleve;

    @Attribute(name = ENT_AUX_PERSON_ACCOUNT_DATA_VISIBLE_NON_ENSEIGN)
    protected int persoDataVisibleNonEnseign;

    @Attribute(name = ENT_AUX_PERSON_ACCOUNT_DATA_VISIBLE_INVITE)
    protected int persoDataVisibleInvite;

    // Boxed Boolean with a false default; setCompteInitialise accepts null, after which both
    // getters return null.
    @Attribute(name = ENT_AUX_PERSON_INIT)
    protected Boolean compteInitialise = false;

    @Attribute(name = ENT_AUX_PERSON_ACCEPT_CHARTE)
    protected Boolean acceptCharte = false;

    @Attribute(name = ENT_AUX_PERSON_ACCOUNT_QUESTION)
    protected String questionSecrete;

    @Attribute(name = ENT_AUX_PERSON_ACCOUNT_ANSWER)
    protected String reponseSecrete;

    @Attribute(name = ENT_AUX_PERSON_ACCOUNT_STOP_END_DATE)
    protected Date dateFinBlocageCompte;

    @Attribute(name = ENT_AUX_PERSON_ACCOUNT_LAST_LOGIN)
    protected Date dateDerniereConnexion;

    @Attribute(name = ENT_AUX_PERSON_ACCOUNT_LOGIN)
    protected Date dateConnexion;

    // Primitive boolean, so it defaults to false and cannot represent an absent value.
    @Attribute(name = ENT_AUX_PERSON_REINIT_PASSWORD)
    protected boolean motPasseReinitialise;

    /** Date de suppression logique du compte */
    @Attribute(name = ENT_AUX_PERSON_DELETE_DATE)
    protected Date dateSuppression;

    @Attribute(name = ENT_AUX_PERSON_SUSPEND_DATE)
    protected Date dateSuspension;

    /** Jointure avec l'annuaire de l'AAF */
    @Attribute(name = ENT_AUX_PERSON_COMPTE_AAF)
    protected boolean compteAAF;

    /** Positionnements (profil dans un établissement) de la personne */
    @ChildEntry(ldapAttributeName = ENT_PERSON_PROFILS)
    protected List<RelProfilEtablissement> relProfilEtablissementList;

    /** Fonctions et disciplines de la personne dans ses établissements */
    @ChildEntry(ldapAttributeName = ENT_PERSON_FONCTIONS)
    protected List<RelFonctionDisciplineEtablissement> relDisFctEtabPersonneList;

    @ChildEntry(ldapAttributeName = ENT_AUX_ADMINISTRATOR_PROFIL)
    protected ProfilAdministrateur profilAdministrateur;

    // The tracking dates below are separate from dateSuppression and dateSuspension and map to the
    // ENTSuivi attributes instead.
    @Attribute(name = SUIVI_DATE_CREATION)
    protected Date dateAjout;

    @Attribute(name = SUIVI_DATE_MODIFICATION)
    protected Date dateModif;

    @Attribute(name = SUIVI_DATE_SUPPRESSION)
    protected Date dateSupp;

    @ChildEntry(ldapAttributeName = SUIVI_ACADEMIE)
    protected Academie academieSuivi;

    // Both tracking flags are primitive booleans defaulting to false.
    @Attribute(name = SUIVI_SYNCHRO_EFFECTUEE)
    protected boolean synchroEffectueeBln;

    @Attribute(name = SUIVI_A_SUPPRIMER)
    protected boolean prevuDeSupprimerPhysiquement;

    @Override
    public Name getDnParId(Long id) throws DaoTechniqueException {
        // Passes the uid attribute name and the ou=personnes suffix to the inherited DN builder,
        // so a person's DN is keyed by uid under ou=personnes.
        return getDnParId(id, UID, ",ou=personnes");
    }

    /**
     * L'identifiant de la personne, lu dans le DN.
     */
    public Long getPersonneId() throws DaoTechniqueException {
        // The id comes from the DN through the inherited getIdMetier, so a person whose DN was
        // never set has no id to return.
        return getIdMetier();
    }

    /**
     * Positionne l'identifiant de la personne, c'est-à-dire son DN.
     */
    public void setPersonneId(Long personneId) throws DaoTechniqueException {
        // Replaces the whole DN, so the id is never stored apart from the DN and changing it moves
        // the entry's name.
        setDn(getDnParId(personneId));
    }

    /**
     * Implémentation du hashCode basée sur l'identifiant de la personne.
     */
    @Override
    public int hashCode() {
        try {
            // intValue keeps only the low 32 bits of the Long: an id of 4294967297 hashes to 1,
            // the same as id 1, which is allowed because equal ids still give equal hashes.
            return getPersonneId() == null ? 0 : getPersonneId().intValue();
        }
        catch (DaoTechniqueException e) {
            // A failure while reading the id gives the same hash as a missing id, 0.
            return 0;
        }
    }

    /**
     * Implémentation de equals basée sur le test de l'identifiant de la personne.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // The test accepts any subclass, so two Personne objects of different subclasses with the
        // same id are equal.
        if (!(o instanceof Personne)) {
            return false;
        }
        try {
            Long id = ((Personne) o).getPersonneId();
            // When the other object has no id, equality falls back to the inherited equals.
            if (id == null) {
                return super.equals(o);
            }
            // Compares the other id with this one; if this object has no id while the other has
            // one, the result is false.
            return id.equals(getPersonneId());
        }
        catch (DaoTechniqueException e) {
            // A failure while reading either id counts as not equal.
            return false;
        }
    }

    /**
     * L'identifiant lu dans un DN de personne : le texte entre "uid=" et la première virgule.
     */
    public String getIdStrParDn(Name dn) throws DaoTechniqueException {
        String dnStr = dn.toString();
        // Skips the four characters of "uid=" without checking that they are present, then cuts at
        // the first comma: "uid=123,ou=personnes" gives "123". A DN with no comma makes indexOf
        // return -1, and substring then throws StringIndexOutOfBoundsException.
        return dnStr.substring((UID + "=").length(), dnStr.indexOf(","));
    }

    /**
     * Construit l'adresse de l'ENT de la personne : login@domaine.
     *
     * @param domaine le domaine de messagerie du porteur.
     */
    public void genereEmail(String domaine) {
        // Login must be set first: with a null login, string concatenation writes the text null
        // before the @.
        this.emailEnt = login + "@" + domaine;
    }

    public List<String> getPersonneDefinitionList() {
        // Returns the field itself, not a copy, so changes made to the returned list change this
        // object; the other list getters behave the same way.
        return personneDefinitionList;
    }

    public void setPersonneDefinitionList(List<String> personneDefinitionList) {
        this.personneDefinitionList = personneDefinitionList;
    }

    public Etablissement getEtablissement() {
        return etablissement;
    }

    public void setEtablissement(Etablissement etablissement) {
        this.etablissement = etablissement;
    }

    public List<Etablissement> getEtablissementAccessibleList() {
        return etablissementAccessibleList;
    }

    public void setEtablissementAccessibleList(List<Etablissement> etablissementAccessibleList) {
        this.etablissementAccessibleList = etablissementAccessibleList;
    }

    public String getNomUsage() {
        return nomUsage;
    }

    /**
     * Positionne le nom d'usage et son équivalent normalisé (sans accent, en majuscules).
     */
    public void setNomUsage(String nomUsage) {
        this.nomUsage = nomUsage;
        // The normalised copy is recomputed on every call, and a null name gives a null normalised
        // name.
        this.nomUsageNormalise = normalise(nomUsage);
    }

    public String getNomCanonique() {
        return nomCanonique;
    }

    /**
     * Positionne le nom canonique et son équivalent normalisé (sans accent, en majuscules).
     */
    public void setNomCanonique(String nomCanonique) {
        this.nomCanonique = nomCanonique;
        // Same pairing as setNomUsage: the canonical name and its normalised copy are set
        // together, null stays null.
        this.nomCanoniqueNormalise = normalise(nomCanonique);
    }

    public String getNomAffichage() {
        return nomAffichage;
    }

    public void setNomAffichage(String nomAffichage) {
        this.nomAffichage = nomAffichage;
    }

    public String getNomPatronymique() {
        return nomPatronymique;
    }

    public void setNomPatronymique(String nomPatronymique) {
        this.nomPatronymique = nomPatronymique;
    }

    public String getPrenom() {
        return prenom;
    }

    /**
     * Positionne le prénom et son équivalent normalisé (sans accent, en majuscules).
     */
    public void setPrenom(String prenom) {
        this.prenom = prenom;
        // Same pairing for the first name; prenomNormalise follows prenom on every call.
        this.prenomNormalise = normalise(prenom);
    }

    public String getPrenomsAutre() {
        return prenomsAutre;
    }

    public void setPrenomsAutre(String prenomsAutre) {
        this.prenomsAutre = prenomsAutre;
    }

    public Date getDateNaissance() {
        return dateNaissance;
    }

    public void setDateNaissance(Date dateNaissance) {
        this.dateNaissance = dateNaissance;
    }

    public String getSexe() {
        return sexe;
    }

    public void setSexe(String sexe) {
        this.sexe = sexe;
    }

    public String getCivilite() {
        return civilite;
    }

    public void setCivilite(String civilite) {
        this.civilite = civilite;
    }

    public String getTelephoneProfessionnel() {
        return telephoneProfessionnel;
    }

    public void setTelephoneProfessionnel(String telephoneProfessionnel) {
        this.telephoneProfessionnel = telephoneProfessionnel;
    }

    public String getTelephonePersonnel() {
        return telephonePersonnel;
    }

    public void setTelephonePersonnel(String telephonePersonnel) {
        this.telephonePersonnel = telephonePersonnel;
    }

    public String getTelephonePortable() {
        return telephonePortable;
    }

    public void setTelephonePortable(String telephonePortable) {
        this.telephonePortable = telephonePortable;
    }

    public String getTitre() {
        return titre;
    }

    public void setTitre(String titre) {
        this.titre = titre;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmailRedirection() {
        return emailRedirection;
    }

    public void setEmailRedirection(String emailRedirection) {
        this.emailRedirection = emailRedirection;
    }

    public String getEmailAaf() {
        return emailAaf;
    }

    public void setEmailAaf(String emailAaf) {
        this.emailAaf = emailAaf;
    }

    public String getEmailEnt() {
        return emailEnt;
    }

    public void setEmailEnt(String emailEnt) {
        this.emailEnt = emailEnt;
    }

    public List<String> getAutresMailsList() {
        return autresMailsList;
    }

    public void setAutresMailsList(List<String> autresMailsList) {
        this.autresMailsList = autresMailsList;
    }

    public List<String> getAutresMobilesList() {
        return autresMobilesList;
    }

    public void setAutresMobilesList(List<String> autresMobilesList) {
        this.autresMobilesList = autresMobilesList;
    }

    public String getNumeroBureau() {
        return numeroBureau;
    }

    public void setNumeroBureau(String numeroBureau) {
        this.numeroBureau = numeroBureau;
    }

    public String getAdressePersonnelle() {
        return adressePersonnelle;
    }

    public void setAdressePersonnelle(String adressePersonnelle) {
        this.adressePersonnelle = adressePersonnelle;
    }

    public String getCodePostalPersonnelle() {
        return codePostalPersonnelle;
    }

    public void setCodePostalPersonnelle(String codePostalPersonnelle) {
        this.codePostalPersonnelle = codePostalPersonnelle;
    }

    public String getVillePersonnelle() {
        return villePersonnelle;
    }

    public void setVillePersonnelle(String villePersonnelle) {
        this.villePersonnelle = villePersonnelle;
    }

    public String getPaysPersonnelle() {
        return paysPersonnelle;
    }

    public void setPaysPersonnelle(String paysPersonnelle) {
        this.paysPersonnelle = paysPersonnelle;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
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

    /**
     * Le mot de passe sans le préfixe {MD5} de l'annuaire.
     */
    public String getMotPasseMapping() {
        // No password gives null rather than an empty string.
        if (motPasse == null) {
            return null;
        }

        // replaceFirst takes a regular expression, so the braces are escaped; it removes the first
        // "{MD5}" wherever it occurs, and "{MD5}abc" gives "abc".
        return (motPasse.replaceFirst("\\{MD5\\}", ""));
    }

    /**
     * Positionne le mot de passe en ajoutant le préfixe {MD5} à une empreinte md5 (24 caractères)
     * qui ne l'a pas encore.
     */
    public void setMotPasseMapping(String motPasse) {
        // The prefix is added only to a 24-character value that lacks it, so a value read back
        // through getMotPasseMapping and set again keeps exactly one prefix.
        if ((motPasse != null) && (motPasse.length() == 24) && (!motPasse.startsWith("{MD5}"))) {
            this.motPasse = "{MD5}" + motPasse;
        }
        else {
            // Any other value, including null, one already prefixed or one of another length such
            // as 32 characters, is stored unchanged.
            this.motPasse = motPasse;
        }
    }

    public int getPersoDataVisibleEleve() {
        return persoDataVisibleEleve;
    }

    public void setPersoDataVisibleEleve(int persoDataVisibleEleve) {
        this.persoDataVisibleEleve = persoDataVisibleEleve;
    }

    public int getPersoDataVisibleEnseignant() {
        return persoDataVisibleEnseignant;
    }

    public void setPersoDataVisibleEnseignant(int persoDataVisibleEnseignant) {
        this.persoDataVisibleEnseignant = persoDataVisibleEnseignant;
    }

    public int getPersoDataVisiblePersreleleve() {
        return persoDataVisiblePersreleleve;
    }

    public void setPersoDataVisiblePersreleleve(int persoDataVisiblePersreleleve) {
        this.persoDataVisiblePersreleleve = persoDataVisiblePersreleleve;
    }

    public int getPersoDataVisibleNonEnseign() {
        return persoDataVisibleNonEnseign;
    }

    public void setPersoDataVisibleNonEnseign(int persoDataVisibleNonEnseign) {
        this.persoDataVisibleNonEnseign = persoDataVisibleNonEnseign;
    }

    public int getPersoDataVisibleInvite() {
        return persoDataVisibleInvite;
    }

    public void setPersoDataVisibleInvite(int persoDataVisibleInvite) {
        this.persoDataVisibleInvite = persoDataVisibleInvite;
    }

    public Boolean getCompteInitialise() {
        return compteInitialise;
    }

    /**
     * Même valeur que {@link #getCompteInitialise()}.
     */
    public Boolean isCompteInitialise() {
        return compteInitialise;
    }

    public void setCompteInitialise(Boolean compteInitialise) {
        // Accepts null, which replaces the false default.
        this.compteInitialise = compteInitialise;
    }

    public Boolean getAcceptCharte() {
        return acceptCharte;
    }

    public void setAcceptCharte(Boolean acceptCharte) {
        this.acceptCharte = acceptCharte;
    }

    public String getQuestionSecrete() {
        return questionSecrete;
    }

    public void setQuestionSecrete(String questionSecrete) {
        this.questionSecrete = questionSecrete;
    }

    public String getReponseSecrete() {
        return reponseSecrete;
    }

    public void setReponseSecrete(String reponseSecrete) {
        this.reponseSecrete = reponseSecrete;
    }

    public Date getDateFinBlocageCompte() {
        return dateFinBlocageCompte;
    }

    public void setDateFinBlocageCompte(Date dateFinBlocageCompte) {
        this.dateFinBlocageCompte = dateFinBlocageCompte;
    }

    public Date getDateDerniereConnexion() {
        return dateDerniereConnexion;
    }

    public void setDateDerniereConnexion(Date dateDerniereConnexion) {
        this.dateDerniereConnexion = dateDerniereConnexion;
    }

    public Date getDateConnexion() {
        return dateConnexion;
    }

    public void setDateConnexion(Date dateConnexion) {
        this.dateConnexion = dateConnexion;
    }

    public boolean isMotPasseReinitialise() {
        return motPasseReinitialise;
    }

    public void setMotPasseReinitialise(boolean motPasseReinitialise) {
        this.motPasseReinitialise = motPasseReinitialise;
    }

    public Date getDateSuppression() {
        return dateSuppression;
    }

    public void setDateSuppression(Date dateSuppression) {
        this.dateSuppression = dateSuppression;
    }

    public Date getDateSuspension() {
        return dateSuspension;
    }

    public void setDateSuspension(Date dateSuspension) {
        this.dateSuspension = dateSuspension;
    }

    public boolean isCompteAAF() {
        return compteAAF;
    }

    public void setCompteAAF(boolean compteAAF) {
        this.compteAAF = compteAAF;
    }

    public List<RelProfilEtablissement> getRelProfilEtablissementList() {
        // Returns the live list; it stays null until it is set or mapped.
        return relProfilEtablissementList;
    }

    public void setRelProfilEtablissementList(List<RelProfilEtablissement> relProfilEtablissementList) {
        this.relProfilEtablissementList = relProfilEtablissementList;
    }

    public List<RelFonctionDisciplineEtablissement> getRelDisFctEtabPersonneList() {
        return relDisFctEtabPersonneList;
    }

    public void setRelDisFctEtabPersonneList(List<RelFonctionDisciplineEtablissement> relDisFctEtabPersonneList) {
        this.relDisFctEtabPersonneList = relDisFctEtabPersonneList;
    }

    public ProfilAdministrateur getProfilAdministrateur() {
        return profilAdministrateur;
    }

    public void setProfilAdministrateur(ProfilAdministrateur profilAdministrateur) {
        this.profilAdministrateur = profilAdministrateur;
    }

    public Date getDateAjout() {
        return dateAjout;
    }

    public void setDateAjout(Date dateAjout) {
        this.dateAjout = dateAjout;
    }

    public Date getDateModif() {
        return dateModif;
    }

    public void setDateModif(Date dateModif) {
        this.dateModif = dateModif;
    }

    public Date getDateSupp() {
        return dateSupp;
    }

    public void setDateSupp(Date dateSupp) {
        this.dateSupp = dateSupp;
    }

    public Academie getAcademieSuivi() {
        return academieSuivi;
    }

    public void setAcademieSuivi(Academie academieSuivi) {
        this.academieSuivi = academieSuivi;
    }

    public boolean isSynchroEffectueeBln() {
        return synchroEffectueeBln;
    }

    public void setSynchroEffectueeBln(boolean synchroEffectueeBln) {
        this.synchroEffectueeBln = synchroEffectueeBln;
    }

    public boolean isPrevuDeSupprimerPhysiquement() {
        return prevuDeSupprimerPhysiquement;
    }

    public void setPrevuDeSupprimerPhysiquement(boolean prevuDeSupprimerPhysiquement) {
        this.prevuDeSupprimerPhysiquement = prevuDeSupprimerPhysiquement;
    }

    /**
     * @return la valeur sans accent et en majuscules, null si valeur est null.
     */
    private static String normalise(String valeur) {
        // Null passes through, so the setters above can clear a name together with its normalised
        // copy.
        if (valeur == null) {
            return null;
        }
        // Removes accents with the project's helper, then uppercases using the JVM default locale,
        // so "Élodie" is meant to become "ELODIE".
        return StringUtilsENT.supprimeAccent(valeur).toUpperCase();
    }
}
