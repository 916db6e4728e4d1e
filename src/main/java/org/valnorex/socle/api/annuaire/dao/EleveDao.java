/*
 * Declares the data-access contract for Eleve records. The interface holds no state, so
 * implementations and callers meet only through these signatures. It covers lookups by Long id,
 * login, activation code or the idSconet pair. It also covers writes that add, update, remove,
 * suspend and reactivate, and queries that return related Classe and Groupe lists or Integer
 * counts. Every method except getListEleveParEtabIdSconet declares both DaoFonctionnelleException
 * and DaoTechniqueException.
 */
package org.valnorex.socle.api.annuaire.dao;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Classe;
import org.valnorex.socle.api.annuaire.dao.pojo.Eleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Groupe;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheAnnuaireDto;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

public interface EleveDao {


    public Eleve getEleve(Long eleveId)
    throws DaoFonctionnelleException, DaoTechniqueException;

    public Eleve getEleveAvecReferencesParId(Long eleveId)
    throws DaoFonctionnelleException, DaoTechniqueException;

    public boolean isElevePresent(Long eleveId)
    throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Logical removal, physical removal and logical add each take a single Long and return void,
     * so an exception is the only way they report a failure.
     */
    public void suppLogiqueEleve(Long eleveId)
    throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * The parameter is named utilisateurId, while its neighbours use eleveId. Both are plain Long,
     * so the compiler cannot tell one kind of id from the other.
     */
    public void suppPhysiqueEleve(Long utilisateurId)
    throws DaoFonctionnelleException, DaoTechniqueException;

    public void ajoutLogiqueEleve(Long eleveId)
    throws DaoFonctionnelleException, DaoTechniqueException;

    public void majEleve(Eleve eleve)
    throws DaoFonctionnelleException, DaoTechniqueException;

    public void ajoutEleve(Eleve eleve)
    throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Here filtreAAF is a boxed Boolean and may be null. The list query below takes a primitive
     * boolean instead, and a null Boolean passed there throws NullPointerException when unboxed.
     */
    public Integer getNombreElevesParEtablissement(Long etablissementId, Boolean filtreAAF)
    throws DaoFonctionnelleException, DaoTechniqueException;

    public List<Eleve> getEleveListParEtablissementEleveNom(
            Long etablissementId, String nom, boolean filtreAAF)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public List<Eleve> getEleveListParEtablissementParAafFalse(
            Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public List<Eleve> getEleveListParClasse(List<Long> classeIds,Long etablissementId, Long anneeScolaireId)
    throws DaoFonctionnelleException, DaoTechniqueException;

    public List<Eleve> getEleveListParParent(
        Long parentId, String codeTypeRel)
    throws DaoFonctionnelleException, DaoTechniqueException;

    public List<Eleve> getEleveSelectionneListParParent(
        Long parentId, String codeTypeRel)
    throws DaoFonctionnelleException, DaoTechniqueException;

    public List<Classe> getClasseParEleve(
        Long eleveId, String codeAnneeScolaire)
    throws DaoFonctionnelleException, DaoTechniqueException;

    public List<Eleve> rechercheEleveList(
            CriteresRechercheAnnuaireDto criteres)
    throws DaoFonctionnelleException, DaoTechniqueException;


    /**
     * Takes the same criteria type as rechercheEleveList and returns an Integer count, so one
     * CriteresRechercheAnnuaireDto instance can drive both the list and its total.
     */
    public Integer rechercheNombreEleve(
            CriteresRechercheAnnuaireDto criteres)
    throws DaoFonctionnelleException, DaoTechniqueException;


    public Eleve getEleveByLogin(String login)
    throws DaoFonctionnelleException, DaoTechniqueException;

    public Eleve getEleveParEtabIdSconet(Long etablissementId, Long idSconetEleve)
    throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * The ids arrive as a Set, so duplicates are collapsed before the call, and the result is a
     * Map keyed by Long. Unlike every other method here, this one declares only
     * DaoTechniqueException.
     */
    public Map<Long, Eleve> getListEleveParEtabIdSconet(
            Long etablissementIdEnt, Set<Long> idsSconet)
            throws DaoTechniqueException;

    public List<Classe> getClasseParEleveParEtablissement(Long indiId, Long etablissementId)
    throws DaoFonctionnelleException, DaoTechniqueException;

    public List<Classe> getClasseListParEleveIdEtablissementId(
            Long eleveId, Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public Integer getNombreElevesCompteActifParEtablissement(
			Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public void suspendreEleve(Long eleveId)
	    throws DaoFonctionnelleException, DaoTechniqueException;

    public void reactiverEleve(Long eleveId)
	    throws DaoFonctionnelleException, DaoTechniqueException;

    public List<Groupe> getGroupeListParEleve(Long eleveId, String codeAnneeScolaire)
            throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * Despite the Id in its name, this returns a whole Eleve, reached from a String activation
	 * code.
	 */
	public Eleve getIdEleveAvecCodeActivation(String codeActivation)
	throws DaoFonctionnelleException, DaoTechniqueException;
}
