/*
 * Holds one contact card: identifiers for the card, its creator and a person, name and birth date,
 * mail and phone channels, two embedded addresses, and free-text fields for family links, profile,
 * role, school, academy, commune, subject and class. It also carries a list of RelDossierFiche
 * links and an imported flag. It has no directory mapping annotations. Every member is a plain
 * getter or setter, so all rules come from field defaults: the addresses start as empty objects,
 * while the link list and the flag start null.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.Date;
import java.util.List;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * Représenter une fiche de contact
 *
 */
public class ContactFiche extends Pojo {

    private static final long serialVersionUID = -7083415816326440934L;

    /**
     * ficheId, createurId and personneId are three separate Long ids. Any of them may be null.
     */
    private Long ficheId;
    private Long createurId;
    private Long personneId;
    private String codePorteurStr;
    private String nomStr;
    private String prenomStr;
    /**
     * getDateNaissance returns the stored Date object itself, so changing it from outside alters
     * this card.
     */
    private Date dateNaissance;
    private String photoStr;
    private String mailPersoStr;
    private String mailProStr;
    private String telephoneDomicileStr;
    private String telephoneMobileStr;
    private String telephoneProStr;
    /**
     * Both addresses start as empty ContactAdresse objects, so callers can fill their fields right
     * away. The getters return non-null until a setter passes null.
     */
    private ContactAdresse adresseDomicile = new ContactAdresse();
    private ContactAdresse adressePro = new ContactAdresse();
    /**
     * Family links are kept as text, not as references to other cards or persons.
     */
    private String enfantDeStr;
    private String parentDeStr;
    private String autresInformationsStr;
    private String profilStr;
    private String roleStr;
    /**
     * School, academy, commune, subject and class are kept as text, not as the directory-mapped
     * Commune or Etablissement objects.
     */
    private String etablissementStr;
    private String academieStr;
    private String communeStr;
    private String matiereStr;
    private String classeStr;

    /**
     * Null by default, not an empty list, so callers must test for null before iterating.
     */
    private List<RelDossierFiche> relDossierFicheListe = null;
    /**
     * A Boolean wrapper with three states: true, false and null until set.
     */
    private Boolean importeBln;

    public Long getFicheId() {
        return ficheId;
    }

    public void setFicheId(Long ficheId) {
        this.ficheId = ficheId;
    }

    public Long getCreateurId() {
        return createurId;
    }

    public void setCreateurId(Long createurId) {
        this.createurId = createurId;
    }

    public Long getPersonneId() {
        return personneId;
    }

    public void setPersonneId(Long personneId) {
        this.personneId = personneId;
    }

    public String getCodePorteurStr() {
        return codePorteurStr;
    }

    public void setCodePorteurStr(String codePorteurStr) {
        this.codePorteurStr = codePorteurStr;
    }

    public String getNomStr() {
        return nomStr;
    }

    public void setNomStr(String nomStr) {
        this.nomStr = nomStr;
    }

    public String getPrenomStr() {
        return prenomStr;
    }

    public void setPrenomStr(String prenomStr) {
        this.prenomStr = prenomStr;
    }

    public Date getDateNaissance() {
        return dateNaissance;
    }

    public void setDateNaissance(Date dateNaissance) {
        this.dateNaissance = dateNaissance;
    }

    public String getPhotoStr() {
        return photoStr;
    }

    public void setPhotoStr(String photoStr) {
        this.photoStr = photoStr;
    }

    public String getMailPersoStr() {
        return mailPersoStr;
    }

    public void setMailPersoStr(String mailPersoStr) {
        this.mailPersoStr = mailPersoStr;
    }

    public String getMailProStr() {
        return mailProStr;
    }

    public void setMailProStr(String mailProStr) {
        this.mailProStr = mailProStr;
    }

    public String getTelephoneDomicileStr() {
        return telephoneDomicileStr;
    }

    public void setTelephoneDomicileStr(String telephoneDomicileStr) {
        this.telephoneDomicileStr = telephoneDomicileStr;
    }

    public String getTelephoneMobileStr() {
        return telephoneMobileStr;
    }

    public void setTelephoneMobileStr(String telephoneMobileStr) {
        this.telephoneMobileStr = telephoneMobileStr;
    }

    public String getTelephoneProStr() {
        return telephoneProStr;
    }

    public void setTelephoneProStr(String telephoneProStr) {
        this.telephoneProStr = telephoneProStr;
    }

    public ContactAdresse getAdresseDomicile() {
        return adresseDomicile;
    }

    /**
     * Replaces the default empty address. Passing null makes getAdresseDomicile return null from
     * then on.
     */
    public void setAdresseDomicile(ContactAdresse adresseDomicile) {
        this.adresseDomicile = adresseDomicile;
    }

    public ContactAdresse getAdressePro() {
        return adressePro;
    }

    /**
     * Replaces the default empty work address. Passing null makes getAdressePro return null.
     */
    public void setAdressePro(ContactAdresse adressePro) {
        this.adressePro = adressePro;
    }

    public String getEnfantDeStr() {
        return enfantDeStr;
    }

    public void setEnfantDeStr(String enfantDeStr) {
        this.enfantDeStr = enfantDeStr;
    }

    public String getParentDeStr() {
        return parentDeStr;
    }

    public void setParentDeStr(String parentDeStr) {
        this.parentDeStr = parentDeStr;
    }

    public String getAutresInformationsStr() {
        return autresInformationsStr;
    }

    public void setAutresInformationsStr(String autresInformationsStr) {
        this.autresInformationsStr = autresInformationsStr;
    }

    public String getProfilStr() {
        return profilStr;
    }

    public void setProfilStr(String profilStr) {
        this.profilStr = profilStr;
    }

    public String getRoleStr() {
        return roleStr;
    }

    public void setRoleStr(String roleStr) {
        this.roleStr = roleStr;
    }

    public String getEtablissementStr() {
        return etablissementStr;
    }

    public void setEtablissementStr(String etablissementStr) {
        this.etablissementStr = etablissementStr;
    }

    public String getAcademieStr() {
        return academieStr;
    }

    public void setAcademieStr(String academieStr) {
        this.academieStr = academieStr;
    }

    public String getCommuneStr() {
        return communeStr;
    }

    public void setCommuneStr(String communeStr) {
        this.communeStr = communeStr;
    }

    public String getMatiereStr() {
        return matiereStr;
    }

    public void setMatiereStr(String matiereStr) {
        this.matiereStr = matiereStr;
    }

    public String getClasseStr() {
        return classeStr;
    }

    public void setClasseStr(String classeStr) {
        this.classeStr = classeStr;
    }

    /**
     * Keeps the caller's list reference instead of copying it, so later edits to that list are
     * visible here.
     */
    public void setRelDossierFicheListe(List<RelDossierFiche> relDossierFicheListe) {
        this.relDossierFicheListe = relDossierFicheListe;
    }

    public List<RelDossierFiche> getRelDossierFicheListe() {
        return relDossierFicheListe;
    }

    /**
     * Returns the wrapper, which may be null. Unboxing it into a boolean while it is null throws
     * NullPointerException.
     */
    public Boolean getImporteBln() {
        return importeBln;
    }

    public void setImporteBln(Boolean importeBln) {
        this.importeBln = importeBln;
    }
}
