package org.valnorex.socle.api.annuaire.dao.pojo;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Porteur;
import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * Un groupe de scolarité
 */
public class GroupeScolarite extends Pojo {

    private Long groupeScolariteId;
    private Etablissement etablissement = new Etablissement();
    private String type;
    private String titre;
    private String description;
    private String fonction;
    private String filiere;
    private String mef;
    private String classe;
    private String discipline;
    private String groupeEnseignement;
    private Long fonctionId;
    private Long filiereId;
    private Long mefId;
    private Long classeId;
    private Long disciplineId;
    private Long groupeEnseignementId;
    private Porteur porteur = new Porteur();

    /**
     * @return the groupeScolariteId
     */
    public Long getGroupeScolariteId() {
        return groupeScolariteId;
    }

    /**
     * @param groupeScolariteId the groupeScolariteId to set
     */
    public void setGroupeScolariteId(Long groupeScolariteId) {
        this.groupeScolariteId = groupeScolariteId;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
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

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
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
        this.etablissement = etablissement;
    }

    /**
     * @return the fonction
     */
    public String getFonction() {
        return fonction;
    }

    /**
     * @param fonction the fonction to set
     */
    public void setFonction(String fonction) {
        this.fonction = fonction;
    }

    /**
     * @return the filiere
     */
    public String getFiliere() {
        return filiere;
    }

    /**
     * @param filiere the filiere to set
     */
    public void setFiliere(String filiere) {
        this.filiere = filiere;
    }

    /**
     * @return the mef
     */
    public String getMef() {
        return mef;
    }

    /**
     * @param mef the mef to set
     */
    public void setMef(String mef) {
        this.mef = mef;
    }

    /**
     * @return the classe
     */
    public String getClasse() {
        return classe;
    }

    /**
     * @param classe the classe to set
     */
    public void setClasse(String classe) {
        this.classe = classe;
    }

    /**
     * @return the discipline
     */
    public String getDiscipline() {
        return discipline;
    }

    /**
     * @param discipline the discipline to set
     */
    public void setDiscipline(String discipline) {
        this.discipline = discipline;
    }

    /**
     * @return the groupeEnseignement
     */
    public String getGroupeEnseignement() {
        return groupeEnseignement;
    }

    /**
     * @param groupeEnseignement the groupeEnseignement to set
     */
    public void setGroupeEnseignement(String groupeEnseignement) {
        this.groupeEnseignement = groupeEnseignement;
    }

    /**
     * @return the fonctionId
     */
    public Long getFonctionId() {
        return fonctionId;
    }

    /**
     * @param fonctionId the fonctionId to set
     */
    public void setFonctionId(Long fonctionId) {
        this.fonctionId = fonctionId;
    }

    /**
     * @return the filiereId
     */
    public Long getFiliereId() {
        return filiereId;
    }

    /**
     * @param filiereId the filiereId to set
     */
    public void setFiliereId(Long filiereId) {
        this.filiereId = filiereId;
    }

    /**
     * @return the mefId
     */
    public Long getMefId() {
        return mefId;
    }

    /**
     * @param mefId the mefId to set
     */
    public void setMefId(Long mefId) {
        this.mefId = mefId;
    }

    /**
     * @return the classeId
     */
    public Long getClasseId() {
        return classeId;
    }

    /**
     * @param classeId the classeId to set
     */
    public void setClasseId(Long classeId) {
        this.classeId = classeId;
    }

    /**
     * @return the disciplineId
     */
    public Long getDisciplineId() {
        return disciplineId;
    }

    /**
     * @param disciplineId the disciplineId to set
     */
    public void setDisciplineId(Long disciplineId) {
        this.disciplineId = disciplineId;
    }

    /**
     * @return the groupeEnseignementId
     */
    public Long getGroupeEnseignementId() {
        return groupeEnseignementId;
    }

    /**
     * @param groupeEnseignementId the groupeEnseignementId to set
     */
    public void setGroupeEnseignementId(Long groupeEnseignementId) {
        this.groupeEnseignementId = groupeEnseignementId;
    }

    /**
     * @return the porteur
     */
    public Porteur getPorteur() {
        return porteur;
    }

    /**
     * @param porteur the porteur to set
     */
    public void setPorteur(Porteur porteur) {
        this.porteur = porteur;
    }

}
