/*
 * Maintains directory group membership for people: it removes or adds a person's DN in the member
 * attribute of annuaire groups, of an établissement's GRP_ADMIN group, and of rel_profil_personne
 * entries that tie a profile to an établissement. Each operation builds an LDAP filter, searches
 * one level under a fixed groups branch, edits the member list of the loaded objects in memory,
 * and then writes back through the inherited update, naming the attributes to write. Profile links
 * are kept on two sides, the rel entry's member list and the person's ENTPersonProfils list, so
 * the profile add and remove methods change both. Unexpected exceptions are logged and rethrown as
 * DaoTechniqueException, while most methods let DaoFonctionnelleException pass through unchanged.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.impl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.naming.directory.SearchControls;

import org.valnorex.socle.api.annuaire.dao.ldap.DroitCommunicationDaoLdap;
import org.valnorex.socle.api.annuaire.dao.ldap.EtablissementDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.GroupeScolariteDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Profil;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelProfilEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Utilisateur;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.EqualsFilter;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPDaoImpl;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;
import org.springframework.core.NestedRuntimeException;
import org.springframework.ldap.AttributeInUseException;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.OrFilter;
import org.springframework.ldap.filter.PresentFilter;

/**
 * Reading, searching and writing all go through the inherited read, search, searchAllOneLevel,
 * searchFirstOneLevel and update, and every update call passes a set holding the attribute names
 * to write.
 */
public class GroupeScolariteDaoLDAPImpl extends LDAPDaoImpl implements GroupeScolariteDaoLDAP {

	private static final Logger LOGGER = org.valnorex.socle.core.utils.log.Logger
			.getLogger(GroupeScolariteDaoLDAPImpl.class);

	EtablissementDaoLDAP etablissementDaoLDAP;
	private DroitCommunicationDaoLdap droitCommunicationDaoLdap;

