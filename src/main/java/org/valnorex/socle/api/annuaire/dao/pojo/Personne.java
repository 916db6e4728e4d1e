/*
 * Holds the data of one person account: identity and names, contact details, login and password
 * fields, a secret question, visibility levels, account state flags and dates, the linked
 * Etablissement and a list of RelPersonneProfil entries. Most accessors read or write a field
 * directly. Four name setters pass non-null input through StringUtilsENT formatting before storing
 * it, and setEtablissement swaps null for a new empty Etablissement. The fields are protected, so
 * subclasses such as PersEducNat can write them directly, which skips those setter rules.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;
import org.valnorex.socle.core.utils.StringUtilsENT;

/**
 * Une personne de l'ENT
 */
public class Personne extends Pojo {

    /**
     * Long wrapper, so it stays null until set; jointure is likewise a nullable Long.
     */
    protected Long personneId;
    protected Long jointure;
    /**
     * Starts as a fresh empty Etablissement; because setEtablissement refuses null,
     * getEtablissement returns non-null unless a subclass writes null into the field directly.
     */
    protected Etablissement etablissement = new Etablissement();
    protected String nomUsage;
    /**
     * Deprecated name fields: nomCanonique and nomAffichage are stored exactly as given, while
     * nomPatronymique goes through formateNom in its setter.
     */
    @Deprecated
    protected String nomCanonique;
    @Deprecated
    protected String nomAffichage;
    @Deprecated
    protected String nomPatronymique;
    protected String prenom;
    protected String prenomsAutre;
    protected Date dateNaissance;
    protected String sexe;
    protected String civilite;
    protected String telephoneProfessionnel;
    protected String telephonePersonnel;
    protected String telephonePortable;
    protected String titre;
    protected String fax;
    protected String photo;
    /**
     * email, emailRedirection, emailAaf and emailEnt are independent fields with plain accessors;
     * none falls back to another when null.
     */
    protected String email;
    protected String emailRedirection;
    protected String emailAaf;
    protected String emailEnt;
    protected String numeroBureau;
    protected String adressePersonnelle;
    protected String codePostalPersonnelle;
    protected String villePersonnelle;
    protected String paysPersonnelle;
    protected String alias;
    protected String login;
    /**
     * Stored and returned exactly as passed to setMotPasse; this class does no transformation on
     * it.
     */
    protected String motPasse;
    /**
     * Visibility settings stored as plain ints, each defaulting to 0; nothing here limits their
     * range, so the meaning of the values is set by the code that reads them.
     */
    protected int persoDataVisibleEleve;
    protected int persoDataVisibleEnseignant;
    protected int persoDataVisiblePersreleleve;
    protected int persoDataVisibleNonEnseign;
    protected int persoDataVisibleInvite;
    /**
     * Primitive flags default to false on a new instance, as do motPasseReinitialise and compteAAF
     * below.
     */
    protected boolean compteInitialise;
    /**
     * Question and answer are stored as given; this class compares nothing and does not transform
     * the answer.
     */
    protected String questionSecrete;
    protected String reponseSecrete;
    /**
     * Date fields keep the caller's Date object itself, not a copy, so changing that object
     * afterwards changes what the getter returns.
     */
    protected Date dateFinBlocageCompte;
    protected Date dateDerniereConnexion;
    /**
     * dateConnexion and dateDerniereConnexion are separate fields with independent setters;
     * nothing here copies one into the other.
     */
    protected Date dateConnexion;
    protected boolean motPasseReinitialise;

    // Date de suppression du compte
    protected Date dateSuppression;

    /**
     * Like dateSuppression, this is null until set; this class does not tie the two dates together
     * or compare them with other dates.
     */
    protected Date dateSuspension;

    /**
     * Starts as an empty ArrayList so callers can add without a null check, but
     * setRelPersonneProfilList stores whatever it gets, including null.
     */
    protected List<RelPersonneProfil> relPersonneProfilList = new ArrayList<RelPersonneProfil>();

    // boolean de jointure avec l'annuaire de l'AAF
    protected boolean compteAAF;

    /**
     * Leaves all fields at their initialisers: etablissement and the profile list are non-null,
     * and everything else is null, 0 or false.
     */
    public Personne() {
    }

    /**
     * Returns the raw stored value; no display name is built from nomUsage or prenom here.
     */
    @Deprecated
    public String getNomAffichage() {
        return nomAffichage;
    }

    @Deprecated
    public String getNomCanonique() {
        return nomCanonique;
    }

    public String getMotPasse() {
        return motPasse;
    }

    public String getLogin() {
        return login;
    }

    public Long getPersonneId() {
        return personneId;
    }

    public void setPersonneId(Long personneId) {
        this.personneId = personneId;
    }

    /**
     * Returns null until setJointure is called; no default is derived from other fields.
     */
    public Long getJointure() {
        return jointure;
    }

    public void setJointure(Long jointure) {
        this.jointure = jointure;
    }

    /**
     * @return the etablissement
     */
    public Etablissement getEtablissement() {
        return etablissement;
    }

