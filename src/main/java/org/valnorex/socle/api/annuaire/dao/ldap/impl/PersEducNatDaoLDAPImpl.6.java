package org.valnorex.socle.api.annuaire.dao.ldap.impl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import javax.naming.directory.SearchControls;

import org.valnorex.socle.api.annuaire.dao.ldap.PersEducNatDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Academie;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CategorieDiscipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Commune;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Discipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Fonction;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersEducNat;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Profil;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelFonctionDisciplineEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelProfilEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.EqualsFilter;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPDaoImpl;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LikeFilter;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheAnnuaireDto;
import org.valnorex.socle.api.annuaire.util.ApiAnnuaireUtils;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.Filter;
import org.springframework.ldap.filter.NotPresentFilter;
import org.springframework.ldap.filter.OrFilter;

/**
 * LDAP implementation of the DAO for national-education staff members.
 */
public class PersEducNatDaoLDAPImpl extends LDAPDaoImpl implements PersEducNatDaoLDAP {

    private final static Logger LOGGER = Logger.getLogger(PersEducNatDaoLDAPImpl.class);

    @Override
    public List<CategorieDiscipline> getCategorieDisciplineParEnseignant(Long enseignantId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            String[] attrs = new String[]{"objectclass", "ENTAuxEnsCategoDiscipline"};
            EqualsFilter equalFilter = new EqualsFilter("uid", enseignantId.toString());
            PersEducNat persEducNat = (PersEducNat) super.searchFirstOneLevel(PersEducNat.class, new DistinguishedName("ou=personnes"), equalFilter.encode(), attrs);
            OrFilter orFilter = new OrFilter();
            for (CategorieDiscipline catDiscipline : persEducNat.getRelCatDisciplineEtablissementList()) {
                orFilter.or(new EqualsFilter("cn", catDiscipline.getId().toString()));
            }
            SearchControls controls = new SearchControls();
            return (List<CategorieDiscipline>) super.search(CategorieDiscipline.class, new DistinguishedName("ou=categorie_discipline,ou=groupes"), orFilter.encode(), controls);
        } catch (DaoFonctionnelleException dfe) {
            throw dfe;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public List<PersEducNat> recherchePersEducNatList(CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            if (criteresRechercheAnnuaireDto == null) {
                return new ArrayList<PersEducNat>();
            }
            List<PersEducNat> listPersEducNat = new ArrayList<PersEducNat>();
            List<GroupeScolarite> listGroupePersEducNat = new ArrayList<GroupeScolarite>();
            List<Etablissement> listEtablissement = new ArrayList<Etablissement>();

            SearchControls controls = new SearchControls();

            if (criteresRechercheAnnuaireDto.getEtablissementId() != null
                    && criteresRechercheAnnuaireDto.getEtablissementId() > 0) {
                Etablissement etablissement = new Etablissement();
                etablissement.setEtablissementId(criteresRechercheAnnuaireDto.getEtablissementId());
                listEtablissement.add(etablissement);
            } else if (criteresRechercheAnnuaireDto.getCommuneId() != null
                    && criteresRechercheAnnuaireDto.getCommuneId() > 0) {
                Commune commune = new Commune();
                commune.setId(criteresRechercheAnnuaireDto.getCommuneId());
                DistinguishedName dnEtab = new DistinguishedName("ou=structures");
                AndFilter critersEtab;
                // Voir comment faire la restriction sur les établissements debut de connaissance et fin de connaissance
                critersEtab = new AndFilter();
                critersEtab.and(new EqualsFilter("ENTStructureCommune", commune.getDn()));
                listEtablissement = (List<Etablissement>) search(Etablissement.class, dnEtab, critersEtab.encode(), controls);
            } else if (criteresRechercheAnnuaireDto.getAcademieId() != null
                    && criteresRechercheAnnuaireDto.getAcademieId() > 0) {

                Academie academie = new Academie();
                academie.setId(criteresRechercheAnnuaireDto.getAcademieId());
                DistinguishedName dnEtab = new DistinguishedName("ou=structures");
                AndFilter critersEtab;
                // Voir comment faire la restriction sur les établissements debut de connaissance et fin de connaissance
                critersEtab = new AndFilter();
                critersEtab.and(new EqualsFilter("ENTStructureAcademie", academie.getDn()));
                String[] attrs = new String[]{"objectClass", "ou"};

                SearchControls controlsAcademie = new SearchControls();
                controlsAcademie.setReturningAttributes(attrs);
                listEtablissement = (List<Etablissement>) search(Etablissement.class, dnEtab, critersEtab.encode(), controlsAcademie);
            }
            // Récupération des groupes de la classe
            DistinguishedName dnGroupes = new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            if (listEtablissement != null && !listEtablissement.isEmpty()) {
                // Filtre les groupes s'ils associés aux enseignants ou au personnel
                EqualsFilter filterGrpAutre = new EqualsFilter("ENTGroupeAnnuaireType", "GRP_ENSEIGNANT");
                OrFilter orProfil = new OrFilter();
                EqualsFilter filterGrpAutre2 = new EqualsFilter("ENTGroupeAnnuaireType", "GRP_PERSONNEL");
                orProfil.or(filterGrpAutre);
                orProfil.or(filterGrpAutre2);
                Filter filterGrpClasse = null;
                if (criteresRechercheAnnuaireDto.getClasseId() != null
                        && criteresRechercheAnnuaireDto.getClasseId() > 0) {
                    filterGrpClasse = new EqualsFilter("ENTGroupeAnnuaireClasseId", criteresRechercheAnnuaireDto.getClasseId().toString());
                }

                for (Etablissement etablissement : listEtablissement) {
                    AndFilter criters = new AndFilter();
                    criters.and(orProfil);
                    if (null != filterGrpClasse) {
                        criters.and(filterGrpClasse);
                    }
                    criters.and(new EqualsFilter("owner", etablissement.getDn()));
                    String[] attrs = new String[]{"objectClass", "member", "owner"};
                    SearchControls controlsGroupe = new SearchControls();
                    controlsGroupe.setReturningAttributes(attrs);
                    listGroupePersEducNat.addAll(
                            (Collection<? extends GroupeScolarite>) search(GroupeScolarite.class, dnGroupes,
                                    criters.encode(), controls));
                }
            }

            Set<String> uidParents = new HashSet<String>();
            if (listGroupePersEducNat != null) {
                for (GroupeScolarite groupeScolarite : listGroupePersEducNat) {
                    if (groupeScolarite.getMembers() != null) {
                        for (Personne autre : groupeScolarite.getMembers()) {
                            if (!"".equals(autre.getDn().toString()) && autre.getPersonneId() != null) {
                                uidParents.add(autre.getPersonneId().toString());
                            }
                        }
                    }
                }
            }

            // Récupération des personnes membres des groupes trouvés
            AndFilter filtreGlobal = new AndFilter();

            OrFilter orUidFilter = new OrFilter();
            for (String uid : uidParents) {
                EqualsFilter eqFilter = new EqualsFilter("uid", uid);
                orUidFilter.or(eqFilter);
            }

            filtreGlobal.and(orUidFilter);
            // Exclusion des personnes ayant l'attribut ENTAuxPersonDeleteDate
            filtreGlobal.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
            // Le nom autre
            if (criteresRechercheAnnuaireDto.getNomStr() != null && !"".equals(criteresRechercheAnnuaireDto.getNomStr())) {
                LikeFilter nomFilter = new LikeFilter(
                        "snNormalise",
                        "*"
                                + ApiAnnuaireUtils.translate(criteresRechercheAnnuaireDto.getNomStr())
                                + "*");
                filtreGlobal.and(nomFilter);
            }
            // Le prenom autre
            if (criteresRechercheAnnuaireDto.getPrenomStr() != null
                    && !"".equals(criteresRechercheAnnuaireDto.getPrenomStr())) {
                LikeFilter prenomFilter = new LikeFilter(
                        "givenNameNormalise",
                        "*"
                                + ApiAnnuaireUtils.translate(criteresRechercheAnnuaireDto.getPrenomStr())
                                + "*");
                filtreGlobal.and(prenomFilter);
            }

            // Pour le profil

            if (criteresRechercheAnnuaireDto.getProfilStr() != null
                    && !criteresRechercheAnnuaireDto.getProfilStr().trim().isEmpty()) {

                EqualsFilter equalsFilter = new EqualsFilter("ENTReferentielCode", criteresRechercheAnnuaireDto.getProfilStr());
                DistinguishedName dn = new DistinguishedName("ou=profil,ou=groupes");
                Profil profil = (Profil) super.searchFirstOneLevel(Profil.class, dn, equalsFilter.encode(), null);

                dn = new DistinguishedName("ou=rel_profil_personne,ou=groupes");
                equalsFilter = new EqualsFilter("ENTProfilDN", profil.getDn());

                AndFilter andFilt = new AndFilter();
                andFilt.and(equalsFilter);

                OrFilter orEtab = new OrFilter();
                orEtab.or(new LikeFilter("1", "0"));
                for (Etablissement etablissement : listEtablissement) {
                    orEtab.or(new EqualsFilter("owner", etablissement.getDn()));
                }
                andFilt.and(orEtab);
                String[] attrs = new String[]{"objectClass"};
                controls.setReturningAttributes(attrs);
                List<RelProfilEtablissement> listRelProfilEtablissement = (List<RelProfilEtablissement>) super.search(RelProfilEtablissement.class, dn, andFilt.encode(), controls);
                controls = new SearchControls();
                OrFilter orFilter = new OrFilter();
                for (RelProfilEtablissement relProfilEtablissement : listRelProfilEtablissement) {
                    orFilter.or(new EqualsFilter("ENTPersonProfils", relProfilEtablissement.getDn()));
                }
                filtreGlobal.and(orFilter);
            }

            // Pour l'identifiant de discipline
            if (criteresRechercheAnnuaireDto.getDisciplineId() != null
                    && criteresRechercheAnnuaireDto.getDisciplineId() > 0) {
                Discipline discipline = new Discipline();
                discipline.setId(criteresRechercheAnnuaireDto.getDisciplineId());
                EqualsFilter equalsFilter = new EqualsFilter("ENTDisciplineDN", discipline.getDn());
                DistinguishedName dn = new DistinguishedName("ou=rel_fonction_discipline_personne,ou=groupes");
                String[] attrs = new String[]{"objectClass"};
                controls.setReturningAttributes(attrs);
                List<RelFonctionDisciplineEtablissement> listRelFctDisciplineEtab = (List<RelFonctionDisciplineEtablissement>) super.search(RelFonctionDisciplineEtablissement.class, dn, equalsFilter.encode(), controls);
                controls = new SearchControls();
                OrFilter orFilter = new OrFilter();
                for (RelFonctionDisciplineEtablissement relFctDisciplineEtab : listRelFctDisciplineEtab) {
                    orFilter.or(new EqualsFilter("ENTPersonFonctions", relFctDisciplineEtab.getDn()));
                }
                filtreGlobal.and(orFilter);
            }

            // Récupération des profs de la classe
            listPersEducNat.addAll(
                    (Collection<? extends PersEducNat>) search(PersEducNat.class, new DistinguishedName("ou=personnes"), filtreGlobal.encode(), controls));

            // Récupération des établissements associés au prof
            Set<String> uidEtablissements = new HashSet<String>();
            Map<String, Etablissement> etabMap = new HashMap<String, Etablissement>();
            if (listPersEducNat == null || listPersEducNat.isEmpty()) {
                return new ArrayList<PersEducNat>();
            }
            for (PersEducNat persEducNat : listPersEducNat) {
                if (persEducNat.getEtablissement() != null && !persEducNat.getEtablissement().isNull()) {
                    uidEtablissements.add(persEducNat.getEtablissement().getEtablissementId().toString());
                }
            }
            AndFilter filtreEtablissement = new AndFilter();
            orUidFilter = new OrFilter();
            if (uidEtablissements.size() > 0) {
                for (String uid : uidEtablissements) {
                    EqualsFilter eqFilter = new EqualsFilter("ou", uid);
                    orUidFilter.or(eqFilter);
                }
            }
            filtreEtablissement.and(orUidFilter);

            listEtablissement.clear();

            listEtablissement.addAll(
                    (Collection<? extends Etablissement>) search(Etablissement.class, new DistinguishedName("ou=structures"), filtreEtablissement.encode(), controls));

            for (Etablissement etablissement : listEtablissement) {
                etabMap.put(etablissement.getDn().toString(), etablissement);
            }

            for (PersEducNat persEducNat : listPersEducNat) {
                persEducNat.setEtablissement(etabMap.get(persEducNat.getEtablissement().getDn().toString()));
            }


            // On formatte les différents objets associés au prof
            // rel_profil_personne, profil, rel_fonction_discipline_personne

            Set<String> uidProfils = new HashSet<String>();
            Map<String, Profil> mapProfils = new HashMap<String, Profil>();
            Map<String, RelProfilEtablissement> mapRelProfils = new HashMap<String, RelProfilEtablissement>();

            // rel_profil_personne

            // On charge les rel_profil_personne
            for (PersEducNat persEducNat : listPersEducNat) {
                if (persEducNat.getRelProfilEtablissementList() != null) {
                    for (RelProfilEtablissement relProfil : persEducNat.getRelProfilEtablissementList()) {
                        uidProfils.add(relProfil.getRelPersonneProfilId().toString());
                    }
                }
            }
            orUidFilter = new OrFilter();
            if (uidProfils.size() > 0) {
                for (String uid : uidProfils) {
                    EqualsFilter eqFilter = new EqualsFilter("cn", uid);
                    orUidFilter.or(eqFilter);
                }
            }
            // On ajoute les attributs de l'objet qu'on va charger pour optimiser
            String[] attrs = new String[]{"objectclass", "ENTProfilDN", "owner"};
            controls.setReturningAttributes(attrs);

            List<RelProfilEtablissement> listRelProfils = (List<RelProfilEtablissement>) search(RelProfilEtablissement.class, new DistinguishedName("ou=rel_profil_personne,ou=groupes"), orUidFilter.encode(), controls);
            for (RelProfilEtablissement relProfil : listRelProfils) {
                mapRelProfils.put(relProfil.getDn().toString(), relProfil);
            }

            // On remplace les "liens" par les vrais objets pour les prof
            for (PersEducNat persEducNat : listPersEducNat) {
                List<RelProfilEtablissement> listRelProfilsTemp = new ArrayList<RelProfilEtablissement>();
                for (RelProfilEtablissement relProfil : persEducNat.getRelProfilEtablissementList()) {
                    listRelProfilsTemp.add(mapRelProfils.get(relProfil.getDn().toString()));
                }
                persEducNat.getRelProfilEtablissementList().clear();
                persEducNat.setRelProfilEtablissementList(listRelProfilsTemp);
            }

            // profil
            // On charge les profils

            uidProfils.clear();
            orUidFilter = new OrFilter();
            for (RelProfilEtablissement relProfil : listRelProfils) {
                uidProfils.add(String.valueOf(relProfil.getProfil().getId()));
            }
            if (uidProfils.size() > 0) {
                for (String uid : uidProfils) {
                    EqualsFilter eqFilter = new EqualsFilter("cn", uid);
                    orUidFilter.or(eqFilter);
                }
            }
            controls = new SearchControls();
            List<Profil> listProfils = (List<Profil>) search(Profil.class, new DistinguishedName("ou=profil,ou=groupes"), orUidFilter.encode(), controls);
            for (Profil profil : listProfils) {
                mapProfils.put(profil.getDn().toString(), profil);
            }

            // On remplace les "liens" par les vrais objets pour les RelProfilEtablissement
            for (PersEducNat persEducNat : listPersEducNat) {
                for (RelProfilEtablissement relProfil : persEducNat.getRelProfilEtablissementList()) {
                    relProfil.setProfil(mapProfils.get(relProfil.getProfil().getDn().toString()));
                }
            }

            // relFonctionDiscipline

            Set<String> listUids = new HashSet<String>();
            Map<String, RelFonctionDisciplineEtablissement> mapRelFctDiscipline = new HashMap<String, RelFonctionDisciplineEtablissement>();
            Map<String, Fonction> mapFonctions = new HashMap<String, Fonction>();
            Map<String, Discipline> mapDiscipline = new HashMap<String, Discipline>();

            // On charge les rel_fonction_discipline_personne
            for (PersEducNat persEducNat : listPersEducNat) {
                if (persEducNat.getRelDisFctEtabPersonneList() != null) {
                    for (RelFonctionDisciplineEtablissement relFctDiscip : persEducNat.getRelDisFctEtabPersonneList()) {
                        listUids.add(relFctDiscip.getRelId().toString());
                    }
                }
            }
            orUidFilter = new OrFilter();
            if (listUids.size() > 0) {
                for (String uid : listUids) {
                    EqualsFilter eqFilter = new EqualsFilter("cn", uid);
                    orUidFilter.or(eqFilter);
                }
            }
            // On ajoute les attributs de l'objet qu'on va charger pour optimiser
            String[] attrsRelFctDisciplines = new String[]{"objectclass", "ENTDisciplineDN", "ENTFonctionDN", "owner"};

            controls.setReturningAttributes(attrsRelFctDisciplines);
            List<RelFonctionDisciplineEtablissement> listRelFctDisciplines = (List<RelFonctionDisciplineEtablissement>) search(RelFonctionDisciplineEtablissement.class, new DistinguishedName("ou=rel_fonction_discipline_personne,ou=groupes"), orUidFilter.encode(), controls);
            for (RelFonctionDisciplineEtablissement relFctDiscipline : listRelFctDisciplines) {
                mapRelFctDiscipline.put(relFctDiscipline.getDn().toString(), relFctDiscipline);
            }

            // On remplace les "liens" par les vrais objets pour les prof
            for (PersEducNat persEducNat : listPersEducNat) {
                List<RelFonctionDisciplineEtablissement> listRelFctDisciplineTemp = new ArrayList<RelFonctionDisciplineEtablissement>();
                for (RelFonctionDisciplineEtablissement relFctDiscip : persEducNat.getRelDisFctEtabPersonneList()) {
                    listRelFctDisciplineTemp.add(mapRelFctDiscipline.get(relFctDiscip.getDn().toString()));
                }
                persEducNat.setRelDisFctEtabPersonneList(listRelFctDisciplineTemp);
            }

            // On charge les fonctions
            orUidFilter = new OrFilter();
            listUids.clear();
            for (RelFonctionDisciplineEtablissement relFctDiscip : listRelFctDisciplines) {
                listUids.add(String.valueOf(relFctDiscip.getFonction().getId()));
            }
            for (String uid : listUids) {
                orUidFilter.or(new EqualsFilter("cn", uid));
            }
            controls = new SearchControls();
            List<Fonction> listFonctions = (List<Fonction>) search(Fonction.class, new DistinguishedName("ou=fonction,ou=groupes"), orUidFilter.encode(), controls);
            for (Fonction fonction : listFonctions) {
                mapFonctions.put(fonction.getDn().toString(), fonction);
            }

            // On charge les disciplines
            orUidFilter = new OrFilter();
            listUids.clear();
            for (RelFonctionDisciplineEtablissement relFctDiscip : listRelFctDisciplines) {
                listUids.add(String.valueOf(relFctDiscip.getDiscipline().getId()));
            }
            for (String uid : listUids) {
                orUidFilter.or(new EqualsFilter("cn", uid));
            }
            controls = new SearchControls();
            List<Discipline> listDisciplines = (List<Discipline>) search(Discipline.class, new DistinguishedName("ou=discipline,ou=groupes"), orUidFilter.encode(), controls);
            for (Discipline discipline : listDisciplines) {
                mapDiscipline.put(discipline.getDn().toString(), discipline);
            }

            // On remplace les "liens" par les vrais objets pour les relFonctionDisciplineEtablissement
            for (PersEducNat persEducNat : listPersEducNat) {
                for (RelFonctionDisciplineEtablissement relFonctionDisciplineEtablissement : persEducNat.getRelDisFctEtabPersonneList()) {
                    relFonctionDisciplineEtablissement.setDiscipline(mapDiscipline.get(relFonctionDisciplineEtablissement.getDiscipline().getDn().toString()));
                    relFonctionDisciplineEtablissement.setFonction(mapFonctions.get(relFonctionDisciplineEtablissement.getFonction().getDn().toString()));
                }
            }
            return listPersEducNat;

        } catch (DaoFonctionnelleException dfe) {
            throw dfe;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }
}