	/**
	 * Finds the index of the first member whose personneId equals personneId, using compareTo so
	 * that two distinct Long objects with the same value still match. It removes that member and
	 * writes only the member attribute. Every exception, functional ones included, is wrapped as
	 * DaoTechniqueException.
	 */
	@Override
	public void supprimePersonneGroupeScolarite(Long personneId, GroupeScolarite g) throws DaoFonctionnelleException,
			DaoTechniqueException {
		try {
			int membreListePosition = 0;
			for (Personne member : g.getMembers()) {
				if (member.getPersonneId().compareTo(personneId) == 0) {
					break;
				}
				membreListePosition++;
			}
			
			// If no member matched, the counter stops at size and nothing is written. For example,
			// with three members and no match it reaches 3, which equals size, so the method
			// returns early.
			if (membreListePosition >= g.getMembers().size()) {
				return;
			}
			
			g.getMembers().remove(membreListePosition);
			
			Set<String> hsItems = new HashSet<String>();
			hsItems.add("member");
			
			super.update(g, hsItems);
						
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}
	
    /**
     * Finds the établissement's GRP_ADMIN group by passing a probe object that holds only the type
     * and the établissement id to getGroupeScolariteParValeurs, then adds the user to that group.
     * An AttributeInUseException nested in the Spring exception is swallowed, so adding a user who
     * is already present raises no error. Any other nested runtime failure is logged and wrapped.
     */
    @Override
    public void ajoutRelGroupeAnnuaireAdministrateurLocal(Long utilisateurId, Long etablissementId)
	    throws DaoFonctionnelleException, DaoTechniqueException {
	try {
	    GroupeScolarite groupeScolarite = new GroupeScolarite();
	    groupeScolarite.setType("GRP_ADMIN");
	    // The probe needs an Etablissement carrying the id before the lookup, so one is created
	    // here.
	    groupeScolarite.setEtablissement(new Etablissement());
	    groupeScolarite.getEtablissement().setEtablissementId(etablissementId);
	    groupeScolarite = getGroupeScolariteParValeurs(groupeScolarite, false);
	    // Ajout l'utilisateur au rel groupe administrateur
	    this.ajoutRelGroupeAnnuaireUtilisateur(utilisateurId, groupeScolarite);
	} catch (NestedRuntimeException ex) {
	    // contains walks the whole cause chain, so the duplicate-value case is recognised even
	    // when it is wrapped several times.
	    if (!ex.contains(AttributeInUseException.class)) {
	    	LOGGER.error(ex.getMessage(), ex);
	    	throw new DaoTechniqueException(ex.getMessage(), ex);
	    }
	}
    }

    /**
     * Aucun traitement.
     * 
     * @param utilisateur
     */
    @Override
    public void ajoutUtilisateur(Utilisateur utilisateur) throws DaoFonctionnelleException, DaoTechniqueException {
    }

	/**
	 * Counterpart of the admin add: finds the établissement's GRP_ADMIN group by value and removes
	 * the user from it. The removal does nothing if the user is not a member. All exceptions are
	 * wrapped as DaoTechniqueException.
	 */
	@Override
	public void supprimeRelGroupeAnnuaireAdministrateurLocal(Long utilisateurId, Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException {
	try {
			// On d'abord récupere le groupe par valeurs
	    GroupeScolarite groupeScolarite = new GroupeScolarite();
	    groupeScolarite.setType("GRP_ADMIN");
	    groupeScolarite.getEtablissement().setEtablissementId(etablissementId);
	    groupeScolarite = getGroupeScolariteParValeurs(groupeScolarite, false);
	    // Supprimer la relation (entre utilisateurId, etablissementId et le rôle admin)
	    this.supprimePersonneGroupeScolarite(utilisateurId, groupeScolarite);

		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * When groupeId is null, it searches every group one level under ou=groupe_annuaire,
	 * ou=groupes whose member attribute holds the person's DN and removes the person from each.
	 * Otherwise it reads the one group by id. Functional exceptions propagate as they are; others
	 * are wrapped.
	 */
	@Override
	public void supprimeRelationGroupe(Long utilisateurId, Long groupeId) throws DaoFonctionnelleException,
			DaoTechniqueException {
		try {
			
			// Construction du filtre
			Personne p = new Personne();
			// The member filter below takes its DN from this Personne, which carries only the id.
			p.setPersonneId(utilisateurId);
			
			// Construction des filtres
			AndFilter criters = new AndFilter();
			criters.and(new EqualsFilter("member", p.getDn()));
			
			if (groupeId == null) {
				// elément parent des groupes
				DistinguishedName dn = new DistinguishedName("ou=groupe_annuaire, ou=groupes");
				
				// Only objectClass and member are fetched, which is what
				// supprimePersonneGroupeScolarite needs to match the person and rewrite the member
				// list.
				String[] attrs = {
						"objectClass",
						"member"
				};
				// On récupére la liste des groupes
				List<GroupeScolarite> groupes = (List<GroupeScolarite>)super.searchAllOneLevel(GroupeScolarite.class, dn, criters.encode(), attrs);
			
				// Each group is written separately, so a failure part way through leaves the
				// groups handled earlier already updated.
				for (GroupeScolarite groupe : groupes) {
					this.supprimePersonneGroupeScolarite(utilisateurId, groupe);
				}
			} else {
				GroupeScolarite groupe = (GroupeScolarite)super.read(GroupeScolarite.class, groupeId);
				this.supprimePersonneGroupeScolarite(utilisateurId, groupe);
			}
			

		} catch (DaoFonctionnelleException dfe) {
			throw (dfe);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}

	}

	/**
	 * Returns the groups under ou=groupe_annuaire, ou=groupes, filtered on the member DN and on
	 * the owner établissement DN. Each criterion is added only when its id is non-null.
	 */
	@Override
	public List<GroupeScolarite> getGroupeScolariteListParPersonneIDEtablissementID(Long utilisateurId,
			Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException {
		
		try {
			
			AndFilter criters = new AndFilter();
			
			if (utilisateurId != null) {
				Personne p = new Personne();
				p.setPersonneId(utilisateurId);
				criters.and(new EqualsFilter("member", p.getDn()));
			}
			
			if (etablissementId != null) {
				Etablissement etab = new Etablissement();
				criters.and(new EqualsFilter("owner", etab.getDnParId(etablissementId)));
			}
			
			
			DistinguishedName dn = new DistinguishedName("ou=groupe_annuaire, ou=groupes");
			
			// Only objectClass is requested; member is not fetched by this search.
			String[] attrs = {
					"objectClass"
			};
			
			// On récupére la liste des groupes
			return (List<GroupeScolarite>)super.searchAllOneLevel(GroupeScolarite.class, dn, criters.encode(), attrs);
		} catch (DaoFonctionnelleException dfe) {
			throw (dfe);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Removes the user from rel_profil_personne entries that match the user's DN, optionally
	 * narrowed by owner établissement and by profile. The profile DN is resolved first by an
	 * ENTReferentielCode search under ou=profil,ou=groupes. It then drops the matching links from
	 * the user's ENTPersonProfils list. Each rel entry is written only if the user was found among
	 * its members, and the user entry is written once at the end, only if at least one link was
	 * removed.
	 */
	@Override
	public void supprimeRelUtilisateurProfil(Long utilisateurId, ProfilEnum profilEnum, Long etablissementId)
			throws DaoFonctionnelleException, DaoTechniqueException {
		try {

			Set<String> hsItems = new HashSet<String>();

			Personne utilisateur = (Personne) super.read(Personne.class, utilisateurId);
			Etablissement etablissement = new Etablissement();
			etablissement.setEtablissementId(etablissementId);

			// The rel entries are loaded with objectclass and member only, which is enough to edit
			// and write back member.
			String[] attrs = { "objectclass", "member" };
			
			// construction du filtre par defaut sur ldap
			AndFilter andFilter = new AndFilter();
			if (etablissementId != null) {
				andFilter.and(new EqualsFilter("owner", etablissement.getDn()));
			}
			
			// When profilEnum is null no profile clause is added, so the relations of every
			// profile for that user are affected (within the établissement, if one is given).
			if (profilEnum != null) {
				// on va ajouter que les profils que l'on souhaite supprimer
				DistinguishedName dn = new DistinguishedName("ou=profil,ou=groupes");
				EqualsFilter equalsFilter = new EqualsFilter("ENTReferentielCode", profilEnum.getProfilStr());
				Profil profil = (Profil) searchFirstOneLevel(Profil.class, dn, equalsFilter.encode(), null);

				andFilter.and(new EqualsFilter("ENTProfilDN", profil.getDn()));
			}
			
			andFilter.and(new EqualsFilter("member", utilisateur.getDn()));
			
			DistinguishedName dn = new DistinguishedName("ou=rel_profil_personne,ou=groupes");
			List<RelProfilEtablissement> relsProfilEtablissement = (List<RelProfilEtablissement>) searchAllOneLevel(
					RelProfilEtablissement.class, dn, andFilter.encode(), attrs);

			boolean trouve = false;
			boolean trouveProfil = false;

			for (RelProfilEtablissement relProfilEtablissement : relsProfilEtablissement) {
				// trouve is reset for each relation so that one entry's match does not trigger an
				// update of the next. trouveProfil is not reset, because it collects results
				// across all relations for the single final user update.
				trouve = false;
				
				if (relProfilEtablissement.getMembers() != null) {

					//suppression des membres
					for (int i = 0; i < relProfilEtablissement.getMembers().size(); ++i) {
						
						// Only the first member with an identical DN is removed; the loop then
						// stops.
						if (utilisateur.getDn().compareTo(relProfilEtablissement.getMembers().get(i).getDn()) == 0) {
							relProfilEtablissement.getMembers().remove(i);
							trouve = true;
							break;
						}
					}

					// Adding member again on each pass has no effect, since hsItems is a set.
					hsItems.add("member");
					
					if (trouve) { // si l'utilisateur est trouvé
						super.update(relProfilEtablissement, hsItems);
					}

					//suppression du lien utilisateur->relProfil
					trouve = false;

					// The user's link is matched by DN equality with this relation, and the first
					// match is removed.
					if (null != utilisateur.getRelProfilEtablissementList()) {

						for (int i = 0; i < utilisateur.getRelProfilEtablissementList().size(); ++i) {
							if (relProfilEtablissement.getDn().equals(
									utilisateur.getRelProfilEtablissementList().get(i).getDn())) {
								utilisateur.getRelProfilEtablissementList().remove(i);
								trouveProfil = true;
								break;
							}
						}
					}
				}
			}
			
			//mise a jour de l'utilisateur si on a trouvé le lien
			hsItems = new HashSet<String>();
			// A fresh set is used so that the user update writes ENTPersonProfils and not member.
			hsItems.add("ENTPersonProfils");
			
			if (trouveProfil) {
				super.update(utilisateur, hsItems);

			}
		} catch (DaoFonctionnelleException dfe) {
			throw (dfe);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Finds every group under ou=groupe_annuaire, ou=groupes whose member attribute holds the
	 * user's DN, removes the user from each group's members, and writes member back after the
	 * removal. The DN comes from an Utilisateur that carries only the id.
	 */
	@Override
	public void supprimeTouteRelationGroupeUtilisateur(Long utilisateurId) throws DaoFonctionnelleException,
			DaoTechniqueException {
		try {
			Utilisateur utilisateur = new Utilisateur();
			utilisateur.setUtilisateurId(utilisateurId);
			
			// The SearchControls limit the returned attributes to objectclass and member, the only
			// ones the loop reads and rewrites.
			SearchControls controls = new SearchControls();
			String[] attrs = { "objectclass", "member" };
			controls.setReturningAttributes(attrs);
			
			DistinguishedName dn = new DistinguishedName("ou=groupe_annuaire, ou=groupes");
			EqualsFilter equalsFilter = new EqualsFilter("member", utilisateur.getDn());
			
			List<GroupeScolarite> listGroupeScolarite = (List<GroupeScolarite>) search(GroupeScolarite.class, dn, equalsFilter
					.encode(), controls);
			
			Set<String> hsItems = new HashSet<String>();
			hsItems.add("member");
			
			for (GroupeScolarite groupeScolarite : listGroupeScolarite) {
				if (groupeScolarite.getMembers() != null) {
					for (int i = 0; i < groupeScolarite.getMembers().size(); ++i) {
						if (utilisateur.getDn().compareTo(groupeScolarite.getMembers().get(i).getDn()) == 0) {
							groupeScolarite.getMembers().remove(i);
							super.update(groupeScolarite, hsItems);
						}
					}
				}
			}
		} catch (DaoFonctionnelleException dfe) {
			throw (dfe);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Same removal as supprimeTouteRelationGroupeUtilisateur, but the OrFilter limits the search
	 * to groups that carry at least one of the Fonction, Filiere, Mef, Classe, Discipline or
	 * GroupeEnseignement attributes. Groups carrying none of them keep the user. Every exception,
	 * functional ones included, is wrapped.
	 */
	@Override
	public void supprimeTouteRelationGroupeUtilisateurSaufGroupesProfils(Long utilisateurId)
			throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			Utilisateur utilisateur = new Utilisateur();
			utilisateur.setUtilisateurId(utilisateurId);
			
			SearchControls controls = new SearchControls();
			String[] attrs = { "objectclass", "member" };
			controls.setReturningAttributes(attrs);
			
			DistinguishedName dn = new DistinguishedName("ou=groupe_annuaire, ou=groupes");
			
			//fonction non profil
			OrFilter orFilter = new OrFilter();
			orFilter.or(new PresentFilter("ENTGroupeAnnuaireFonction"));
			orFilter.or(new PresentFilter("ENTGroupeAnnuaireFiliere"));
			orFilter.or(new PresentFilter("ENTGroupeAnnuaireMef"));
			orFilter.or(new PresentFilter("ENTGroupeAnnuaireClasse"));
			orFilter.or(new PresentFilter("ENTGroupeAnnuaireDiscipline"));
			orFilter.or(new PresentFilter("ENTGroupeAnnuaireGroupeEnseignement"));
			
			
			// The combined filter reads: member equals the user's DN, and at least one of those
			// attributes is present.
			AndFilter andFilter = new AndFilter();
			andFilter.and(new EqualsFilter("member", utilisateur.getDn()));
			andFilter.and(orFilter);
			
			List<GroupeScolarite> listGroupeScolarite = (List<GroupeScolarite>) search(GroupeScolarite.class, dn, andFilter.encode(), controls);
			Set<String> hsItems = new HashSet<String>();
			hsItems.add("member");
			
			for (GroupeScolarite groupeScolarite : listGroupeScolarite) {
				if (groupeScolarite.getMembers() != null) {
	
					for (int i = 0; i < groupeScolarite.getMembers().size(); ++i) {
						if (utilisateur.getDn().compareTo(groupeScolarite.getMembers().get(i).getDn()) == 0) {
							groupeScolarite.getMembers().remove(i);
							super.update(groupeScolarite, hsItems);
						}
					}
	
				}
			}
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Adds personneId to the rel_profil_personne entry found by profile DN and owner DN, after
	 * resolving the profile from its ENTReferentielCode. It then appends that entry to the
	 * person's ENTPersonProfils list. No existing membership or link is checked before adding.
	 */
	@Override
	public void ajoutRelUtilisateurProfil(RelProfilEtablissement relProfilEtab, Long personneId) throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			
			//récupération du profil puis du rel profil_personne de l'établissement
			DistinguishedName dn = new DistinguishedName("ou=profil,ou=groupes");
			EqualsFilter equalsFilter = new EqualsFilter("ENTReferentielCode", relProfilEtab.getProfil().getProfilType().getProfilStr());
			Profil profil = (Profil) searchFirstOneLevel(Profil.class, dn, equalsFilter.encode(), null);
			
			dn = new DistinguishedName("ou=rel_profil_personne,ou=groupes");
			AndFilter andFilter = new AndFilter();
			andFilter.and(new EqualsFilter("ENTProfilDN", profil.getDn()));
			andFilter.and(new EqualsFilter("owner", relProfilEtab.getOwner().getDn()));
			
			RelProfilEtablissement relProfilEtablissement = (RelProfilEtablissement)searchFirstOneLevel(RelProfilEtablissement.class, dn, andFilter.encode(), null);

			Personne pers = new Personne();
			pers.setPersonneId(personneId);
			
			List<Personne> relProfilMembers = relProfilEtablissement.getMembers();

			// The member list may be null on an entry that has no members; in that case a new list
			// holding just this person is set.
			if (relProfilMembers != null) { 
				relProfilMembers.add(pers);
			} else {
				List<Personne> listMembers = new ArrayList<Personne>();
				listMembers.add(pers);
				relProfilEtablissement.setMembers(listMembers);
			}
			
			Set<String> hsItems = new HashSet<String>();
			hsItems.add("member");
			
			// The rel entry is written before the person is read fresh and updated. Reading first
			// keeps the person's existing links when ENTPersonProfils is rewritten. A failure on
			// the person update leaves the membership added without the link back.
			super.update(relProfilEtablissement, hsItems);
			
			//ajout lien relprofil a l'utilisateur
			Personne personne = (Personne)super.read(Personne.class, personneId);
			
			if (personne.getRelProfilEtablissementList() == null) {
				personne.setRelProfilEtablissementList(new ArrayList<RelProfilEtablissement>());
			}
			
			personne.getRelProfilEtablissementList().add(relProfilEtablissement);

			hsItems = new HashSet<String>();
			hsItems.add("ENTPersonProfils");
			
			super.update(personne, hsItems);
		} catch (DaoFonctionnelleException dfe) {
			throw (dfe);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}	

	/**
	 * Duplicate-checked form of ajoutRelUtilisateurProfil. The member is added to the rel entry
	 * only if no member has the same personneId, and the link is added to the person only if no
	 * existing link has the same DN. The owner DN is rebuilt from the owner's établissement id.
	 * Each side is written only when it changes, so a second identical call writes nothing.
	 */
	@Override
	public void ajoutRelUtilisateurProfilSansDoublon(RelProfilEtablissement relPersonneProfil, Long parentPersonneId) throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			Boolean relationExiste = false;
			
			//Récupération du relprofil original
			DistinguishedName dn = new DistinguishedName("ou=profil,ou=groupes");
			EqualsFilter equalsFilter = new EqualsFilter("ENTReferentielCode", relPersonneProfil.getProfil().getProfilType().getProfilStr());
			Profil profil = (Profil) searchFirstOneLevel(Profil.class, dn, equalsFilter.encode(), null);
			
			Etablissement etablissement = new Etablissement();
			etablissement.setEtablissementId(relPersonneProfil.getOwner().getEtablissementId());
			
			dn = new DistinguishedName("ou=rel_profil_personne,ou=groupes");
			AndFilter andFilter = new AndFilter();
			andFilter.and(new EqualsFilter("ENTProfilDN", profil.getDn()));
			andFilter.and(new EqualsFilter("owner", etablissement.getDn()));
			RelProfilEtablissement relProfilEtablissement = (RelProfilEtablissement)searchFirstOneLevel(RelProfilEtablissement.class, dn, andFilter.encode(), null);
			
			//Parcourir personne et voir si pas membre ajouter
			if (relProfilEtablissement.getMembers() == null) {
				// Setting an empty list when none exists lets the duplicate scan and the add below
				// share one path.
				relProfilEtablissement.setMembers(new ArrayList<Personne>());
			}
			
			for(Personne personne : relProfilEtablissement.getMembers()) {
				// Example: with members whose ids are 12 and 40 and a parentPersonneId of 40,
				// relationExiste is set and the member write is skipped.
				if (personne.getPersonneId().compareTo(parentPersonneId) == 0) {
					relationExiste = true;
					break;
				}
			}
			
                        Personne parent = new Personne();
			if (!relationExiste) {
				parent.setPersonneId(parentPersonneId);
				relProfilEtablissement.getMembers().add(parent);
				Set<String> hsItems = new HashSet<String>();
				hsItems.add("member");
				super.update(relProfilEtablissement, hsItems);				
			}
			
			// RESET
			relationExiste = false;
			
			//Controler si le lien relprofil -> utilisateur existe
			parent = (Personne)super.read(Personne.class, parentPersonneId);
			
			// The person is read again, and its links are compared by DN with the rel entry
			// resolved above.
			if (null != parent.getRelProfilEtablissementList()) {
				for (RelProfilEtablissement relProfilEtab : parent.getRelProfilEtablissementList()) {
					if (relProfilEtab.getDn().compareTo(relProfilEtablissement.getDn()) == 0) {
						relationExiste = true;
						break;
					}
				}
			} 
			
			if (!relationExiste) {
				if (null == parent.getRelProfilEtablissementList()) {
					parent.setRelProfilEtablissementList(new ArrayList<RelProfilEtablissement>());
				}
				parent.getRelProfilEtablissementList().add(relProfilEtablissement);
				
				Set<String> hsItems = new HashSet<String>();
				hsItems.add("ENTPersonProfils");
				super.update(parent, hsItems);						
			}
		} catch (DaoFonctionnelleException dfe) {
			throw (dfe);
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}	

}
