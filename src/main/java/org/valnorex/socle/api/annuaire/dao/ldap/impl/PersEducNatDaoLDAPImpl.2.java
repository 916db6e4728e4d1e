package org.valnorex.socle.api.annuaire.dao.ldap.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import javax.naming.directory.SearchControls;

import org.valnorex.socle.api.annuaire.dao.ldap.PersEducNatDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Discipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Fonction;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersEducNat;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Profil;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelFonctionDisciplineEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelProfilEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.EqualsFilter;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPDaoImpl;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LikeFilter;
import org.valnorex.socle.api.annuaire.util.ApiAnnuaireUtils;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.NotPresentFilter;
import org.springframework.ldap.filter.OrFilter;
import org.springframework.ldap.filter.PresentFilter;

/**
 * LDAP implementation of the national education staff DAO.
 */
public class PersEducNatDaoLDAPImpl extends LDAPDaoImpl implements PersEducNatDaoLDAP {

	/**
	 * Logger
	 */
	private static final Logger LOGGER = Logger.getLogger(PersEducNatDaoLDAPImpl.class);

	/**
	 * @see org.valnorex.socle.api.annuaire.dao.ldap.PersEducNatDaoLDAP#getPersEducNatListParEtablissementNomSansInfos
	 */
	@Override
	public List<PersEducNat> getPersEducNatListParEtablissementNomSansInfos(
			Long etablissementId, String nomStr, ProfilEnum profilEnum, boolean isSupprimeBln)
			throws DaoFonctionnelleException, DaoTechniqueException{

		LOGGER.debug("FONCTION - getPersEducNatListParEtablissementNomSansInfos()");
		
		try{				

			AndFilter filtrePersEducNat = new AndFilter();
			if(isSupprimeBln){
				filtrePersEducNat.and(new PresentFilter("ENTAuxPersonDeleteDate"));
			} else {
				filtrePersEducNat.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
			}
			if(nomStr != null && !"".equals(nomStr.trim())){
				filtrePersEducNat.and(new LikeFilter("snNormalise", "*"+nomStr.toUpperCase()+"*"));
			}
			
			Integer isSimpleEtabInt = 0;
			OrFilter orFiltreProfil = new OrFilter();
			if(profilEnum == null){
				Profil profilEnseignant = (Profil) searchFirstOneLevel(Profil.class, new DistinguishedName("ou=profil,ou=groupes"), new EqualsFilter("ENTReferentielCode", ProfilEnum.PROFIL_ENSEIGNANT.getProfilStr()).encode(), null);
				Profil profilPersonnel = (Profil) searchFirstOneLevel(Profil.class, new DistinguishedName("ou=profil,ou=groupes"), new EqualsFilter("ENTReferentielCode", ProfilEnum.PROFIL_PERSONNEL.getProfilStr()).encode(), null);
				
				orFiltreProfil.or(new EqualsFilter("ENTProfilDN", profilEnseignant.getDn()));
				orFiltreProfil.or(new EqualsFilter("ENTProfilDN", profilPersonnel.getDn()));
			} else {
				Profil profil = (Profil) searchFirstOneLevel(Profil.class, new DistinguishedName("ou=profil,ou=groupes"), new EqualsFilter("ENTReferentielCode", profilEnum.getProfilStr()).encode(), null);
				orFiltreProfil.or(new EqualsFilter("ENTProfilDN", profil.getDn()));
			}
			
			AndFilter filtreRelProfil = new AndFilter();
			filtreRelProfil.and(orFiltreProfil);
			
			Etablissement etab = new Etablissement();
			etab.setEtablissementId(etablissementId);
			filtreRelProfil.and(new EqualsFilter("owner", etab.getDn()));

			String[] attrsRelProfilEtablissement = {"objectClass", "ENTProfilDN"};
			SearchControls controls = new SearchControls();
			controls.setReturningAttributes(attrsRelProfilEtablissement);

			List<RelProfilEtablissement> listRelProfil = (List<RelProfilEtablissement>)
					search(RelProfilEtablissement.class, new DistinguishedName("ou=rel_profil_personne,ou=groupes"),
							filtreRelProfil.encode(), controls);

			if(listRelProfil != null && !listRelProfil.isEmpty()){
				OrFilter orFilterRelEtab = new OrFilter();
				for(RelProfilEtablissement relProfilEtablissement: listRelProfil){
					orFilterRelEtab.or(new EqualsFilter("ENTPersonProfils",relProfilEtablissement.getDn()));
				}
				filtrePersEducNat.and(orFilterRelEtab);
			}

			DistinguishedName dnEtab = new DistinguishedName("ou=personnes");

			List<PersEducNat> persEducNatList =
					(List<PersEducNat>) search(PersEducNat.class, dnEtab, filtrePersEducNat.encode(),
							new SearchControls());

			if(persEducNatList != null){
				ApiAnnuaireUtils.orderBy(persEducNatList, "nomUsage", 0);
				ApiAnnuaireUtils.orderBy(persEducNatList, "prenom", 0);
			}

			LOGGER.debug("Nb PERS EDUC NAT (Liste Deroulante) - " + persEducNatList.size());

			return persEducNatList;

		} catch (Exception e){

			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);

		}
	}

	/**
	 * <b>Description :</b><br>
	 * Permet de récupérer la liste des directeurs d'un établissement
	 */
	@Override
	public List<Personne> getDirecteur(Long etablissementId) throws
			DaoFonctionnelleException, DaoTechniqueException {

		try {

			List<Personne> directeurList = new ArrayList<Personne>();
			// Récupération du DN de la fonction 'DIRECTION'
			Fonction fonctionDirecteur = new Fonction();
			DistinguishedName dnFonction = new DistinguishedName("ou=fonction,ou=groupes");
			LikeFilter fonctionFiltre = new LikeFilter("description", "DIRECTION");
			SearchControls controls = new SearchControls();
			fonctionDirecteur = (Fonction) search(Fonction.class, dnFonction, fonctionFiltre.encode(), controls).get(0);

			// Recuperation du DN de la discipline 'DIRECTION CHEF D'ETABLISSEMENT'
			Discipline disciplineDirecteur = new Discipline();
			DistinguishedName dnDiscipline = new DistinguishedName("ou=discipline,ou=groupes");
			LikeFilter disciplineFiltre = new LikeFilter("description", "DIRECTION CHEF D'ETABLISSEMENT");
			disciplineDirecteur = (Discipline) search(Discipline.class, dnDiscipline, disciplineFiltre.encode(), controls).get(0);

			// Récupération de la relation entre la fonction 'DIRECTION' et la discipline 'DIRECTION CHEF D'ETABLISSEMENT'
			// pour un établissement donné
			List<RelFonctionDisciplineEtablissement> relationFonctionList = new ArrayList<RelFonctionDisciplineEtablissement>();
			DistinguishedName dnRelFonction = new DistinguishedName("ou=rel_fonction_discipline_personne,ou=groupes");
			AndFilter fonctionRelFiltre = new AndFilter();
			fonctionRelFiltre.and(new LikeFilter("ENTFonctionDN", fonctionDirecteur.getDn()));
			fonctionRelFiltre.and(new LikeFilter("ENTDisciplineDN", disciplineDirecteur.getDn()));
			Etablissement etablissement = new Etablissement();
			etablissement.setEtablissementId(etablissementId);
			fonctionRelFiltre.and(new LikeFilter("owner", etablissement.getDn()));
			relationFonctionList =
					(List<RelFonctionDisciplineEtablissement>) search(RelFonctionDisciplineEtablissement.class,
							dnRelFonction, fonctionRelFiltre.encode(), controls);

			if (relationFonctionList == null || relationFonctionList.isEmpty() || relationFonctionList.get(0).getMembers() == null || relationFonctionList.get(0).getMembers().isEmpty()) {
				return new ArrayList<Personne>();
			}

			// Récupération de la liste des directeurs de l'établissement donné
			DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");
			OrFilter directeurFiltre = new OrFilter();

			List<Personne> members = relationFonctionList.get(0).getMembers();
			for (int i = 0; i < relationFonctionList.get(0).getMembers().size(); i++) {
				if (members.get(i).getPersonneId() != null) {
					directeurFiltre.or(new LikeFilter("uid", members.get(i).getPersonneId().toString()));
				}
			}

			directeurList = (List<Personne>) search(Personne.class, dnPersonne, directeurFiltre.encode(), controls);

			// Récupération des profils des directeurs de l'établissement donné
			OrFilter filtreProfil = new OrFilter();
			for (Personne directeur : directeurList) {
				if (directeur.getRelProfilEtablissementList() != null) {
					for (RelProfilEtablissement relation : directeur.getRelProfilEtablissementList()) {
						filtreProfil.or(new LikeFilter("cn", relation.getRelPersonneProfilId().toString()));
					}
				}
			}

			List<RelProfilEtablissement> listRelProfil = (List<RelProfilEtablissement>) search(RelProfilEtablissement.class,
					new DistinguishedName("ou=rel_profil_personne,ou=groupes"), filtreProfil.encode(), new SearchControls());

			/* Deuxieme filtre, on parcourt la liste recuperee au-dessus afin de recuperer les profils associes */
			filtreProfil = new OrFilter();
			if(listRelProfil != null){
				for (RelProfilEtablissement relation : listRelProfil) {
					filtreProfil.or(new LikeFilter("cn", relation.getProfil().getId().toString()));
				}
			}
			List<Profil> listProfil = (List<Profil>) search(Profil.class, new DistinguishedName("ou=profil,ou=groupes"), filtreProfil.encode(), new SearchControls());		

			// Map des profils par identifiant
			Map<Long, Profil> mapProfils = new HashMap<Long, Profil>();
			for (Profil profil : listProfil) {
				mapProfils.put(profil.getId(), profil);
			}

			// Map des relations par identifiant, avec leur profil complet
			Map<Long, RelProfilEtablissement> mapRelProfils = new HashMap<Long, RelProfilEtablissement>();
			for (RelProfilEtablissement relation : listRelProfil) {
				relation.setProfil(mapProfils.get(relation.getProfil().getId()));
				mapRelProfils.put(relation.getRelPersonneProfilId(), relation);
			}

			for (Personne directeur : directeurList) {
				List<RelProfilEtablissement> relListTmp = new ArrayList<RelProfilEtablissement>();
				if (directeur.getRelProfilEtablissementList() != null) {
					for (RelProfilEtablissement relation : directeur.getRelProfilEtablissementList()) {
						RelProfilEtablissement rel = mapRelProfils.get(relation.getRelPersonneProfilId());
						if(rel != null){
							relListTmp.add(rel);
						} else {
							LOGGER.error("La relation '"+relation.getDn()+"' de la personne '"+directeur.getDn()+"' n'existe pas dans le LDAP.");
						}
					}
				}
				directeur.setRelProfilEtablissementList(relListTmp);
			}

			return directeurList;
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * <b>Description :</b><br>
	 * Permet de récupérer la liste des directeurs adjoints d'un établissement
	 */
	@Override
	public List<Personne> getDirecteurAdjoint(Long etablissementId) throws
			DaoFonctionnelleException, DaoTechniqueException {

		try {

			List<Personne> directeurList = new ArrayList<Personne>();
			// Récupération du DN de la fonction 'DIRECTION'
			Fonction fonctionDirecteur = new Fonction();
			DistinguishedName dnFonction = new DistinguishedName("ou=fonction,ou=groupes");
			LikeFilter fonctionFiltre = new LikeFilter("description", "DIRECTION");
			SearchControls controls = new SearchControls();
			fonctionDirecteur = (Fonction) search(Fonction.class, dnFonction, fonctionFiltre.encode(), controls).get(0);

			// Recuperation du DN de la discipline de direction adjointe
			Discipline disciplineDirecteur = new Discipline();
			DistinguishedName dnDiscipline = new DistinguishedName("ou=discipline,ou=groupes");
			LikeFilter disciplineFiltre = new LikeFilter("description", "*DIRECTION*ADJOINT*");
			disciplineDirecteur = (Discipline) search(Discipline.class, dnDiscipline, disciplineFiltre.encode(), controls).get(0);

			// Récupération de la relation entre la fonction 'DIRECTION' et la discipline de direction adjointe
			// pour un établissement donné
			List<RelFonctionDisciplineEtablissement> relationFonctionList = new ArrayList<RelFonctionDisciplineEtablissement>();
			DistinguishedName dnRelFonction = new DistinguishedName("ou=rel_fonction_discipline_personne,ou=groupes");
			AndFilter fonctionRelFiltre = new AndFilter();
			fonctionRelFiltre.and(new LikeFilter("ENTFonctionDN", fonctionDirecteur.getDn()));
			fonctionRelFiltre.and(new LikeFilter("ENTDisciplineDN", disciplineDirecteur.getDn()));
			Etablissement etablissement = new Etablissement();
			etablissement.setEtablissementId(etablissementId);
			fonctionRelFiltre.and(new LikeFilter("owner", etablissement.getDn()));
			relationFonctionList =
					(List<RelFonctionDisciplineEtablissement>) search(RelFonctionDisciplineEtablissement.class,
							dnRelFonction, fonctionRelFiltre.encode(), controls);

			if(relationFonctionList.isEmpty()) return directeurList;

			// Récupération de la liste des directeurs adjoints de l'établissement donné
			DistinguishedName dnPersonne = new DistinguishedName("ou=personnes");
			OrFilter directeurFiltre = new OrFilter();
			for (int i = 0; i < relationFonctionList.get(0).getMembers().size(); i++) {
				directeurFiltre.or(new LikeFilter("uid", ((Personne)relationFonctionList.get(0).getMembers().get(i)).getIdStrParDn(((Personne)relationFonctionList.get(0).getMembers().get(i)).getDn())));
			}
			directeurList = (List<Personne>) search(Personne.class, dnPersonne, directeurFiltre.encode(), controls);

			// Récupération des profils des directeurs adjoints de l'établissement donné
			OrFilter filtreProfil = new OrFilter();
			for (Personne directeur : directeurList) {
				if (directeur.getRelProfilEtablissementList() != null) {
					for (RelProfilEtablissement relation : directeur.getRelProfilEtablissementList()) {
						filtreProfil.or(new LikeFilter("cn", relation.getRelPersonneProfilId().toString()));
					}
				}
			}
			List<RelProfilEtablissement> listRelProfil = (List<RelProfilEtablissement>) search(RelProfilEtablissement.class, new DistinguishedName("ou=rel_profil_personne,ou=groupes"), filtreProfil.encode(), new SearchControls());

			/* Deuxieme filtre, on parcourt la liste recuperee au-dessus afin de recuperer les profils associes */
			filtreProfil = new OrFilter();
			if(listRelProfil != null){
				for (RelProfilEtablissement relation : listRelProfil) {
					filtreProfil.or(new LikeFilter("cn", relation.getProfil().getId().toString()));
				}
			}
			List<Profil> listProfil = (List<Profil>) search(Profil.class, new DistinguishedName("ou=profil,ou=groupes"), filtreProfil.encode(), new SearchControls());		

			// Map des profils par identifiant
			Map<Long, Profil> mapProfils = new HashMap<Long, Profil>();
			for (Profil profil : listProfil) {
				mapProfils.put(profil.getId(), profil);
			}

			// Map des relations par identifiant, avec leur profil complet
			Map<Long, RelProfilEtablissement> mapRelProfils = new HashMap<Long, RelProfilEtablissement>();
			for (RelProfilEtablissement relation : listRelProfil) {
				relation.setProfil(mapProfils.get(relation.getProfil().getId()));
				mapRelProfils.put(relation.getRelPersonneProfilId(), relation);
			}

			for (Personne directeur : directeurList) {
				List<RelProfilEtablissement> relListTmp = new ArrayList<RelProfilEtablissement>();
				if (directeur.getRelProfilEtablissementList() != null) {
					for (RelProfilEtablissement relation : directeur.getRelProfilEtablissementList()) {
						relListTmp.add(mapRelProfils.get(relation.getRelPersonneProfilId()));
					}
				}
				directeur.setRelProfilEtablissementList(relListTmp);
			}

			return directeurList;
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}

	/**
	 * Requête en LDAP pour récupérer la liste des disciplines d'un établissement.<br>
	 * Si un profil est donné, seules les relations dont un membre appartient à ce profil dans
	 * l'établissement sont retenues.<br>
	 * En syntaxe LDAP, la requête sera :
	 * <pre>
	 * AND (                         <- AndFilter
	 *   (owner=PARAMETRE1)          <- Etablissement
	 *   (member=*)                  <- PresentFilter sur les membres
	 *   OR ((member=PARAMETRE2)...) <- Membres du profil, si un profil est donné
	 * )
	 * </pre>
	 *
	 * @param etablissementId id de l'établissement
	 * @param profilEnum profil des membres, ou null pour tous
	 * @return List<Discipline>
	 * @throws DaoFonctionnelleException
	 * @throws DaoTechniqueException
	 */
	@Override
	public List<Discipline> getDisciplineList(Long etablissementId, ProfilEnum profilEnum) throws
			DaoFonctionnelleException, DaoTechniqueException {

		try {

			List<Profil> profilList = new ArrayList<Profil>();
			Etablissement etablissement = new Etablissement();
			etablissement.setEtablissementId(etablissementId);
			RelProfilEtablissement relProfil = null;
			SearchControls controls = new SearchControls();

			List<Discipline> disciplineList = new ArrayList<Discipline>();
			List<RelFonctionDisciplineEtablissement> relationFonctionList =
					new ArrayList<RelFonctionDisciplineEtablissement>();
			DistinguishedName dnRelFonction = new DistinguishedName("ou=rel_fonction_discipline_personne,ou=groupes");
			AndFilter fonctionRelFiltre = new AndFilter();
			fonctionRelFiltre.and(new LikeFilter("owner", etablissement.getDn()));
			fonctionRelFiltre.and(new PresentFilter("member"));

			if(profilEnum != null){
				DistinguishedName dnProfil = new DistinguishedName("ou=profil,ou=groupes");
				LikeFilter profilFiltre = new LikeFilter("ENTReferentielCode", profilEnum.getProfilStr());
				profilList = (List<Profil>) search(Profil.class, dnProfil, profilFiltre.encode(), controls);

				DistinguishedName dnRelProfil = new DistinguishedName("ou=rel_profil_personne,ou=groupes");
				AndFilter relProfilFiltre = new AndFilter();
				relProfilFiltre.and(new LikeFilter("owner", etablissement.getDn()));
				relProfilFiltre.and(new LikeFilter("ENTProfilDN", profilList.get(0).getDn()));
				relProfil = (RelProfilEtablissement) searchFirstOneLevel(RelProfilEtablissement.class,
						dnRelProfil, relProfilFiltre.encode(),null);

				OrFilter orFilter = new OrFilter();
				for(Personne membreProfil : relProfil.getMembers()){
					orFilter.append(new EqualsFilter("member",membreProfil.getDn()));
				}
				fonctionRelFiltre.and(orFilter);
			}

			relationFonctionList = (List<RelFonctionDisciplineEtablissement>) search(RelFonctionDisciplineEtablissement.class, dnRelFonction, fonctionRelFiltre.encode(), controls);

			DistinguishedName dnDiscipline = new DistinguishedName("ou=discipline,ou=groupes");
			OrFilter disciplineFiltre = new OrFilter();
			for (RelFonctionDisciplineEtablissement relationFonction : relationFonctionList) {
				disciplineFiltre.or(new LikeFilter("cn", relationFonction.getDiscipline().getId().toString()));
			}
			if(!relationFonctionList.isEmpty()){
				disciplineList = (List<Discipline>) search(Discipline.class, dnDiscipline, disciplineFiltre.encode(), controls);
			}

			return disciplineList;
		} catch (Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
		}
	}
}
