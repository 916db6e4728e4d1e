/*
 * Declares the data-access contract for the GroupeAdmin tree. It creates, updates and deletes
 * GroupeAdmin nodes and links them to GroupeScolarite, partner and Utilisateur records through
 * RelGroupeScolariteAdmin and RelGroupeAdminUtilisateur. It also reads children, roots, members
 * and related Etablissement lists. Add methods return a Long, while updates and removals return
 * void. Relations are removed one record at a time, by a whole GroupeAdmin, or by a bare group id.
 */
package org.valnorex.socle.api.annuaire.dao;

import java.util.List;

import org.valnorex.socle.api.annuaire.dao.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.pojo.GroupeAdmin;
import org.valnorex.socle.api.annuaire.dao.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.pojo.RelGroupeAdminUtilisateur;
import org.valnorex.socle.api.annuaire.dao.pojo.RelGroupeScolariteAdmin;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Utilisateur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.UtilisateurRecherche;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;

public interface GroupeArbreDao {

    public Long ajouterGroupeAdmin(GroupeAdmin groupeAdmin)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public void majGroupeAdmin(GroupeAdmin groupeAdmin)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public void supprimerGroupeAdmin(GroupeAdmin groupeAdmin)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Partner and scolarite relations are both passed as RelGroupeScolariteAdmin, so only the
     * choice of add, update or remove method tells the two kinds apart.
     */
    public Long ajouterRelationGrpAdminPartenaire(RelGroupeScolariteAdmin relation)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public Long ajouterRelationGrpScolariteAdmin(RelGroupeScolariteAdmin relation)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public void majRelationGrpScolariteAdmin(RelGroupeScolariteAdmin relation)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public void supprimerRelationGrpAdminPartenaire(RelGroupeScolariteAdmin relation)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public void supprimerRelationGrpScolariteAdmin(RelGroupeScolariteAdmin relation)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public void supprimerRelationGrpScolariteAdminParGroupeScolarite(RelGroupeScolariteAdmin relation)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public Long ajouterRelationGrpAdminUtilisateur(RelGroupeAdminUtilisateur relation)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public void majRelationGrpAdminUtilisateur(RelGroupeAdminUtilisateur relation)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public void supprimerRelationGrpAdminUtilisateur(RelGroupeAdminUtilisateur relation)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * These three removals take a whole GroupeAdmin rather than a single relation, and cover its
     * partner, user and scolarite links.
     */
    public void supprimerRelationGrpAdminPartenaireParAdminId(GroupeAdmin groupeAdmin)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public void supprimerRelationUtilisateurGrpParAdminId(GroupeAdmin groupeAdmin)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public void supprimerRelationGrpScolariteParAdminId(GroupeAdmin groupeAdmin)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public void supprimerRelationGrpAdminUtilisateurParUtilisateur(RelGroupeAdminUtilisateur relationMembre)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Takes a bare Long group id instead of a GroupeAdmin, unlike the three removals above.
     */
    public void supprimeTouteRelationGroupeAdminUtilisateur(Long groupeAdminId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public List<GroupeAdmin> getListeGroupesEnfantsNoeud(Long groupeAdminId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * afficherVide is a primitive boolean and must always be given, whereas actif in the later
     * queries is a Boolean that may be null.
     */
    public List<GroupeAdmin> getListeGroupesRacine(Long etabId, boolean afficherVide)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public List<GroupeAdmin> getListeGroupesRacineAPeupler(Long etabId)
        throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Takes the same arguments as the next method. That method returns UtilisateurRecherche
     * elements instead of Utilisateur.
     */
    public List<Utilisateur> getListeUtilisateursNoeud(GroupeAdmin groupeAdmin, String profil)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public List<UtilisateurRecherche> getListeUtilisateursNoeudAvecEtablissement(GroupeAdmin groupeAdmin, String profil)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * typeDeGroupes is a List<String>, so several group types are filtered in one call. The
     * partner variant below takes the same filter.
     */
    public List<GroupeScolarite> getListeGroupesScolariteParGroupeAdmin(GroupeAdmin groupeAdmin, List<String> typeDeGroupes)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public List<GroupeScolarite> getListeGroupesPartenairesParGroupeAdmin(GroupeAdmin groupeAdmin, List<String> typeDeGroupes)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public List<Etablissement> getListeEtabPartenairesParGroupeAdmin(GroupeAdmin groupeAdmin)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public GroupeAdmin getGroupeAdminById(Long groupeAdminId)
        throws DaoFonctionnelleException, DaoTechniqueException;

    public List<GroupeAdmin> getGroupeAdminListByIdList(List<Long> groupeAdminIdList)
        throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * The profile is passed here as a String named profilId.
     * getUtilisateurListRattacheGroupeAdminList takes a Long profilId plus a String profilEtabId,
     * so the same name carries different types across methods.
     */
    public List<GroupeAdmin> getGroupeAdminByPersonne(Long utlisateurId, List<Long> etablissementId,
                                                      Boolean actif, String profilId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    public List<GroupeAdmin> getAllGroupeAdminByEtablissement(List<Long> etabIds, Boolean actif,
    		                                                  String nom, String profilId)
            throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Returns the count as a Long, whereas the count methods in EleveDao and EtablissementDao
     * return Integer.
     */
    public Long getNombreGroupeAdminParEtablissement(Long etablissementId, Boolean actif)
            throws DaoFonctionnelleException, DaoTechniqueException;

	public List<Utilisateur> getUtilisateurListRattacheGroupeAdminList(List<GroupeAdmin> groupeAdminList, String nom, Long profilId, String profilEtabId)
			throws DaoFonctionnelleException, DaoTechniqueException;
	
	public List<Personne> getPersonneDtoListByGroup(List<Long> groupeAdminIds)
			throws DaoFonctionnelleException, DaoTechniqueException;

	/**
	 * getGroupeCount filters by a String nom and getGroupeTitreList by a String pattern. The list
	 * also takes debut and nombre as Integers that may be null.
	 */
	public Long getGroupeCount(String nom)
			throws DaoFonctionnelleException, DaoTechniqueException;

	public List<GroupeAdmin> getGroupeTitreList(Integer debut, Integer nombre, String pattern)
			throws DaoFonctionnelleException, DaoTechniqueException;
	
	/**
	 * Has the same shape as getListeGroupesEnfantsNoeud: a Long group id in and a GroupeAdmin list
	 * out.
	 */
	public List<GroupeAdmin> getGroupeAdminFilsList(Long groupeAdminId) throws DaoFonctionnelleException, DaoTechniqueException;
	
    public List<GroupeAdmin> getAllGroupeAdminTransverseByEtablissement(List<Long> etablissementId, String nom)
    throws DaoFonctionnelleException, DaoTechniqueException;

    /**
     * Takes no filter at all, unlike the per-establishment queries above.
     */
    public List<GroupeAdmin> getTousGroupesAdmin()
    throws DaoFonctionnelleException, DaoTechniqueException;

}
