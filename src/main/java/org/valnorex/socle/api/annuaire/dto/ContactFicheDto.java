/*
 * Carries one contact card: ids for the card, its creator and an optional person, a porteur code,
 * and identity, photo, mail and phone strings. It also holds two ContactAdresseDto objects and
 * several text fields for relations, profile, role, establishment, academy, commune, subject and
 * class. The two addresses are created up front, so callers can fill them through
 * getAdresseDomicile or getAdressePro without a null check. The dossier-link list, by contrast,
 * starts null. Apart from those defaults, every field is stored and returned exactly as given,
 * with no formatting or validation.
 */
package org.valnorex.socle.api.annuaire.dto;

import java.util.Date;
import java.util.List;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;

public class ContactFicheDto extends Dto {

    /**
     * A fixed serialVersionUID keeps existing serialized cards readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -7083415816326440934L;

    private Long ficheId;
    private Long createurId;
    /**
     * Boxed Long, so it can stay null while ficheId and createurId are set.
     */
    private Long personneId;
    private String codePorteurStr;
    private String nomStr;
    private String prenomStr;
    private Date dateNaissance;
    /**
     * Held as a String like the other contact values, and never decoded or checked here.
     */
    private String photoStr;
    private String mailPersoStr;
    private String mailProStr;
    /**
     * The three phone numbers are separate strings that are never normalised or compared.
     */
    private String telephoneDomicileStr;
    private String telephoneMobileStr;
    private String telephoneProStr;
    /**
     * Created eagerly so that getAdresseDomicile().setRue(...) works on a new card.
     * setAdresseDomicile(null) still makes it null.
     */
    private ContactAdresseDto adresseDomicile = new ContactAdresseDto();
    /**
     * Eager for the same reason as adresseDomicile. The two addresses are distinct objects, so
     * filling one never changes the other.
     */
    private ContactAdresseDto adressePro = new ContactAdresseDto();
    /**
     * Like parentDeStr, this holds a relation as free text rather than as ids.
     */
    private String enfantDeStr;
    private String parentDeStr;
    private String autresInformationsStr;
    /**
     * Profile, role, establishment, academy, commune, subject and class are all kept here as text,
     * while CriteresRechercheAnnuaireDto carries most of them as Long ids.
     */
    private String profilStr;
    private String roleStr;
    private String etablissementStr;

    private String academieStr;

    private String communeStr;

    private String matiereStr;

    private String classeStr;
    /**
     * Starts null, not empty, the same as in ContactDossierDto.
     */
    private List<RelDossierFicheDto> relDossierFicheDtoListe = null;

    /**
     * Boxed Boolean, so it has three states: true, false and null (never set).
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

    public ContactAdresseDto getAdresseDomicile() {
        return adresseDomicile;
    }

    /**
     * Replaces the eagerly created address. Any reference a caller took earlier from
     * getAdresseDomicile is no longer part of this card.
     */
    public void setAdresseDomicile(ContactAdresseDto adresseDomicile) {
        this.adresseDomicile = adresseDomicile;
    }

    public ContactAdresseDto getAdressePro() {
        return adressePro;
    }

    public void setAdressePro(ContactAdresseDto adressePro) {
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
     * Stores the caller's list reference without copying it, so both sides see later changes.
     */
    public void setRelDossierFicheDtoListe(List<RelDossierFicheDto> relDossierFicheDtoListe) {
        this.relDossierFicheDtoListe = relDossierFicheDtoListe;
    }

    public List<RelDossierFicheDto> getRelDossierFicheDtoListe() {
        return relDossierFicheDtoListe;
    }

    public Boolean getImporteBln() {
        return importeBln;
    }

    public void setImporteBln(Boolean importeBln) {
        this.importeBln = importeBln;
    }

}