    /**
     * @param etablissement the etablissement to set
     */
    public void setEtablissement(Etablissement etablissement) {
        // Null is replaced by a new empty Etablissement, so setEtablissement(null) resets the link
        // instead of clearing it, and later getEtablissement calls still get an object.
        if (etablissement != null) {
            this.etablissement = etablissement;
        } else {
            this.etablissement = new Etablissement();
        }
    }

    public String getNomUsage() {
        return nomUsage;
    }

    public void setNomUsage(String nomUsage) {
        // Only non-null names are passed to StringUtilsENT.formateNom; null is stored as null, and
        // the getter returns the formatted form, not the raw input.
        if (nomUsage != null) {
            // Reassigns the parameter so that the single store below covers both the formatted
            // case and the null case.
            nomUsage = StringUtilsENT.formateNom(nomUsage);
        }
        this.nomUsage = nomUsage;
    }

    public String getTelephoneProfessionnel() {
        return telephoneProfessionnel;
    }

    public void setTelephoneProfessionnel(String telephoneProfessionnel) {
        this.telephoneProfessionnel = telephoneProfessionnel;
    }

    /**
     * @return the titre
     */
    public String getTitre() {
        return titre;
    }

    /**
     * @param titre the titre to set
     */
    public void setTitre(String titre) {
        this.titre = titre;
    }

    public String getFax() {
        return fax;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(String prenom) {
        // Same pattern as setNomUsage but with formatePrenom; a direct write to the protected
        // field skips this formatting.
        if (prenom != null) {
            prenom = StringUtilsENT.formatePrenom(prenom);
        }
        this.prenom = prenom;
    }

    public String getTelephonePersonnel() {
        return telephonePersonnel;
    }

    public void setTelephonePersonnel(String telephonePersonnel) {
        this.telephonePersonnel = telephonePersonnel;
    }

    /**
     * @return the photo
     */
    public String getPhoto() {
        return photo;
    }

    /**
     * @param photo the photo to set
     */
    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * @return the emailRedirection
     */
    public String getEmailRedirection() {
        return emailRedirection;
    }

    /**
     * @param emailRedirection the emailRedirection to set
     */
    public void setEmailRedirection(String emailRedirection) {
        this.emailRedirection = emailRedirection;
    }

    public String getTelephonePortable() {
        return telephonePortable;
    }

    public void setTelephonePortable(String telephonePortable) {
        this.telephonePortable = telephonePortable;
    }

    public String getNumeroBureau() {
        return numeroBureau;
    }

    public void setNumeroBureau(String numeroBureau) {
        this.numeroBureau = numeroBureau;
    }

    /**
     * @return the prenomsAutre
     */
    public String getPrenomsAutre() {
        return prenomsAutre;
    }

    /**
     * @param prenomsAutre the prenomsAutre to set
     */
    public void setPrenomsAutre(String prenomsAutre) {
        // Other first names get the same formatePrenom treatment as prenom when non-null.
        if (prenomsAutre != null) {
            prenomsAutre = StringUtilsENT.formatePrenom(prenomsAutre);
        }
        this.prenomsAutre = prenomsAutre;
    }

    @Deprecated
    public String getNomPatronymique() {
        return nomPatronymique;
    }

    @Deprecated
    public void setNomPatronymique(String nomPatronymique) {
        // Unlike the other deprecated name setters, this one formats its input with formateNom, as
        // setNomUsage does.
        if (nomPatronymique != null) {
            nomPatronymique = StringUtilsENT.formateNom(nomPatronymique);
        }
        this.nomPatronymique = nomPatronymique;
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

    @Deprecated
    public void setNomCanonique(String nomCanonique) {
        this.nomCanonique = nomCanonique;
    }

    public void setMotPasse(String motPasse) {
        this.motPasse = motPasse;
    }

    @Deprecated
    public void setNomAffichage(String nomAffichage) {
        this.nomAffichage = nomAffichage;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public boolean isCompteInitialise() {
        return compteInitialise;
    }

    public void setCompteInitialise(boolean compteInitialise) {
        this.compteInitialise = compteInitialise;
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

    /**
     * Null until set; this class does not check it against the current time, so any blocking
     * decision is made by callers.
     */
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

    public int getPersoDataVisibleInvite() {
        return persoDataVisibleInvite;
    }

    public void setPersoDataVisibleInvite(int persoDataVisibleInvite) {
        this.persoDataVisibleInvite = persoDataVisibleInvite;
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

    /**
     * Returns the live list object, not a copy, so changes made through it change this person's
     * profile list.
     */
    public List<RelPersonneProfil> getRelPersonneProfilList() {
        return relPersonneProfilList;
    }

    public void setRelPersonneProfilList(List<RelPersonneProfil> relPersonneProfilList) {
        this.relPersonneProfilList = relPersonneProfilList;
    }

    public boolean isCompteAAF() {
        return compteAAF;
    }

    public void setCompteAAF(boolean compteAAF) {
        this.compteAAF = compteAAF;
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

}
