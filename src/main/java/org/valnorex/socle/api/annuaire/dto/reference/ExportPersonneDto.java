/*
 * Holds the fields shared by exported persons, which ExportEleveDto, ExportEnseignantDto,
 * ExportParentDto and ExportPersEducDto extend with their own data. State is plain mutable fields:
 * identity, account login and alias, birth date, personal contact data and two account flags.
 * Nothing is validated or derived, so each getter returns exactly what its setter last stored.
 */
package org.valnorex.socle.api.annuaire.dto.reference;

import java.util.Date;

/**
 * Données communes des personnes exportées (export des élèves, parents,
 * personnels et enseignants d'un établissement).
 */
public class ExportPersonneDto extends Dto {

    /** id de la personne */
    private Long personneId;

    /** login de la personne (compte) */
    private String login;

    /** alias du compte */
    private String alias;

    /** nom d'usage */
    private String nom;

    /** prénom */
    private String prenom;

    /** date de naissance */
    private Date dateNaissance;

    /** adresse personnelle */
    private String adressePersonnelle;

    /** code postal personnel */
    private String codePostal;

    /** ville personnelle */
    private String ville;

    /** téléphone personnel */
    private String telephonePersonnel;

    /** email personnel */
    private String email;

    /** vrai si le compte est initialisé */
    private boolean compteInitialise;

    /** vrai si le compte provient de l'AAF */
    private boolean compteAAF;

    /**
     * personneId is a nullable Long and stays null until set, unlike the two boolean flags, which
     * default to false.
     */
    public Long getPersonneId() {
        return personneId;
    }

    public void setPersonneId(Long personneId) {
        this.personneId = personneId;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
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

    /**
     * Returns the stored Date reference itself, so a caller that changes that Date changes this
     * object's value too.
     */
    public Date getDateNaissance() {
        return dateNaissance;
    }

    /**
     * Stores the given Date reference as is; a later change to the caller's Date shows up here.
     */
    public void setDateNaissance(Date dateNaissance) {
        this.dateNaissance = dateNaissance;
    }

    public String getAdressePersonnelle() {
        return adressePersonnelle;
    }

    public void setAdressePersonnelle(String adressePersonnelle) {
        this.adressePersonnelle = adressePersonnelle;
    }

    /**
     * codePostal is a String, returned exactly as stored with no format check.
     */
    public String getCodePostal() {
        return codePostal;
    }

    public void setCodePostal(String codePostal) {
        this.codePostal = codePostal;
    }

    public String getVille() {
        return ville;
    }

    public void setVille(String ville) {
        this.ville = ville;
    }

    public String getTelephonePersonnel() {
        return telephonePersonnel;
    }

    public void setTelephonePersonnel(String telephonePersonnel) {
        this.telephonePersonnel = telephonePersonnel;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Primitive boolean: an object whose flag was never set reads false, not unknown.
     */
    public boolean isCompteInitialise() {
        return compteInitialise;
    }

    public void setCompteInitialise(boolean compteInitialise) {
        this.compteInitialise = compteInitialise;
    }

    /**
     * compteAAF is independent of compteInitialise; no code here links the two flags.
     */
    public boolean isCompteAAF() {
        return compteAAF;
    }

    public void setCompteAAF(boolean compteAAF) {
        this.compteAAF = compteAAF;
    }
}
