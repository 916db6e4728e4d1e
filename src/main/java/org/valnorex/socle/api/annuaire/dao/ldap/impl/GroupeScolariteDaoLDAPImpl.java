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
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.naming.directory.SearchControls;

import org.valnorex.socle.api.annuaire.dao.ldap.DroitCommunicationDaoLdap;
import org.valnorex.socle.api.annuaire.dao.ldap.EtablissementDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.GroupeScolariteDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CategorieDiscipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Classe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ClasseEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CriteresRechercheDroit;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Discipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.DisciplineEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Eleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Filiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Fonction;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeAdmin;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeEnseignementEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Mef;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersRelation;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Profil;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelFonctionDisciplineEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelGroupeAnnuaireUtilisateur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelProfilEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelUtilisateurParent;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Utilisateur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.UtilisateurRecherche;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.EqualsFilter;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPDaoImpl;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LikeFilter;
import org.valnorex.socle.api.annuaire.util.ApiAnnuaireUtils;
import org.valnorex.socle.api.annuaire.util.GroupeProfilEnum;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.PorteurContextHolder;
import org.valnorex.socle.core.utils.log.Logger;
import org.springframework.core.NestedRuntimeException;
import org.springframework.ldap.AttributeInUseException;
import org.springframework.ldap.NameNotFoundException;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.Filter;
import org.springframework.ldap.filter.NotFilter;
import org.springframework.ldap.filter.NotPresentFilter;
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

    /**
     * Package-private and set from outside this class; only getGroupeScolariteParMotClef uses it,
     * to resolve establishments. If it is unset when that method needs it, the failure ends up as
     * a DaoTechniqueException.
     */
    EtablissementDaoLDAP etablissementDaoLDAP;

  /**
   * Collaborator asked, per establishment and targeted profile, whether that profile is active for
   * the user there. It must be set before whereRechercheCompteUtilisateurGroupe runs. When both
   * the establishment list and the target profile list are non-empty, a null value fails on the
   * very first profile check.
   */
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
				GroupeScolarite groupe = super.read(GroupeScolarite.class, groupeId);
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

			Personne utilisateur = super.read(Personne.class, utilisateurId);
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
			
			List<GroupeScolarite> listGroupeScolarite = search(GroupeScolarite.class, dn, equalsFilter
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
			
			List<GroupeScolarite> listGroupeScolarite = search(GroupeScolarite.class, dn, andFilter.encode(), controls);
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
			Personne personne = super.read(Personne.class, personneId);
			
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
			parent = super.read(Personne.class, parentPersonneId);
			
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

    /**
     * Uses the given group as a template and returns the first directory group that matches its
     * establishment owner, its type and six optional attributes. multiPorteur is unboxed by the if
     * test, so a null value throws a NullPointerException, which the generic catch wraps as
     * DaoTechniqueException.
     */
    @Override
    public GroupeScolarite getGroupeScolariteParValeurs(GroupeScolarite groupeScolarite,Boolean multiPorteur)
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode");
            // Only the single-porteur branch uses this instance, to turn the establishment id into
            // its owner DN.
            Etablissement etab=new Etablissement();
            //Construction du filtre
            AndFilter groupeFilter=new AndFilter();
            //Groupe relative a un etablissement
            if(multiPorteur) {
                // on sauve le porteur pour le restaurer dans le finally
                String ancienPorteurStr=PorteurContextHolder.getPorteurStr();
                try {
                    // The porteur is set to "MULTI" only while the establishment DN is read and
                    // built. The finally block restores the saved value even if getDn or
                    // getPorteur throws, so later calls in the same context do not keep the
                    // switched porteur.
                    PorteurContextHolder.setPorteur("MULTI");
                    // The owner DN is the establishment DN with the porteur code added as an ou,
                    // so DN D with porteur code C becomes "D,ou=C".
                    DistinguishedName relativeEtabDN=new DistinguishedName(groupeScolarite.getEtablissement().getDn()+",ou="+groupeScolarite.getEtablissement().getPorteur().getCode());
                    groupeFilter.and(new LikeFilter("owner", relativeEtabDN));
                }finally{
                    PorteurContextHolder.setPorteur(ancienPorteurStr);
                }
            }
            else{
                // In single-porteur mode the owner comes from the establishment id alone, through
                // getDnParId, and the establishment's stored DN is not used.
                groupeFilter.and(new LikeFilter("owner",etab.getDnParId(groupeScolarite.getEtablissement().getEtablissementId())));
            }
            //Groupe d'un type donnee
            groupeFilter.and(new LikeFilter("ENTGroupeAnnuaireType",groupeScolarite.getType()));
            //Groupe d'une meme fonction
            if (groupeScolarite.getFonction()!=null && !"".equals(groupeScolarite.getFonction())) {
                // Each of the six optional criteria works the same way. A non-null, non-empty
                // value is matched with LikeFilter, while null or "" requires the attribute to be
                // absent from the group. For example, a template with no classe never matches a
                // group that has any ENTGroupeAnnuaireClasse value.
                groupeFilter.and(new LikeFilter("ENTGroupeAnnuaireFonction",groupeScolarite.getFonction()));
            }
            else {
                groupeFilter.and(new NotPresentFilter("ENTGroupeAnnuaireFonction"));
            }

            if (groupeScolarite.getFiliere()!=null && !"".equals(groupeScolarite.getFiliere())) {
                groupeFilter.and(new LikeFilter("ENTGroupeAnnuaireFiliere",groupeScolarite.getFiliere()));
            }
            else {
                groupeFilter.and(new NotPresentFilter("ENTGroupeAnnuaireFiliere"));
            }
            if (groupeScolarite.getMef()!=null && !"".equals(groupeScolarite.getMef())) {
                groupeFilter.and(new LikeFilter("ENTGroupeAnnuaireMef",groupeScolarite.getMef()));
            }
            else {
                groupeFilter.and(new NotPresentFilter("ENTGroupeAnnuaireMef"));
            }
            if (groupeScolarite.getClasse()!=null && !"".equals(groupeScolarite.getClasse())) {
                groupeFilter.and(new LikeFilter("ENTGroupeAnnuaireClasse",groupeScolarite.getClasse()));
            }
            else {
                groupeFilter.and(new NotPresentFilter("ENTGroupeAnnuaireClasse"));
            }
            if (groupeScolarite.getDiscipline()!=null && !"".equals(groupeScolarite.getDiscipline())) {
                groupeFilter.and(new LikeFilter("ENTGroupeAnnuaireDiscipline",groupeScolarite.getDiscipline()));
            }
            else {
                groupeFilter.and(new NotPresentFilter("ENTGroupeAnnuaireDiscipline"));
            }
            if (groupeScolarite.getGroupeEnseignement()!=null && !"".equals(groupeScolarite.getGroupeEnseignement())) {
                groupeFilter.and(new LikeFilter("ENTGroupeAnnuaireGroupeEnseignement",groupeScolarite.getGroupeEnseignement()));
            }
            else {
                groupeFilter.and(new NotPresentFilter("ENTGroupeAnnuaireGroupeEnseignement"));
            }

            // This base is used only by the single-porteur branch, whose search covers direct
            // children of the group branch only.
            DistinguishedName groupeDn=new DistinguishedName("ou=groupe_annuaire, ou=groupes");

            if(multiPorteur) {
                // The multi-porteur search starts from an empty DistinguishedName rather than the
                // group branch and returns the first match found by searchFirstMulti.
                return (GroupeScolarite)searchFirstMulti(GroupeScolarite.class,
                        new DistinguishedName(), groupeFilter.encode(),
                        null, null);
            }
            else{
                return (GroupeScolarite)searchFirstOneLevel(GroupeScolarite.class,groupeDn,groupeFilter.encode(), null);
            }

        }
        catch (DaoFonctionnelleException dfe) {
            throw dfe;
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(),e);
            throw new DaoTechniqueException(e.getMessage(),e);
        }

    }

    /**
     * Adds a user to a group's member list. The stored group is read first so that its existing
     * members are kept. A Personne carrying only the id is appended, and only the "member"
     * attribute is written back. No check is made for an existing membership, and the caller's
     * groupeScolarite is modified in place.
     */
    @Override
    public void ajoutRelGroupeAnnuaireUtilisateur(Long utilisateurId,
                                                  GroupeScolarite groupeScolarite) throws DaoTechniqueException {
        Personne personne = new Personne();
        personne.setPersonneId(utilisateurId);
        // recuperation du groupe en ldap
        GroupeScolarite grpe = super.read(GroupeScolarite.class, groupeScolarite.getGroupeScolariteId());

        // A group read with no members has a null list. Creating the list here lets the add below
        // work for the first member.
        if (grpe.getMembers() == null) {
            grpe.setMembers(new ArrayList<Personne>());
        }
        grpe.getMembers().add(personne);

        // modification de l'objet d'origine
        groupeScolarite.setMembers(grpe.getMembers());

        // Limiting the update to "member" means that other fields of the caller's object, which
        // may be partly filled, are not written to the directory.
        Set<String> hsItems = new HashSet<String>();
        hsItems.add("member");

        // The caller's object is updated rather than grpe. It now holds the merged member list
        // copied from grpe.
        super.update(groupeScolarite, hsItems);
    }

    /**
     * Finds the groups owned by the establishment that carry a discipline, reads each discipline
     * entry by id, and copies its code, id and libelle into a CategorieDiscipline. There is one
     * entry per group, so a discipline shared by two groups appears twice. Exceptions other than
     * NameNotFoundException propagate unwrapped.
     */
    @Override
    @Deprecated
    public List<CategorieDiscipline> getCategorieDisciplineParEtablissement(Long etablissmementId) throws
            DaoTechniqueException, DaoFonctionnelleException {
        PresentFilter groupeDiscipline = new PresentFilter("ENTGroupeAnnuaireDiscipline");
        Etablissement etab = new Etablissement();
        etab.getDnParId(etablissmementId);
        // This is an exact equality on the owner DN built from the id, unlike the LikeFilter used
        // in the template search.
        EqualsFilter groupeEtablissementId = new EqualsFilter("owner", etab.getDnParId(etablissmementId));

        AndFilter andFilter = new AndFilter();
        andFilter.and(groupeEtablissementId);
        andFilter.and(groupeDiscipline);

        DistinguishedName dn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");
        // Only objectClass and the discipline id are fetched, because the loop needs only
        // getDisciplineId to read each discipline.
        String[] attrs={"objectClass","ENTGroupeAnnuaireDisciplineId"};
        List<GroupeScolarite> groupeScolarite = (List<GroupeScolarite>) super.searchAllOneLevel(GroupeScolarite.class, dn, andFilter.encode(), attrs);
        List<CategorieDiscipline> disciplines = new ArrayList<CategorieDiscipline>();
        for (GroupeScolarite groupe : groupeScolarite) {
            try {
                Discipline disc = super.read(Discipline.class, groupe.getDisciplineId());
                CategorieDiscipline catDisc = new CategorieDiscipline();
                catDisc.setCode(disc.getCode());
                catDisc.setId(disc.getId());
                catDisc.setLibelle(disc.getLibelle());
                disciplines.add(catDisc);
            } catch (NameNotFoundException n) {
            	LOGGER.warn(n.toString());
            }
        }
        return disciplines;
    }

    /**
     * Runs the same owner-and-discipline search as the previous method but returns the Discipline
     * objects read by id. Here any failure, including a missing discipline entry, aborts the whole
     * call with DaoTechniqueException instead of skipping that group.
     */
    @Override
    public List<Discipline> getDisciplineParEtablissement(Long etablissmementId)
    	throws DaoTechniqueException {

    	try {
	        PresentFilter groupeDiscipline = new PresentFilter("ENTGroupeAnnuaireDiscipline");
	        Etablissement etab = new Etablissement();
	        etab.getDnParId(etablissmementId);
	        EqualsFilter groupeEtablissementId = new EqualsFilter("owner", etab.getDnParId(etablissmementId));
	
	        AndFilter andFilter = new AndFilter();
	        andFilter.and(groupeEtablissementId);
	        andFilter.and(groupeDiscipline);
	
	        DistinguishedName dn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");
	        String[] attrs={"objectClass","ENTGroupeAnnuaireDisciplineId"};
	        List<GroupeScolarite> groupeScolarite = (List<GroupeScolarite>) super.searchAllOneLevel(GroupeScolarite.class, dn, andFilter.encode(), attrs);
	        List<Discipline> disciplines = new ArrayList<Discipline>();
	        for (GroupeScolarite groupe : groupeScolarite) {
                Discipline discipline = super.read(Discipline.class, groupe.getDisciplineId());
                disciplines.add(discipline);
	        }
	        return disciplines;
    	}
        catch (Exception e) {
            LOGGER.error(e.getMessage(),e);
            throw new DaoTechniqueException(e.getMessage(),e);
        }
    }

    /**
     * Lists the classes of the groups the user belongs to that have an owner, a class id and a
     * filière. It keeps those owned by one of the given establishments, optionally keeps only the
     * given filières, and removes repeated class labels. It returns null, not an empty list, when
     * the search, the establishment filter or the filière filter leaves nothing. A null
     * etablissementIdList throws inside the loop and is wrapped as DaoTechniqueException.
     */
    @Override
    public List<ClasseEtablissement> getClasseEtablissementList(Long utilisateurId, List<Long> etablissementIdList, List<String> libelleFiliere) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            PresentFilter groupeFiliaire = new PresentFilter("ENTGroupeAnnuaireFiliere");
            PresentFilter groupeClasseId = new PresentFilter("ENTGroupeAnnuaireClasseId");
            PresentFilter groupeEtablissement=new PresentFilter("owner");

            
            DistinguishedName dn = new DistinguishedName("ou=groupe_annuaire, ou=groupes");
            Personne pers = new Personne();
            // Membership is tested by an exact match of the user's DN, built from the id with
            // getDnParId.
            EqualsFilter personneId = new EqualsFilter("member", pers.getDnParId(utilisateurId));

            AndFilter andFilter = new AndFilter();
            andFilter.and(groupeEtablissement);
            andFilter.and(groupeClasseId);
            andFilter.and(groupeFiliaire);
            andFilter.and(personneId);

            List<GroupeScolarite> groupeResult  = (List<GroupeScolarite>) super.searchAllOneLevel(GroupeScolarite.class, dn, andFilter.encode(), null);
            if (null==groupeResult || groupeResult.isEmpty()) {
                return null;
            }
            List<GroupeScolarite> groupeParEtablissement=new ArrayList<GroupeScolarite>();
          
            List<ClasseEtablissement> groupeParEtablissementParFiliere=new ArrayList<ClasseEtablissement>();
          
            for(GroupeScolarite groupe: groupeResult){
                for(Long etablissementId: etablissementIdList){
                    // Ownership is tested by comparing DNs. If an id appears twice in
                    // etablissementIdList, the group is added twice, and the later label
                    // de-duplication drops the repeat.
                    if (groupe.getEtablissement().getDn().equals(new Etablissement().getDnParId(etablissementId))){

                        groupeParEtablissement.add(groupe);

                    }
                }
            }

            if (groupeParEtablissement.size()==0) {
                return null;
            }

            for(GroupeScolarite groupe: groupeParEtablissement){
                // A null or empty filière list means no filière restriction, so every group kept
                // so far yields one entry.
                if(null==libelleFiliere || libelleFiliere.isEmpty()){
                    ClasseEtablissement classeEtablissement=new ClasseEtablissement();
                    classeEtablissement.setEtablissementId(groupe.getEtablissement().getEtablissementId());
                    classeEtablissement.setLibelleClasse(groupe.getClasse());
                    groupeParEtablissementParFiliere.add(classeEtablissement);
                 } else {
                    for (String filiere : libelleFiliere) {
                        // Both the group's filière and the requested one pass through
                        // ApiAnnuaireUtils.translate, and equality is checked on the results. A
                        // group matching two listed filières is added once for each.
                        if (ApiAnnuaireUtils.translate(groupe.getFiliere()).equals(ApiAnnuaireUtils.translate(filiere))) {
                            ClasseEtablissement classeEtablissement = new ClasseEtablissement();
                            classeEtablissement.setEtablissementId(groupe.getEtablissement().getEtablissementId());
                            classeEtablissement.setLibelleClasse(groupe.getClasse());
                            groupeParEtablissementParFiliere.add(classeEtablissement);
                        }
                    }
                }
            }
            if (groupeParEtablissementParFiliere.size()==0) {
                return null;
            }
            //suppression de la redondance des classes
            List<ClasseEtablissement> groupeParEtablissementParFiliereDistinct=new ArrayList<ClasseEtablissement>();
            // Seeding with the first entry is possible because the list was just checked to be
            // non-empty. That entry then matches itself in the loop and is not added again.
            groupeParEtablissementParFiliereDistinct.add(groupeParEtablissementParFiliere.get(0));
            boolean trouver=false;
            // De-duplication is by class label only, keeping the first establishment seen. For
            // example, (1,"6A"), (2,"6A"), (1,"5B") gives (1,"6A"), (1,"5B"). The cost grows with
            // the square of the list size.
            for(ClasseEtablissement groupe: groupeParEtablissementParFiliere) {
                for (ClasseEtablissement classe : groupeParEtablissementParFiliereDistinct) {
                    if (classe.getLibelleClasse().equals(groupe.getLibelleClasse())) {
                        trouver = true;
                    }
                }
                if(!trouver){
                    ClasseEtablissement classeEtablissement=new ClasseEtablissement();
                    classeEtablissement.setEtablissementId(groupe.getEtablissementId());
                    classeEtablissement.setLibelleClasse(groupe.getLibelleClasse());
                    groupeParEtablissementParFiliereDistinct.add(classeEtablissement);
                }
                // Reset for the next entry. Without it, every entry after the first duplicate
                // would be treated as already present.
                trouver=false;
            }
            return  groupeParEtablissementParFiliereDistinct;
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(),e);
            throw new DaoTechniqueException(e.getMessage(),e);
        }

    }

    /**
     * Searches the groups that have a class id and list the user as a member, and returns those
     * owned by one of the given establishments.
     */
    @Override
    public List<GroupeScolarite> getClasseEnfantParParent(Long userId, List<Long> etablissementIdLst, String codePorteurProjetStr) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            PresentFilter groupeClasseId = new PresentFilter("ENTGroupeAnnuaireClasseId");
            EqualsFilter personneId = new EqualsFilter("member", new Personne().getDnParId(userId));
            AndFilter andFilter = new AndFilter();
            andFilter.and(groupeClasseId);
            andFilter.and(personneId);
            DistinguishedName dn = new DistinguishedName("ou=groupe_annuaire, ou=groupes");
            List<GroupeScolarite> groupeResult  = (List<GroupeScolarite>) super.searchAllOneLevel(GroupeScolarite.class, dn, andFilter.encode(), null);
            List<GroupeScolarite> groupeParEtablissement = new ArrayList<GroupeScolarite>();
            for(GroupeScolarite groupe: groupeResult){
                for(Long etablissementId: etablissementIdLst){
                    if (groupe.getEtablissement().getDn().equals(new Etablissement().getDnParId(etablissementId))){
                        groupeParEtablissement.add(groupe);
                    }

                }
            }
            return groupeParEtablissement;
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }


    /**
     * Finds class groups of one establishment by exact filière id and MEF id, maps each group to a
     * Classe with its class id and its label as code, and drops repeated codes. filiereId and
     * mefId must not be null because toString is called on them, and a NullPointerException there
     * is wrapped as DaoTechniqueException.
     */
    @Override
    public List<Classe> getClasseParEtablissementParFiliereParMef(Long etablissementId, Long filiereId, Long
            mefId) throws DaoFonctionnelleException ,DaoTechniqueException{
        try{

            Etablissement etab = new Etablissement();
            EqualsFilter idEtablissement = new EqualsFilter("owner", etab.getDnParId(etablissementId));
            EqualsFilter idFiliaire = new EqualsFilter("ENTGroupeAnnuaireFiliereId", filiereId.toString());
            EqualsFilter idMef= new EqualsFilter("ENTGroupeAnnuaireMefId", mefId.toString());
            PresentFilter  classeId = new PresentFilter("ENTGroupeAnnuaireClasseId");

            AndFilter andFilter = new AndFilter();
            andFilter.and(idMef);
            andFilter.and(idEtablissement);
            andFilter.and(idFiliaire);
            andFilter.and(classeId);

            DistinguishedName dn =new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            String[] attrs={"objectClass","ENTGroupeAnnuaireClasse","ENTGroupeAnnuaireClasseId"};
            List<GroupeScolarite> groupesScolarite=(List<GroupeScolarite>) super.searchAllOneLevel(GroupeScolarite.class,dn,andFilter.encode(),null);

            List<Classe> result=new ArrayList<Classe>();
            for(GroupeScolarite groupe: groupesScolarite){
                Classe classe =new Classe();
                classe.setClasseId(groupe.getClasseId());
                classe.setCode(groupe.getClasse());
                result.add(classe);
            }
            //suppression de la redondance des classe
            List<Classe>  resultDistinct= new ArrayList<Classe>();
            boolean trouver=false;
            // Keeps the first Classe for each code. For example, (10,"6A"), (11,"6A"), (12,"6B")
            // gives (10,"6A"), (12,"6B"), so the id kept for a code depends on the search order.
            for (Classe cl: result){
               for(Classe classe:resultDistinct){
                   if(classe.getCode().equals(cl.getCode())){
                       trouver=true;
                   }
               }
               if(!trouver){
                   Classe classe=new Classe();
                   classe.setClasseId(cl.getClasseId());
                   classe.setCode(cl.getCode());
                   resultDistinct.add(classe);
               }
               // Reset so that each Classe is tested on its own against the distinct list.
               trouver=false;
            }
            return resultDistinct;

        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(),e);
            throw new DaoTechniqueException(e.getMessage(),e);
        }
    }

    /**
     * Collects the discipline labels of the groups the user belongs to, keeping only groups whose
     * establishment id is in the list. Only objectClass, owner and the discipline label are
     * fetched. It returns an empty list, not null, when nothing matches.
     */
    @Override
    public List<DisciplineEtablissement> getDisciplineEtablissementList(Long utilisateurId, List<Long> etablissementIdList, String codePorteur) throws
            DaoFonctionnelleException, DaoTechniqueException {
        try {
            Personne pers = new Personne();
            EqualsFilter userID = new EqualsFilter("member", pers.getDnParId(utilisateurId));
            PresentFilter disciplinePresent = new PresentFilter("ENTGroupeAnnuaireDisciplineId");

            AndFilter andFilter = new AndFilter();
            andFilter.and(userID);
            andFilter.and(disciplinePresent);

            DistinguishedName dn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            String[] attrs={"objectClass","owner","ENTGroupeAnnuaireDiscipline"};
            List<GroupeScolarite> listGroupe = (List<GroupeScolarite>) super.searchAllOneLevel(GroupeScolarite.class,
                    dn, andFilter.encode(), attrs);
            // The HashSet removes duplicates only as far as DisciplineEtablissement's equals and
            // hashCode allow, and the returned list follows the set's unspecified iteration order.
            HashSet<DisciplineEtablissement> listGroupeParEtablissement = new HashSet<DisciplineEtablissement>();

            for (GroupeScolarite groupe : listGroupe) {
                for (Long etabId : etablissementIdList) {
                    // Unlike getClasseEtablissementList, this compares establishment ids with
                    // Long.equals instead of comparing owner DNs.
                    if (groupe.getEtablissement().getEtablissementId().equals(etabId)) {
                        DisciplineEtablissement disciplineEtablissement = new DisciplineEtablissement();
                        disciplineEtablissement.setEtablissementId(groupe.getEtablissement().getEtablissementId());
                        disciplineEtablissement.setLibelleDiscipline(groupe.getDiscipline());
                        listGroupeParEtablissement.add(disciplineEtablissement);
                    }
                }
            }
            List<DisciplineEtablissement> result = new ArrayList<DisciplineEtablissement>(
                    listGroupeParEtablissement);
            return result;
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(),e);
            throw new DaoTechniqueException(e.getMessage(),e);
        }
    }

    /**
     * Looks directly under "ou=personnes" for the first entry whose uid is the parent's id and
     * which has a pupil relation. It maps that entry to a PersRelation and returns the personne id
     * of each linked Eleve, in the order that getEleves returns them.
     */
    @Override
    public List<Long> getEnfantsUtilisateurIdListByParent(Long parentUtilisateurId) throws DaoFonctionnelleException,
            DaoTechniqueException {
        try {
            EqualsFilter idParent = new EqualsFilter("uid", parentUtilisateurId.toString());
            // Requiring at least one ENTAuxPersRelEleveEleve value keeps entries with no linked
            // pupil out of the search.
            PresentFilter filsNonVide = new PresentFilter("ENTAuxPersRelEleveEleve");
            AndFilter andFilter = new AndFilter();
            andFilter.and(idParent);
            andFilter.and(filsNonVide);

            DistinguishedName dn = new DistinguishedName("ou=personnes");
            // Fetching only objectClass and the pupil relation is enough, because the loop reads
            // nothing but the linked Eleve ids.
            String[] attrs={"objectClass","ENTAuxPersRelEleveEleve"};
            PersRelation personne=(PersRelation) super.searchFirstOneLevel(PersRelation.class, dn, andFilter.encode(), attrs);

            List<Long> idEleves=new ArrayList<Long>();
            for(Eleve pers: personne.getEleves()){
                idEleves.add(pers.getPersonneId());
            }
            return idEleves;
       }
        catch (Exception e) {
            LOGGER.error(e.getMessage(),e);
            throw new DaoTechniqueException(e.getMessage(),e);
        }

    }

    /**
     * Finds every group that lists the user as a member and whose type matches none of the cité
     * patterns, then returns the distinct establishment ids of those groups. Duplicates collapse
     * in a HashSet, so the returned order is unspecified.
     */
    public List<Long> getEtablissementIdListParUtilisateurId(
            Long utilisateurIdLg, String codePorteur)
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            Personne personne = new Personne();
            // The user is matched by the full DN that Personne.getDnParId builds from the id; the
            // Personne instance serves only to call that method.
            EqualsFilter personneId = new EqualsFilter("member", personne.getDnParId(utilisateurIdLg));
            // All clauses share one AndFilter, so a group must contain the member and also pass
            // each of the NotFilter exclusions added below.
            AndFilter andFilter = new AndFilter();
            andFilter.and(personneId);
            /*
             * On exclut les groupes de cité scolaire
             */
            andFilter.and(new NotFilter(new LikeFilter("ENTGroupeAnnuaireType","GRP_CITE_ELEVE")));
            andFilter.and(new NotFilter(new LikeFilter("ENTGroupeAnnuaireType","GRP_CITE_ENSEIGNANT")));
            andFilter.and(new NotFilter(new LikeFilter("ENTGroupeAnnuaireType","GRP_CITE_PARENT")));
            andFilter.and(new NotFilter(new LikeFilter("ENTGroupeAnnuaireType","GRP_CITE_PERSONNEL")));
            andFilter.and(new NotFilter(new LikeFilter("ENTGroupeAnnuaireType","GRP_CITE_INVITE")));

            // Only objectClass and owner are requested for each group, which keeps the entries
            // small; the loop below reads nothing from a group except its establishment.
            String[] attrs = {"objectClass", "owner"};
            DistinguishedName dn = new DistinguishedName(
                    "ou=groupe_annuaire,ou=groupes");

            List<GroupeScolarite> groupesScolarites = (List<GroupeScolarite>) super.searchAllOneLevel(
                    GroupeScolarite.class, dn, andFilter.encode(), attrs);

            // A user in several groups of the same establishment yields that id only once: groups
            // owned by 12, 12 and 40 give [12, 40] in some order.
            Set<Long> result = new HashSet<Long>();
            for (GroupeScolarite groupe : groupesScolarites) {
                result.add(groupe.getEtablissement().getEtablissementId());
            }
            return new ArrayList<Long>(result);
        } catch (Exception e) {
            // Any failure, functional or not, is logged with its stack trace and surfaces to the
            // caller as DaoTechniqueException.
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }

    /**
     * Gathers the user's establishments in two parts. The first part takes the ids from the user's
     * groups that match the cité-type like filters and loads the structures attached to them under
     * ou=structures. The second part adds the establishments that
     * getEtablissementIdListParUtilisateurId returns. Both parts go into one HashSet, so whether
     * the same establishment is kept once depends on how Etablissement implements equals and
     * hashCode.
     */
    public List<Etablissement> getEtablissementListAvecCiteScolaireParUtilisateurId(Long utilisateurId, String codePorteur)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {

            Personne personne = new Personne();
            EqualsFilter personneId = new EqualsFilter("member", personne.getDnParId(utilisateurId));
            AndFilter andFilter = new AndFilter();
            // The member clause and an OR of the five type clauses below are added to this
            // AndFilter.
            andFilter.and(personneId);
            /*
             * Filtres like sur les types de groupe de cité scolaire
             */
            OrFilter citeFilter = new OrFilter();
            citeFilter.or(new LikeFilter("ENTGroupeAnnuaireType","GRP_CITE_ELEVE"));
            citeFilter.or(new LikeFilter("ENTGroupeAnnuaireType","GRP_CITE_ENSEIGNANT"));
            citeFilter.or(new LikeFilter("ENTGroupeAnnuaireType","GRP_CITE_PARENT"));
            citeFilter.or(new LikeFilter("ENTGroupeAnnuaireType","GRP_CITE_PERSONNEL"));
            citeFilter.or(new LikeFilter("ENTGroupeAnnuaireType","GRP_CITE_INVITE"));
            andFilter.and(citeFilter);

            String[] attrs = {"objectClass", "owner"};

            DistinguishedName dn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");


            List<GroupeScolarite> groupesScolarites = (List<GroupeScolarite>) super.searchAllOneLevel(
                    GroupeScolarite.class, dn, andFilter.encode(), attrs);

            // Collects the establishment ids that the matched groups belong to; the set keeps each
            // id once.
            Set<Long> result1 = new HashSet<Long>();
            for (GroupeScolarite groupe : groupesScolarites) {
                result1.add(groupe.getEtablissement().getEtablissementId());
            }

            Set<Etablissement> resultatEtablissementCiteScolaire = new HashSet<Etablissement>();
            // Structures are searched under ou=structures, which is a different base from the
            // group base above.
            DistinguishedName dnEtab = new DistinguishedName("ou=structures");

            for (Long idEtab : result1) {
                Etablissement et = new Etablissement();
                // Selects the structures whose ENTEtablissementStructRattachFctl attribute holds
                // the DN built from the collected establishment id.
                EqualsFilter structureRattachementFct = new EqualsFilter(
                        "ENTEtablissementStructRattachFctl", et
                        .getDnParId(idEtab));
                resultatEtablissementCiteScolaire
                        .addAll((List<Etablissement>) super.searchAllOneLevel(
                                Etablissement.class, dnEtab, structureRattachementFct
                                .encode(), null));
            }
            // Passes null as codePorteur and reuses the non-cité lookup, so the user's ordinary
            // establishments are merged in as well. Each id from that lookup costs one read.
            List<Long> result2 = getEtablissementIdListParUtilisateurId(utilisateurId, null);
            for (Long idEtabList2 : result2) {
                resultatEtablissementCiteScolaire.add(super.read(Etablissement.class, idEtabList2));
            }

            return new ArrayList<Etablissement>(resultatEtablissementCiteScolaire);

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }



    /**
     * Returns the union of the establishment ids reached through the given people and through the
     * given groups. Either list may be null and is then skipped, and if both are null the result
     * is empty. Because of the HashSet, an id reached several ways appears once and in no fixed
     * order.
     */
    public List<Long> getEtablissementListParGroupeEtOuPersonneList(List<Long> personneIdList,List<Long> groupeIdList, String codePorteur)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {

            Set<Long> listIdEtablissementParGroupeOuParUtilisateur = new HashSet<Long>();

            if(null != personneIdList) {
                for(Long idPersonne : personneIdList){
                    // Each call already wraps its own errors, so a failure here reaches the caller
                    // as a DaoTechniqueException that wraps another DaoTechniqueException.
                    listIdEtablissementParGroupeOuParUtilisateur.addAll(this.getEtablissementIdListParUtilisateurId(idPersonne,null));
                }

            }

            if(null != groupeIdList) {
                for(Long idGroupe : groupeIdList) {
                    DistinguishedName dn= new DistinguishedName(
                            "ou=groupe_annuaire,ou=groupes");
                    // The group is located by a cn equal to the decimal form of its id, so the id
                    // 57 matches cn=57.
                    EqualsFilter groupeIdFiler = new EqualsFilter("cn", String.valueOf(idGroupe));
                    GroupeScolarite grp = (GroupeScolarite) super.searchFirstOneLevel(
                            GroupeScolarite.class,dn,groupeIdFiler.encode(),null);

                    // A null result is skipped, so an id that matches no group adds nothing to the
                    // result.
                    if(null != grp){
                        listIdEtablissementParGroupeOuParUtilisateur.add(grp.getEtablissement().getEtablissementId());
                    }
                }
            }


            return new ArrayList<Long>(listIdEtablissementParGroupeOuParUtilisateur);
        } catch ( Exception e ) {
            LOGGER.error( e.getMessage( ), e );
            throw new DaoTechniqueException( e.getMessage( ), e );
        }
    }

    /**
     * Applies the same member and cité-exclusion filter as getEtablissementIdListParUtilisateurId,
     * but returns loaded Etablissement objects instead of ids. The ArrayList keeps them in the
     * order the groups first mention them.
     */
    public List<Etablissement> getEtablissementListParUtilisateurId(Long utilisateurId, String codePorteur)
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            Personne personne = new Personne();
            EqualsFilter personneId = new EqualsFilter("member", personne.getDnParId(utilisateurId));
            AndFilter andFilter = new AndFilter();
            andFilter.and(personneId);
            /*
             * On exclut les groupes de cité scolaire
             */
            andFilter.and(new NotFilter(new LikeFilter("ENTGroupeAnnuaireType","GRP_CITE_ELEVE")));
            andFilter.and(new NotFilter(new LikeFilter("ENTGroupeAnnuaireType","GRP_CITE_ENSEIGNANT")));
            andFilter.and(new NotFilter(new LikeFilter("ENTGroupeAnnuaireType","GRP_CITE_PARENT")));
            andFilter.and(new NotFilter(new LikeFilter("ENTGroupeAnnuaireType","GRP_CITE_PERSONNEL")));
            andFilter.and(new NotFilter(new LikeFilter("ENTGroupeAnnuaireType","GRP_CITE_INVITE")));

            DistinguishedName dn = new DistinguishedName(
                    "ou=groupe_annuaire,ou=groupes");

            String[] attsGroupes = {"objectClass", "owner"};

            List<GroupeScolarite> groupesScolarites = (List<GroupeScolarite>) super.searchAllOneLevel(
                    GroupeScolarite.class, dn, andFilter.encode(), attsGroupes);

            Set<Long> resultId = new HashSet<Long>();
            ArrayList<Etablissement> listResultat = new ArrayList<Etablissement>();
            // Each establishment is read with the attribute list
            // attrsEtablissementSansGroupesEtClasses, so only those attributes are loaded.
            String[] attributesList = Etablissement.attrsEtablissementSansGroupesEtClasses;
            for (GroupeScolarite groupe : groupesScolarites) {
                Long etabId = groupe.getEtablissement().getEtablissementId();
                // The id set only guards against reading the same establishment twice when several
                // groups share it. Order comes from the list, not the set.
                if (!resultId.contains(etabId)) {
                    resultId.add(etabId);
                    listResultat.add(super.read(Etablissement.class, etabId, attributesList));
                }
            }

            return listResultat;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * A null id returns null without touching the directory.
     */
    public GroupeScolarite getGroupeScolariteParId(Long groupeId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            if (groupeId == null) {
                return null;
            }
            DistinguishedName dn = new DistinguishedName(
                    "ou=groupe_annuaire,ou=groupes");
            EqualsFilter groupeIdFiler = new EqualsFilter("cn", groupeId.toString());

            // Uses a default SearchControls, which in JNDI means one-level scope, no count limit
            // and all attributes returned.
            List<GroupeScolarite> groupeScolariteList = super.search(
                    GroupeScolarite.class,
                    dn,
                    groupeIdFiler.encode(),
                    new SearchControls());
            // An empty result gives null; if several groups share the cn, only the first one
            // returned is used.
            if (groupeScolariteList.isEmpty()) {
                return null;
            }
            return groupeScolariteList.get(0);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }

    /**
     * Returns true when the user is a member of at least one group that has any of the given
     * functions and is owned by any of the given establishments. It runs a single countSearch. A
     * null or empty establishment list or function list returns false with no query.
     */
    public boolean isPresentFonction(Long userId,
                                     List<Long> etablissementIdList, List<String> fonctionListStr)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            LOGGER.info("entrer dans la m\ufffdthode is fonction");
            if (etablissementIdList == null || etablissementIdList.isEmpty()) {
                LOGGER.info("!!! GroupeScolariteDaoLdapImpl.isPresentFonction : la liste des etablissement est vide !");

                return false;
            }

            Personne personne = new Personne();
            DistinguishedName dn = new DistinguishedName(
                    "ou=groupe_annuaire,ou=groupes");

            OrFilter orFonction = new OrFilter();
            if (fonctionListStr == null || fonctionListStr.isEmpty()) {
                return false;
            }
            // The functions become one OR clause, so ["A", "B"] yields
            // (|(ENTGroupeAnnuaireFonction=A)(ENTGroupeAnnuaireFonction=B)).
            for (String fonctionStr : fonctionListStr) {
                orFonction.or(new EqualsFilter("ENTGroupeAnnuaireFonction",
                        fonctionStr));
            }

            EqualsFilter utilisateurId = new EqualsFilter("member", personne
                    .getDnParId(userId));

            SearchControls controls = new SearchControls();

            Etablissement etablissement = new Etablissement();
            int count = 0;

            OrFilter orEtab = new OrFilter();
            // The establishments also become one OR clause on owner DNs, so one query covers every
            // establishment instead of one query per establishment.
            for (Long idItablissement : etablissementIdList) {
                orEtab.or(new EqualsFilter("owner", etablissement.getDnParId(idItablissement)));
            }

            AndFilter andFilter = new AndFilter();
            // AndFilter.and returns the same filter, which is why the calls chain; the result has
            // the form (&(|functions)(member=dn)(|owners)).
            andFilter.and(orFonction).and(utilisateurId).and(orEtab);

            return super.countSearch(GroupeScolarite.class, dn, andFilter
                    .encode(), controls) > 0;

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Checks a single function against the establishments one at a time, with one countSearch per
     * establishment, and stops at the first hit. An empty list returns false with no query. A null
     * list makes the loop throw, and that error surfaces as DaoTechniqueException.
     */
    public boolean isFonction(Long userId, List<Long> etablissementIdList,
                              String fonctionStr, String codePorteurProjetStr)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {

            LOGGER.info("entrer dans la m\ufffdthode is fonction");
            Personne personne = new Personne();
            DistinguishedName dn = new DistinguishedName(
                    "ou=groupe_annuaire,ou=groupes");
            EqualsFilter fonction = new EqualsFilter("ENTGroupeAnnuaireFonction",
                    fonctionStr);

            EqualsFilter utilisateurId = new EqualsFilter("member", personne
                    .getDnParId(userId));

            SearchControls controls = new SearchControls();

            Etablissement etablissement = new Etablissement();
            int count = 0;

            for (Long idItablissement : etablissementIdList) {
                EqualsFilter etablissementId = new EqualsFilter("owner",
                        etablissement.getDnParId(idItablissement));
                AndFilter andFilter = new AndFilter();
                andFilter.and(fonction).and(utilisateurId).and(etablissementId);
                // The method returns as soon as count reaches 1, so count is still zero on every
                // earlier pass and the test amounts to whether this establishment's count is
                // positive.
                count = count
                        + super.countSearch(GroupeScolarite.class, dn, andFilter
                        .encode(), controls);
                if (count >= 1) {

                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * A user counts as existing only when the read returns a Personne whose dateSuppression is
     * null. An entry with a suppression date set is reported as absent, just like a missing one.
     */
    public Boolean isUtilisateurExistant(Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            LOGGER.debug("Entr\ufffde dans la m\ufffdthode isUtilisateurExistant");
            Personne personne = super.read(Personne.class, personneId);
            if (null == personne) {
                return false;
            }
            if (null != personne.getDateSuppression()) {
                return false;
            }
            return true;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Indique si un utilisateurId est membre d'un groupe de scolarité
     */
    public Boolean isUtilisateurPresentDansGroupeScolarite(Long utilisateurId,
                                                           Long groupeScolariteId) throws DaoFonctionnelleException,
            DaoTechniqueException {

        // Loads the group by id and scans its members for the given user id.
        try {
            LOGGER
                    .info("Entr\ufffde dans la m\ufffdthode isUtilisateurPresentDansGroupeScolarite");

            GroupeScolarite groupeScolarite = super.read(
                    GroupeScolarite.class, groupeScolariteId);

            // A group without a member list gives false. The ids are compared with Long.equals, so
            // the check compares values, not boxed identities.
            if (groupeScolarite.getMembers() != null) {
                for (Personne personne : groupeScolarite.getMembers()) {
                    if (utilisateurId.equals(personne.getPersonneId())) {
                        return true;
                    }
                }
            }

            return false;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Returns the groups whose type is one of the profiles in GroupeProfilEnum and that carry none
     * of the class, filière, function or MEF attributes.
     */
    public List<GroupeScolarite> getGroupeScolariteProfilParEtablissementId(
            Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            AndFilter andFilter = new AndFilter();
            DistinguishedName dn = new DistinguishedName(
                    "ou=groupe_annuaire,ou=groupes");
            SearchControls controls = new SearchControls();
            // When etablissementId is null, no owner clause is added and the search covers the
            // groups of every establishment.
            if (etablissementId != null) {
                Etablissement etablissement = new Etablissement();
                etablissement.setEtablissementId(etablissementId);
                andFilter.and(new EqualsFilter("owner", etablissement.getDn()));
            }
            // NotPresentFilter keeps only the groups in which the named attribute is absent.
            andFilter.and(new NotPresentFilter("ENTGroupeAnnuaireClasse"));
            andFilter.and(new NotPresentFilter("ENTGroupeAnnuaireFiliere"));
            andFilter.and(new NotPresentFilter("ENTGroupeAnnuaireFonction"));
            andFilter.and(new NotPresentFilter("ENTGroupeAnnuaireMef"));

            OrFilter orFilter = new OrFilter();

            // Each profile in GroupeProfilEnum adds an equality clause on the group type, and all
            // of these clauses are combined with OR.
            for (GroupeProfilEnum grpProfils : GroupeProfilEnum.values()) {
                orFilter.or(new EqualsFilter("ENTGroupeAnnuaireType", grpProfils
                        .getProfil()));
            }

            andFilter.and(orFilter);

            return search(GroupeScolarite.class,
                    dn,
                    andFilter.encode(),
                    controls);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Returns the members of a group as fully loaded persons, each with relations whose profiles
     * are filled in. A member that cannot be read or has a suppression date is left out. Only
     * members whose relation list is not null reach the result, and because they pass through a
     * HashSet their order is unspecified.
     */
    public List<Personne> getPersonneDtoListByGroup(Long groupId)
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            GroupeScolarite groupeScolarite = read(
                    GroupeScolarite.class, groupId);
            // A group without a member list yields an empty list and no further reads.
            if (groupeScolarite.getMembers() == null) {
                return new ArrayList<Personne>();
            }
            // These maps are per-call caches keyed by relation id and by profile DN string, so
            // members that share a relation or a profile can reuse an earlier read.
            Map<String, Profil> profilsMap = new WeakHashMap<String, Profil>();
            Map<Long, RelProfilEtablissement> relProfilEtablissementMap = new WeakHashMap<Long, RelProfilEtablissement>();
            List<Personne> listePersonnes = new ArrayList<Personne>();
            Set<Personne> setPersonnes = new HashSet<Personne>();
            List<Personne> membersList = groupeScolarite.getMembers();
            for (Personne personne : membersList) {
                Personne personneChargee = null;
                try {
            	    // Each member is re-read by its DN. A failed read is logged only at debug
            	    // level and leaves personneChargee null, which skips that member without
            	    // aborting the others.
            	    personneChargee = read(Personne.class, personne.getDn());
                } catch (Exception e){
                	 LOGGER.debug("La personne " + personne.getDn() + " du groupe "
                	            + groupeScolarite.getGroupeScolariteId() + " n'existe pas.");
                	 LOGGER.debug(e.getMessage());
                }
                if (personneChargee != null
                        && personneChargee.getDateSuppression() == null) {
                    List<RelProfilEtablissement> relProfilListChargee = new ArrayList<RelProfilEtablissement>();
                    if (personneChargee.getRelProfilEtablissementList() != null) {
                        List<RelProfilEtablissement> relProfilEtablissementList = personneChargee.getRelProfilEtablissementList();
                        for (RelProfilEtablissement relProfil : relProfilEtablissementList) {
                            Long relProfilId = relProfil.getRelPersonneProfilId();
                            // Only the id is taken from the member's own relation entry; the
                            // variable is then replaced by the cached or freshly read relation.
                            relProfil = relProfilEtablissementMap
                                    .get(relProfilId);
                            if (relProfil == null) {
                                relProfil = (RelProfilEtablissement) super
                                        .read(RelProfilEtablissement.class,
                                                relProfilId);
                                relProfilEtablissementMap.put(relProfil
                                        .getRelPersonneProfilId(), relProfil);
                            }
                            // Profiles are cached under the string form of their DN, so two
                            // relations pointing to the same profile DN share one Profil object.
                            Profil profil = profilsMap.get(relProfil
                                    .getProfil().getDn().toString());
                            if (profil == null) {
                                profil = super.read(Profil.class,
                                        relProfil.getProfil().getDn());
                                profilsMap.put(
                                        relProfil.getProfil().getDn()
                                                .toString(), profil);
                            }
                            // The relation object may be cached and shared with other members, so
                            // setting the profile here also updates it for them.
                            relProfil.setProfil(profil);
                            relProfilListChargee.add(relProfil);
                        }
                        personneChargee
                                .setRelProfilEtablissementList(relProfilListChargee);
                        setPersonnes.add(personneChargee);
                    }
                }
            }
            listePersonnes.addAll(setPersonnes);
            return listePersonnes;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Runs a search from a root given as a string and returns objects of the given class.
     * Exceptions are not wrapped, and only DaoFonctionnelleException is declared.
     */
    public List<? extends LDAPPojo> lancerSearch(String racineDeRecherche,
                                    Class<? extends LDAPPojo> typeClassObjetsRetournes, String[] attributsRetournes,
                                    Filter filtreDeRecherche)
            throws DaoFonctionnelleException {

        SearchControls controls = new SearchControls();
        // When attributsRetournes is null, the controls keep their default and every attribute is
        // returned.
        if (attributsRetournes != null) {
            controls.setReturningAttributes(attributsRetournes);
        }

        return search(typeClassObjetsRetournes,
                new DistinguishedName(racineDeRecherche),
                filtreDeRecherche.encode(),
                controls);
    }

    /*
    * Récupération des utilisateurs d'un établissement ayant la fonction donnée
    * dans les groupes du profil "Personnel"
    */
    public List<Personne> getPersonnelParEtablissementParFonction(Long etablissementId, Long fonctionId)
                throws DaoFonctionnelleException, DaoTechniqueException {
        // Finds the personnel-profile groups of one establishment that carry the given function
        // id, then loads every member of those groups with a second search. A null fonctionId or
        // etablissementId throws, and the error is rethrown as DaoTechniqueException.
        try {
            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);
            AndFilter andFilter = new AndFilter();

            andFilter.and(new EqualsFilter("ENTGroupeAnnuaireFonctionId", fonctionId.toString()));
            andFilter.and(new EqualsFilter("owner", etablissement.getDn()));
            andFilter.and(new EqualsFilter("ENTGroupeAnnuaireType",
                    GroupeProfilEnum.GROUPE_PERSONNEL.getProfil()));

            // Récupération des groupes qui respectent les critères choisis
            List<GroupeScolarite> listGroupeScolarites = (List<GroupeScolarite>) lancerSearch(
                    "ou=groupe_annuaire,ou=groupes",
                    GroupeScolarite.class,
                    new String[]{"objectclass", "member"},
                    andFilter);

            // Parcours des groupes afin de récupérer les membres
            OrFilter orFilter = new OrFilter();
            // Each member contributes one uid clause built from its person id, so the second
            // search fetches all members at once.
            for (GroupeScolarite groupeScolarite : listGroupeScolarites) {
                if (groupeScolarite.getMembers() != null) {
                    for (Personne personne : groupeScolarite.getMembers()) {
                        orFilter.or(new EqualsFilter("uid", personne.getPersonneId().toString()));
                    }
                }
            }

            // An OrFilter with no clauses encodes to an empty string in Spring LDAP, so this test
            // tells whether any member was found and avoids running a search with an empty filter.
            if (!orFilter.encode().isEmpty()) {
                return (List<Personne>) lancerSearch(
                        "ou=personnes",
                        Personne.class, null,
                        orFilter);
            } else {
                // Returns a new empty list when no matching group has members.
                return new ArrayList<Personne>();
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

  /**
   * Looks for `rel_fonction_discipline_personne` entries whose function DN and owner DN match the
   * given ids. Returns true as soon as one entry has a non-null member list, so an entry whose
   * member list is non-null but empty still counts as present.
   */
  public boolean isPersonnelWithFonctionPresentInEtab(Long etablissementId, Long fonctionId)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // These throwaway objects exist only so that `getDn()` can build the DNs used in the filter
      // below from the numeric ids.
      final Etablissement etablissement = new Etablissement();
      etablissement.setEtablissementId(etablissementId);
      final Fonction fonction = new Fonction();
      fonction.setId(fonctionId);

      // Default controls apply no attribute restriction and no count limit.
      SearchControls controls = new SearchControls();
      DistinguishedName dn =
        new DistinguishedName("ou=rel_fonction_discipline_personne,ou=groupes");
      AndFilter andFilter = new AndFilter();
      andFilter.and(new EqualsFilter("ENTFonctionDN", fonction.getDn()));
      andFilter.and(new EqualsFilter("owner", etablissement.getDn()));
      List<RelFonctionDisciplineEtablissement> liste = super.search(RelFonctionDisciplineEtablissement.class,
               dn,
               andFilter.encode(),
               controls);
      // A null result and an empty list both mean no matching entry, so the method answers false.
      if(liste==null)
        return false;
      for(RelFonctionDisciplineEtablissement relFonctionDisciplineEtablissement : liste)
      {
        if(relFonctionDisciplineEtablissement.getMembers()!=null)
          return true;
      }
      return false;
    }
    catch (Exception e)
    {
      // Any failure, including an unchecked one from building the filter, reaches the caller only
      // as a `DaoTechniqueException` carrying the original cause.
      LOGGER.error(e.getMessage(),e);
      throw new DaoTechniqueException(e.getMessage(),e);
    }
  }

  /**
   * Returns the distinct MEF of the establishment's annuaire groups in one filiere, each read in
   * full and sorted by libelle; ids with no MEF entry are skipped.
   */
  public List<Mef> getMefParEtablissementParFiliere(Long etablissementId,
                                                    Long filiereId)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      // a) Parametres
      final Etablissement etablissement = new Etablissement();
      etablissement.setEtablissementId(etablissementId);

      SearchControls controls = new SearchControls();
      // Only the object class and MEF id are fetched for each group, because nothing else from the
      // group is used below.
      String[] attrs = {
          "objectclass",
          "ENTGroupeAnnuaireMefId"
      };
      DistinguishedName dn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");
      controls.setReturningAttributes(attrs);

      // b) Construction du filtre

      AndFilter andFilter = new AndFilter();
      // `filiereId` is converted with `toString`, so a null value fails here and surfaces as a
      // `DaoTechniqueException` through the outer catch.
      andFilter.and(new EqualsFilter("ENTGroupeAnnuaireFiliereId", filiereId.toString()));
      andFilter.and(new EqualsFilter("owner", etablissement.getDn()));
      // Both presence filters drop groups that lack a class id or a MEF id, so only class-level
      // groups carrying a MEF contribute ids.
      andFilter.and(new PresentFilter("ENTGroupeAnnuaireClasseId"));
      andFilter.and(new PresentFilter("ENTGroupeAnnuaireMefId"));

      // c) Recherche dans l'annuaire
      List<GroupeScolarite> listGroupeScolarites = search(GroupeScolarite.class, dn, andFilter.encode(), controls);

      // Returns a new mutable empty list rather than null when nothing matches.
      if (null == listGroupeScolarites || listGroupeScolarites.isEmpty())
      {
        // On n'a rien trouve
        return new ArrayList<Mef>();
      }
      List<Mef> result = new ArrayList<Mef>();
      // Deduplicates MEF ids before the per-id reads: groups with MEF ids 5, 5 and 7 lead to only
      // two `read` calls, for 5 and 7.
      HashSet<Long> existId = new HashSet<Long>();

      // d) On construit des objets MEF avec les ID SANS doublons (ID => hashcode donc HashSet)
      for (GroupeScolarite groupeScolarite : listGroupeScolarites)
      {
        existId.add(groupeScolarite.getMefId());
      }

      // e) Chargement des IDs de MEF
      for (Long id : existId)
      {
        // The try is per id, so a MEF id that points to no entry is logged at info level and
        // skipped without aborting the other reads.
        try
        {
          Mef mef = super.read(Mef.class, id);
          result.add(mef);
        }
        catch (NameNotFoundException nnfe)
        {
          LOGGER.info("Le MEF d'ID " + id + " n'existe pas.");
        }
      }
      
      // The `HashSet` iteration gives no stable order, so sorting on `libelle` here is what makes
      // the output order deterministic.
      ApiAnnuaireUtils.orderBy(result,"libelle",0);
      
      return result;
    }
    catch(Exception e)
    {
      LOGGER.error(e.getMessage(),e);
      throw new DaoTechniqueException(e.getMessage(),e);
    }
  }

  /**
   * Loads users by uid, then in three more searches loads their annuaire groups, their profile
   * links and the profiles. It stitches these together so that each returned `Utilisateur` carries
   * its group relations and fully loaded profile links.
   */
  public List<Utilisateur> getUtilisateurGroupeList(List<Long> personneIdList,
                                 String codePorteurStr)
  throws DaoFonctionnelleException,DaoTechniqueException
  {
    try
    {
      SearchControls controls = new SearchControls();
      DistinguishedName dn = new DistinguishedName("ou=personnes");
      OrFilter orFilter = new OrFilter();
      if (personneIdList != null)
      {
        for (Long uid : personneIdList)
        {
          // Each id becomes one `uid` equality inside a single OR; for ids 3 and 8 the filter
          // matches uid 3 or uid 8.
          orFilter.or(new EqualsFilter("uid",uid.toString()));
        }
      }
      else
      {
        orFilter = null;
      }

      List<Utilisateur> listUtilisateurs = search(Utilisateur.class,
                 dn,
                 orFilter.encode(),
                 controls);

      // 0 Chargement des groupescolarite
      orFilter = new OrFilter();
      // Selects every annuaire group that lists at least one of the loaded users' DNs as a member.
      for (Utilisateur utilisateur : listUtilisateurs)
        orFilter.or(new EqualsFilter("member", utilisateur.getDn()));
      dn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");
      SearchControls controlsGroupesScolarites = new SearchControls();
      // The returned attributes come from `GroupeScolarite.attrsGroupeScolariteSansMembre`, and
      // the matching below relies on whatever members that set yields.
      controlsGroupesScolarites.setReturningAttributes(GroupeScolarite.attrsGroupeScolariteSansMembre);
      List<GroupeScolarite> listGroupeScolarites = search(GroupeScolarite.class,
                 dn,
                 orFilter.encode(),
                 controlsGroupesScolarites);

      // 1 Chargement des RelProfilEtablissement
      orFilter = new OrFilter();
      for (Utilisateur utilisateur : listUtilisateurs)
      {
        // Collects the `cn` of every profile link held by any loaded user, so all links are
        // fetched in one search instead of one per user.
        if (null != utilisateur.getRelProfilEtablissementList() && !utilisateur.getRelProfilEtablissementList().isEmpty())
        {
          for (RelProfilEtablissement relProfilEtablissement : utilisateur.getRelProfilEtablissementList())
          {
            orFilter.or(new EqualsFilter("cn", relProfilEtablissement.getRelPersonneProfilId().toString()));
          }
        }
      }
      dn = new DistinguishedName("ou=rel_profil_personne,ou=groupes");
      List<RelProfilEtablissement> listRelProfilEtablissement = search(RelProfilEtablissement.class,
                 new DistinguishedName("ou=rel_profil_personne,ou=groupes"),
                 orFilter.encode(),
                 controls);

      // 2 Chargement des Profil
      orFilter = new OrFilter();
      dn = new DistinguishedName("ou=profil,ou=groupes");
      controls = new SearchControls();
      for (RelProfilEtablissement relEtablissement : listRelProfilEtablissement)
      {
        // Each link's profile id becomes a `cn` clause, so all referenced profiles are loaded in
        // one search.
        orFilter.or(new EqualsFilter("cn", String.valueOf(relEtablissement.getProfil().getId())));
      }
      List<Profil> listProfils = search(Profil.class, dn, orFilter.encode(), controls);
      // The map is keyed by profile DN string because the links reference their profile by DN;
      // this lets step 3 swap each reference for the loaded `Profil`.
      Map<String, Profil> mapProfils = new HashMap<String, Profil>();
      for (Profil profil : listProfils)
      {
        mapProfils.put(profil.getDn().toString(), profil);
      }

      // 3 On positionne les Profil dans les RelProfilEtablissement
      Map<String, RelProfilEtablissement> mapRelProfilEtablissement = new HashMap<String, RelProfilEtablissement>();
      for (RelProfilEtablissement relProfilEtablissement : listRelProfilEtablissement)
      {
        // The link must already hold a profile with a DN. If that DN was not among the loaded
        // profiles, the map lookup sets the profile to null.
        relProfilEtablissement.setProfil(mapProfils.get(relProfilEtablissement.getProfil().getDn().toString()));
        // Links are indexed by their own DN string so that step 4 can replace each user's
        // placeholder links with the loaded ones.
        mapRelProfilEtablissement.put(relProfilEtablissement.getDn().toString(), relProfilEtablissement);
      }

      // 4 On positionne les RelProfilEtablissement dans les Utilisateur
      for (Utilisateur utilisateur : listUtilisateurs)
      {
        // On valorise la liste des relGroupeAnnuaireUtilisateur
        List<RelGroupeAnnuaireUtilisateur> listRelGroupeAnnuaireUtilisateur = new ArrayList<RelGroupeAnnuaireUtilisateur>();
        // Every group is scanned for every user, with DNs compared via `compareTo`. The `break`
        // stops at the first matching member, so each group yields at most one relation per user
        // even if that user's DN appears twice.
        for(GroupeScolarite groupeScolarite : listGroupeScolarites)
        {
          if(groupeScolarite.getMembers()!=null)
          {
            for(Personne persTemp : groupeScolarite.getMembers())
            {
              if(persTemp.getDn().compareTo(utilisateur.getDn())==0)
              {
                RelGroupeAnnuaireUtilisateur relGroupeAnnuaireUtilisateur = new RelGroupeAnnuaireUtilisateur();
                relGroupeAnnuaireUtilisateur.setGroupeAnnuaire(groupeScolarite);
                relGroupeAnnuaireUtilisateur.setUtilisateur(utilisateur);
                listRelGroupeAnnuaireUtilisateur.add(relGroupeAnnuaireUtilisateur);
                break;
              }
            }
          }
        }
        // Always sets a list, empty when the user belongs to no loaded group.
        utilisateur.setRelGroupeAnnuaireUtilisateurList(listRelGroupeAnnuaireUtilisateur);


        // The user's original links are replaced in the same order by the loaded links that share
        // their DN. A DN missing from the map adds a null element instead of being dropped.
        if (utilisateur.getRelProfilEtablissementList() != null)
        {
          List<RelProfilEtablissement> listRelProfilEtablissementTemp = new ArrayList<RelProfilEtablissement>();
          for (RelProfilEtablissement relProfilEtablissement : utilisateur.getRelProfilEtablissementList())
          {
            listRelProfilEtablissementTemp.add(mapRelProfilEtablissement.get(relProfilEtablissement.getDn().toString()));
          }
          utilisateur.setRelProfilEtablissementList(listRelProfilEtablissementTemp);
        }
      }

      return listUtilisateurs;
    }
    catch(Exception e)
    {
      LOGGER.error(e.getMessage(),e);
      throw new DaoTechniqueException(e.getMessage(),e);
    }
  }

  
  /**
   * On recherche les UtilisateurRecherche dont le begin de le nom normalise est
   * celui passe dans motRecherche
   * on liste ensuite les profils pour lesquels cet utilisateur est actif, en
   * ne recuperant que les profils lies a l'etablissement pour lequel la
   * recherche etait faite
   */
  public List<UtilisateurRecherche> getUtilisateurRechercheParMotClef(String motRecherche,
            Long etablissementId,
            List<Long> identifiantList,
            String codePorteur,
            Integer nbResultats) throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      List<RelProfilEtablissement> listRelProfilEtablissement = new ArrayList<RelProfilEtablissement>();

      // First loads every profile link owned by the establishment. Their DNs serve twice: as the
      // `ENTPersonProfils` restriction on the person search, and to filter each found user's links
      // afterwards.
      DistinguishedName dn = new DistinguishedName("ou=rel_profil_personne,ou=groupes");
      Etablissement etablissement = new Etablissement();
      SearchControls controls = new SearchControls();
      List<UtilisateurRecherche> listUtilisateurRecherche = null;

      List<RelProfilEtablissement> profilList =  search(RelProfilEtablissement.class,
            dn,
            new EqualsFilter("owner",etablissement.getDnParId(etablissementId)).encode(),
            controls);
      OrFilter orFilterProfil = new OrFilter();
      for(RelProfilEtablissement profil : profilList)
      {
        orFilterProfil.or(new EqualsFilter("ENTPersonProfils",profil.getDn()));
      }

      AndFilter andUtilisateurFilter = new AndFilter();
      // Prefix match on the normalized name: the keyword is upper-cased, passed through
      // `ApiAnnuaireUtils.translate` and followed by `*`. For example, "dup" becomes the
      // translation of "DUP" with `*` appended.
      andUtilisateurFilter.and(new LikeFilter("cnNormalise", ApiAnnuaireUtils.translate(motRecherche.toUpperCase()) + "*"));
      andUtilisateurFilter.and(new NotFilter(new EqualsFilter("ENTAuxPersonDeleteDate", "*")));
      // Each listed uid is wrapped in a NOT and all are ANDed; ids 4 and 9 exclude both uid 4 and
      // uid 9 from the results.
      if (identifiantList != null && !identifiantList.isEmpty()) 
      {
        AndFilter andFilter = new AndFilter();
        for (Long uid : identifiantList) {
          andFilter.and(new NotFilter(new EqualsFilter("uid", uid.toString())));
        }
        andUtilisateurFilter.and(andFilter);
      }
      // The establishment restriction is only added when an establishment id is given; without
      // one, users of any establishment can match.
      if(null!=etablissementId)
        andUtilisateurFilter.and(orFilterProfil);

      dn = new DistinguishedName("ou=personnes");
      controls = new SearchControls();
      // The limit is set on the directory query, and the list is trimmed again at the end in case
      // more entries come back.
      if(nbResultats!=null)
        controls.setCountLimit(nbResultats);

      listUtilisateurRecherche = search(
                                   UtilisateurRecherche.class,
                                   dn,
                                   andUtilisateurFilter.encode(),
                                   controls);
      for(UtilisateurRecherche user : listUtilisateurRecherche)
      {
        // Without an establishment, each user's own attachment is resolved with two reads: the
        // person, then its establishment by DN. Failure of the second read is only logged, leaving
        // that user's establishment id unset while the loop goes on.
        if(etablissementId==null)
        {
          Personne personne = read(Personne.class, user.getUtilisateurId());
          Etablissement etabPersonneRattachement = personne.getEtablissement();
          if(etabPersonneRattachement != null && etabPersonneRattachement.getDn() != null)
          {
            try
            {
              Etablissement etabPersonneRattachementCharge = read(Etablissement.class, etabPersonneRattachement.getDn());
              user.setEtablissementId(etabPersonneRattachementCharge.getEtablissementId());
            }
            catch(Exception e)
            {
              LOGGER.error("Erreur lors de la r\ufffdcup\ufffdration de l'\ufffdtablissement : ");
              LOGGER.error(e.getMessage());
            }
          }
        }
        else
        {
          user.setEtablissementId(etablissementId);
        }
        List<RelProfilEtablissement> profilUserEtabList = new ArrayList<RelProfilEtablissement>();

        // Keeps only those of the user's profile links that belong to the establishment's link
        // list, loading each kept link's full `Profil` by id. The link objects in `profilList` are
        // shared and modified in place.
        if(null != user.getRelProfilEtablissementList())
        {
          for(RelProfilEtablissement profilUser : user.getRelProfilEtablissementList())
          {
            for(RelProfilEtablissement profil : profilList)
            {
              if(profilUser.getDn().equals(profil.getDn()))
              {
                profil.setProfil(super.read(Profil.class, profil.getProfil().getId()));
                profilUserEtabList.add(profil);
              }
            }
          }
        }
        // Always replaces the list, so a user with no link in the establishment ends up with an
        // empty list, not null.
        user.setRelProfilEtablissementList(profilUserEtabList);
      }

      // For example, with 25 results and a limit of 20, `subList(0, 20)` returns a view of the
      // first 20.
      if (null == nbResultats || listUtilisateurRecherche.size() <= nbResultats)
        return listUtilisateurRecherche;
      else
        return listUtilisateurRecherche.subList(0, nbResultats);

    }
    catch(DaoFonctionnelleException dfe)
    {
      // Functional exceptions from the inherited calls pass through unchanged; only other
      // exceptions are logged and wrapped.
      throw dfe;
    }
    catch(Exception e)
    {
      LOGGER.error(e.getMessage(),e);
      throw new DaoTechniqueException(e.getMessage(),e);
    }
  }
  
  

  /**
   * Lists the people in the establishment's annuaire groups matching class, MEF, type and
   * optionally filiere. A person is kept only if they have at least one profile link to the
   * profile derived from the group type, and that person's links are trimmed to the matching ones.
   */
  public List<Personne> getPersonneParEtablissementParFiliereParMefParClasseParType(Long etablissementId,
                                                                                    Long filiereId,
                                                                                    Long mefId,
                                                                                    Long classeId,
                                                                                    String type)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      List<Personne> personnesResultat = new ArrayList<Personne>();
      Set<Personne> personnesSet = new HashSet<Personne>();

      SearchControls controls = new SearchControls();
      DistinguishedName dn = new DistinguishedName("ou=profil,ou=groupes");

      String typePersonneStr = null;
      // a) Determination du profil
      if (type != null)
      {
        // Maps the group type to a referential profile code; any type not listed leaves the code
        // null, so no profile is looked up.
        if("GRP_ELEVE".equals(type) || "GRP_GROUPE_ELEVE".equals(type) || "GRP_CITE_ELEVE".equals(type))
          typePersonneStr = "ELEVE";
        else if("GRP_ENSEIGNANT".equals(type) || "GRP_GROUPE_ENS".equals(type) 
			|| "GRP_DISC_ENS".equals(type) || "GRP_PRINCIPAUX_ENS".equals(type) || "GRP_CITE_ENSEIGNANT".equals(type))
          typePersonneStr = "ENSEIGNANT";
        else if("GRP_PARENT".equals(type) 
			|| "GRP_GROUPE_PARENT".equals(type) || "GRP_CITE_PARENT".equals(type))
          typePersonneStr = "PERSONNE_REL_ELEVE";
        else if("GRP_PERSONNEL".equals(type) || "GRP_CITE_PERSONNEL".equals(type))
          typePersonneStr = "PERSONNEL_NON_ENSEIGNANT";
        else if("GRP_INVITE".equals(type) || "GRP_CITE_INVITE".equals(type))
          typePersonneStr = "INVITE";
      }

      Profil profil = null;
      if (typePersonneStr != null)
      {
        EqualsFilter equalsFilter = new EqualsFilter("ENTReferentielCode",typePersonneStr);
        // Takes the first profile directly under `ou=profil` whose referential code matches.
        profil = (Profil) searchFirstOneLevel(Profil.class, dn, equalsFilter.encode(), null);
      }

      // b) Chargement des GroupeScolarite a partir des filtres
      String[] attrsGroupeScolarite = {
          "objectclass",
          "member"
      };
      // Only the members are needed from each group, so the search returns just these attributes.
      controls.setReturningAttributes(attrsGroupeScolarite);
      final Etablissement etablissement = new Etablissement();
      etablissement.setEtablissementId(etablissementId);
      dn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");

      AndFilter andFilter = new AndFilter();
      andFilter.and(new EqualsFilter("owner", etablissement.getDn()));
      // `classeId` and `mefId` are required: a null value fails on `toString` and surfaces as a
      // `DaoTechniqueException`. The type is matched as given.
      andFilter.and(new EqualsFilter("ENTGroupeAnnuaireClasseId", classeId.toString()));
      andFilter.and(new EqualsFilter("ENTGroupeAnnuaireMefId", mefId.toString()));
      andFilter.and(new EqualsFilter("ENTGroupeAnnuaireType", type));
      if(filiereId != null)
        andFilter.and(new EqualsFilter("ENTGroupeAnnuaireFiliereId", filiereId.toString()));

      List<GroupeScolarite> listGroupeScolarite = search(GroupeScolarite.class,
                 dn,
                 andFilter.encode(),
                 controls);

      // c) Chargement des Personne par GroupeScolarite + filtre du type de profil
      String[] attrsRelProfilEtablissement = {
          "objectClass",
          "ENTProfilDN",
          "owner"
      };
      for (GroupeScolarite groupeScolarite : listGroupeScolarite)
      {
        // On passe par les membres directement
        if(null != groupeScolarite.getMembers())
        {
          for(Personne personne : groupeScolarite.getMembers())
          {
            // Group members are re-read by id to obtain the person's full entry, including the
            // profile link list that the filtering below needs.
            Personne personneResultat = super.read(Personne.class, personne.getPersonneId());

            // On recherche le relProfilEtablissement avec le dn et le filtre Profil
            List<RelProfilEtablissement> relProfilList = new ArrayList<RelProfilEtablissement>();
            if (null != personneResultat.getRelProfilEtablissementList())
            {
              for (RelProfilEtablissement relProfil : personneResultat.getRelProfilEtablissementList())
              {
                // Each link is looked up individually by its `cn`, fetching only its object class,
                // profile DN and owner. This means one directory call per link per member.
                RelProfilEtablissement relProfilType = (RelProfilEtablissement)
                    super.searchFirstOneLevel(RelProfilEtablissement.class,
                                              new DistinguishedName("ou=rel_profil_personne,ou=groupes"),
                                              new EqualsFilter("cn", relProfil.getRelPersonneProfilId().toString()).encode(),
                                              attrsRelProfilEtablissement);

                // Keeps the link only when its profile DN equals the DN of the profile derived
                // from the type.
                if (relProfilType.getProfil().getDn().compareTo(profil.getDn()) == 0)
                {
                  relProfilList.add(relProfilType);
                }
              }

              personneResultat.setRelProfilEtablissementList(relProfilList);
              // People with no matching link, and people whose link list is null, are never added.
              if(personneResultat.getRelProfilEtablissementList().size() != 0)
                personnesSet.add(personneResultat);
            }
          }
        }
      }

      // Duplicates across groups are merged by the `HashSet` according to `Personne` equality. The
      // output order follows the set, not the groups.
      personnesResultat.addAll(personnesSet);
      return personnesResultat;
    }
    catch(DaoFonctionnelleException dfe)
    {
      throw dfe;
    }
    catch(Exception e)
    {
      LOGGER.error(e.getMessage(),e);
      throw new DaoTechniqueException(e.getMessage(),e);
    }
  }

  /**
   * Returns annuaire groups with only their title loaded, sorted by title, then paged in memory by
   * dropping `offset` items and keeping at most `nbResultats`.
   */
  public List<GroupeScolarite> getGroupeTitreList(Integer nbResultats,
                            Integer offset,
                            String codePorteur)
      throws DaoFonctionnelleException, DaoTechniqueException
  {
    try
    {
      SearchControls controls = new SearchControls();
      // The count limit applies to the directory search, before sorting and before the offset is
      // applied. With a limit of 10 and an offset of 5, at most 5 groups can remain.
      if(nbResultats != null)
        controls.setCountLimit(nbResultats);
      String[] attrs = {
          "objectclass",
          "ENTGroupeAnnuaireTitre"
      };
      controls.setReturningAttributes(attrs);
      DistinguishedName dn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");
      List<GroupeScolarite> listGroupeScolarite = search(GroupeScolarite.class,
                 dn,
                 null,
                 controls);

      ApiAnnuaireUtils.orderBy(listGroupeScolarite, "titre", 0);
      // Removes the head `offset` times. Once the list is empty, or its head is null, further
      // iterations remove nothing: an offset of 3 on 2 groups yields an empty list.
      if(offset != null)
        for(int i = 0; i < offset ; i++)
          if(!listGroupeScolarite.isEmpty() && listGroupeScolarite.get(0) != null)
            listGroupeScolarite.remove(0);

      if(nbResultats != null)
        listGroupeScolarite = listGroupeScolarite.subList(0, Math.min(nbResultats, listGroupeScolarite.size()));
      return listGroupeScolarite;
    }
    catch(Exception e)
    {
      LOGGER.error(e.getMessage(),e);
      throw new DaoTechniqueException(e.getMessage(),e);
    }
  }


    /**
     * Retourne la liste des filieres présentes dans différents établissements,
     * restreinte à celles dont l'utilisateur est membre s'il est renseigné.
     *
     * @param utilisateurId      l'id de l'utilisateur (optionnel)
     * @param etablissementIdLst la liste des établissements
     * @return une liste de filières
     */
    public List<Filiere> getFiliereDtoLstParEtablissementId(
            Long utilisateurId,
            List<Long> etablissementIdLst)
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            List<Filiere> filiereList = new ArrayList<>();
            // Relative base DN, which the inherited search helpers resolve against their own
            // context.
            DistinguishedName dnFiliere = new DistinguishedName("ou=groupe_annuaire,ou=groupes");

            AndFilter filiereFilter = new AndFilter();
            // The presence clause keeps only groups that carry a filière id, so other group kinds
            // under the same base are excluded.
            filiereFilter.and(new PresentFilter("ENTGroupeAnnuaireFiliereId"));
            AndFilter andFilter2 = new AndFilter();
            OrFilter etabFilter = new OrFilter();

            // One owner clause per establishment, ORed, so a filière owned by any listed
            // establishment matches; the owner DN is built from the id alone.
            for (Long etabId : etablissementIdLst) {
                Etablissement etab = new Etablissement();
                etab.setEtablissementId(etabId);
                etabFilter.or(new LikeFilter("owner", etab.getDnParId(etabId)));
            }
            andFilter2.and(etabFilter);
            filiereFilter.and(andFilter2);

            // Without a user id, all filières of the establishments are returned; with one, the
            // group must also list that person as member.
            if (utilisateurId != null) {
                Personne personne = new Personne();
                personne.setPersonneId(utilisateurId);
                filiereFilter.and(andFilter2.and(new LikeFilter("member", personne.getDnParId(utilisateurId))));
            }

            // Only the attributes needed to build a Filiere are requested, which keeps member
            // lists out of the response.
            String[] attrs =
                    new String[]{
                            "objectClass",
                            "ENTGroupeAnnuaireFiliere",
                            "ENTGroupeAnnuaireFiliereId"};
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(attrs);

            List<GroupeScolarite> groupeScolariteList = search(
                    GroupeScolarite.class,
                    dnFiliere,
                    filiereFilter.encode(),
                    controls);

            // Une seule filière par identifiant
            Map<Long, GroupeScolarite> filiereMap = new HashMap<>();
            // i always equals filiereList.size(), so get(i) addresses the Filiere just appended.
            int i = 0;
            for (GroupeScolarite filiere : groupeScolariteList) {
                // Several group entries can share a filière id (for example one per
                // establishment), so only the first occurrence creates a Filiere. With ids 5, 5, 7
                // the result holds 5 and 7, and each keeps the libellé of its first entry.
                if (filiereMap.get(filiere.getFiliereId()) == null) {
                    filiereList.add(new Filiere());
                    filiereList.get(i).setId(filiere.getFiliereId());
                    filiereList.get(i).setLibelle(filiere.getFiliere());
                    i++;
                }
                // The map is used only as a set of seen ids; overwriting the value with a later
                // duplicate changes nothing in the output.
                filiereMap.put(filiere.getFiliereId(), filiere);
            }

            return filiereList;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public void ajoutRelUtilisateurParent(RelUtilisateurParent relUtilisateurParent) throws DaoFonctionnelleException, DaoTechniqueException {
    }

    public void supprimeRelUtilisateurParent(Long parentUtilisateurId, Long enfantUtilisateurId) throws DaoFonctionnelleException, DaoTechniqueException {
    }

    public void supprimeUtilisateur(Long utilisateurId) throws DaoFonctionnelleException, DaoTechniqueException {
    }

    /**
     * Retourne la liste des Fonctions présentes dans les établissements donnés
     *
     * @param etablissementIdList la liste des ids d'établissements pour lesquels on recherche les Fonctions
     * @return Liste des fonctions, triée par libellé long.
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
     *
     */
    public List<Fonction> getFonctionListParEtablissementsId(List<Long> etablissementIdList) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            
            // A single Etablissement is reused; its id is set before each getDn call, so each
            // owner clause uses that iteration's establishment.
            Etablissement etab = new Etablissement();

            DistinguishedName groupeDn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");

            AndFilter groupeFilter = new AndFilter();
            OrFilter orFiltre = new OrFilter();
            for (Long etabId : etablissementIdList) {
                etab.setEtablissementId(etabId);
                orFiltre.or(new LikeFilter("owner", etab.getDn()));
            }
            groupeFilter.and(orFiltre);
            // Only groups carrying a fonction id count, which guarantees getFonctionId below has a
            // value to read.
            groupeFilter.and(new PresentFilter("ENTGroupeAnnuaireFonctionId"));


            List<GroupeScolarite> groupeList = search(
                    GroupeScolarite.class,
                    groupeDn,
                    groupeFilter.encode(),
                    new SearchControls());

            // Returning early avoids a second search with an OR filter holding no clause.
            if (groupeList.size() == 0) {
                return new ArrayList<Fonction>();
            }

            // Second pass: fonction entries live under their own branch and are matched by cn
            // equal to the fonction id.
            DistinguishedName fonctionDn = new DistinguishedName("ou=fonction,ou=groupes");
            OrFilter fonctionFilter = new OrFilter();
            // Several groups may share a fonction id; the repeated cn clauses are harmless because
            // an LDAP OR filter returns each matching entry once.
            for (GroupeScolarite groupe : groupeList) {
                fonctionFilter.or(new LikeFilter("cn", groupe.getFonctionId().toString()));
            }

            List<Fonction> result = search(
                    Fonction.class,
                    fonctionDn,
                    fonctionFilter.encode(),
                    new SearchControls());
            // Sorts the list in place by the libelleLong property before it is returned.
            ApiAnnuaireUtils.orderBy(result, "libelleLong", 0);
            return result;

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Retourne la liste des Fonctions d'un utilisateur dans les établissements donnés
     *
     * @param utilisateurId       l'id de l'utilisateur
     * @param etablissementIdList la liste des ids d'établissements pour lesquels on recherche les Fonctions
     * @return Liste des fonctions, triée par libellé long.
     * @throws DaoTechniqueException
     * @throws DaoFonctionnelleException
     */
    public List<Fonction> getFonctionListParEtablissementsIdListUtilisateurId(Long utilisateurId, List<Long> etablissementIdList) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // Same two-pass scheme as getFonctionListParEtablissementsId, but the first pass is
            // made on the user's function relations (ou=rel_fonction_discipline_personne).
            Etablissement etab = new Etablissement();
            Personne utilisateur = new Personne();
            utilisateur.setPersonneId(utilisateurId);

            DistinguishedName relFoncDn = new DistinguishedName("ou=rel_fonction_discipline_personne,ou=groupes");
            AndFilter relFilter = new AndFilter();
            OrFilter orFilter = new OrFilter();
            for (Long etabId : etablissementIdList) {
                etab.setEtablissementId(etabId);
                orFilter.or(new LikeFilter("owner", etab.getDn()));
            }
            relFilter.and(orFilter);
            // Both the establishment OR and the member clause must hold, so only relations of this
            // user in the listed establishments come back.
            relFilter.and(new LikeFilter("member", utilisateur.getDn()));

            List<RelFonctionDisciplineEtablissement> relFonList = search(
                    RelFonctionDisciplineEtablissement.class,
                    relFoncDn,
                    relFilter.encode(),
                    new SearchControls());

            // No relation means no fonction to look up, so the second search is skipped.
            if (relFonList.size() == 0) {
                return new ArrayList<Fonction>();
            }

            DistinguishedName fonctionDn = new DistinguishedName("ou=fonction,ou=groupes");
            OrFilter fonctionFilter = new OrFilter();
            for (RelFonctionDisciplineEtablissement rel : relFonList) {
                // The fonction id comes from the Fonction attached to each mapped relation, then
                // is matched against cn in the fonction branch.
                fonctionFilter.or(new LikeFilter("cn", rel.getFonction().getId().toString()));
            }

            List<Fonction> result = search(
                    Fonction.class,
                    fonctionDn,
                    fonctionFilter.encode(),
                    new SearchControls());
            ApiAnnuaireUtils.orderBy(result, "libelleLong", 0);
            return result;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Retourne la liste des Groupes d'enseignement présents dans les
     * établissements en parametre pour lesquels l'utilisateur est membre.
     *
     * @param utilisateurId       id du membre
     * @param etablissementIdList liste d'id d'etablissemnt sur lesquels on
     *                            recherche des groupes
     * @return les groupes d'enseignement avec leur établissement
     * @throws DaoFonctionnelleException si un probleme fonctionnel (metier)
     *                                   survient
     * @throws DaoTechniqueException     si un probleme technique survient
     */
    public List<GroupeEnseignementEtablissement> getGroupeEnseignementList(
            Long utilisateurId,
            List<Long> etablissementIdList)
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            DistinguishedName groupeEnseignementDn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            AndFilter groupeEnseignementFilter = new AndFilter();
            Personne utilisateur = new Personne();
            utilisateur.setPersonneId(utilisateurId);
            Etablissement etab = new Etablissement();

            // Presence of the teaching-group attribute selects teaching groups among all annuaire
            // groups.
            groupeEnseignementFilter.and(
                    new PresentFilter("ENTGroupeAnnuaireGroupeEnseignement"));

            OrFilter orFilter = new OrFilter();
            for (Long etablissementId : etablissementIdList) {
                etab.setEtablissementId(etablissementId);
                orFilter.or(new LikeFilter("owner", etab.getDnParId(etablissementId)));
            }
            groupeEnseignementFilter.and(orFilter);
            
            // Exact user membership is required in addition to one of the owners, so a group the
            // user does not belong to is never returned.
            groupeEnseignementFilter.and(
                    new LikeFilter("member", utilisateur.getDnParId(utilisateurId)));

            // "owner" is among the returned attributes because the loop below reads each group's
            // establishment id.
            String[] attrs =
                    new String[]{
                            "objectClass",
                            "ENTGroupeAnnuaireGroupeEnseignement",
                            "ENTGroupeAnnuaireGroupeEnseignementId",
                            "owner"};
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(attrs);

            List<GroupeScolarite> groupeScolariteList =
                    search(
                            GroupeScolarite.class,
                            groupeEnseignementDn,
                            groupeEnseignementFilter.encode(),
                            controls);

            List<GroupeEnseignementEtablissement> groupeEnsList =
                    new ArrayList<GroupeEnseignementEtablissement>();

            // Each group is flattened into a pair of establishment id and teaching-group value. No
            // deduplication is done, so one entry per matching group is returned.
            for (GroupeScolarite groupe : groupeScolariteList) {
                GroupeEnseignementEtablissement groupeEns =
                        new GroupeEnseignementEtablissement();
                groupeEns.setEtablissementId(groupe.getEtablissement().getEtablissementId());
                groupeEns.setGroupeEnseignement(groupe.getGroupeEnseignement());
                groupeEnsList.add(groupeEns);
            }
            return groupeEnsList;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Retourne la liste des groupes de l'établissement du groupe donné ayant le même type que ce groupe.
     *
     * @param groupeScolarite un groupe de scolarité.
     * @return les groupes demandés, triés par groupe d'enseignement, ou liste vide si aucun trouvés.
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
     *          si une exception fonctionnelle a été détectée.
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
     *          si une exception technique a été détectée.
     */
    public List<GroupeScolarite> getGroupeScolariteParGroupeEnseignementParEtablissement(GroupeScolarite groupeScolarite)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {

            DistinguishedName groupeDn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");

            AndFilter groupeFilter = new AndFilter();
            Etablissement etab = new Etablissement();
            // The caller's group must carry an establishment with an id; a fresh Etablissement is
            // used only to build its DN.
            etab.setEtablissementId(groupeScolarite.getEtablissement().getEtablissementId());
            groupeFilter.and(new LikeFilter("owner", etab.getDn()));
            // Matching on the same owner and the same ENTGroupeAnnuaireType returns the sibling
            // groups, the given group included.
            groupeFilter.and(new LikeFilter("ENTGroupeAnnuaireType", groupeScolarite.getType()));

            List<GroupeScolarite> result = search(
                    GroupeScolarite.class,
                    groupeDn,
                    groupeFilter.encode(),
                    new SearchControls());

            // Sorted in place by the groupeEnseignement property, as the Javadoc promises.
            ApiAnnuaireUtils.orderBy(result, "groupeEnseignement", 0);
            return result;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Recherche des groupes de scolarité par mot clef.
     *
     * @param motRecherche    mot recherché dans le titre normalisé du groupe
     * @param idEtablissement id de l'établissement propriétaire (optionnel)
     * @param identifiantList ids des groupes à exclure
     * @param codePorteur     code du porteur
     * @param nbresultatsMax  nombre maximal de résultats (optionnel)
     * @param multiPorteur    recherche sur l'ensemble des porteurs
     * @return les groupes trouvés, avec le nom courant de leur établissement
     */
    public List<GroupeScolarite> getGroupeScolariteParMotClef(String motRecherche, Long idEtablissement, List<Long> identifiantList, String codePorteur, Integer nbresultatsMax, Boolean multiPorteur) throws DaoFonctionnelleException, DaoTechniqueException {
        try {

            DistinguishedName groupeDn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            AndFilter groupeFilter = new AndFilter();
            // Tracks whether any criterion was added, so the AND filter is never encoded without a
            // clause (see the fallback below).
            boolean isFilterPresent = false;
            new Etablissement();
            Etablissement etablissement = new Etablissement();

            if (idEtablissement != null) {
                // In multi-porteur mode the establishment comes from the establishment DAO and its
                // DN is completed with its porteur's ou and the directory suffix. Otherwise it is
                // read from the current context and the owner DN includes the current porteur's ou.
                if (multiPorteur) {
                    etablissement = etablissementDaoLDAP.getEtablissementMultiPorteur(idEtablissement);
                    groupeFilter.and(new LikeFilter("owner", etablissement.getDn().toString() + ",ou=" + etablissement.getPorteur().getCode() + ",dc=ent,dc=fr"));
                } else {
                    etablissement = super.read(Etablissement.class, idEtablissement);
                    // The id is set again after the read so that getDn builds the DN from the
                    // requested id.
                    etablissement.setEtablissementId(idEtablissement);
                    groupeFilter.and(new LikeFilter("owner", etablissement.getDn().toString() + ",ou=" + PorteurContextHolder.getPorteurStr() + ",dc=ent,dc=fr"));
                }
                isFilterPresent = true;
            }

            if (motRecherche != null && !motRecherche.isEmpty()) {
                // The keyword is passed through ApiAnnuaireUtils.translate and wrapped in
                // wildcards, giving a substring match on the normalised title.
                groupeFilter.and(new LikeFilter("ENTGroupeAnnuaireTitreNormalise",
                        "*" + ApiAnnuaireUtils.translate(motRecherche) + "*"));
                isFilterPresent = true;
            }

            if (identifiantList != null && !identifiantList.isEmpty()) {
                // Each excluded id adds its own NOT clause to the AND: with ids 3 and 8 the filter
                // gains (!(cn=3)) and (!(cn=8)), so both groups are left out.
                for (Long id : identifiantList) {
                    groupeFilter.and(new NotFilter(new LikeFilter("cn", id.toString())));
                }
                isFilterPresent = true;
            }

            SearchControls controls = new SearchControls();
            if (nbresultatsMax != null) {
                // A count limit is set only when a maximum is given; otherwise the default
                // SearchControls limit applies.
                controls.setCountLimit(nbresultatsMax);
            }

            // With no criterion at all, a presence test on cn is the only clause, which matches
            // every group entry.
            if (!isFilterPresent) {
                groupeFilter.and(new PresentFilter("cn"));
            }

            List<GroupeScolarite> groupeListComplete = null;

            if (multiPorteur) {
                // Multi-porteur search starts from an empty base DN with subtree scope, so groups
                // of every porteur below it are reached.
                controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
                groupeListComplete =
                        (List<GroupeScolarite>) searchMultiPorteurs(GroupeScolarite.class, new DistinguishedName(),
                                groupeFilter.encode(), controls, null);

            } else {
                groupeListComplete = search(
                        GroupeScolarite.class,
                        groupeDn,
                        groupeFilter.encode(),
                        controls);
            }

            // When an establishment was given, every returned group is owned by it, so its
            // nomCourant, read above, is copied to each one without further lookups.
            if (idEtablissement != null) {
                for (GroupeScolarite grp : groupeListComplete) {
                    grp.getEtablissement().setNomCourant(etablissement.getNomCourant());
                }
            } else {
                // Caches nomCourant per establishment id so each establishment is fetched at most
                // once per call. Failures are not cached, so a failing establishment is retried
                // for each of its groups.
                Map<Long, String> etablissementNomCourantMap = new HashMap<Long, String>();

                // Les groupes dont l'établissement ne peut être lu sont retirés de la liste
                for (int i = 0; i < groupeListComplete.size(); i++) {
                    GroupeScolarite grp = groupeListComplete.get(i);
                    Long etabIdIt = grp.getEtablissement().getEtablissementId();
                    try {
                        String nomCourantEtabIt;
                        if ((nomCourantEtabIt = etablissementNomCourantMap.get(etabIdIt)) == null) {
                            nomCourantEtabIt = (multiPorteur ? etablissementDaoLDAP.getEtablissementMultiPorteur(etabIdIt)
                                    : etablissementDaoLDAP.getEtablissement(etabIdIt)).getNomCourant();
                            etablissementNomCourantMap.put(etabIdIt, nomCourantEtabIt);
                        }
                        grp.getEtablissement().setNomCourant(nomCourantEtabIt);
                    } catch (Exception e) {
                        LOGGER.debug("L'etablissement avec l'id=" + etabIdIt + " n'a pas pu etre recupere");
                        LOGGER.debug("Il s'agit surement d'un etablissement de type objectClass=ENTServAc (etabs non geres actuellement dans l'ENT");
                        LOGGER.debug(e.getMessage());

                        // After removal the next group shifts into index i, so i is decremented to
                        // avoid skipping it. With three groups where the second fails at i=1, the
                        // third moves to index 1 and is processed on the next pass.
                        groupeListComplete.remove(i);
                        i--;
                    }
                }
            }


            return groupeListComplete;

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Retourne la liste de groupes associés à la liste d'identifiants passés en parametres
     *
     * @param groupeIdList la liste d'identifiants des groupes
     * @return groupes associés
     * @throws org.valnorex.socle.core.dao.exception.DaoFonctionnelleException
     *
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
     *
     */
    public List<GroupeScolarite> getGroupeScolariteListParIdList(List<Long> groupeIdList) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            DistinguishedName groupeDn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");

            // An OR of exact cn clauses returns every group whose id is listed; unknown ids simply
            // match nothing.
            OrFilter groupeFilter = new OrFilter();

            for (Long id : groupeIdList) {
                groupeFilter.or(new LikeFilter("cn", id.toString()));
            }

            return search(
                    GroupeScolarite.class,
                    groupeDn,
                    groupeFilter.encode(),
                    new SearchControls());

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    /**
     * {@inheritDoc}
     */
    public List<GroupeScolarite> getGroupeScolariteDeTypeFonctionParCritere(Long utilisateurId, List<Long> etablissementIdList, String libelleFonctionPourFiltre, String codePorteur) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            AndFilter groupeFilter = new AndFilter();

            Personne personne;

            DistinguishedName groupeDn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");

            // Each criterion is optional and adds its clause only when non-null; the clauses
            // present are ANDed together.
            if (utilisateurId != null) {
                personne = new Personne();
                personne.setPersonneId(utilisateurId);
                groupeFilter.and(new LikeFilter("member", personne.getDn()));
            }

            if (etablissementIdList != null) {
                OrFilter orFilter = new OrFilter();
                Etablissement etablissement = new Etablissement();
                for (Long etabId : etablissementIdList) {
                    etablissement.setEtablissementId(etabId);
                    orFilter.or(new LikeFilter("owner", etablissement.getDn()));
                }
                groupeFilter.and(orFilter);
            }

            // The fonction label is matched against ENTGroupeAnnuaireFonction through a
            // LikeFilter, so any wildcards the caller includes are kept in the value.
            if (libelleFonctionPourFiltre != null)
                groupeFilter.and(new LikeFilter("ENTGroupeAnnuaireFonction", libelleFonctionPourFiltre));

            return
                    search(
                            GroupeScolarite.class,
                            groupeDn,
                            groupeFilter.encode(),
                            new SearchControls());
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Retourne la liste des groupes de scolarité dont l'utilisateur de login donné est membre.
     *
     * @param loginStr             login de l'utilisateur
     * @param codePorteurProjetStr
     * @return les groupes.
     * @throws DaoTechniqueException
     * @throws DaoFonctionnelleException
     */
    public List<GroupeScolarite> getGroupeScolariteListParLogin(String loginStr, String codePorteurProjetStr) throws DaoFonctionnelleException, DaoTechniqueException {
        try {

            DistinguishedName personneDn = new DistinguishedName("ou=personnes");
            DistinguishedName groupeDn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");

            AndFilter personneFilter = new AndFilter();
            personneFilter.and(new EqualsFilter("ENTPersonLogin", loginStr));
            // First step: the login is resolved to a person with a one-level search under
            // ou=personnes, taking the first match.
            Personne personne = (Personne) searchFirstOneLevel(Personne.class, personneDn, personneFilter.encode(), null);


            AndFilter groupeFilter = new AndFilter();
            // Second step: groups whose member attribute equals the person's DN.
            groupeFilter.and(new EqualsFilter("member", personne.getDn()));

           return  search(
                    GroupeScolarite.class,
                    groupeDn,
                    groupeFilter.encode(),
                    new SearchControls());

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Retourne la liste des groupes de scolarité dont une personne est membre,
     * sans l'attribut des membres.
     *
     * @param utilisateurId       l'identifiant de la personne
     * @param etablissementIdList liste d'id d'établissements
     * @param codePorteurProjet
     * @return les groupes.
     * @throws DaoFonctionnelleException si une exception fonctionnelle a été détectée.
     * @throws DaoTechniqueException     si une exception technique a été détectée.
     */
    public List<GroupeScolarite> getGroupeScolariteListParPersonneId(Long utilisateurId, List<Long> etablissementIdList, String codePorteurProjet) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            AndFilter groupeFilter = new AndFilter();

            DistinguishedName groupeDn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");

            Personne personne = new Personne();
            personne.setPersonneId(utilisateurId);
            DistinguishedName dnPersonne = new DistinguishedName();
            dnPersonne = (DistinguishedName) personne.getDn();
            // Membership uses an EqualsFilter on the person's DN, which the establishment OR below
            // further restricts.
            EqualsFilter groupeAvecMembreFiltre = new EqualsFilter("member", dnPersonne);
            groupeFilter.and(groupeAvecMembreFiltre);

            OrFilter orFilter = new OrFilter();
            Etablissement etablissement = new Etablissement();

            if (etablissementIdList != null) {
                for (Long etabId : etablissementIdList) {
                    etablissement.setEtablissementId(etabId);
                    orFilter.or(new LikeFilter("owner", etablissement.getDn()));
                }
            }

            SearchControls filtreResultatsSansMembre = new SearchControls();
            // Returns the group attributes without the member list, which the Javadoc gives as the
            // purpose of this method.
            filtreResultatsSansMembre.setReturningAttributes(GroupeScolarite.attrsGroupeScolariteSansMembre);

            groupeFilter.and(orFilter);
            List<GroupeScolarite> listeGroupeScolarites =
                    search(
                            GroupeScolarite.class,
                            groupeDn,
                            groupeFilter.encode(),
                            filtreResultatsSansMembre);
            return listeGroupeScolarites;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Returns an Object whose type depends on the flags: a Long when count is true, otherwise a
     * List of Utilisateur when rechercherPersonne is true, or a List of GroupeScolarite otherwise.
     * The criteria object is modified in place, because an empty motClef is set to null before any
     * filter is built. In the person branch with count true, the method returns right after the
     * count search, before any user is loaded or enriched.
     */
    @SuppressWarnings("unchecked")
    public Object rechercheCountDroitDtoParCritere(CriteresRechercheDroit criteresRechercheDroit, boolean count,
                                                   boolean rechercherPersonne, List<ProfilEnum> profilEnumCible)
            throws DaoFonctionnelleException, DaoTechniqueException {


        try {
            // Deux ensembles d'utilisateurs à synchroniser :
            // ceux trouvés à partir d'un groupe scolarité (avec leurs groupes scolarité)
            // et ceux trouvés à partir d'un groupe de personnes ou d'une relation parent/élève
            Map<Long, Set<GroupeScolarite>> mapScolarite = new HashMap<Long, Set<GroupeScolarite>>();
            // Despite the name this is a set of user ids reached through ENT admin groups or
            // parent/student relations. Set.add returning false is what stops an id from being
            // ORed into a filter twice. The enrichment loop later removes ids from it as the
            // matching users are processed.
            Set<Long> mapAdmin = new HashSet<Long>();

            // Relative DN searched for every group type in this method: school groups, admin
            // groups and discipline groups are all looked up under this branch.
            DistinguishedName groupeDn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            // Used only by the group-search branch, where the keyword OR and the criteria filter
            // are ANDed into it.
            AndFilter groupeScolariteFilter = new AndFilter();

            // Collects the ENT-group part of the person filter: the OR of admin-group member uids
            // ANDed with the keyword OR. It is filled only when some member or a multi-word
            // keyword was found.
            AndFilter andPersonneGroupENT = new AndFilter();
            // Collects the school-group part of the person filter: the name-keyword OR ANDed with
            // orPersonne3, which holds school-group members, parents and children.
            AndFilter andPersonne = new AndFilter();
            // Holds uids of members of school groups whose title or description matches the
            // keyword. It becomes a separate branch of the final OR, so these members are returned
            // even when their own name does not match the keyword.
            OrFilter orPersonneGroup = new OrFilter();

            // OrFilter qui contient l'ensemble des groupeAdmins correspondant au motClef passé en argument
            OrFilter orGroupeAdmMotClef = new OrFilter();
            // Counts member occurrences in keyword-matching school groups, repeats included,
            // because it is incremented on every member visited rather than once per new id.
            Long nombreUserMotClef = 0L;

            // Seeds the OR with a first operand, so it always has at least one operand and never
            // encodes to an empty string, even when no keyword group has members.
            orPersonneGroup.or(new LikeFilter("1", "0"));
            List<GroupeScolarite> groupeScolaritePourPersonneListMotClef = null;

            DistinguishedName personneDn = new DistinguishedName("ou=personnes");
            // From here on only null is tested for the keyword, so an empty string is turned into
            // null first; this writes back into the caller's criteria object.
            if (criteresRechercheDroit.getMotClef() != null && "".equals(criteresRechercheDroit.getMotClef())) {
                criteresRechercheDroit.setMotClef(null);
            }

            List<Utilisateur> utilisateurList = new ArrayList<Utilisateur>();
            List<GroupeScolarite> groupeScolariteList = new ArrayList<GroupeScolarite>();
            // AND of the ENT-group id OR and the establishment-owner OR, used to search admin
            // groups. Each part is added only when its criterion is present.
            AndFilter filtreOrGroupeAdminPourPersonne = new AndFilter();

            // Recherche de personnes
            if (rechercherPersonne) {
                // Filter for the school groups whose members are candidates: the criteria filter
                // from whereRechercheCompteUtilisateurGroupe ANDed with the owner OR over the
                // selected establishments.
                AndFilter andGlobal = new AndFilter();
                // Si la sélection des groupes scolarités est demandée...
                if (criteresRechercheDroit.isGroupeScolariteInclus()) {
                    // OR of candidate persons for the school-group path: member uids of the
                    // matching school groups, validated parents of a student, and a relation
                    // filter for the children of a parent. It is seeded like orPersonneGroup so
                    // that it is never empty.
                    OrFilter orPersonne3 = new OrFilter();
                    orPersonne3.or(new LikeFilter("1", "0"));
                    OrFilter ordper = new OrFilter();
                    AndFilter andWhere = whereRechercheCompteUtilisateurGroupe(criteresRechercheDroit, profilEnumCible,
                            rechercherPersonne);
                    andGlobal.and(andWhere);

                    // cas nom et prénom
                    // on recherche sur le mot clef
                    if (null != criteresRechercheDroit.getMotClef()) {
                        // Single-keyword match on either name field, both as substring matches:
                        // cnNormalise is compared with the translated keyword and
                        // ENTPersonNomPatro with the raw one.
                        ordper.or(filtreContenant("cnNormalise",
                                ApiAnnuaireUtils.translate(criteresRechercheDroit.getMotClef())));
                        ordper.or(filtreContenant("ENTPersonNomPatro", criteresRechercheDroit.getMotClef()));

                        // dans le cas d'une chaine de recherche composée de plusieurs mots
                        if (null != criteresRechercheDroit.getMotClef()
                                && criteresRechercheDroit.getMotClef().split("\\s+").length > 1) {
                            // For a multi-word keyword each token must match somewhere. For "Jean
                            // Dupont" the tokens are Jean and Dupont: nomFilter is
                            // ENTPersonNomPatro containing Jean OR containing Dupont, and
                            // preNomFilter is the same test on cnNormalise with translated tokens.
                            // Their AND is added as a further alternative beside the whole-string
                            // match.
                            OrFilter nomFilter = new OrFilter();
                            OrFilter preNomFilter = new OrFilter();
                            // on décompose la chaine motClef via une expression régulière
                            String[] motClefDecomp = criteresRechercheDroit.getMotClef().split("\\s+");
                            for (String sousMot : motClefDecomp) {
                                nomFilter.or(filtreContenant("ENTPersonNomPatro", sousMot));
                                preNomFilter.or(filtreContenant("cnNormalise",
                                        ApiAnnuaireUtils.translate(sousMot)));
                            }
                            AndFilter motClef = new AndFilter();
                            motClef.and(preNomFilter);
                            motClef.and(nomFilter);
                            ordper.or(motClef);
                        }

                        // The keyword OR narrows andPersonne; orPersonne3 is ANDed in later, after
                        // all candidates have been gathered.
                        andPersonne.and(ordper);
                    }

                    // ajout d'un OR sur les identifiants des établissements
                    // pour chaque établissement :
                    // -> on explore les membres du GroupeScolarité et on les
                    // ajoute dans un OR

                    OrFilter orEtab = new OrFilter();
                    // Reused for every new map entry below. Each assignment creates a fresh set,
                    // so no two users share one.
                    HashSet<GroupeScolarite> set = null;

                    Etablissement etab = new Etablissement();
                    // The establishment id list must be non-null on this path. A null list throws,
                    // and the call then ends as a DaoTechniqueException.
                    for (Long etabid : criteresRechercheDroit.getEtablissementIdList()) {
                        orEtab.or(new LikeFilter("owner", etab.getDnParId(etabid)));
                    }
                    andGlobal.and(orEtab);

                    // Runs the school-group search with default controls, so members are returned
                    // and can be walked below.
                    List<GroupeScolarite> groupeScolaritePourPersonneList = search(
                            GroupeScolarite.class, groupeDn, andGlobal.encode(), new SearchControls());

                    if (null != criteresRechercheDroit.getMotClef()) {
                        OrFilter orMineur = new OrFilter();
                        orMineur.or(filtreContenant("ENTGroupeAnnuaireTitreNormalise",
                                ApiAnnuaireUtils.translate(criteresRechercheDroit.getMotClef())));
                        orMineur.or(filtreContenant("descriptionNormalise",
                                ApiAnnuaireUtils.translate(criteresRechercheDroit.getMotClef())));

                        // A second, narrower search: the same criteria and establishments, plus a
                        // title or description containing the translated keyword. Its groups are
                        // always a subset of the first result.
                        groupeScolaritePourPersonneListMotClef = search(
                                GroupeScolarite.class, groupeDn,
                                new AndFilter().and(andGlobal).and(orMineur).encode(), new SearchControls());
                    }

                    if (groupeScolaritePourPersonneList != null && !groupeScolaritePourPersonneList.isEmpty()) {

                        // One Personne is reused as a converter: its DN is set to each member DN
                        // and the id is read back from it, so no directory read is made per
                        // member.
                        Personne personne = new Personne();
                        for (GroupeScolarite groupeScolarite : groupeScolaritePourPersonneList) {
                            if (groupeScolarite.getMembers() != null && !groupeScolarite.getMembers().isEmpty()) {
                                for (Personne membre : groupeScolarite.getMembers()) {
                                    // on charge l'utilisateur
                                    personne.setDn(membre.getDn());
                                    // A person seen for the first time gets one uid term in
                                    // orPersonne3 and a new set; later sightings only add the
                                    // group. Example: member 42 found in group A and then in group
                                    // B ends as map 42 -> {A, B} with a single uid=42 term.
                                    if (mapScolarite.containsKey(personne.getPersonneId())) {
                                        mapScolarite.get(personne.getPersonneId()).add(groupeScolarite);
                                    } else {
                                        orPersonne3.or(new LikeFilter("uid", personne.getPersonneId().toString()));
                                        set = new HashSet<GroupeScolarite>();
                                        set.add(groupeScolarite);
                                        mapScolarite.put(personne.getPersonneId(), set);
                                    }
                                }
                            }
                        }

                    }

                    // Si mot clef...
                    if (null != groupeScolaritePourPersonneListMotClef) {

                        // Members of keyword-matching groups go into the same map, so those groups
                        // appear in their relations. Their uids go to orPersonneGroup instead of
                        // orPersonne3, and the first-sight check is not applied to them.
                        Personne personne = new Personne();
                        for (GroupeScolarite gr : groupeScolaritePourPersonneListMotClef) {
                            if (gr.getMembers() != null && !gr.getMembers().isEmpty()) {
                                for (Personne membre : gr.getMembers()) {
                                    // on charge l'utilisateur
                                    personne.setDn(membre.getDn());
                                    if (mapScolarite.containsKey(personne.getPersonneId())) {
                                        mapScolarite.get(personne.getPersonneId()).add(gr);
                                    } else {
                                        set = new HashSet<GroupeScolarite>();
                                        set.add(gr);
                                        mapScolarite.put(personne.getPersonneId(), set);
                                    }

                                    orPersonneGroup.or(new LikeFilter("uid", personne.getPersonneId().toString()));
                                    ++nombreUserMotClef;
                                }
                            }
                        }
                    }

                    // le critere est-il de rechercher les parents de l'utilisateurId ?
                    if (criteresRechercheDroit.isParentEleveRequired()) {

                        // Parents of the student identified by utilisateurId: the student entry is
                        // read for its validated relations, and PersRelation entries under
                        // ou=personnes that point at the student's DN are searched.
                        Eleve eleve = new Eleve();
                        eleve = super.read(Eleve.class, criteresRechercheDroit.getUtilisateurId());
                        DistinguishedName dn = new DistinguishedName("ou=personnes");
                        List<PersRelation> parents = super.search(PersRelation.class, dn,
                                new LikeFilter("ENTAuxPersRelEleveEleve", eleve.getDnParId(criteresRechercheDroit
                                        .getUtilisateurId())).encode(), new SearchControls());

                        // pour chaque relation validée
                        if (null != eleve.getRelationValidee()) {
                            // A parent is kept only if it appears both among the student's
                            // validated relations and among the relation entries found, matched on
                            // personne id; mapAdmin keeps each parent to one uid term. The nested
                            // loop compares every pair, so its cost is the product of the two list
                            // sizes.
                            for (PersRelation persRel : eleve.getRelationValidee()) {
                                for (PersRelation parent : parents) {
                                    if (persRel.getPersonneId().equals(parent.getPersonneId())
                                            && !mapAdmin.contains(parent.getPersonneId())) {
                                        orPersonne3.or(new LikeFilter("uid", parent.getPersonneId().toString()));
                                        mapAdmin.add(parent.getPersonneId());
                                    }
                                }
                            }
                        }
                    }

                    // le critère est-il de rechercher les élèves d'un parent d'élève ?
                    if (criteresRechercheDroit.isEleveParentRequired()) {
                        // On this path utilisateurId is the parent; the Personne is built only to
                        // produce the parent's id and DN.
                        Personne personne = new Personne();
                        personne.setPersonneId(criteresRechercheDroit.getUtilisateurId());

                        // on évite de considérer plusieurs fois le même parent
                        if (!mapAdmin.contains(personne.getPersonneId())) {
                            // The AND targets student entries. ENTEleveRelationValidee must match
                            // the parent's DN, and ENTElevePersRelEleve must start with it,
                            // because the trailing asterisk allows any suffix after the DN.
                            AndFilter andRelationValidee = new AndFilter();
                            // on ajoute dans le critère le personne id (la clause qui va chercher sur
                            // "ENTEleveRelationValidee" est
                            // un like et cela ramenera d'autres utilisateurs (dont fils,fille... de mauvais groupes)
                            andRelationValidee.and(new LikeFilter("ENTEleveRelationValidee", personne
                                    .getDnParId(criteresRechercheDroit.getUtilisateurId())));

                            OrFilter orPereMere = new OrFilter();
                            orPereMere.or(new LikeFilter("ENTElevePersRelEleve", personne.getDnParId(criteresRechercheDroit
                                    .getUtilisateurId()) +
                                    "*"));
                            orPereMere.or(new LikeFilter("ENTElevePersRelEleve", personne.getDnParId(criteresRechercheDroit
                                    .getUtilisateurId()) +
                                    "*"));
                            andRelationValidee.and(orPereMere);

                            // Children are matched by this relation filter rather than by uid, so
                            // they form one OR operand. Recording the parent's id in mapAdmin
                            // keeps this block from adding the filter a second time in this call.
                            orPersonne3.or(andRelationValidee);
                            mapAdmin.add(personne.getPersonneId());
                        }
                    }

                    // All candidates are gathered at this point, so orPersonne3 can be ANDed in.
                    // With no keyword, andPersonne holds only this OR.
                    andPersonne.and(orPersonne3);

                }
                // ENT admin-group path: admin groups matching the ids and establishments are
                // searched. Their members, and the members of school groups attached to them,
                // become uid terms in orPersonne.
                if (criteresRechercheDroit.isGroupeEntInclus()) {
                    // recherche du groupe ENT
                    // ajout d'un OR sur les identifiants des groupes ENT
                    if (criteresRechercheDroit.getGroupeEntIdList() != null) {
                        OrFilter OrMineur = new OrFilter();
                        for (Long groupeEntId : criteresRechercheDroit.getGroupeEntIdList()) {
                            // Each ENT group id is matched against cn through a LikeFilter on its
                            // decimal string.
                            OrMineur.or(new LikeFilter("cn", groupeEntId.toString()));
                        }
                        filtreOrGroupeAdminPourPersonne.and(OrMineur);
                    } // Fin du bloc groupeEntId

                    // ajout d'un OR sur les identifiants des établissements

                    OrFilter orEtab = null;
                    Etablissement etab = new Etablissement();
                    // si on filtre sur les etabs
                    if (criteresRechercheDroit.getEtablissementSelectionne()
                            && null != criteresRechercheDroit.getEtablissementIdList()) {
                        for (Long etabid : criteresRechercheDroit.getEtablissementIdList()) {
                            if (null == orEtab) {
                                orEtab = new OrFilter();
                            }
                            orEtab.or(new LikeFilter("owner", etab.getDnParId(etabid)));
                        }
                    }

                    if (null != orEtab) {
                        filtreOrGroupeAdminPourPersonne.and(orEtab);
                    }

                    // recherche de membres du groupe ENT
                    // seulement s'il y a bien des critères de recherche valides (groupeENT ou motclef)
                    if (criteresRechercheDroit.getGroupeEntIdList() != null
                            || criteresRechercheDroit.getMotClef() != null) {

                        // Admin groups are searched with default controls, so their members and
                        // attached school-group lists are available to the loop.
                        List<GroupeAdmin> groupeAdminPourPersonneList = search(GroupeAdmin.class,
                                groupeDn, filtreOrGroupeAdminPourPersonne.encode(), new SearchControls());
                        OrFilter orPersonne = new OrFilter();
                        AndFilter andMotClefFilter = new AndFilter();

                        // OrFilter qui contiendra le filtre OR sur les membres du GroupeAdmin qui correspondent au
                        // motclef
                        OrFilter orMotClef = new OrFilter();
                        // Set once any admin group or attached school group has members, or when
                        // the keyword has several words. Only then are orPersonne and orMotClef
                        // ANDed into andPersonneGroupENT.
                        boolean isMemberPourMotClef = false;

                        if (groupeAdminPourPersonneList != null && !groupeAdminPourPersonneList.isEmpty()) {
                            Personne personne = new Personne();

                            for (GroupeAdmin groupeAdmin : groupeAdminPourPersonneList) {

                                // si le libellé du GroupeAdmin commence par le mot clef, on explore tout le groupe
                                if (criteresRechercheDroit.getMotClef() != null
                                        && !criteresRechercheDroit.getMotClef().isEmpty()
                                        && groupeAdmin.getLibelle().toLowerCase().startsWith(criteresRechercheDroit.getMotClef().toLowerCase())) {
                                    // When the group label starts with the keyword, case ignored,
                                    // the whole group is handed to exploreGroupeAdmin and the
                                    // returned filter is collected in orGroupeAdmMotClef. The
                                    // continue then skips the member walk, so these members are
                                    // not filtered by name. Example: the keyword "mat" matches the
                                    // label "Mathematiques".
                                    orGroupeAdmMotClef.or(exploreGroupeAdmin(groupeAdmin));
                                    continue;
                                }
                                if (groupeAdmin.getMembers() != null && !groupeAdmin.getMembers().isEmpty()) {
                                    // pour chaque membre du GroupeAdmin...
                                    for (Personne membre : groupeAdmin.getMembers()) {
                                        // on charge l'utilisateur
                                        personne.setDn(membre.getDn());
                                        // pour chaque membre...
                                        if (mapAdmin.add(personne.getPersonneId())) {
                                            // mapAdmin.add returns true only for an id not yet
                                            // seen, so each member yields at most one term even
                                            // when it belongs to several groups. Unlike the
                                            // school-group path, these terms use EqualsFilter on
                                            // uid.
                                            orPersonne.or(new EqualsFilter("uid", personne.getPersonneId().toString()));
                                        }
                                    }

                                    isMemberPourMotClef = true;
                                }

                                if (groupeAdmin.getGroupeScolariteList() != null
                                        && !groupeAdmin.getGroupeScolariteList().isEmpty()) {

                                    // pour chaque groupeScolarite rattaché au GroupeAdmin...
                                    List<GroupeScolarite> groupeScolariteListTmp = groupeAdmin.getGroupeScolariteList();
                                    for (GroupeScolarite groupeScolariteIt : groupeScolariteListTmp) {

                                        // Each attached school group is re-read by its DN so that
                                        // its members are available; the loop variable is replaced
                                        // by the full entry.
                                        groupeScolariteIt = super.read(GroupeScolarite.class,
                                                groupeScolariteIt.getDn());
                                        if (groupeScolariteIt.getMembers() != null
                                                && !groupeScolariteIt.getMembers().isEmpty()) {
                                            for (Personne membre : groupeScolariteIt.getMembers()) {
                                                // On charge l'utilisateur
                                                personne.setDn(membre.getDn());
                                                // pour chaque membre...
                                                if (mapAdmin.add(personne.getPersonneId())) {
                                                    orPersonne.or(new EqualsFilter("uid", personne.getPersonneId()
                                                            .toString()));
                                                }
                                            }

                                            isMemberPourMotClef = true;
                                        }

                                    }
                                }

                            }
                            // ajout d'un AND du motclef avec le OR des membres du GroupeAdmin
                            if (isMemberPourMotClef && null != criteresRechercheDroit.getMotClef()) {
                                // Members found through admin groups must also match the keyword,
                                // either on cnNormalise with the translated keyword or on
                                // ENTPersonNomPatro. Without a keyword, andMotClefFilter and
                                // orMotClef stay empty.
                                andMotClefFilter.and(new OrFilter().or(
                                        filtreContenant("cnNormalise",
                                                ApiAnnuaireUtils.translate(criteresRechercheDroit.getMotClef())))
                                        .or(filtreContenant("ENTPersonNomPatro",
                                                criteresRechercheDroit.getMotClef())));
                                orMotClef.or(andMotClefFilter);
                            }

                        }

                        // cas motclef avec plusieurs mots...
                        if (null != criteresRechercheDroit.getMotClef()
                                && criteresRechercheDroit.getMotClef().split("\\s+").length > 1) {
                            // Same token split as on the school-group path, here feeding
                            // orMotClef. Because isMemberPourMotClef is set inside the loop, a
                            // multi-word keyword alone triggers the combination below.
                            OrFilter nomFilter = new OrFilter();
                            OrFilter preNomFilter = new OrFilter();
                            // on décompose la chaine motClef via une expression régulière
                            String[] motClefDecomp = criteresRechercheDroit.getMotClef().split("\\s+");
                            for (String sousMot : motClefDecomp) {
                                nomFilter.or(filtreContenant("ENTPersonNomPatro", sousMot));
                                preNomFilter.or(filtreContenant("cnNormalise",
                                        ApiAnnuaireUtils.translate(sousMot)));
                                isMemberPourMotClef = true;
                            }
                            AndFilter motClef = new AndFilter();
                            motClef.and(preNomFilter);
                            motClef.and(nomFilter);

                            orMotClef.or(motClef);

                        }

                        // on n'ajoute le OR des membres de groupeAdmin et le OR du motclef que si nécessaire
                        if (isMemberPourMotClef) {
                            // The admin-group member OR and the keyword OR are ANDed, so a person
                            // returned through this path is both a member and a keyword match.
                            andPersonneGroupENT.and(orPersonne);
                            andPersonneGroupENT.and(orMotClef);
                        }
                    }
                } // Fin du bloc groupeEntInclus

                // Either path can select a person: the ENT admin-group filter or the school-group
                // filter.
                OrFilter tyeRechercheFilter = new OrFilter();
                tyeRechercheFilter.or(andPersonneGroupENT);
                tyeRechercheFilter.or(andPersonne);
                AndFilter utilisateurFiltre = new AndFilter();
                utilisateurFiltre.and(tyeRechercheFilter);
                // NotPresentFilter excludes every entry that carries ENTAuxPersonDeleteDate, so
                // persons with a deletion date are not returned through this branch or the
                // keyword-group branch.
                utilisateurFiltre.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));

                // ajout du OR portant sur les uid des membres des groupes scolarité ayant le motclef...
                AndFilter andPersonGroup = new AndFilter();
                // Keyword-group members form their own branch of the final OR, with the same
                // deletion-date exclusion but without the name keyword.
                andPersonGroup.and(orPersonneGroup);
                andPersonGroup.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));

                SearchControls ctrl = new SearchControls();
                if (count) {
                    // The count combines only these two branches. The filter from explored keyword
                    // admin groups is added only for the list search, so those users are not
                    // counted. The int result of countSearch is converted to Long through its
                    // decimal string.
                    return Long.valueOf(Integer.toString(countSearch(Utilisateur.class, personneDn, new OrFilter().or(
                            utilisateurFiltre).or(andPersonGroup).encode(), ctrl)));
                } else {
                    if (criteresRechercheDroit.getNbResultatLimite() != null) {
                        // The result limit is set as the JNDI count limit on the person search
                        // only; the later relation lookups use their own controls.
                        ctrl.setCountLimit(criteresRechercheDroit.getNbResultatLimite().intValue());
                    }

                    OrFilter orFinal = new OrFilter().or(utilisateurFiltre).or(andPersonGroup);
                    // n'ajoute le orFilter que s'il n'est pas vide
                    if (orGroupeAdmMotClef.encode() != null && !orGroupeAdmMotClef.encode().isEmpty()) {
                        orFinal.or(orGroupeAdmMotClef);

                    }
                    utilisateurList = search(Utilisateur.class, personneDn,
                            orFinal.encode(), ctrl);

                    // on récupère les relations
                    DistinguishedName dnRelProfilPersonne = new DistinguishedName("ou=rel_profil_personne,ou=groupes");
                    List<Utilisateur> listTmpAdmin = new ArrayList<Utilisateur>();
                    // Cache shared by all users in this result and keyed by relPersonneProfilId.
                    // Each relation entry is read and its profile searched only once per call, and
                    // users sharing a relation receive the same object.
                    Map<Long, RelProfilEtablissement> cacheRelProfil = new HashMap<Long, RelProfilEtablissement>();
                    // Base for profile searches, where profiles are looked up by cn equal to the
                    // profile id.
                    DistinguishedName dn = new DistinguishedName("ou=profil,ou=groupes");
                    RelProfilEtablissement relEtablissementTmp = new RelProfilEtablissement();
                    List<RelProfilEtablissement> listEtab = new ArrayList<RelProfilEtablissement>();
                    // recup Relation Personne
                    for (Utilisateur user : utilisateurList) {
                        // recup Reletablissement
                        dn = new DistinguishedName("ou=profil,ou=groupes");
                        relEtablissementTmp = new RelProfilEtablissement();
                        listEtab = new ArrayList<RelProfilEtablissement>();
                        // Each relation reference on the user is replaced by a fully read
                        // RelProfilEtablissement that carries its Profil. A user with no list ends
                        // with an empty one.
                        if (null != user.getRelProfilEtablissementList()) {
                            for (RelProfilEtablissement relEtablissement : user
                                    .getRelProfilEtablissementList()) {
                                if (cacheRelProfil.containsKey(relEtablissement.getRelPersonneProfilId())) {
                                    listEtab.add(cacheRelProfil.get(relEtablissement.getRelPersonneProfilId()));
                                } else {
                                    relEtablissementTmp = read(RelProfilEtablissement.class,
                                            relEtablissement.getRelPersonneProfilId());
                                    AndFilter filter7 = new AndFilter();
                                    // The relation's profile id becomes a cn equality filter, and
                                    // the first matching Profil replaces the one on the relation.
                                    // If no profile matches, get(0) throws and the call ends as a
                                    // DaoTechniqueException.
                                    filter7.and(new EqualsFilter("cn", String.valueOf(relEtablissementTmp.getProfil().getId())));

                                    List<Profil> listProfils = search(Profil.class, dn, filter7.encode(),
                                            new SearchControls());
                                    relEtablissementTmp.setProfil(listProfils.get(0));
                                    listEtab.add(relEtablissementTmp);
                                    cacheRelProfil.put(relEtablissementTmp.getRelPersonneProfilId(), relEtablissementTmp);
                                }
                            }
                        }
                        user.setRelProfilEtablissementList(listEtab);
                        // Users reached only through admin groups or family relations have no
                        // school groups in the map yet. A member search on their DN loads them and
                        // returns only the attributes listed in attrsGroupeScolariteSansMembre.
                        if (mapAdmin.contains(user.getUtilisateurId())
                                && !mapScolarite.containsKey(user.getUtilisateurId())) {

                            SearchControls controlsGpesAnnuaires = new SearchControls();
                            controlsGpesAnnuaires.setReturningAttributes(GroupeScolarite.attrsGroupeScolariteSansMembre);
                            List<GroupeScolarite> lstGpesScolarites =
                                    search(GroupeScolarite.class, groupeDn, new EqualsFilter(
                                            "member", user.getDn()).encode(),
                                            controlsGpesAnnuaires);
                            if (lstGpesScolarites != null) {
                                mapScolarite.put(user.getUtilisateurId(), new HashSet<GroupeScolarite>(lstGpesScolarites));
                            }
                        }
                        // Only users with a school-group map entry get a
                        // RelGroupeAnnuaireUtilisateur list set here.
                        if (mapScolarite.containsKey(user.getUtilisateurId())) {

                            // Relations are built in two parts: discipline groups when the
                            // target-group criteria ask for them, then the user's school groups
                            // from the map.
                            List<RelGroupeAnnuaireUtilisateur> lstGrp = new ArrayList<RelGroupeAnnuaireUtilisateur>();
                            // recherche des groupes de discipline enseignant de l'utilisateur

                            if ((null != criteresRechercheDroit.getFiliere()
                                    && !criteresRechercheDroit.getFiliere().isEmpty()
                                    || null != criteresRechercheDroit.getGroupeCibleClasseEtablissementList()
                                    && criteresRechercheDroit.getGroupeCibleClasseEtablissementList().contains(
                                    "GRP_ENSEIGNANT")
                                    || null != criteresRechercheDroit.getGroupeCiblePourPersonnelDirecteurList()
                                    && criteresRechercheDroit.getGroupeCiblePourPersonnelDirecteurList().contains(
                                    "GRP_CITE_PERSONNEL")
                                    || null != criteresRechercheDroit.getGroupeCiblePourPersonnelVieScolaireList()
                                    && criteresRechercheDroit.getGroupeCiblePourPersonnelVieScolaireList().contains(
                                    "GRP_DISC_ENS") || null != criteresRechercheDroit.getGroupeCiblePourPersonnelMdsList()
                                    && criteresRechercheDroit.getGroupeCiblePourPersonnelMdsList().contains(
                                    "GRP_DISC_ENS"))
                                    && (null != criteresRechercheDroit.getGroupeCiblePourEnseignantList()
                                    && criteresRechercheDroit.getGroupeCiblePourEnseignantList().contains(
                                    "GRP_DISC_ENS")
                                    || null != criteresRechercheDroit.getGroupeCiblePourPersonnelDirecteurList()
                                    && criteresRechercheDroit.getGroupeCiblePourPersonnelDirecteurList().contains(
                                    "GRP_DISC_ENS")
                                    || null != criteresRechercheDroit.getGroupeCibleClasseEtablissementList()
                                    && criteresRechercheDroit.getGroupeCibleClasseEtablissementList().contains(
                                    "GRP_ENSEIGNANT")
                                    || null != criteresRechercheDroit.getGroupeCiblePourPersonnelDirecteurList()
                                    && criteresRechercheDroit.getGroupeCiblePourPersonnelDirecteurList().contains(
                                    "GRP_CITE_PERSONNEL")
                                    || null != criteresRechercheDroit.getGroupeCiblePourPersonnelVieScolaireList()
                                    && criteresRechercheDroit.getGroupeCiblePourPersonnelVieScolaireList().contains(
                                    "GRP_DISC_ENS") || null != criteresRechercheDroit.getGroupeCiblePourPersonnelMdsList()
                                    && criteresRechercheDroit.getGroupeCiblePourPersonnelMdsList().contains(
                                    "GRP_DISC_ENS"))) {

                                // Reached when both groups of conditions hold: filiere or one of
                                // the listed target-group codes, and one of the second list of
                                // codes. The search returns GRP_DISC_ENS groups owned by a
                                // selected establishment that have the user as member; the
                                // establishment list must be non-null here.
                                AndFilter filterDesc = new AndFilter();
                                // ajout d'un OR sur les identifiants des établissements
                                OrFilter orEtab = new OrFilter();
                                Etablissement etab = new Etablissement();
                                for (Long etabid : criteresRechercheDroit.getEtablissementIdList()) {
                                    orEtab.or(new LikeFilter("owner", etab.getDnParId(etabid)));
                                }
                                filterDesc.and(orEtab);
                                filterDesc.and(new EqualsFilter("member", user.getDn()));
                                filterDesc.and(new EqualsFilter("ENTGroupeAnnuaireType", "GRP_DISC_ENS"));

                                SearchControls searchControls = new SearchControls();
                                String[] attrs = GroupeScolarite.attrsGroupeScolariteSansMembre;
                                searchControls.setReturningAttributes(attrs);

                                List<GroupeScolarite> groupeScolariteDesc =
                                        search(GroupeScolarite.class, groupeDn, filterDesc.encode(), searchControls);
                                // Each discipline group found becomes a relation with the user as
                                // it came from the search, without the label resolution applied to
                                // map groups below.
                                if (null != groupeScolariteDesc) {
                                    for (GroupeScolarite grp : groupeScolariteDesc) {
                                        RelGroupeAnnuaireUtilisateur rel = new RelGroupeAnnuaireUtilisateur();
                                        rel.setGroupeAnnuaire(grp);
                                        rel.setUtilisateur(user);

                                        lstGrp.add(rel);
                                    }
                                }
                            }

                            // Ids of groups already turned into relations for this user. Two set
                            // elements with the same group id therefore yield a single relation.
                            Set<Long> listTmpGrpSco = new HashSet<Long>();
                            List<RelProfilEtablissement> relProfils = user.getRelProfilEtablissementList();
                            SearchControls controlsGpesAnnuaires = new SearchControls();
                            controlsGpesAnnuaires.setReturningAttributes(GroupeScolarite.attrsGroupeScolariteSansMembre);
                            // A user with more than one profile relation gets the map entry
                            // replaced by every school group they belong to, not only those the
                            // search reached. With zero or one relation, the entry gathered
                            // earlier is used.
                            if (relProfils != null && relProfils.size() > 1) {
                                List<GroupeScolarite> lstGpesScolarites =
                                        search(
                                                GroupeScolarite.class,
                                                groupeDn,
                                                new EqualsFilter("member", user.getDn()).encode(),
                                                controlsGpesAnnuaires);
                                if (lstGpesScolarites != null) {
                                    mapScolarite.put(user.getUtilisateurId(), new HashSet<GroupeScolarite>(lstGpesScolarites));
                                }
                            }
                            // Example: if the set holds two distinct objects both with group id 7,
                            // the first creates a relation and the second is skipped by the
                            // listTmpGrpSco check.
                            for (GroupeScolarite grp : mapScolarite.get(user.getUtilisateurId())) {
                                if (!listTmpGrpSco.contains(grp.getGroupeScolariteId())) {
                                    listTmpGrpSco.add(grp.getGroupeScolariteId());
                                    RelGroupeAnnuaireUtilisateur rel = new RelGroupeAnnuaireUtilisateur();

                                    // The fonction and discipline ids are resolved to labels by
                                    // reading their entries. These reads happen per group and per
                                    // user, without a cache.
                                    if (grp.getFonctionId() != null) {
                                        Fonction fonction = read(Fonction.class, grp.getFonctionId());
                                        grp.setFonction(fonction.getLibelleLong());
                                    }
                                    if (grp.getDisciplineId() != null) {
                                        Discipline discipline = read(Discipline.class, grp.getDisciplineId());
                                        grp.setDiscipline(discipline.getLibelle());
                                    }
                                    rel.setGroupeAnnuaire(grp);
                                    rel.setUtilisateur(user);
                                    lstGrp.add(rel);
                                }
                            }
                            user.setRelGroupeAnnuaireUtilisateurList(lstGrp);
                        }

                        // on synchronise les deux ensembles pour ne lister une personne qu'une fois
                        // il est impossible de trouver une personne dans les deux ensembles, donc on peut enlever un
                        // user d'un ensemble lorsqu'il se trouve dans l'autre
                        if (mapAdmin.size() > 0) {
                            // Nothing happens when mapAdmin is empty. Otherwise a user id found in
                            // it is removed, and users not in it are gathered into listTmpAdmin.
                            if (mapAdmin.contains(user.getUtilisateurId())) {
                                mapAdmin.remove(user.getUtilisateurId());
                            } else {
                                listTmpAdmin.add(user);
                            }
                        }

                    } // fin du for utilisateur

                }

                // The later sort on nomUsage sets the final primary order. The prenom pass only
                // decides ties if orderBy keeps equal elements in place.
                ApiAnnuaireUtils.orderBy(utilisateurList, "prenom", 0);
                ApiAnnuaireUtils.orderBy(utilisateurList, "nomUsage", 0);
                if (count) {

                    if (utilisateurList != null) {
                        return new Long(utilisateurList.size());
                    } else {
                        return new Long(0);
                    }
                } else {
                    return utilisateurList;
                }
            }// Fin du bloc recherche par personne

            // Sinon si l'on recherche un groupe et non une personne
            else {
                // Si nous sommes en recherche de groupe et possédons un motClef
                if (null != criteresRechercheDroit.getMotClef() && !criteresRechercheDroit.getMotClef().isEmpty()) {
                    // Group search with a keyword: the normalized description or title must
                    // contain the translated keyword. This branch also tests for an empty keyword,
                    // although an empty value was already set to null earlier.
                    OrFilter orFilter = new OrFilter();

                    orFilter.or(filtreContenant("descriptionNormalise",
                            ApiAnnuaireUtils.translate(criteresRechercheDroit.getMotClef())));
                    orFilter.or(filtreContenant("ENTGroupeAnnuaireTitreNormalise",
                            ApiAnnuaireUtils.translate(criteresRechercheDroit.getMotClef())));
                    groupeScolariteFilter.and(orFilter);

                }
                // The criteria filter is always ANDed in, so without a keyword the search is
                // driven by the criteria alone.
                groupeScolariteFilter.and(whereRechercheCompteUtilisateurGroupe(criteresRechercheDroit,
                        profilEnumCible, rechercherPersonne));

                if (count) {
                    // Counting loads every matching group with all attributes and returns the list
                    // size; a null result counts as zero.
                    List<GroupeScolarite> liste = search(GroupeScolarite.class, groupeDn,
                            groupeScolariteFilter.encode(), new SearchControls());
                    if (liste != null) {
                        return new Long(liste.size());
                    } else {
                        return new Long(0);
                    }
                } else {
                    // A limit of zero is treated like no limit. The limit is applied by truncating
                    // the result in memory, not through SearchControls.
                    if (criteresRechercheDroit.getNbResultatLimite() != null
                            && criteresRechercheDroit.getNbResultatLimite().longValue() != 0L) {
                        if (criteresRechercheDroit.getIsVerificationMailAutorise()) {
                            SearchControls controls = new SearchControls();
                            // When mail verification is allowed, only objectClass is requested, so
                            // the search returns entries without their other attributes.
                            String[] attrsMinimal = {"objectClass"};
                            controls.setReturningAttributes(attrsMinimal);
                            groupeScolariteList = search(GroupeScolarite.class, groupeDn,
                                    groupeScolariteFilter.encode(), controls);
                        } else {
                            groupeScolariteList = search(GroupeScolarite.class, groupeDn,
                                    groupeScolariteFilter.encode(), new SearchControls());
                        }
                        List<GroupeScolarite> returnList = new ArrayList<GroupeScolarite>();
                        if (groupeScolariteList != null) {
                            // Example: with a limit of 3 and five groups found, the first three in
                            // search order are copied; with three or fewer, the list is returned
                            // as is. A null result gives an empty list.
                            if (groupeScolariteList.size() <= criteresRechercheDroit.getNbResultatLimite()) {
                                returnList = groupeScolariteList;
                            } else {
                                for (int i = 0; i < criteresRechercheDroit.getNbResultatLimite(); i++) {
                                    returnList.add(groupeScolariteList.get(i));
                                }
                            }
                        }
                        return returnList;
                    } else {
                        if (criteresRechercheDroit.getIsVerificationMailAutorise()) {
                            SearchControls controls = new SearchControls();
                            String[] attrsMinimal = {"objectClass"};
                            controls.setReturningAttributes(attrsMinimal);
                            // Without a limit the search result is returned as search gave it,
                            // with no copy or trimming.
                            return search(GroupeScolarite.class, groupeDn, groupeScolariteFilter.encode(), controls);
                        } else {
                            return search(GroupeScolarite.class, groupeDn, groupeScolariteFilter.encode(),
                                    new SearchControls());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Every exception from the block, including a DaoFonctionnelleException from a called
            // method, is logged with its stack trace and rethrown as a DaoTechniqueException with
            // the same message.
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Filtre sur les valeurs de l'attribut contenant le texte donné
     * (les caractères spéciaux du texte sont encodés).
     */
    private static Filter filtreContenant(String attribut, String texte) {
        // The text is escaped with LdapEncoder.filterEncode and wrapped in asterisks, which stay
        // wildcards. Example: "de (la)" becomes *de \28la\29*, a substring match on the literal
        // text.
        return new org.springframework.ldap.filter.LikeFilter(attribut,
                "*" + org.springframework.ldap.core.LdapEncoder.filterEncode(texte) + "*") {
            @Override
            protected String encodeValue(String value) {
                // encodeValue returns the value unchanged because the text is already escaped.
                // Spring's LikeFilter would otherwise escape it a second time, turning each escape
                // backslash into \5c, while still leaving the asterisks as wildcards.
                return value;
            }
        };
    }

  /**
   * Construction de la clause "where" pour une recherche de comptes
   * utilisateurs à travers les groupes de scolarité.
   *
   * La condition cible les groupes auxquels l'utilisateur a le droit
   * d'accéder, en fonction de ses profils actifs dans ses établissements
   * et des critères de droit.
   *
   * @param criteresRechercheDroit les critères de droit de l'utilisateur
   * @param profilEnumCible les profils ciblés
   * @param rechercherPersonne vrai si l'on recherche une personne
   * @return le filtre construit
   */
  private AndFilter whereRechercheCompteUtilisateurGroupe(
      CriteresRechercheDroit criteresRechercheDroit,
      List<ProfilEnum> profilEnumCible, boolean rechercherPersonne
      ) throws DaoTechniqueException, DaoFonctionnelleException {

    // On construit un filtre ET
    AndFilter groupeScolariteFilter = new AndFilter();

    // Pour correspondre à toutes les possibilités, on crée un filte OU
    // dans lequel il y aura les conditions du filtre ET
    OrFilter orGlobalFilter = new OrFilter();
    // Seeds the global OR with one fixed operand before any branch is built. The OR therefore
    // always has at least one member, even when none of the right lists below adds a branch. Every
    // later block only appends further operands with or(), and the order of those calls does not
    // change which entries match.
    orGlobalFilter.or(new LikeFilter("1", "0"));

    // On parcoure tour à tour les établissements rattachés à un utilisateur
    for(Long etabId: criteresRechercheDroit.getEtablissementIdList()) {

      // Profile flags raised by the checks below. They are declared inside the establishment
      // loop, so a profile found active in one establishment does not carry over to the next.
      boolean eleveActive = false;
      boolean enseignantActive = false;
      boolean invitActive = false;
      boolean personnelActive = false;
      boolean parentActive = false;

      // et les profils ciblés
      for(ProfilEnum profilCible : profilEnumCible) {
        // Asks about one establishment at a time by wrapping its id in a one-element list, so a
        // profile counts only if it is active for the user in that establishment. Targeted
        // profiles other than the five handled in the chain below are still checked but raise no
        // flag.
        if (droitCommunicationDaoLdap.isProfilActivePourPersonDansEtab(
            criteresRechercheDroit.getUtilisateurId(),
            new ArrayList<>(Arrays.asList(etabId)), profilCible)) {

          // En fonction du profil du cible, on modifie la condition de recherche
          if (ProfilEnum.PROFIL_ELEVE == profilCible) {
            eleveActive = true;
          } else if (ProfilEnum.PROFIL_ENSEIGNANT == profilCible) {
            enseignantActive = true;
          } else if (ProfilEnum.PROFIL_INVITE == profilCible) {
            invitActive = true;
          } else if (ProfilEnum.PROFIL_PARENT == profilCible) {
            parentActive = true;
          } else if (ProfilEnum.PROFIL_PERSONNEL == profilCible) {
            personnelActive = true;
          }
        }
      }

      // On inscrit la filière comme condition si elle existe
      if (criteresRechercheDroit.getFiliere() != null) {
        // This term goes to the outer AND, not to a branch, and is added on every pass of the
        // loop. The filière therefore constrains the whole result, including the function and
        // guest branches built after the loop; repeated identical AND terms match the same
        // entries. When the establishment list is empty the loop never runs, and no filière term
        // is added at all.
        groupeScolariteFilter.and(new LikeFilter(
            "ENTGroupeAnnuaireFiliere", criteresRechercheDroit.getFiliere()));
      }

      // Prise en compte de l'établissement dans le filtre
      // sur le DN de l'utilisateur

      OrFilter orFilter = null;

      // Filtre agrégateur de type ET
      // contenant les filtres sur l'établissement et sur le type de groupe
      AndFilter andFilter = new AndFilter();


      // On définit les contraintes sur le type de groupe
      // à partir du profil de l'utililsateur
      if (eleveActive) {
        // The type OR is created lazily by the first active flag, so it stays null when no flag is
        // set. That null is what routes the establishment to the class and teaching-group fallback
        // further down.
        if (null == orFilter) {
          orFilter = new OrFilter();
        }
        // Pupil groups of the establishment are always offered here. GRP_CITE_ELEVE is added only
        // when the user's establishment list has more than one entry; with exactly one
        // establishment it is never offered by this branch.
        orFilter.or(new EqualsFilter("ENTGroupeAnnuaireType", "GRP_ELEVE"));
        if (criteresRechercheDroit.getEtablissementIdList().size() > 1) {
          orFilter.or(new EqualsFilter("ENTGroupeAnnuaireType",
              "GRP_CITE_ELEVE"));
        }
      }

      // The teacher flag opens three group types at once, GRP_ENSEIGNANT, GRP_DISC_ENS and
      // GRP_PRINCIPAUX_ENS. GRP_CITE_ENSEIGNANT is added under the same
      // more-than-one-establishment rule used for pupils.
      if (enseignantActive) {
        if (null == orFilter) {
          orFilter = new OrFilter();
        }
        orFilter.or(new EqualsFilter("ENTGroupeAnnuaireType", "GRP_ENSEIGNANT"));
        orFilter.or(new EqualsFilter("ENTGroupeAnnuaireType", "GRP_DISC_ENS"));
        orFilter.or(new EqualsFilter(
            "ENTGroupeAnnuaireType", "GRP_PRINCIPAUX_ENS"));
        if (criteresRechercheDroit.getEtablissementIdList().size() > 1) {
          orFilter.or(new EqualsFilter("ENTGroupeAnnuaireType",
              "GRP_CITE_ENSEIGNANT"));
        }
      }

      // The guest, parent and personnel flags follow one pattern: one base type, plus its
      // GRP_CITE_ counterpart when getEtablissementIdList() holds two or more ids. Each flag
      // appends to the same OR, so several active profiles simply widen the list of accepted
      // types.
      if (invitActive) {
        if (null == orFilter) {
          orFilter = new OrFilter();
        }
        orFilter.or(new EqualsFilter("ENTGroupeAnnuaireType", "GRP_INVITE"));
        if (criteresRechercheDroit.getEtablissementIdList().size() > 1) {
          orFilter.or(new EqualsFilter("ENTGroupeAnnuaireType",
              "GRP_CITE_INVITE"));
        }
      }

      if (parentActive) {
        if (null == orFilter) {
          orFilter = new OrFilter();
        }
        orFilter.or(new EqualsFilter("ENTGroupeAnnuaireType", "GRP_PARENT"));
        if (criteresRechercheDroit.getEtablissementIdList().size() > 1) {
          orFilter.or(new EqualsFilter("ENTGroupeAnnuaireType",
              "GRP_CITE_PARENT"));
        }
      }

      // Example: with only the personnel flag set and ids [10, 20], the OR becomes
      // OR(type=GRP_PERSONNEL, type=GRP_CITE_PERSONNEL). With ids [10] alone it is just
      // OR(type=GRP_PERSONNEL).
      if (personnelActive) {
        if (null == orFilter) {
          orFilter = new OrFilter();
        }
        orFilter.or(new EqualsFilter("ENTGroupeAnnuaireType", "GRP_PERSONNEL"));
        if (criteresRechercheDroit.getEtablissementIdList().size() > 1) {
          orFilter.or(new EqualsFilter("ENTGroupeAnnuaireType",
              "GRP_CITE_PERSONNEL"));
        }
      }

      // Builds AND(type OR, owner equals this establishment's DN), so the chosen types count only
      // for groups owned by the establishment currently looped over. When no filière is given and
      // a person is searched, this branch also rejects groups that carry
      // ENTGroupeAnnuaireFiliereId or ENTGroupeAnnuaireFonctionId. Owner is matched with
      // EqualsFilter here, while every later branch uses LikeFilter.
      if (null != orFilter) {
        andFilter.and(orFilter);
        andFilter.and(new EqualsFilter(
            "owner", new Etablissement().getDnParId(etabId)));

        // Si on ne filte pas par filière et que l'on recherche une personne
        if (criteresRechercheDroit.getFiliere() == null && rechercherPersonne) {
          // on ne prend pas les groupes ayant :
          // ENTGroupeAnnuaireFiliereId
          andFilter.and(
              new NotPresentFilter("ENTGroupeAnnuaireFiliereId"));
          // ENTGroupeAnnuaireFonctionId
          andFilter.and(
              new NotPresentFilter("ENTGroupeAnnuaireFonctionId"));
        }

        // Each establishment with at least one raised flag contributes its own operand. Two such
        // establishments give two AND branches, each tied to its own owner DN.
        orGlobalFilter.or(andFilter);
      } else {
        // Sans profil identifié, l'utilisateur peut avoir accès
        // aux classes ciblées
        if (criteresRechercheDroit.getGroupeCibleClasseEtablissementList()
            != null
            && criteresRechercheDroit.getGroupeCibleClasseEtablissementList()
            .size() != 0
            && criteresRechercheDroit
            .getClasseEtablissementList() != null
            && criteresRechercheDroit
            .getClasseEtablissementList().size() != 0) {

          // Fallback used when no flag has been raised yet; it needs both the target class types
          // and the user's classes to be non-empty. It drops the AND prepared for the profile
          // branch and starts a fresh one of the form AND(OR(type like each target), OR(AND(class
          // like label, owner like that class's establishment DN), ...)).
          OrFilter groupeCibleOrFilter = new OrFilter();
          andFilter = new AndFilter();
          // Each target string becomes one type operand. Example: targets [t1, t2] give OR(type
          // like t1, type like t2).
          for(String groupeCibleClasseEtablissement :
              criteresRechercheDroit.getGroupeCibleClasseEtablissementList()) {
            groupeCibleOrFilter.or(new LikeFilter(
                "ENTGroupeAnnuaireType", groupeCibleClasseEtablissement));
          }
          andFilter.and(groupeCibleOrFilter);

          OrFilter classeFilter = new OrFilter();
          for(ClasseEtablissement classeEtablissement :
              criteresRechercheDroit.getClasseEtablissementList()) {
            // Each class label is paired with the DN of the class's own establishment, so a label
            // matches only in the establishment that owns it. Example: with classes A1 in 10 and
            // B2 in 20, a group labelled A1 but owned by 20 fails both pairs.
            AndFilter classeAndFilter = new AndFilter();
            Etablissement etab = new Etablissement();
            etab.setEtablissementId(classeEtablissement.getEtablissementId());
            classeAndFilter.and(new LikeFilter("ENTGroupeAnnuaireClasse",
                classeEtablissement.getLibelleClasse()));
            classeAndFilter.and(new LikeFilter("owner",
                etab.getDnParId(classeEtablissement.getEtablissementId())));
            classeFilter.or(classeAndFilter);
          }
          andFilter.and(classeFilter);
          // The content of this branch does not depend on etabId, so it is appended once for every
          // establishment that reaches this fallback. Identical OR operands match the same
          // entries.
          orGlobalFilter.or(andFilter);
        }

        // Sans profil identifié, l'utilisateur peut avoir accès
        // aux groupes d'enseignements ciblés
        if (criteresRechercheDroit
            .getGroupeCibleGroupeEnseignementEtablissementList()
            != null
            && criteresRechercheDroit
            .getGroupeCibleGroupeEnseignementEtablissementList()
            .size() != 0
            && criteresRechercheDroit
            .getGroupeEnseignementEtablissementList() != null
            && criteresRechercheDroit
            .getGroupeEnseignementEtablissementList().size() != 0) {

          // The same construction applies to teaching groups. It needs non-empty target
          // teaching-group types and non-empty teaching groups, and builds AND(OR(type like each
          // target), OR(AND(ENTGroupeAnnuaireGroupeEnseignement like name, owner like its DN),
          // ...)). It is independent of the class fallback, so both may be appended for the same
          // establishment.
          OrFilter groupeEnseignementOrFilter = new OrFilter();
          andFilter = new AndFilter();
          for(String groupeCibleGroupeEnseignement : criteresRechercheDroit
              .getGroupeCibleGroupeEnseignementEtablissementList()) {
            groupeEnseignementOrFilter.or(new LikeFilter(
                "ENTGroupeAnnuaireType", groupeCibleGroupeEnseignement));
          }
          andFilter.and(groupeEnseignementOrFilter);

          OrFilter groupeEnseignementFilter = new OrFilter();
          for(GroupeEnseignementEtablissement groupeEnseignement :
              criteresRechercheDroit.getGroupeEnseignementEtablissementList()) {
            // The DN comes from the teaching group's own establishment id, not from the
            // establishment being looped over. A teaching group therefore matches only under its
            // owning establishment.
            AndFilter groupeEnseignementAndFilter = new AndFilter();
            Etablissement etab = new Etablissement();
            etab.setEtablissementId(
                groupeEnseignement.getEtablissementId());
            groupeEnseignementAndFilter.and(
                new LikeFilter("ENTGroupeAnnuaireGroupeEnseignement",
                    groupeEnseignement.getGroupeEnseignement()));
            groupeEnseignementAndFilter.and(
                new LikeFilter("owner",
                    etab.getDnParId(
                        groupeEnseignement.getEtablissementId())));
            groupeEnseignementFilter.or(groupeEnseignementAndFilter);
          }
          andFilter.and(groupeEnseignementFilter);

          orGlobalFilter.or(andFilter);
        }
      }
    }


    // prise en compte des fonctions des personnels dans les établissements
    if (criteresRechercheDroit.getFonctionEtablissementIdList() != null
        && criteresRechercheDroit.getFonctionEtablissementIdList().size() != 0)
    {

      // On considère donc un objet ET
      AndFilter andFilter = new AndFilter();

      // - le type de groupe
      andFilter.and(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_PERSONNEL"));

      // - éventuellement la fonction
      if (criteresRechercheDroit
          .getFonctionPersonnelEtablissement()
          != null) {
        // The function term is added only when a function is given. Without it, any GRP_PERSONNEL
        // group owned by the listed establishments matches, whatever its function.
        andFilter.and(new LikeFilter(
            "ENTGroupeAnnuaireFonction",
            criteresRechercheDroit.getFonctionPersonnelEtablissement()));
      }

      // - la liste des établissements de la personne
      OrFilter orFilter = new OrFilter();
      // The owner OR covers every establishment where the user holds a function, giving AND(type
      // like GRP_PERSONNEL, [function], OR(owner like DN1, owner like DN2, ...)). This branch runs
      // after the establishment loop and does not look at the profile flags.
      for(Long fonctionEtablissementId :
          criteresRechercheDroit.getFonctionEtablissementIdList()) {
        Etablissement etab = new Etablissement();
        etab.setEtablissementId(fonctionEtablissementId);
        orFilter.or(new LikeFilter("owner",
            etab.getDnParId(fonctionEtablissementId)));
      }
      andFilter.and(orFilter);

      orGlobalFilter.or(andFilter);

    }

    // Second personnel branch, built from getAvecFonctionPersonnelEtablissementIdList() and
    // skipped when that list is null or empty. Unlike the previous branch, it also requires
    // ENTGroupeAnnuaireFonction to be present. In the pupil case it further restricts the function
    // to ORI, EDU or DOC.
    if (criteresRechercheDroit.getAvecFonctionPersonnelEtablissementIdList()
        != null &&
        criteresRechercheDroit.getAvecFonctionPersonnelEtablissementIdList()
            .size() !=
            0) {

      // Le groupe doit être un groupe de type personnel
      // avec une fonction renseignée
      AndFilter andFilter = new AndFilter();

      // - le type de groupe
      andFilter.and(new LikeFilter("ENTGroupeAnnuaireType", "GRP_PERSONNEL"));

      // - éventuellement la fonction
      if (criteresRechercheDroit.getFonctionPersonnelEtablissement() != null) {
        // When a function is requested and the pupil case also applies, both terms are ANDed on
        // the same attribute. The group's function must then satisfy the requested value and one
        // of ORI, EDU or DOC at once.
        andFilter.and(
            new LikeFilter("ENTGroupeAnnuaireFonction",
                criteresRechercheDroit.getFonctionPersonnelEtablissement()));
      }

      // Dans le cas d'un élève, on se limite à certaines fonctions
      if (criteresRechercheDroit.isCasDeEleve()) {
        // The three allowed functions are alternatives in one OR nested inside the AND, so a group
        // needs only one of them.
        OrFilter orFilter = new OrFilter();
        // - filtre sur les fonctions ORI, EDU et DOC
        orFilter.or(new LikeFilter("ENTGroupeAnnuaireFonction", "ORI"));
        orFilter.or(new LikeFilter("ENTGroupeAnnuaireFonction", "EDU"));
        orFilter.or(new LikeFilter("ENTGroupeAnnuaireFonction", "DOC"));
        andFilter.and(orFilter);
      }

      // On selection qui ont une fonction pour être sûr de cibler le personnel et non pas
      // une classe
      andFilter.and(new PresentFilter("ENTGroupeAnnuaireFonction"));

      // - la liste des établissements de la personne
      OrFilter orFilter = new OrFilter();
      // One owner operand per listed establishment id. The branch then reads AND(type, [function],
      // [ORI/EDU/DOC], function present, OR(owner like DN, ...)).
      for(Long fonctionEtablissementId :
          criteresRechercheDroit.getAvecFonctionPersonnelEtablissementIdList()) {
        Etablissement etab = new Etablissement();
        etab.setEtablissementId(fonctionEtablissementId);
        orFilter.or(new LikeFilter("owner",
            etab.getDnParId(fonctionEtablissementId)));
      }
      andFilter.and(orFilter);

      orGlobalFilter.or(andFilter);
    }

    // prise en compte de la condition de droit de communication inter citée
    // entre les personnes
    // prise en compte de la cité scolaire dans la condition sur le DN
    if (criteresRechercheDroit.getGroupeCibleAllGroupeList() != null
        && criteresRechercheDroit.getGroupeCibleAllGroupeList().size() != 0
        && criteresRechercheDroit.getAllGroupeEtablissementIdList() != null
        && criteresRechercheDroit.getAllGroupeEtablissementIdList().size()
        != 0) {

      // Idem que précédemment
      // - Le type de groupe (à faire matcher en testant sur chaque type de
      // groupe donné en entrée)
      // - À faire aussi matcher avec la liste des établissements
      AndFilter andFilter = new AndFilter();

      // On fait un OU sur la liste des types de groupes cibles
      OrFilter orFilter = new OrFilter();
      // All-groups branch, built only when both getGroupeCibleAllGroupeList() and
      // getAllGroupeEtablissementIdList() are non-empty. It ANDs four parts: the target types
      // (each paired with the function when one is given), a Mef/class condition, the owner OR,
      // and the cité exclusions that apply when there is a single establishment.
      AndFilter andFilterFonction;
      // Example with targets [GRP_ELEVE, GRP_PARENT] and function EDU: OR(AND(type like GRP_ELEVE,
      // function like EDU), AND(type like GRP_PARENT, function like EDU)). With no function, the
      // same targets give OR(type like GRP_ELEVE, type like GRP_PARENT).
      for(String groupeCibleAllGroupe :
          criteresRechercheDroit.getGroupeCibleAllGroupeList()) {

        // Reset at each target so that an AND built for the previous type is never reused. It
        // becomes non-null only when a function is requested.
        andFilterFonction = null;

        // si il y a des fonctions
        if (criteresRechercheDroit.getFonctionPersonnelEtablissement()
            != null) {
          // on crée un ET pour le couple type de groupe et la fonction
          andFilterFonction = new AndFilter();

          // - type de groupe avec la fonction éventuelle
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireType", groupeCibleAllGroupe));
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireFonction",
              criteresRechercheDroit
                  .getFonctionPersonnelEtablissement()));
        }

        // The null test decides the operand shape: a type paired with the function when one was
        // requested, otherwise a plain type match.
        if (andFilterFonction != null) {
          // on ajoute ce type de groupe au OR des types de groupes
          orFilter.or(andFilterFonction);
        } else {
          orFilter.or(new LikeFilter("ENTGroupeAnnuaireType",
              groupeCibleAllGroupe));
        }
      }
      andFilter.and(orFilter);

      // filtre sur les élèves du mineur
      orFilter = new OrFilter();
      // Keeps groups without ENTGroupeAnnuaireMef, or groups with both Mef and
      // ENTGroupeAnnuaireClasse. The only shape rejected is Mef present with no class; trace:
      // false OR (true AND false) = false.
      orFilter.or(new NotPresentFilter("ENTGroupeAnnuaireMef"));
      AndFilter andMineurFilter = new AndFilter();
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireClasse"));
      orFilter.or(andMineurFilter);
      // This Mef/class condition is ANDed for every target type of the branch, not only for pupil
      // types.
      andFilter.and(orFilter);

      // filtre sur la liste des établissements OU
      orFilter = new OrFilter();
      // Owner OR over all listed establishments, so a group owned by any one of them qualifies.
      for(Long allGroupeEtablissementId :
          criteresRechercheDroit.getAllGroupeEtablissementIdList()) {
        Etablissement etab = new Etablissement();
        etab.setEtablissementId(allGroupeEtablissementId);
        orFilter.or(new LikeFilter("owner",
            etab.getDnParId(allGroupeEtablissementId)));
      }
      andFilter.and(orFilter);

      // Si la liste ne contient qu'un établissement, il faudra exclure
      // les groupes de cité scolaire
      if (criteresRechercheDroit.getAllGroupeEtablissementIdList().size()
          == 1) {
        // With exactly one establishment id, all five GRP_CITE_ types are excluded through NOT
        // terms, even if they appear in the target list. With two or more ids, cité types pass as
        // far as the target list allows.
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ELEVE")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ENSEIGNANT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PARENT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PERSONNEL")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_INVITE")));
      }

      // Appended as one more alternative of the global OR, next to the branches already added.
      orGlobalFilter.or(andFilter);

    }

    // prise en compte des droits de communications spécifiques des enseignants
    if (criteresRechercheDroit
        .getGroupeCiblePourEnseignantList()
        != null
        && criteresRechercheDroit
        .getGroupeCiblePourEnseignantList().size() != 0
        && criteresRechercheDroit.getEtablissementIdPourEnseignantList() != null
        && criteresRechercheDroit.getEtablissementIdPourEnseignantList().size()
        != 0) {

      // Idem que précédemment
      // - Le type de groupe (à faire matcher en testant sur chaque type de
      // groupe donné en entrée)
      // - À faire aussi matcher avec la liste des établissements
      AndFilter andFilter = new AndFilter();

      // On fait un OU sur la liste des types de groupes cibles
      OrFilter orFilter = new OrFilter();
      // Teacher-specific branch, built only when getGroupeCiblePourEnseignantList() and
      // getEtablissementIdPourEnseignantList() are both non-empty. Its target-type OR is then
      // ANDed with a fixed OR of allowed type shapes, so a group must be both a requested type and
      // one of those shapes.
      AndFilter andFilterFonction;
      for(String groupeCiblePourEnseignant :
          criteresRechercheDroit
              .getGroupeCiblePourEnseignantList()) {

        // Reset for each target type, as in the all-groups branch. The function pairing rule is
        // identical here.
        andFilterFonction = null;

        // si il y a des fonctions
        if (criteresRechercheDroit.getFonctionPersonnelEtablissement()
            != null) {
          // on crée un ET pour le couple type de groupe et la fonction
          andFilterFonction = new AndFilter();

          // - type de groupe avec la fonction éventuelle
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireType", groupeCiblePourEnseignant));
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireFonction",
              criteresRechercheDroit
                  .getFonctionPersonnelEtablissement()));
        }

        if (andFilterFonction != null) {
          // on ajoute ce type de groupe au OR des types de groupes
          orFilter.or(andFilterFonction);
        } else {
          orFilter.or(new LikeFilter("ENTGroupeAnnuaireType",
              groupeCiblePourEnseignant));
        }
      }
      andFilter.and(orFilter);

      // Fixed list of allowed shapes. Each operand pins a group type, sometimes together with
      // attribute-presence conditions, so a type absent from this list is rejected even when it is
      // requested.
      OrFilter orTypeFilter = new OrFilter();

      // filtre sur les enseignants
      AndFilter andMineurFilter = new AndFilter();
      OrFilter orMineurFilter = new OrFilter();
      // Teacher groups pass when they have a class or have no filière. Example: GRP_ENSEIGNANT
      // with a filière and no class is rejected, while with both a filière and a class it is
      // accepted.
      orMineurFilter.or(new PresentFilter("ENTGroupeAnnuaireClasse"));
      // on ajoute aussi les groupes n'ayant pas de filière
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireFiliere"));
      andMineurFilter.and(orMineurFilter);
      andMineurFilter.and(
          new LikeFilter("ENTGroupeAnnuaireType", "GRP_ENSEIGNANT"));
      orTypeFilter.or(andMineurFilter);

      // filtre sur les principaux
      andMineurFilter = new AndFilter();
      orMineurFilter = new OrFilter();
      // For principal groups, the inner AND (no Mef, filière present) plus the two alternatives
      // reject only groups with filière, Mef and no class. Trace: filière yes, Mef yes, class no
      // gives false OR false OR false.
      andMineurFilter.and(new NotPresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireFiliere"));
      orMineurFilter.or(andMineurFilter);
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireFiliere"));
      orMineurFilter.or(new PresentFilter("ENTGroupeAnnuaireClasse"));
      // The variable is reassigned to a new AND that wraps the OR built above. The earlier AND
      // survives as an operand inside that OR.
      andMineurFilter = new AndFilter();
      andMineurFilter.and(orMineurFilter);
      andMineurFilter.and(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_PRINCIPAUX_ENS"));
      orTypeFilter.or(andMineurFilter);

      // groupes d'enseignants et éventuellement disciplines
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_ENS"));
      // GRP_DISC_ENS is admitted only when isAvecDiscipline() is true. Otherwise no shape in this
      // list carries that type, so such groups are excluded even when they are requested as
      // targets.
      if (criteresRechercheDroit.isAvecDiscipline()) {
        orTypeFilter.or(new LikeFilter(
            "ENTGroupeAnnuaireType", "GRP_DISC_ENS"));
      }

      // les parents du mineur
      andMineurFilter = new AndFilter();
      // Parent groups are admitted only when they carry a class.
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireClasse"));
      andMineurFilter
          .and(new LikeFilter("ENTGroupeAnnuaireType", "GRP_PARENT"));
      orTypeFilter.or(andMineurFilter);

      // les élèves du lycée et du mineur
      orMineurFilter = new OrFilter();
      andMineurFilter = new AndFilter();
      // Pupil groups use the same rule as teacher groups: a class is present, or there is no
      // filière.
      orMineurFilter.or(new PresentFilter("ENTGroupeAnnuaireClasse"));
      // on ajoute aussi les élèves n'ayant pas de filière
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireFiliere"));
      andMineurFilter.and(orMineurFilter);
      andMineurFilter.and(
          new LikeFilter("ENTGroupeAnnuaireType", "GRP_ELEVE"));
      orTypeFilter.or(andMineurFilter);

      // Les cités scolaires
      orMineurFilter = new OrFilter();
      // Four cité types are admitted without further conditions; GRP_CITE_INVITE is not among
      // them. With a single establishment, the NOT terms below remove these four types again.
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_PERSONNEL"));
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_ENSEIGNANT"));
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_PARENT"));
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_ELEVE"));
      orTypeFilter.or(orMineurFilter);
      orTypeFilter.or(andMineurFilter);

      // groupe de parent ou groupe d'élèves
      orMineurFilter = new OrFilter();
      // GRP_GROUPE_ELEVE and GRP_GROUPE_PARENT are admitted without conditions, alongside
      // GRP_GROUPE_ENS added above.
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_ELEVE"));
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_PARENT"));
      orTypeFilter.or(orMineurFilter);

      andFilter.and(orTypeFilter);

      // filtre sur la liste des établissements OU
      orFilter = new OrFilter();
      // Owner OR over the teacher establishments, one operand per id.
      for(Long etablissementIdPourEnseignant :
          criteresRechercheDroit.getEtablissementIdPourEnseignantList()) {
        Etablissement etab = new Etablissement();
        etab.setEtablissementId(etablissementIdPourEnseignant);
        orFilter.or(new LikeFilter("owner",
            etab.getDnParId(etablissementIdPourEnseignant)));
      }
      andFilter.and(orFilter);

      // Si la liste ne contient qu'un établissement, il faudra exclure
      // les groupes de cité scolaire
      if (criteresRechercheDroit.getEtablissementIdPourEnseignantList().size()
          == 1) {
        // A single teacher establishment removes every cité type, including the four admitted by
        // the shape list.
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ELEVE")));
        andFilter.and(new NotFilter(
            new LikeFilter(
                "ENTGroupeAnnuaireType", "GRP_CITE_ENSEIGNANT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PARENT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PERSONNEL")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_INVITE")));
      }

      orGlobalFilter.or(andFilter);
    }

    // prise en compte des droits de communications spécifiques du
    // personnel direction
    if (criteresRechercheDroit
        .getGroupeCiblePourPersonnelDirecteurList()
        != null
        && criteresRechercheDroit
        .getGroupeCiblePourPersonnelDirecteurList().size() != 0
        && criteresRechercheDroit
        .getEtablissementIdPourPersonnelDirecteurList() != null
        && criteresRechercheDroit
        .getEtablissementIdPourPersonnelDirecteurList().size() != 0) {

      // Idem que précédemment
      // - Le type de groupe (à faire matcher en testant sur chaque type de
      // groupe donné en entrée)
      // - À faire aussi matcher avec la liste des établissements
      AndFilter andFilter = new AndFilter();

      // On fait un OU sur la liste des types de groupes cibles
      OrFilter orFilter = new OrFilter();
      // Direction branch, built only when its target types and establishment ids are both
      // non-empty. It uses the same target/function pairing and the same shape narrowing as the
      // teacher branch, but with a wider shape list that also admits GRP_ADMIN and
      // GRP_CITE_INVITE.
      AndFilter andFilterFonction;
      for(String groupeCiblePourPersonnelDirecteur :
          criteresRechercheDroit
              .getGroupeCiblePourPersonnelDirecteurList()) {

        andFilterFonction = null;

        // si il y a des fonctions
        if (criteresRechercheDroit.getFonctionPersonnelEtablissement()
            != null) {
          // on crée un ET pour le couple type de groupe et la fonction
          andFilterFonction = new AndFilter();

          // - type de groupe avec la fonction éventuelle
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireType",
              groupeCiblePourPersonnelDirecteur));
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireFonction",
              criteresRechercheDroit
                  .getFonctionPersonnelEtablissement()));
        }

        if (andFilterFonction != null) {
          // on ajoute ce type de groupe au OR des types de groupes
          orFilter.or(andFilterFonction);
        } else {
          orFilter.or(new LikeFilter(
              "ENTGroupeAnnuaireType",
              groupeCiblePourPersonnelDirecteur));
        }
      }

      andFilter.and(orFilter);

      OrFilter orTypeFilter = new OrFilter();

      // filtre sur les élèves, enseignants et parents
      AndFilter andMineurFilter = new AndFilter();
      // Mef/class rule for the direction shapes: accept no Mef, or Mef together with a class. It
      // is then ANDed with OR(GRP_ELEVE, GRP_ENSEIGNANT, GRP_PARENT), so it constrains only those
      // three types.
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireClasse"));

      OrFilter orMineurFilter = new OrFilter();
      orMineurFilter.or(andMineurFilter);
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireMef"));

      // A new AND wraps the Mef/class OR. The type OR created next is added to that same AND,
      // giving AND(OR(Mef and class, no Mef), OR(three types)).
      andMineurFilter = new AndFilter();
      andMineurFilter.and(orMineurFilter);

      orMineurFilter = new OrFilter();
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_ELEVE"));
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_ENSEIGNANT"));
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_PARENT"));
      andMineurFilter.and(orMineurFilter);

      orTypeFilter.or(andMineurFilter);

      // filtre sur les principaux et les autres
      andMineurFilter = new AndFilter();
      // Same principal rule as in the teacher branch, with the alternatives added in another
      // order. Only a GRP_PRINCIPAUX_ENS group with filière, Mef and no class is rejected.
      orMineurFilter = new OrFilter();
      orMineurFilter.or(new PresentFilter("ENTGroupeAnnuaireClasse"));
      andMineurFilter.and(new NotPresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireFiliere"));
      orMineurFilter.or(andMineurFilter);
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireFiliere"));
      andMineurFilter = new AndFilter();
      andMineurFilter.and(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_PRINCIPAUX_ENS"));
      andMineurFilter.and(orMineurFilter);
      orTypeFilter.or(andMineurFilter);

      // Discipline groups are always admitted here, with no isAvecDiscipline() test.
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_DISC_ENS"));

      // Les cités scolaires
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_INVITE"));

      // All five cité types are admitted, and the single-establishment NOT terms below can still
      // remove them.
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_PERSONNEL"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_ENSEIGNANT"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_PARENT"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_ELEVE"));

      // GRP_ADMIN is admitted by this direction branch and by no other branch that builds a shape
      // list.
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_ADMIN"));

      // groupe de parent ou groupe d'élèves
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_ELEVE"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_ENS"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_PARENT"));

      andFilter.and(orTypeFilter);

      // filtre sur la liste des établissements OU
      orFilter = new OrFilter();
      // Owner OR over the direction establishment ids.
      for(Long etablissementIdPourPersonnelDirecteur :
          criteresRechercheDroit
              .getEtablissementIdPourPersonnelDirecteurList()) {
        Etablissement etab = new Etablissement();
        etab.setEtablissementId(etablissementIdPourPersonnelDirecteur);
        orFilter.or(new LikeFilter("owner",
            etab.getDnParId(etablissementIdPourPersonnelDirecteur)));
      }
      andFilter.and(orFilter);

      // Si la liste ne contient qu'un établissement, il faudra exclure
      // les groupes de cité scolaire
      if (criteresRechercheDroit.getEtablissementIdPourPersonnelDirecteurList()
          .size() == 1) {
        // With one direction establishment, the five cité types admitted above are excluded again.
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ELEVE")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ENSEIGNANT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PARENT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PERSONNEL")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_INVITE")));
      }

      orGlobalFilter.or(andFilter);
    }

    // prise en compte des droits de communications spécifiques du
    // personnel chef de travaux
    if (criteresRechercheDroit
        .getGroupeCiblePourChefDeTravauxList()
        != null
        && criteresRechercheDroit
        .getGroupeCiblePourChefDeTravauxList().size() != 0
        && criteresRechercheDroit
        .getEtablissementIdPourChefDeTravauxList() != null
        && criteresRechercheDroit
        .getEtablissementIdPourChefDeTravauxList().size() != 0) {

      // Idem que précédemment
      // - Le type de groupe (à faire matcher en testant sur chaque type de
      // groupe donné en entrée)
      // - À faire aussi matcher avec la liste des établissements
      AndFilter andFilter = new AndFilter();

      // On fait un OU sur la liste des types de groupes cibles
      OrFilter orFilter = new OrFilter();
      // Chef de travaux branch. It uses the same pairing, the same Mef/class rule for pupils,
      // parents and teachers, the same principal rule, and the same cité and GRP_GROUPE_ types as
      // the direction branch, without GRP_ADMIN. It is built only when both of its lists are
      // non-empty.
      AndFilter andFilterFonction;
      for(String groupeCiblePourChefDeTravaux :
          criteresRechercheDroit
              .getGroupeCiblePourChefDeTravauxList()) {

        andFilterFonction = null;

        // si il y a des fonctions
        if (criteresRechercheDroit.getFonctionPersonnelEtablissement()
            != null) {
          // on crée un ET pour le couple type de groupe et la fonction
          andFilterFonction = new AndFilter();

          // - type de groupe avec la fonction éventuelle
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireType", groupeCiblePourChefDeTravaux));
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireFonction",
              criteresRechercheDroit
                  .getFonctionPersonnelEtablissement()));
        }

        if (andFilterFonction != null) {
          // on ajoute ce type de groupe au OR des types de groupes
          orFilter.or(andFilterFonction);
        } else {
          orFilter.or(new LikeFilter("ENTGroupeAnnuaireType",
              groupeCiblePourChefDeTravaux));
        }
      }

      andFilter.and(orFilter);

      OrFilter orTypeFilter = new OrFilter();

      // filtre sur les élèves, parents et enseignants
      AndFilter andMineurFilter = new AndFilter();
      // Accept no Mef, or Mef together with a class. It applies to GRP_ELEVE, GRP_PARENT and
      // GRP_ENSEIGNANT through the AND built next.
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireClasse"));

      OrFilter orMineurFilter = new OrFilter();
      orMineurFilter.or(andMineurFilter);
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireMef"));

      andMineurFilter = new AndFilter();
      andMineurFilter.and(orMineurFilter);

      orMineurFilter = new OrFilter();
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_ELEVE"));
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_PARENT"));
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_ENSEIGNANT"));
      andMineurFilter.and(orMineurFilter);

      orTypeFilter.or(andMineurFilter);

      // filtre sur les principaux et les autres
      andMineurFilter = new AndFilter();
      // Principal groups are rejected only when they have filière and Mef but no class.
      orMineurFilter = new OrFilter();
      orMineurFilter.or(new PresentFilter("ENTGroupeAnnuaireClasse"));
      andMineurFilter.and(new NotPresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireFiliere"));
      orMineurFilter.or(andMineurFilter);
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireFiliere"));
      andMineurFilter = new AndFilter();
      andMineurFilter.and(orMineurFilter);
      andMineurFilter.and(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_PRINCIPAUX_ENS"));
      orTypeFilter.or(andMineurFilter);

      // GRP_DISC_ENS is admitted unconditionally in this branch.
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_DISC_ENS"));

      // Les cités scolaires
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_INVITE"));

      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_PERSONNEL"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_ENSEIGNANT"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_PARENT"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_ELEVE"));

      // groupe de parent ou groupe d'élèves
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_ELEVE"));
      // GRP_GROUPE_ENS is admitted along with the pupil and parent groups.
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_ENS"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_PARENT"));

      andFilter.and(orTypeFilter);

      // filtre sur la liste des établissements OU
      orFilter = new OrFilter();
      // Owner OR over the chef de travaux establishments.
      for(Long etablissementIdPourChefDeTravaux :
          criteresRechercheDroit
              .getEtablissementIdPourChefDeTravauxList()) {
        Etablissement etab = new Etablissement();
        etab.setEtablissementId(etablissementIdPourChefDeTravaux);
        orFilter.or(new LikeFilter("owner",
            etab.getDnParId(etablissementIdPourChefDeTravaux)));
      }
      andFilter.and(orFilter);

      // Si la liste ne contient qu'un établissement, il faudra exclure
      // les groupes de cité scolaire
      if (criteresRechercheDroit.getEtablissementIdPourChefDeTravauxList()
          .size() == 1) {
        // With a single establishment, the cité types are removed.
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ELEVE")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ENSEIGNANT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PARENT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PERSONNEL")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_INVITE")));
      }

      orGlobalFilter.or(andFilter);
    }

    // prise en compte des droits de communications spécifiques du
    // personnel collectivité
    if (criteresRechercheDroit
        .getGroupeCiblePourPersonnelCollectiviteList()
        != null
        && criteresRechercheDroit
        .getGroupeCiblePourPersonnelCollectiviteList().size() != 0
        && criteresRechercheDroit
        .getEtablissementIdPourPersonnelCollectiviteList() != null
        && criteresRechercheDroit
        .getEtablissementIdPourPersonnelCollectiviteList().size() != 0) {

      // Idem que précédemment
      // - Le type de groupe (à faire matcher en testant sur chaque type de
      // groupe donné en entrée)
      // - À faire aussi matcher avec la liste des établissements
      AndFilter andFilter = new AndFilter();

      // On fait un OU sur la liste des types de groupes cibles
      OrFilter orFilter = new OrFilter();
      // Collectivité branch: only the target types (paired with the function when given) and the
      // owner OR. Unlike the neighbouring branches, it has no shape list and no cité exclusion, so
      // any requested type is accepted as long as the owner matches.
      AndFilter andFilterFonction;
      for(String groupeCiblePourPersonnelCollectivite :
          criteresRechercheDroit
              .getGroupeCiblePourPersonnelCollectiviteList()) {

        andFilterFonction = null;

        // si il y a des fonctions
        if (criteresRechercheDroit.getFonctionPersonnelEtablissement()
            != null) {
          // on crée un ET pour le couple type de groupe et la fonction
          andFilterFonction = new AndFilter();

          // - type de groupe avec la fonction éventuelle
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireType", groupeCiblePourPersonnelCollectivite));
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireFonction",
              criteresRechercheDroit
                  .getFonctionPersonnelEtablissement()));
        }

        if (andFilterFonction != null) {
          // on ajoute ce type de groupe au OR des types de groupes
          orFilter.or(andFilterFonction);
        } else {
          orFilter.or(new LikeFilter("ENTGroupeAnnuaireType",
              groupeCiblePourPersonnelCollectivite));
        }
      }

      andFilter.and(orFilter);

      // filtre sur la liste des établissements OU
      orFilter = new OrFilter();
      // One owner operand per collectivité establishment id. An empty list never reaches this loop
      // because of the guard above.
      for(Long etablissementIdPourPersonnelCollectivite :
          criteresRechercheDroit
              .getEtablissementIdPourPersonnelCollectiviteList()) {
        Etablissement etab = new Etablissement();
        etab.setEtablissementId(etablissementIdPourPersonnelCollectivite);
        orFilter.or(new LikeFilter("owner",
            etab.getDnParId(etablissementIdPourPersonnelCollectivite)));
      }
      andFilter.and(orFilter);

      orGlobalFilter.or(andFilter);
    }

    // prise en compte des droits de communications spécifiques du
    // personnel vie scolaire
    if (criteresRechercheDroit
        .getGroupeCiblePourPersonnelVieScolaireList() != null
        && criteresRechercheDroit
        .getGroupeCiblePourPersonnelVieScolaireList().size() != 0
        && criteresRechercheDroit
        .getEtablissementIdPourPersonnelVieScolaireList() != null
        && criteresRechercheDroit
        .getEtablissementIdPourPersonnelVieScolaireList().size() != 0) {

      // Idem que précédemment
      // - Le type de groupe (à faire matcher en testant sur chaque type de
      // groupe donné en entrée)
      // - À faire aussi matcher avec la liste des établissements
      AndFilter andFilter = new AndFilter();

      // On fait un OU sur la liste des types de groupes cibles
      OrFilter orFilter = new OrFilter();
      // Vie scolaire branch. Its shapes cover teachers, pupils and parents under the Mef/class
      // rule, principals, the cité types and the GRP_GROUPE_ types. GRP_DISC_ENS and GRP_ADMIN are
      // not in this list, so they are rejected even when requested.
      AndFilter andFilterFonction;
      for(String groupeCiblePourPersonnelVieScolaire :
          criteresRechercheDroit
              .getGroupeCiblePourPersonnelVieScolaireList()) {

        andFilterFonction = null;

        // si il y a des fonctions
        if (criteresRechercheDroit.getFonctionPersonnelEtablissement()
            != null) {
          // on crée un ET pour le couple type de groupe et la fonction
          andFilterFonction = new AndFilter();

          // - type de groupe avec la fonction éventuelle
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireType", groupeCiblePourPersonnelVieScolaire));
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireFonction",
              criteresRechercheDroit
                  .getFonctionPersonnelEtablissement()));
        }

        if (andFilterFonction != null) {
          // on ajoute ce type de groupe au OR des types de groupes
          orFilter.or(andFilterFonction);
        } else {
          orFilter.or(new LikeFilter("ENTGroupeAnnuaireType",
              groupeCiblePourPersonnelVieScolaire));
        }
      }

      andFilter.and(orFilter);

      OrFilter orTypeFilter = new OrFilter();

      // filtre sur les enseignants
      AndFilter andMineurFilter = new AndFilter();
      // Teacher groups are accepted without Mef, or with both Mef and a class.
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireClasse"));

      OrFilter orMineurFilter = new OrFilter();
      orMineurFilter.or(andMineurFilter);
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireMef"));

      andMineurFilter = new AndFilter();
      andMineurFilter.and(orMineurFilter);
      andMineurFilter.and(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_ENSEIGNANT"));
      orTypeFilter.or(andMineurFilter);

      // filtre sur les élèves et les parents
      andMineurFilter = new AndFilter();
      orMineurFilter = new OrFilter();
      // The same Mef/class rule, rebuilt as a separate filter for GRP_ELEVE and GRP_PARENT.
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireClasse"));

      orMineurFilter.or(andMineurFilter);
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireMef"));

      andMineurFilter = new AndFilter();
      andMineurFilter.and(orMineurFilter);

      orMineurFilter = new OrFilter();
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_ELEVE"));
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_PARENT"));
      andMineurFilter.and(orMineurFilter);

      orTypeFilter.or(andMineurFilter);

      // filtre sur les principaux et les autres
      andMineurFilter = new AndFilter();
      orMineurFilter = new OrFilter();
      // The alternatives appear in another order, but the rule is the same: only filière plus Mef
      // without a class rejects a principal group.
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireFiliere"));
      andMineurFilter.and(new NotPresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireFiliere"));
      orMineurFilter.or(andMineurFilter);
      orMineurFilter.or(new PresentFilter("ENTGroupeAnnuaireClasse"));

      andMineurFilter = new AndFilter();
      andMineurFilter.and(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_PRINCIPAUX_ENS"));
      andMineurFilter.and(orMineurFilter);
      orTypeFilter.or(andMineurFilter);

      // Les cités scolaires
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_INVITE"));

      // Cité types are admitted here and are subject to the single-establishment exclusion below.
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_PERSONNEL"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_ENSEIGNANT"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_PARENT"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_ELEVE"));

      // groupe de parent ou groupe d'élèves
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_ELEVE"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_ENS"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_PARENT"));

      andFilter.and(orTypeFilter);

      // filtre sur la liste des établissements OU
      orFilter = new OrFilter();
      // Owner OR over the vie scolaire establishments.
      for(Long etablissementIdPourPersonnelVieScolaire :
          criteresRechercheDroit
              .getEtablissementIdPourPersonnelVieScolaireList()) {
        Etablissement etab = new Etablissement();
        etab.setEtablissementId(etablissementIdPourPersonnelVieScolaire);
        orFilter.or(new LikeFilter("owner",
            etab.getDnParId(etablissementIdPourPersonnelVieScolaire)));
      }
      andFilter.and(orFilter);

      // Si la liste ne contient qu'un établissement, il faudra exclure
      // les groupes de cité scolaire
      if (criteresRechercheDroit.getEtablissementIdPourPersonnelVieScolaireList()
          .size() == 1) {
        // With exactly one vie scolaire establishment, no cité group can match.
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ELEVE")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ENSEIGNANT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PARENT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PERSONNEL")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_INVITE")));
      }

      orGlobalFilter.or(andFilter);
    }

    // prise en compte des droits de communications spécifiques du
    // personnel mds
    if (criteresRechercheDroit
        .getGroupeCiblePourPersonnelMdsList() != null
        && criteresRechercheDroit
        .getGroupeCiblePourPersonnelMdsList().size() != 0
            && criteresRechercheDroit
         .getEtablissementIdPourPersonnelMdsList() != null
        && criteresRechercheDroit
        .getEtablissementIdPourPersonnelMdsList().size() != 0) {

      // Idem que précédemment
      // - Le type de groupe (à faire matcher en testant sur chaque type de
      // groupe donné en entrée)
      // - À faire aussi matcher avec la liste des établissements
      AndFilter andFilter = new AndFilter();

      // On fait un OU sur la liste des types de groupes cibles
      OrFilter orFilter = new OrFilter();
      // Mds branch, with the same shape list as vie scolaire: teachers, pupils and parents under
      // the Mef/class rule, principals, the cité types and the GRP_GROUPE_ types, but no
      // GRP_DISC_ENS and no GRP_ADMIN. It is built only when both mds lists are non-empty.
      AndFilter andFilterFonction;
      for(String groupeCiblePourPersonnelMds :
          criteresRechercheDroit
              .getGroupeCiblePourPersonnelMdsList()) {

        andFilterFonction = null;

        // si il y a des fonctions
        if (criteresRechercheDroit.getFonctionPersonnelEtablissement()
            != null) {
          // on crée un ET pour le couple type de groupe et la fonction
          andFilterFonction = new AndFilter();

          // - type de groupe avec la fonction éventuelle
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireType", groupeCiblePourPersonnelMds));
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireFonction",
              criteresRechercheDroit
                  .getFonctionPersonnelEtablissement()));
        }

        if (andFilterFonction != null) {
          // on ajoute ce type de groupe au OR des types de groupes
          orFilter.or(andFilterFonction);
        } else {
          orFilter.or(new LikeFilter("ENTGroupeAnnuaireType",
              groupeCiblePourPersonnelMds));
        }
      }

      andFilter.and(orFilter);

      OrFilter orTypeFilter = new OrFilter();

      // filtre sur les enseignants
      AndFilter andMineurFilter = new AndFilter();
      // Teacher groups: no Mef, or Mef with a class.
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireClasse"));

      OrFilter orMineurFilter = new OrFilter();
      orMineurFilter.or(andMineurFilter);
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireMef"));

      andMineurFilter = new AndFilter();
      andMineurFilter.and(orMineurFilter);
      andMineurFilter.and(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_ENSEIGNANT"));
      orTypeFilter.or(andMineurFilter);

      // filtre sur les élèves et les parents
      andMineurFilter = new AndFilter();
      orMineurFilter = new OrFilter();
      // Pupil and parent groups under the same Mef/class condition.
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireClasse"));

      orMineurFilter.or(andMineurFilter);
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireMef"));

      andMineurFilter = new AndFilter();
      andMineurFilter.and(orMineurFilter);

      orMineurFilter = new OrFilter();
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_ELEVE"));
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_PARENT"));
      andMineurFilter.and(orMineurFilter);

      orTypeFilter.or(andMineurFilter);

      // filtre sur les principaux et les autres
      andMineurFilter = new AndFilter();
      orMineurFilter = new OrFilter();
      // Principal groups are rejected only for the combination filière, Mef, no class.
      andMineurFilter.and(new NotPresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireFiliere"));
      orMineurFilter.or(andMineurFilter);
      orMineurFilter.or(new PresentFilter("ENTGroupeAnnuaireClasse"));
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireFiliere"));

      andMineurFilter = new AndFilter();
      andMineurFilter.and(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_PRINCIPAUX_ENS"));
      andMineurFilter.and(orMineurFilter);
      orTypeFilter.or(andMineurFilter);

      // Les cités scolaires
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_INVITE"));

      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_PERSONNEL"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_ENSEIGNANT"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_PARENT"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_ELEVE"));

      // groupe de parent ou groupe d'élèves
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_ELEVE"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_ENS"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_PARENT"));

      andFilter.and(orTypeFilter);

      // filtre sur la liste des établissements OU
      orFilter = new OrFilter();
      for(Long etablissementIdPourPersonnelMds :
          criteresRechercheDroit
              .getEtablissementIdPourPersonnelMdsList()) {
        Etablissement etab = new Etablissement();
        etab.setEtablissementId(etablissementIdPourPersonnelMds);
        // Owner OR over the mds establishments.
        orFilter.or(new LikeFilter("owner",
            etab.getDnParId(etablissementIdPourPersonnelMds)));
      }
      andFilter.and(orFilter);

      // Si la liste ne contient qu'un établissement, il faudra exclure
      // les groupes de cité scolaire
      if (criteresRechercheDroit.getEtablissementIdPourPersonnelMdsList()
          .size() == 1) {
        // A single mds establishment removes the cité types.
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ELEVE")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ENSEIGNANT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PARENT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PERSONNEL")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_INVITE")));
      }

      orGlobalFilter.or(andFilter);
    }

    // prise en compte des droits de communications spécifiques du
    // personnel documentaliste
    if (criteresRechercheDroit
        .getGroupeCiblePourPersonnelDocumentaireList() != null
        && criteresRechercheDroit
        .getGroupeCiblePourPersonnelDocumentaireList().size() != 0
            && criteresRechercheDroit
             .getEtablissementIdPourPersonnelDocumentaireList() != null
        && criteresRechercheDroit
        .getEtablissementIdPourPersonnelDocumentaireList().size() != 0) {

      // Idem que précédemment
      // - Le type de groupe (à faire matcher en testant sur chaque type de
      // groupe donné en entrée)
      // - À faire aussi matcher avec la liste des établissements
      AndFilter andFilter = new AndFilter();

      // On fait un OU sur la liste des types de groupes cibles
      OrFilter orFilter = new OrFilter();
      // Documentation branch. It matches the mds shape list but also admits GRP_DISC_ENS. It is
      // built only when both documentation lists are non-empty.
      AndFilter andFilterFonction;
      for(String groupeCiblePourPersonnelDocumentaire :
          criteresRechercheDroit
              .getGroupeCiblePourPersonnelDocumentaireList()) {

        andFilterFonction = null;

        // si il y a des fonctions
        if (criteresRechercheDroit.getFonctionPersonnelEtablissement()
            != null) {
          // on crée un ET pour le couple type de groupe et la fonction
          andFilterFonction = new AndFilter();

          // - type de groupe avec la fonction éventuelle
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireType", groupeCiblePourPersonnelDocumentaire));
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireFonction",
              criteresRechercheDroit
                  .getFonctionPersonnelEtablissement()));
        }

        if (andFilterFonction != null) {
          // on ajoute ce type de groupe au OR des types de groupes
          orFilter.or(andFilterFonction);
        } else {
          orFilter.or(new LikeFilter("ENTGroupeAnnuaireType",
              groupeCiblePourPersonnelDocumentaire));
        }
      }

      andFilter.and(orFilter);

      OrFilter orTypeFilter = new OrFilter();

      // filtre sur les enseignants
      AndFilter andMineurFilter = new AndFilter();
      // Teacher groups: no Mef, or Mef with a class.
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireClasse"));

      OrFilter orMineurFilter = new OrFilter();
      orMineurFilter.or(andMineurFilter);
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireMef"));

      andMineurFilter = new AndFilter();
      andMineurFilter.and(orMineurFilter);
      andMineurFilter.and(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_ENSEIGNANT"));
      orTypeFilter.or(andMineurFilter);

      // filtre sur les élèves et les parents
      andMineurFilter = new AndFilter();
      orMineurFilter = new OrFilter();
      // Pupil and parent groups under the same Mef/class condition.
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireClasse"));

      orMineurFilter.or(andMineurFilter);
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireMef"));

      andMineurFilter = new AndFilter();
      andMineurFilter.and(orMineurFilter);

      orMineurFilter = new OrFilter();
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_ELEVE"));
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_PARENT"));
      andMineurFilter.and(orMineurFilter);

      orTypeFilter.or(andMineurFilter);

      // filtre sur les principaux et les autres
      andMineurFilter = new AndFilter();
      orMineurFilter = new OrFilter();
      // Principal groups follow the usual filière/Mef/class rule.
      andMineurFilter.and(new NotPresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireFiliere"));
      orMineurFilter.or(andMineurFilter);
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireFiliere"));
      orMineurFilter.or(new PresentFilter("ENTGroupeAnnuaireClasse"));

      andMineurFilter = new AndFilter();
      andMineurFilter.and(orMineurFilter);
      andMineurFilter.and(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_PRINCIPAUX_ENS"));
      orTypeFilter.or(andMineurFilter);

      // Les cités scolaires
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_INVITE"));

      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_PERSONNEL"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_ENSEIGNANT"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_PARENT"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_ELEVE"));

      // disciplines, groupe de parent ou groupe d'élèves
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_DISC_ENS"));
      // GRP_DISC_ENS, added just before this line, is the difference from the mds list.
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_ELEVE"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_ENS"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_PARENT"));

      andFilter.and(orTypeFilter);

      // filtre sur la liste des établissements OU
      orFilter = new OrFilter();
      // Owner OR over the documentation establishments.
      for(Long etablissementIdPourPersonnelDocumentaire :
          criteresRechercheDroit
              .getEtablissementIdPourPersonnelDocumentaireList()) {
        Etablissement etab = new Etablissement();
        etab.setEtablissementId(etablissementIdPourPersonnelDocumentaire);
        orFilter.or(new LikeFilter("owner",
            etab.getDnParId(etablissementIdPourPersonnelDocumentaire)));
      }
      andFilter.and(orFilter);

      // Si la liste ne contient qu'un établissement, il faudra exclure
      // les groupes de cité scolaire
      if (criteresRechercheDroit.getEtablissementIdPourPersonnelDocumentaireList()
          .size() == 1) {
        // With one documentation establishment, the cité types are excluded.
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ELEVE")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ENSEIGNANT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PARENT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PERSONNEL")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_INVITE")));
      }

      orGlobalFilter.or(andFilter);
    }

    // Personnel d'orientation
    if (criteresRechercheDroit
        .getGroupeCiblePourPersonnelOrientationList() != null
        && criteresRechercheDroit
        .getGroupeCiblePourPersonnelOrientationList().size() != 0
            && criteresRechercheDroit
             .getEtablissementIdPourPersonnelOrientationList() != null
        && criteresRechercheDroit
        .getEtablissementIdPourPersonnelOrientationList().size() != 0) {

      // Idem que précédemment
      // - Le type de groupe (à faire matcher en testant sur chaque type de
      // groupe donné en entrée)
      // - À faire aussi matcher avec la liste des établissements
      AndFilter andFilter = new AndFilter();

      // On fait un OU sur la liste des types de groupes cibles
      OrFilter orFilter = new OrFilter();
      // Orientation branch, identical in shape to the documentation branch, discipline groups
      // included. It is built only when both orientation lists are non-empty.
      AndFilter andFilterFonction;
      for(String groupeCiblePourPersonnelOrientation :
          criteresRechercheDroit
              .getGroupeCiblePourPersonnelOrientationList()) {

        andFilterFonction = null;

        // si il y a des fonctions
        if (criteresRechercheDroit.getFonctionPersonnelEtablissement()
            != null) {
          // on crée un ET pour le couple type de groupe et la fonction
          andFilterFonction = new AndFilter();

          // - type de groupe avec la fonction éventuelle
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireType", groupeCiblePourPersonnelOrientation));
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireFonction",
              criteresRechercheDroit
                  .getFonctionPersonnelEtablissement()));
        }

        if (andFilterFonction != null) {
          // on ajoute ce type de groupe au OR des types de groupes
          orFilter.or(andFilterFonction);
        } else {
          orFilter.or(new LikeFilter("ENTGroupeAnnuaireType",
              groupeCiblePourPersonnelOrientation));
        }
      }

      andFilter.and(orFilter);

      OrFilter orTypeFilter = new OrFilter();

      // filtre sur les enseignants
      AndFilter andMineurFilter = new AndFilter();
      // Teacher groups: no Mef, or Mef with a class.
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireClasse"));

      OrFilter orMineurFilter = new OrFilter();
      orMineurFilter.or(andMineurFilter);
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireMef"));

      andMineurFilter = new AndFilter();
      andMineurFilter.and(orMineurFilter);
      andMineurFilter.and(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_ENSEIGNANT"));
      orTypeFilter.or(andMineurFilter);

      // filtre sur les parents et les élèves
      andMineurFilter = new AndFilter();
      orMineurFilter = new OrFilter();
      // Parent and pupil groups under the same Mef/class condition.
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireClasse"));

      orMineurFilter.or(andMineurFilter);
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireMef"));

      andMineurFilter = new AndFilter();
      andMineurFilter.and(orMineurFilter);

      orMineurFilter = new OrFilter();
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_PARENT"));
      orMineurFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_ELEVE"));
      andMineurFilter.and(orMineurFilter);

      orTypeFilter.or(andMineurFilter);

      // filtre sur les principaux et les autres
      andMineurFilter = new AndFilter();
      orMineurFilter = new OrFilter();
      // Principal groups follow the same three-way alternative as the other branches.
      andMineurFilter.and(new NotPresentFilter("ENTGroupeAnnuaireMef"));
      andMineurFilter.and(new PresentFilter("ENTGroupeAnnuaireFiliere"));
      orMineurFilter.or(andMineurFilter);
      orMineurFilter.or(new NotPresentFilter("ENTGroupeAnnuaireFiliere"));
      orMineurFilter.or(new PresentFilter("ENTGroupeAnnuaireClasse"));

      andMineurFilter = new AndFilter();
      andMineurFilter.and(orMineurFilter);
      andMineurFilter.and(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_PRINCIPAUX_ENS"));
      orTypeFilter.or(andMineurFilter);

      // Les cités scolaires
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_INVITE"));

      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_PERSONNEL"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_ENSEIGNANT"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_PARENT"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_ELEVE"));

      // disciplines, groupe de parent ou groupe d'élèves
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_DISC_ENS"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_ELEVE"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_ENS"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_PARENT"));

      andFilter.and(orTypeFilter);

      // filtre sur la liste des établissements OU
      orFilter = new OrFilter();
      // Owner OR over the orientation establishments.
      for(Long etablissementIdPourPersonnelOrientation :
          criteresRechercheDroit
              .getEtablissementIdPourPersonnelOrientationList()) {
        Etablissement etab = new Etablissement();
        etab.setEtablissementId(etablissementIdPourPersonnelOrientation);
        orFilter.or(new LikeFilter("owner",
            etab.getDnParId(etablissementIdPourPersonnelOrientation)));
      }
      andFilter.and(orFilter);

      // Si la liste ne contient qu'un établissement, il faudra exclure
      // les groupes de cité scolaire
      if (criteresRechercheDroit.getEtablissementIdPourPersonnelOrientationList()
          .size() == 1) {
        // A single orientation establishment removes the cité types.
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ELEVE")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ENSEIGNANT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PARENT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PERSONNEL")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_INVITE")));
      }

      orGlobalFilter.or(andFilter);
    }


    // prise en compte des droits de communications spécifiques du
    // personnel simple
    if (criteresRechercheDroit
        .getGroupeCiblePourPersonnelSimpleList() != null
        && criteresRechercheDroit
        .getGroupeCiblePourPersonnelSimpleList().size() != 0
        && criteresRechercheDroit
        .getEtablissementIdPourPersonnelSimpleList() != null
        && criteresRechercheDroit
        .getEtablissementIdPourPersonnelSimpleList().size() != 0) {

      // Idem que précédemment
      // - Le type de groupe (à faire matcher en testant sur chaque type de
      // groupe donné en entrée)
      // - À faire aussi matcher avec la liste des établissements
      AndFilter andFilter = new AndFilter();

      // On fait un OU sur la liste des types de groupes cibles
      OrFilter orFilter = new OrFilter();
      // Simple staff branch, the narrowest shape list. It uses the usual target/function pairing,
      // then accepts only teacher groups that carry both Mef and a class, or GRP_GROUPE_ENS.
      AndFilter andFilterFonction;
      for(String groupeCiblePourPersonnelSimple :
          criteresRechercheDroit
              .getGroupeCiblePourPersonnelSimpleList()) {

        andFilterFonction = null;

        // si il y a des fonctions
        if (criteresRechercheDroit.getFonctionPersonnelEtablissement()
            != null) {
          // on crée un ET pour le couple type de groupe et la fonction
          andFilterFonction = new AndFilter();

          // - type de groupe avec la fonction éventuelle
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireType", groupeCiblePourPersonnelSimple));
          andFilterFonction.and(new LikeFilter(
              "ENTGroupeAnnuaireFonction",
              criteresRechercheDroit
                  .getFonctionPersonnelEtablissement()));
        }

        if (andFilterFonction != null) {
          // on ajoute ce type de groupe au OR des types de groupes
          orFilter.or(andFilterFonction);
        } else {
          orFilter.or(new LikeFilter("ENTGroupeAnnuaireType",
              groupeCiblePourPersonnelSimple));
        }
      }

      andFilter.and(orFilter);

      // filtre sur les enseignants
      OrFilter orTypeFilter = new OrFilter();
      // The loop variable is reused as a fresh AND. Unlike the other branches, teacher groups here
      // need Mef and a class both present; a teacher group without Mef is rejected.
      andFilterFonction = new AndFilter();
      andFilterFonction.and(new LikeFilter("ENTGroupeAnnuaireType", "GRP_ENSEIGNANT"));
      andFilterFonction.and(new PresentFilter("ENTGroupeAnnuaireMef"));
      andFilterFonction.and(new PresentFilter("ENTGroupeAnnuaireClasse"));
      orTypeFilter.or(andFilterFonction);
      // groupe d'enseignant
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_GROUPE_ENS"));

      andFilter.and(orTypeFilter);

      // filtre sur la liste des établissements OU
      orFilter = new OrFilter();
      // Owner OR over the simple staff establishments.
      for(Long etablissementIdPourPersonnelSimple :
          criteresRechercheDroit
              .getEtablissementIdPourPersonnelSimpleList()) {
        Etablissement etab = new Etablissement();
        etab.setEtablissementId(etablissementIdPourPersonnelSimple);
        orFilter.or(new LikeFilter("owner",
            etab.getDnParId(etablissementIdPourPersonnelSimple)));
      }
      andFilter.and(orFilter);

      // Si la liste ne contient qu'un établissement, il faudra exclure
      // les groupes de cité scolaire
      if (criteresRechercheDroit.getEtablissementIdPourPersonnelSimpleList()
          .size() == 1) {
        // The cité exclusions are added even though no cité type is in this shape list. They can
        // only remove groups the target/function and shape terms would already reject.
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ELEVE")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_ENSEIGNANT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PARENT")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_PERSONNEL")));
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_INVITE")));
      }

      orGlobalFilter.or(andFilter);
    }


    // Prise en compte du droit que les invités voient les groupes
    // de leurs établissements
    if (criteresRechercheDroit.isGroupeInviteRequired() &&
        criteresRechercheDroit.getInviteEtablissementIdList() != null
        && criteresRechercheDroit.getInviteEtablissementIdList().size() != 0) {

      // ET
      AndFilter andFilter = new AndFilter();

      // ET(OU(groupe 'invités'), OU(DN de l'établissement))

      OrFilter orFilter = new OrFilter();

      // Guest-group branch, built when isGroupeInviteRequired() is true and guest establishments
      // exist. It gives AND(OR(GRP_INVITE, GRP_CITE_INVITE), OR(owner like DN, ...)) and ignores
      // the target lists and the function.
      OrFilter orTypeFilter = new OrFilter();

      // filtre sur les groupes d'invités
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_INVITE"));
      orTypeFilter.or(new LikeFilter(
          "ENTGroupeAnnuaireType", "GRP_CITE_INVITE"));

      andFilter.and(orTypeFilter);

      // filtre sur la liste des établissements OU
      for(Long inviteEtablissementId :
          criteresRechercheDroit.getInviteEtablissementIdList()) {
        Etablissement etab = new Etablissement();
        etab.setEtablissementId(inviteEtablissementId);
        // This owner OR was created before the type OR but is attached after it; the order of AND
        // operands does not affect matching.
        orFilter.or(new LikeFilter("owner",
            etab.getDnParId(inviteEtablissementId)));
      }
      andFilter.and(orFilter);

      // Si la liste ne contient qu'un établissement, il faudra exclure
      // les groupes de cité scolaire
      if (criteresRechercheDroit.getInviteEtablissementIdList().size() == 1) {
        // With a single guest establishment, GRP_CITE_INVITE is excluded, so only GRP_INVITE
        // groups remain.
        andFilter.and(new NotFilter(
            new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_INVITE")));
      }

      orGlobalFilter.or(andFilter);
    }

    // Prise en compte du droit que les invités voient les personnels,
    // élèves et enseignants de leurs établissements
    if (criteresRechercheDroit.getInviteEtablissementIdList() != null
        && criteresRechercheDroit.getInviteEtablissementIdList().size() != 0) {

      // filtre sur l'espèce de groupe des personnels
      if (criteresRechercheDroit.isInviteRechercherPersonnelRequired()) {

        // Guest access to personnel groups: GRP_PERSONNEL with a function present, owned by a
        // guest establishment. This block and the two after it do not add the single-establishment
        // cité exclusion.
        AndFilter andFilter = new AndFilter();
        OrFilter orFilter = new OrFilter();

        andFilter.and(new LikeFilter(
            "ENTGroupeAnnuaireType", "GRP_PERSONNEL"));
        andFilter.and(new PresentFilter("ENTGroupeAnnuaireFonction"));

        // The function term is skipped both for null and for an empty string. The other branches
        // test only for null.
        if (criteresRechercheDroit
            .getFonctionPersonnelEtablissement()
            != null && !criteresRechercheDroit
            .getFonctionPersonnelEtablissement()
            .equalsIgnoreCase("")) {
          andFilter.and(new LikeFilter(
              "ENTGroupeAnnuaireFonction",
              criteresRechercheDroit
                  .getFonctionPersonnelEtablissement())
          );
        }

        // filtre sur la liste des établissements OU
        for(Long inviteEtablissementId :
            criteresRechercheDroit.getInviteEtablissementIdList()) {
          Etablissement etab = new Etablissement();
          etab.setEtablissementId(inviteEtablissementId);
          orFilter.or(new LikeFilter("owner",
              etab.getDnParId(inviteEtablissementId)));
        }
        andFilter.and(orFilter);

        orGlobalFilter.or(andFilter);
      }

      // filtre sur l'espèce de groupe des élèves
      if (criteresRechercheDroit.isInviteRechercherEleveRequired()) {

        // Guest access to pupils: GRP_ELEVE groups with a class, or any GRP_GROUPE_ENS group,
        // within the guest establishments.
        AndFilter andFilter = new AndFilter();
        OrFilter orFilter = new OrFilter();

        andFilter.and(new LikeFilter(
            "ENTGroupeAnnuaireType", "GRP_ELEVE"));
        andFilter.and(new PresentFilter("ENTGroupeAnnuaireClasse"));

        orFilter.or(andFilter);
        orFilter.or(new LikeFilter("ENTGroupeAnnuaireType", "GRP_GROUPE_ENS"));

        // A new AND wraps the pupil/teaching-group OR, so the owner OR applies to both
        // alternatives.
        andFilter = new AndFilter();
        andFilter.and(orFilter);

        // filtre sur la liste des établissements OU
        orFilter = new OrFilter();
        for(Long inviteEtablissementId :
            criteresRechercheDroit.getInviteEtablissementIdList()) {
          Etablissement etab = new Etablissement();
          etab.setEtablissementId(inviteEtablissementId);
          orFilter.or(new LikeFilter("owner",
              etab.getDnParId(inviteEtablissementId)));
        }
        andFilter.and(orFilter);

        orGlobalFilter.or(andFilter);
      }

      // filtre sur l'espèce de groupe des enseignnants
      if (criteresRechercheDroit.isInviteRechercherEnseignantRequired()) {

        // Guest access to teachers: GRP_ENSEIGNANT or GRP_PRINCIPAUX_ENS groups with a class, or
        // any GRP_GROUPE_ENS group. All of them must be owned by a guest establishment.
        AndFilter andFilter = new AndFilter();

        OrFilter orFilter = new OrFilter();
        orFilter.or(new LikeFilter("ENTGroupeAnnuaireType", "GRP_ENSEIGNANT"));
        orFilter.or(new LikeFilter("ENTGroupeAnnuaireType", "GRP_PRINCIPAUX_ENS"));

        andFilter.and(orFilter);
        andFilter.and(new PresentFilter("ENTGroupeAnnuaireClasse"));

        // The AND built just above becomes one alternative beside GRP_GROUPE_ENS. The class
        // requirement therefore does not apply to GRP_GROUPE_ENS groups.
        orFilter = new OrFilter();
        orFilter.or(andFilter);
        orFilter.or(new LikeFilter("ENTGroupeAnnuaireType", "GRP_GROUPE_ENS"));

        andFilter = new AndFilter();
        andFilter.and(orFilter);

        // filtre sur la liste des établissements OU
        orFilter = new OrFilter();
        for(Long inviteEtablissementId :
            criteresRechercheDroit.getInviteEtablissementIdList()) {
          Etablissement etab = new Etablissement();
          etab.setEtablissementId(inviteEtablissementId);
          orFilter.or(new LikeFilter("owner",
              etab.getDnParId(inviteEtablissementId)));
        }
        andFilter.and(orFilter);

        orGlobalFilter.or(andFilter);
      }
    }

    // The global OR is attached last, after any filière terms. Because it always holds at least
    // the seed operand, the returned AND is never left without that OR.
    groupeScolariteFilter.and(orGlobalFilter);

    // The caller receives AND([filière...], OR(seed, branch...)). A group is admitted by any
    // single branch, provided the filière terms also hold.
    return groupeScolariteFilter;
  }

    /**
     * The entry is looked up by its RDN cn=<id> under the groups base. A null id throws
     * NullPointerException before any directory call.
     */
    public boolean isGroupeExistant(Long groupeId) {
        return super.isEntryExistant(new DistinguishedName("ou=groupe_annuaire,ou=groupes"), "cn=" + groupeId.toString());
    }

    /**
     * Returns the annuaire groups linked to the extended group whose cn is cnGroupeEtendu. The
     * result is never null, and it is empty when the extended group has no linked groups.
     */
    public List<GroupeScolarite> searchGroupFromEspaceEtendu(CriteresRechercheDroit criteresRechercheDroit, String cnGroupeEtendu, boolean countOnly) throws NumberFormatException, DaoTechniqueException, DaoFonctionnelleException {
        List<GroupeScolarite> lstGroupesResult = null;
        // A non-numeric cn fails here with NumberFormatException, which is declared in the throws
        // clause.
        Long cnGroupeEtenduLong = new Long(cnGroupeEtendu);
        // Only the object class and the link attribute are requested for the extended group.
        String[] returnAttributesList = new String[]{"objectClass", "ENTGroupeAdminLienGroupeAnnuaire"};
        GroupeAdmin groupeEtendu = super.read(GroupeAdmin.class, cnGroupeEtenduLong, returnAttributesList);
        List<GroupeScolarite> lstSousGroupesAnnuaires = groupeEtendu.getGroupeScolariteList();
        if (lstSousGroupesAnnuaires != null && !lstSousGroupesAnnuaires.isEmpty()) {
            OrFilter orFiltreGroupes = new OrFilter();
            AndFilter andFiltreGroupes = new AndFilter();
            // Each linked group adds one cn equality term, so ids 5 and 9 give (|(cn=5)(cn=9)).
            for (GroupeScolarite groupeScolarite : lstSousGroupesAnnuaires) {
                orFiltreGroupes.or(new EqualsFilter("cn", groupeScolarite.getGroupeScolariteId().toString()));
            }
            String[] returnAttributesGroupesRecherches = null;
            // When only a count is needed, the attribute set without members is requested.
            if (countOnly) {
                returnAttributesGroupesRecherches = GroupeScolarite.attrsGroupeScolariteSansMembre;
            } else {
                returnAttributesGroupesRecherches = GroupeScolarite.attrsGroupeScolarite;
            }
            andFiltreGroupes.and(orFiltreGroupes);
            String motRecherche = criteresRechercheDroit.getMotClef();
            // A null or blank keyword adds no clause. Otherwise the keyword, passed through
            // ApiAnnuaireUtils.translate, must appear as a substring of the normalised description
            // or the normalised title. The filter then reads (&(|cn
            // terms)(|(descriptionNormalise=*k*)(ENTGroupeAnnuaireTitreNormalise=*k*))).
            if (motRecherche != null && !motRecherche.trim().isEmpty()) {
                OrFilter orFilter = new OrFilter();
                orFilter.or(new LikeFilter("descriptionNormalise", "*" + ApiAnnuaireUtils.translate(motRecherche) + "*"));
                orFilter.or(new LikeFilter("ENTGroupeAnnuaireTitreNormalise", "*" + ApiAnnuaireUtils.translate(motRecherche) + "*"));
                andFiltreGroupes.and(orFilter);
            }
            SearchControls controls = new SearchControls();
            Long nbResultatsMax = criteresRechercheDroit.getNbResultatLimite();
            // A null, zero or negative limit leaves the SearchControls default count limit of 0,
            // which means no limit.
            if (nbResultatsMax != null && nbResultatsMax > 0) {
                controls.setCountLimit(nbResultatsMax);
            }
            controls.setReturningAttributes(returnAttributesGroupesRecherches);
            lstGroupesResult = super.search(GroupeScolarite.class, new DistinguishedName("ou=groupe_annuaire,ou=groupes"), andFiltreGroupes.encode(), controls);
        }
        // This is still null when there were no linked groups or when the search returned null.
        if (lstGroupesResult == null) {
            lstGroupesResult = new ArrayList<GroupeScolarite>();
        }
        return lstGroupesResult;
    }

    public void setEtablissementDaoLDAP(EtablissementDaoLDAP etablissementDaoLDAP) {
        this.etablissementDaoLDAP = etablissementDaoLDAP;
    }

    public void setDroitCommunicationDaoLdap(DroitCommunicationDaoLdap droitCommunicationDaoLdap) {
        this.droitCommunicationDaoLdap = droitCommunicationDaoLdap;
    }

    /**
     * Supprime une personne d'un groupe à condition que celui ci ne soit pas un groupecité.
     */
    public void supprimerPersonneGroupeScolarite(Long uid, Long etablissementId) throws DaoTechniqueException, DaoFonctionnelleException {
        // Every group searched lives under this base, and the same filter and controls are reused
        // for both searches below.
        DistinguishedName groupeDn = new DistinguishedName("ou=groupe_annuaire,ou=groupes");
        AndFilter filtreGroupes;
        // Throwaway Personne and Etablissement objects are built only to derive the DNs used in
        // the member and owner terms.
        Personne utilisateur = new Personne();
        utilisateur.setPersonneId(uid);
        Etablissement etab = new Etablissement();
        etab.setEtablissementId(etablissementId);
        filtreGroupes = new AndFilter();

        filtreGroupes.and(new EqualsFilter("member", utilisateur.getDn()));
        filtreGroupes.and(new EqualsFilter("owner", etab.getDn()));
        // Groups whose type starts with GRP_CITE_ are excluded, so city groups keep the person.
        filtreGroupes.and(new NotFilter(new LikeFilter("ENTGroupeAnnuaireType", "GRP_CITE_*")));
        SearchControls controls = new SearchControls();
        // Only objectClass and member are fetched, since member is the only attribute written
        // back.
        String[] attrs = {"objectClass", "member"};
        controls.setReturningAttributes(attrs);
        List<GroupeScolarite> lstGroupes = (List<GroupeScolarite>) super
                .search(GroupeScolarite.class, groupeDn, filtreGroupes.encode(), controls);
        if (lstGroupes != null) {
            for (GroupeScolarite groupeScolarite : lstGroupes) {
                List<Personne> membres = groupeScolarite.getMembers();
                // Only the first entry with this id is removed. Breaking right after remove keeps
                // the for-each loop from throwing ConcurrentModificationException on the changed
                // list.
                for (Personne mbre : membres) {
                    if (mbre.getPersonneId().equals(uid)) {
                        membres.remove(mbre);
                        break;
                    }
                }
                groupeScolarite.setMembers(membres);

                // seul l'attribut member est mis à jour
                Set<String> hsItems = new HashSet<String>();
                hsItems.add("member");

                // Each group is written back on its own, with member as the only attribute passed
                // to update.
                super.update(groupeScolarite, hsItems);
            }
        }

        // On traite également les groupes de type GroupeAdmin
        List<GroupeAdmin> lstGroupesAdmin = super.search(GroupeAdmin.class, groupeDn, filtreGroupes.encode(), controls);

        // The same filter is run again with results mapped to GroupeAdmin, so admin groups under
        // the same owner that hold the person are handled the same way.
        if (lstGroupesAdmin != null) {
            for (GroupeAdmin groupeAdmin : lstGroupesAdmin) {
                List<Personne> membres = groupeAdmin.getMembers();
                // This uses the same first-match removal and early break as for GroupeScolarite
                // above.
                for (Personne mbre : membres) {
                    if (mbre.getPersonneId().equals(uid)) {
                        membres.remove(mbre);
                        break;
                    }
                }
                groupeAdmin.setMembers(membres);

                // seul l'attribut member est mis à jour
                Set<String> hsItems = new HashSet<String>();
                hsItems.add("member");

                super.update(groupeAdmin, hsItems);
            }
        }
    }

    /**
     * Groupe scolarité de la classe et du type du groupe donné, null s'il n'y en a pas.
     */
    @Override
    public GroupeScolarite getGroupeScolariteParClasseId(GroupeScolarite groupe)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            AndFilter groupeFilter = new AndFilter();
            groupeFilter.and(new EqualsFilter("ENTGroupeAnnuaireClasseId", groupe.getClasseId().toString()));
            if (groupe.getType() != null) {
                groupeFilter.and(new EqualsFilter("ENTGroupeAnnuaireType", groupe.getType()));
            }
            List<GroupeScolarite> groupeList = search(GroupeScolarite.class,
                    new DistinguishedName("ou=groupe_annuaire,ou=groupes"), groupeFilter.encode(), new SearchControls());
            return groupeList.isEmpty() ? null : groupeList.get(0);
        } catch (DaoFonctionnelleException dfe) {
            throw dfe;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Nombre de groupes scolarité de l'annuaire du porteur.
     */
    @Override
    public Long getGroupeCount(String codePorteur) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            return Long.valueOf(countSearch(GroupeScolarite.class, new DistinguishedName("ou=groupe_annuaire,ou=groupes"),
                    new PresentFilter("cn").encode(), new SearchControls()));
        } catch (DaoFonctionnelleException dfe) {
            throw dfe;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Filtre sur les uid des membres du groupe admin et des groupes scolarité qui lui sont rattachés.
     */
    private OrFilter exploreGroupeAdmin(GroupeAdmin groupeAdmin) throws DaoTechniqueException {
        List<Personne> membres = new ArrayList<Personne>();
        if (groupeAdmin.getMembers() != null) {
            membres.addAll(groupeAdmin.getMembers());
        }
        if (groupeAdmin.getGroupeScolariteList() != null) {
            for (GroupeScolarite groupeScolarite : groupeAdmin.getGroupeScolariteList()) {
                List<Personne> membresGroupe = read(GroupeScolarite.class, groupeScolarite.getDn()).getMembers();
                if (membresGroupe != null) {
                    membres.addAll(membresGroupe);
                }
            }
        }
        OrFilter orMembres = new OrFilter();
        for (Personne membre : membres) {
            orMembres.or(new EqualsFilter("uid", membre.getPersonneId().toString()));
        }
        return orMembres;
    }
}
