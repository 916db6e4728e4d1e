/*
 * Holds the data of one pupil on top of Personne: birthplace strings, a few yes/no flags, status
 * and MEF strings, a Long identifier, six nested reference objects and a list of RelClasseEleve
 * links. The six nested objects start as fresh empty instances, and their setters swap a null
 * argument for a new empty instance. Their getters therefore return an object even before anything
 * is set, so callers can chain calls on them. The RelClasseEleve list, by contrast, starts null
 * and is stored exactly as passed, so readers must check it for null.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import java.util.List;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Filiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.NiveauFormation;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Regime;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelClasseEleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Specialite;

/**
 * Implementation of the entity object
 * [OBJET METIER] Eleve
 */
public class Eleve extends Personne {

    private String   villeNaissance;
    private String   departementNaissance;
    private String   paysNaissance;
    /**
     * Primitive flags default to false, so a pupil whose flag was never set reads the same as one
     * explicitly marked false; there is no unknown state.
     */
    private boolean  boursier;
    private String   statut;
    private boolean  delegueClasse;
    /**
     * A free string, held apart from the delegueClasse boolean; the two are never checked against
     * each other.
     */
    private String   delegueAutres;
    private boolean  majeur;
    /**
     * Set independently of majeur; nothing here ties the two together, so majeurAnticipe can be
     * true while majeur is false.
     */
    private boolean  majeurAnticipe;
    private boolean  transport;
    /**
     * A plain string, separate from the mef object below; setting one leaves the other untouched.
     */
    private String   mefRattachement;
    /**
     * Boxed so it can be null, which it is until setIdSconet is called.
     */
    private Long idSconet;

    private Mef mef = new Mef();

    private NiveauFormation niveauFormation  = new NiveauFormation();
    private Filiere filiere                  = new Filiere();
    private Regime regime                    = new Regime();
    private NiveauFormationDiplome           niveauFormationDiplome = new NiveauFormationDiplome();
    private Specialite specialite            = new Specialite();

    /**
     * Starts null rather than empty, so iterating it before setRelClasseEleveList is called throws
     * NullPointerException.
     */
    private List<RelClasseEleve> relClasseEleveList     = null;

    public Eleve() {
    }

    /* Accessors & Mutators */
    public String getVilleNaissance(){
        return  this.villeNaissance;
    }
    public void setVilleNaissance(String villeNaissance ){
        this.villeNaissance = villeNaissance;
    }

    public String getDepartementNaissance(){
        return  this.departementNaissance;
    }
    public void setDepartementNaissance(String departementNaissance ){
        this.departementNaissance = departementNaissance;
    }

    public String getPaysNaissance(){
        return  this.paysNaissance;
    }
    public void setPaysNaissance(String paysNaissance ){
        this.paysNaissance = paysNaissance;
    }

    public boolean  isBoursier(){
        return this.boursier;
    }
    public void setBoursier(boolean boursier ){
        this.boursier = boursier;
    }

    public String getStatut(){
        return  this.statut;
    }
    public void setStatut(String statut ){
        this.statut = statut;
    }

    public boolean  isDelegueClasse(){
        return this.delegueClasse;
    }
    public void setDelegueClasse(boolean delegueClasse ){
        this.delegueClasse = delegueClasse;
    }

    public String getDelegueAutres(){
        return  this.delegueAutres;
    }
    public void setDelegueAutres(String delegueAutres ){
        this.delegueAutres = delegueAutres;
    }

    public boolean  isMajeur(){
        return this.majeur;
    }
    public void setMajeur(boolean majeur ){
        this.majeur = majeur;
    }

    public boolean  isMajeurAnticipe(){
        return this.majeurAnticipe;
    }
    public void setMajeurAnticipe(boolean majeurAnticipe ){
        this.majeurAnticipe = majeurAnticipe;
    }

    /**
     * Returns the held instance itself, so changes made through it alter this pupil's data
     * directly.
     */
    public Mef    getMef(){
        return  this.mef;
    }

    /**
     * A null argument does not clear the value: it installs a new empty Mef, so setMef(null)
     * followed by getMef() yields an empty object, not null.
     */
    public void setMef(Mef mef ){
        if( mef != null )
        this.mef = mef;
        else
        this.mef = new Mef();
    }
    public boolean  isTransport(){
        return this.transport;
    }
    public void setTransport(boolean transport ){
        this.transport = transport;
    }

    public Filiere getFiliere(){
        return  this.filiere;
    }

    public void setFiliere(Filiere filiere ){
        if( filiere != null )
        this.filiere = filiere;
        else
        this.filiere = new Filiere();
    }

    public Regime getRegime(){
        return  this.regime;
    }
    public void setRegime(Regime regime ){
        if( regime != null )
        this.regime = regime;
        else
        this.regime = new Regime();
    }

    public NiveauFormation getNiveauFormation(){
        return  this.niveauFormation;
    }
    public void setNiveauFormation(NiveauFormation niveauFormation ){
        if( niveauFormation != null )
        this.niveauFormation = niveauFormation;
        else
        this.niveauFormation = new NiveauFormation();
    }

    public String getMefRattachement(){
        return  this.mefRattachement;
    }
    public void setMefRattachement(String mefRattachement ){
        this.mefRattachement = mefRattachement;
    }

    public NiveauFormationDiplome getNiveauFormationDiplome(){
        return  this.niveauFormationDiplome;
    }
    public void setNiveauFormationDiplome(NiveauFormationDiplome niveauFormationDiplome ){
        if( niveauFormationDiplome != null )
        this.niveauFormationDiplome = niveauFormationDiplome;
        else
        this.niveauFormationDiplome = new NiveauFormationDiplome();
    }

    public Specialite getSpecialite(){
        return  this.specialite;
    }
    public void setSpecialite(Specialite specialite ){
        if( specialite != null )
        this.specialite = specialite;
        else
        this.specialite = new Specialite();
    }

    public List<RelClasseEleve> getRelClasseEleveList(){
        return relClasseEleveList;
    }
    /**
     * Keeps the caller's list reference, null included, so later changes to that list show through
     * getRelClasseEleveList.
     */
    public void setRelClasseEleveList(List<RelClasseEleve> _relClasseEleveList) {
        relClasseEleveList = _relClasseEleveList;
    }






public Long getIdSconet() {
 		return this.idSconet;
 	}
	public void setIdSconet(Long idSconet){
		this.idSconet = idSconet;
 	}
}
