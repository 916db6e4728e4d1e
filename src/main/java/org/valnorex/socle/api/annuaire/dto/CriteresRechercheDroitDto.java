/*
 * Holds the criteria of a rights search: the requesting user id and role, a keyword, a group type,
 * a code, a selected flag, a result limit, and lists of establishment ids, target profiles,
 * filieres and functions. Only plain accessors exist and the class applies no rule itself. A
 * caller that leaves a field unset therefore gets whatever the field initializer chose.
 */
package org.valnorex.socle.api.annuaire.dto;

import java.util.ArrayList;
import java.util.List;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;

public class CriteresRechercheDroitDto extends Dto {
    private String codePorteurProjetStr = null;
    private Long utilisateurId = null;
    private String rolePersonneDemandeur = null;
    private String typeDeGroupeRecherche = null;
    /**
     * Boxed Boolean with no initializer, so it is null until set. Unboxing it directly, for
     * example in an if, throws NullPointerException when it is unset.
     */
    private Boolean isRechercheEtendue;
    private String motClef = null;
    /**
     * The four lists start as empty ArrayLists, so their getters return a non-null list unless a
     * setter was given null. The getters return the live list, so callers can add to it in place.
     */
    private List<Long> etablissementIdList = new ArrayList<>();
    /**
     * Three-state flag: null means not set, which is distinct from false.
     */
    private Boolean etablissementSelectionne = null;
    private List<ProfilEnum> profilEnumCibleList =new ArrayList<>();
    private List<String> filiereList =new ArrayList<>();
    private List<String> fonctionList =new ArrayList<>();
    /**
     * Null by default, meaning no limit was given; the class itself sets no bound.
     */
    private Long nbResultatLimite;
    /**
     * Unlike the other Boolean fields this one starts at false, so an unset value reads as false
     * rather than null.
     */
    private Boolean isVerificationMailAutorise = false;

    public Long getUtilisateurId() {
        return utilisateurId;
    }

    public void setUtilisateurId(Long utilisateurId) {
        this.utilisateurId = utilisateurId;
    }

    public String getRolePersonneDemandeur() {
        return rolePersonneDemandeur;
    }

    public void setRolePersonneDemandeur(String rolePersonneDemandeur) {
        this.rolePersonneDemandeur = rolePersonneDemandeur;
    }

    public String getTypeDeGroupeRecherche() {
        return typeDeGroupeRecherche;
    }

    public void setTypeDeGroupeRecherche(String typeDeGroupeRecherche) {
        this.typeDeGroupeRecherche = typeDeGroupeRecherche;
    }

    public String getMotClef() {
        return motClef;
    }

    public void setMotClef(String motClef) {
        this.motClef = motClef;
    }

    public List<Long> getEtablissementIdList() {
        return etablissementIdList;
    }

    public void setEtablissementIdList(List<Long> etablissementIdList) {
        this.etablissementIdList = etablissementIdList;
    }

    public List<String> getFiliereList() {
        return filiereList;
    }

    public void setFiliereList(List<String> filiereList) {
        this.filiereList = filiereList;
    }

    public List<String> getFonctionList() {
        return fonctionList;
    }

    public void setFonctionList(List<String> fonctionList) {
        this.fonctionList = fonctionList;
    }

    public Long getNbResultatLimite() {
        return nbResultatLimite;
    }

    public void setNbResultatLimite(Long nbResultatLimite) {
        this.nbResultatLimite = nbResultatLimite;
    }

    public void setCodePorteurProjetStr(String codePorteurProjetStr) {
        this.codePorteurProjetStr = codePorteurProjetStr;
    }

    public String getCodePorteurProjetStr() {
        return codePorteurProjetStr;
    }

    public List<ProfilEnum> getProfilEnumCibleList() {
        return profilEnumCibleList;
    }

    public void setProfilEnumCibleList(List<ProfilEnum> profilEnumCibleList) {
        this.profilEnumCibleList = profilEnumCibleList;
    }

    /**
     * The getter is named getIs..., so JavaBeans introspection sees a property called
     * isVerificationMailAutorise rather than verificationMailAutorise.
     */
    public Boolean getIsVerificationMailAutorise() {
        return isVerificationMailAutorise;
    }

    public void setIsVerificationMailAutorise(Boolean isVerificationMailAutorise) {
        this.isVerificationMailAutorise = isVerificationMailAutorise;
    }

    public Boolean getEtablissementSelectionne() {
        return etablissementSelectionne;
    }

    public void setEtablissementSelectionne(Boolean etablissementSelectionne) {
        this.etablissementSelectionne = etablissementSelectionne;
    }

    public Boolean getIsRechercheEtendue() {
        return isRechercheEtendue;
    }

    public void setIsRechercheEtendue(Boolean isRechercheEtendue) {
        this.isRechercheEtendue = isRechercheEtendue;
    }
}
