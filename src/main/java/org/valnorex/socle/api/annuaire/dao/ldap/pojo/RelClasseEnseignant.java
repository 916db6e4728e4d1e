package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.List;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * Classe POJO qui représente une relation
 * Enseignant/Classe. Associe une classe, un établissement
 * et un enseignant.
 *
 */
public class RelClasseEnseignant extends Pojo {

    /**
     * Identifiant associé à la relation
     */
    private Long relId;

    /**
     * Classe associée à la relation
     */
    private Classe classe = new Classe();

    /**
     * Personnel de l'éducation nationale associé à la relation
     */
    private PersEducNat persEducNat = new PersEducNat();

    /**
     * Indique si l'enseignant enseigne dans la classe
     * ou non.
     */
    private boolean professeurEnseignement;

    /**
     * Indique si l'enseignant est le professeur principal
     * de la classe.
     */
    private boolean professeurPrincipal;

    /**
     * Etablissement auquel appartient la classe
     */
    private Etablissement etablissement = new Etablissement();

    /**
     * Liste des mef qui correspond à la classe
     */
    private List<Mef> mef;

    /**
     * Matière associée à la relation
     */
    private Matiere matiere;

    public Long getRelId() {
        return relId;
    }

    public void setRelId(Long relId) {
        this.relId = relId;
    }

    public Classe getClasse() {
        return classe;
    }

    public void setClasse(Classe classe) {
        this.classe = classe;
    }

    public boolean isProfesseurEnseignement() {
        return professeurEnseignement;
    }

    public void setProfesseurEnseignement(boolean professeurEnseignement) {
        this.professeurEnseignement = professeurEnseignement;
    }

    public boolean isProfesseurPrincipal() {
        return professeurPrincipal;
    }

    public void setProfesseurPrincipal(boolean professeurPrincipal) {
        this.professeurPrincipal = professeurPrincipal;
    }

    public Etablissement getEtablissement() {
        return etablissement;
    }

    public void setEtablissement(Etablissement etablissement) {
        this.etablissement = etablissement;
    }

    public PersEducNat getPersEducNat() {
        return persEducNat;
    }

    public void setPersEducNat(PersEducNat persEducNat) {
        this.persEducNat = persEducNat;
    }

    public List<Mef> getMef() {
        return mef;
    }

    public void setMef(List<Mef> mef) {
        this.mef = mef;
    }

    public Matiere getMatiere() {
        return matiere;
    }

    public void setMatiere(Matiere matiere) {
        this.matiere = matiere;
    }
}
