/*
 * Reads and writes parent entries (PersRelation) and parent activation codes in an LDAP directory,
 * using the read, search, searchFirstOneLevel, countSearch, create, update and delete helpers
 * inherited from LDAPDaoImpl. Most lookups run in stages. A first search finds profiles, profile
 * relations, class relations or annuaire groups. Their DNs or member ids become an OR of equality
 * clauses, and that OR drives the next search under ou=personnes. Many searches skip entries that
 * carry ENTAuxPersonDeleteDate, the marker the logical delete writes, and parent lists usually
 * pass through the remplirProfils helpers, which swap each parent's profile relations for loaded
 * relation entries. Most methods log any failure and rethrow it as DaoTechniqueException.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.impl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.naming.directory.SearchControls;

import org.valnorex.socle.api.annuaire.dao.ldap.PersRelationDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Academie;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Classe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CodeActivationParent;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Commune;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Eleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.EleveAvecCodeActivation;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Mef;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersRelation;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Porteur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Profil;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelClasseEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelProfilEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.EqualsFilter;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPDaoImpl;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LikeFilter;
import org.valnorex.socle.api.annuaire.dto.CriteresRechercheAnnuaireDto;
import org.valnorex.socle.api.annuaire.util.ApiAnnuaireUtils;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.Filter;
import org.springframework.ldap.filter.NotFilter;
import org.springframework.ldap.filter.NotPresentFilter;
import org.springframework.ldap.filter.OrFilter;
import org.springframework.ldap.filter.PresentFilter;

/**
 * The class has no instance fields. Each call builds its own filters and SearchControls and
 * reaches the directory only through the inherited LDAPDaoImpl helpers, so concurrent calls share
 * nothing but the static logger.
 */
public class PersRelationDaoLDAPImpl extends LDAPDaoImpl implements PersRelationDaoLDAP {

    private static final Logger LOGGER = Logger.getLogger(PersRelationDaoLDAPImpl.class);

    /**
     * Creates a parent entry. It takes the mail domain from the directory's root entry, gives the
     * object a fresh id from a sequence and makes the home establishment its only accessible
     * establishment before the create call writes it.
     */
    @Override
    public void ajoutPersRelation(PersRelation persRelation) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // An empty DistinguishedName addresses the entry at the base of the template's
            // context. It is read as a Porteur only for getDomaine, which genereEmail receives.
            Porteur porteur = super.read(Porteur.class, new DistinguishedName(""));
            persRelation.genereEmail(porteur.getDomaine());
            // The id is taken from the named sequence and set on the object before create, so the
            // new entry is written with that id. genereEmail has already run at this point, before
            // the id is assigned.
            persRelation.setPersonneId(getProchainIdSequence("personne_manuelle_id_seq"));
            // Any accessible-establishment list the caller put on the object is replaced by a
            // one-element list that holds the object's own establishment.
            List<Etablissement> etablissementAccessibleList = new ArrayList<Etablissement>();
            etablissementAccessibleList.add(persRelation.getEtablissement());
            persRelation.setEtablissementAccessibleList(etablissementAccessibleList);
            persRelation.setEtablissement(persRelation.getEtablissement());
            super.create(persRelation);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Writes an existing parent entry from the object, but hands update the object together with a
     * set of attribute names. The suspend, reactivate and logical-delete methods below use the
     * same object-plus-names form of update, each with a smaller set.
     */
    @Override
    public void majPersRelation(PersRelation persRelation) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // Because this is a HashSet, a name added twice counts once and insertion order is
            // irrelevant. Adding or removing a name here widens or narrows the parent attributes
            // this call passes to update.
            Set<String> hsItems = new HashSet<String>();
            // Attributs modifiables lors de la mise à jour d'un parent
            hsItems.add("ENTPersonStructRattach");
            hsItems.add("cn");
            hsItems.add("sn");
            hsItems.add("userPassword");
            hsItems.add("title");
            hsItems.add("facsimileTelephoneNumber");
            hsItems.add("displayName");
            hsItems.add("givenName");
            hsItems.add("homePhone");
            hsItems.add("ENTAuxPersonPhoto");
            hsItems.add("ENTPersonMailPerso");
            hsItems.add("mail");
            hsItems.add("mobile");
            hsItems.add("telephoneNumber");
            hsItems.add("ENTPersonAutresPrenoms");
            hsItems.add("ENTPersonNomPatro");
            hsItems.add("ENTPersonAdresse");
            hsItems.add("ENTPersonCodePostal");
            hsItems.add("ENTPersonVille");
            hsItems.add("ENTPersonPays");
            hsItems.add("ENTPersonLogin");
            hsItems.add("ENTPersonAlias");
            hsItems.add("ENTPersonDateNaissance");
            hsItems.add("ENTPersonSexe");
            hsItems.add("personalTitle");
            hsItems.add("ENTAuxPersonAccountDataVisibleEleve");
            hsItems.add("ENTAuxPersonAccountDataVisibleEnseignant");
            hsItems.add("ENTAuxPersonAccountDataVisiblePersRelEleve");
            hsItems.add("ENTAuxPersonAccountDataVisibleNonEnseign");
            hsItems.add("ENTAuxPersonAccountDataVisibleInvite");
            hsItems.add("ENTAuxPersonInit");
            hsItems.add("ENTAuxPersonAccountQuestion");
            hsItems.add("ENTAuxPersonAccountAnswer");
            hsItems.add("ENTAuxPersonAccountStopEndDate");
            hsItems.add("ENTAuxPersonAccountLastLogin");
            hsItems.add("ENTAuxPersonAccountLogin");
            hsItems.add("ENTAuxPersonReinitPassword");
            hsItems.add("cnNormalise");
            hsItems.add("snNormalise");
            hsItems.add("givenNameNormalise");
            hsItems.add("ENTAuxPersonEtabAcces");
            hsItems.add("ENTSuiviAcademie");
            super.update(persRelation, hsItems);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Suspends a parent. A fresh PersRelation carries only the id and the current time as
     * suspension date, and ENTAuxPersonSuspendDate is the single name in the update set, so the
     * other empty fields of that fresh object are not named for writing.
     */
    @Override
    public void suspendrePersRelation(Long persRelationId) throws DaoTechniqueException {
        try {
            PersRelation persRelation = new PersRelation();
            persRelation.setPersonneId(persRelationId);
            persRelation.setDateSuspension(new Date());
            Set<String> hsItems = new HashSet<String>();
            hsItems.add("ENTAuxPersonSuspendDate");
            super.update(persRelation, hsItems);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Counterpart of suspendrePersRelation. It makes the same single-attribute update, but the
     * fresh object holds a null suspension date.
     */
    @Override
    public void reactiverPersRelation(Long persRelationId) throws DaoTechniqueException {
        try {
            PersRelation persRelation = new PersRelation();
            persRelation.setPersonneId(persRelationId);
            persRelation.setDateSuspension(null);
            Set<String> hsItems = new HashSet<String>();
            hsItems.add("ENTAuxPersonSuspendDate");
            super.update(persRelation, hsItems);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Logical delete: it sets ENTAuxPersonDeleteDate to now. Most searches in this class add
     * NotPresentFilter on that attribute, so the parent drops out of them while its entry stays in
     * the directory. ENTPersonFonctions is named in the same update and takes whatever value a
     * newly constructed PersRelation holds.
     */
    @Override
    public void suppLogiquePersRelation(Long persRelationId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            PersRelation persRelation = new PersRelation();
            persRelation.setPersonneId(persRelationId);
            persRelation.setDateSuppression(new Date());
            Set<String> hsItems = new HashSet<String>();
            hsItems.add("ENTAuxPersonDeleteDate");
            hsItems.add("ENTPersonFonctions");
            super.update(persRelation, hsItems);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Reverses suppLogiquePersRelation for the delete date only, by passing a null date.
     * ENTPersonFonctions is not in this set, so the value written by the logical delete is not
     * touched here.
     */
    @Override
    public void ajoutLogiquePersRelation(Long persRelationId) throws DaoTechniqueException {
        try {
            PersRelation persRelation = new PersRelation();
            persRelation.setPersonneId(persRelationId);
            persRelation.setDateSuppression(null);
            Set<String> hsItems = new HashSet<String>();
            hsItems.add("ENTAuxPersonDeleteDate");
            super.update(persRelation, hsItems);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Physical removal, as opposed to the logical delete above. The class and the id go straight
     * to the inherited delete.
     */
    @Override
    public void delete(Long persRelationId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            super.delete(PersRelation.class, persRelationId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Reads the parent by id, then remplirProfilsParent replaces its profile relations so that
     * each relation carries its loaded profile and owner. Those relations are created by default
     * when the parent has none.
     */
    @Override
    public PersRelation getpersRelationParId(Long persRelationId) throws DaoFonctionnelleException,
            DaoTechniqueException {
        try {
            PersRelation parent = super.read(PersRelation.class, persRelationId);
            remplirProfilsParent(parent);
            return parent;
        } catch (Exception e) {
            // Entrée ayant des classes d'objets en trop : aucun parent retourné
            if (e.getMessage().contains("has excess object classes")) {
                return null;
            }
            // Any other failure is logged and wrapped, including a failure raised inside
            // remplirProfilsParent.
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);

        }
    }

    /**
     * Tells whether an undeleted entry with this uid exists under ou=personnes, so a logically
     * deleted parent counts as absent. DaoFonctionnelleException from search passes through
     * unchanged; any other exception is wrapped.
     */
    @Override
    public boolean isPersRelationPresent(Long persRelationId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            SearchControls controls = new SearchControls();
            DistinguishedName dn = new DistinguishedName("ou=personnes");
            AndFilter filter = new AndFilter();
            filter.and(new EqualsFilter("uid", persRelationId.toString()));
            filter.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
            // The ternary amounts to !isEmpty(). Several entries with the same uid still give
            // true.
            return (super.search(PersRelation.class, dn, filter.encode(), controls).isEmpty()) ? false : true;
        } catch (DaoFonctionnelleException dfe) {
            throw dfe;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Counts the initialised, undeleted parents attached to an establishment through the parent
     * profile. It reads the profile whose ENTReferentielCode is the parent code, then the profile
     * relations of that profile owned by the establishment, then counts the people whose
     * ENTPersonProfils points to one of those relations.
     */
    private Integer getNombreParentsActifsParEtablissement(Long etablissementId) throws DaoFonctionnelleException,
            DaoTechniqueException {
        Integer nombreParentsParEtablissement = 0;

        /** Récupération du profil parent * */
        Profil profilParent = (Profil) searchFirstOneLevel(Profil.class, new DistinguishedName("ou=profil,ou=groupes"),
                new EqualsFilter("ENTReferentielCode", ProfilEnum.PROFIL_PARENT.getProfilStr()).encode(), null);

        /** Filtre sur les parents actifs* */
        AndFilter filtreParents = new AndFilter();
        // ENTAuxPersonInit must match the upper-case text of Boolean.TRUE, that is TRUE, and the
        // entry must have no delete date.
        filtreParents.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
        filtreParents.and(new LikeFilter("ENTAuxPersonInit", Boolean.TRUE.toString().toUpperCase()));

        /** Filtre sur les RelProfil parents * */
        AndFilter filtreRelProfilInvites = new AndFilter();
        // A relation under ou=rel_profil_personne must name the parent profile in ENTProfilDN and
        // the establishment as owner. The Etablissement is built from the id only to produce that
        // owner DN.
        filtreRelProfilInvites.and(new EqualsFilter("ENTProfilDN", profilParent.getDn()));

        /** Filtre sur l'établissement * */
        Etablissement etab = new Etablissement();
        etab.setEtablissementId(etablissementId);
        filtreRelProfilInvites.and(new EqualsFilter("owner", etab.getDn()));

        /** Filtre sur les ENTProfilDN concernés * */

        String[] attrsRelProfilEtablissement = { "objectClass", "ENTProfilDN" };
        SearchControls controls = new SearchControls();
        // Only objectClass and ENTProfilDN are requested. Each relation's own DN, which is what
        // the next step uses, is returned with every LDAP entry regardless of the requested
        // attributes.
        controls.setReturningAttributes(attrsRelProfilEtablissement);

        List<RelProfilEtablissement> listRelProfil = search(RelProfilEtablissement.class,
                new DistinguishedName("ou=rel_profil_personne,ou=groupes"), filtreRelProfilInvites.encode(), controls);

        // This branch is empty. With no matching relation the OR clause is never attached, and the
        // count then runs with only the two conditions above, over every PersRelation entry under
        // ou=personnes.
        if (listRelProfil == null || listRelProfil.isEmpty()) {
            /** si aucun RelProfil active alors aucun parent resolu* */
        } else {
            /** Recherche des parents sur les ENTProfilDN trouvés * */
            OrFilter orFilterRelEtab = new OrFilter();
            // Each relation DN becomes one ENTPersonProfils equality. With relations R1 and R2 the
            // filter becomes an AND of no delete date, init TRUE and an OR of ENTPersonProfils=R1
            // and ENTPersonProfils=R2.
            for (RelProfilEtablissement relProfilEtablissement : listRelProfil) {
                orFilterRelEtab.or(new EqualsFilter("ENTPersonProfils", relProfilEtablissement.getDn()));
            }
            filtreParents.and(orFilterRelEtab);

        }

        nombreParentsParEtablissement = countSearch(PersRelation.class, new DistinguishedName("ou=personnes"),
                filtreParents.encode(), new SearchControls());
        return nombreParentsParEtablissement;

    }

    /**
     * Counts the parents of the establishment's students. It finds the student profile, the
     * student-profile relations owned by the establishment, the undeleted students that hold one
     * of those relations, and the parents those students link to, and then counts those parent
     * entries. The result is 0 when a stage finds nothing.
     */
    @Override
    public Integer getNombreParentsParEtablissement(Long etablissementId, Boolean isActifBln)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Integer nombreParentsParEtablissement = 0;

            // The establishment is built from the id only to give the owner DN used in the
            // relation filter.
            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);

            // Etape 1 : recupere le profil élève qui lui est associé
            Profil profilEleve = (Profil) searchFirstOneLevel(Profil.class,
                    new DistinguishedName("ou=profil,ou=groupes"),
                    new EqualsFilter("ENTReferentielCode", ProfilEnum.PROFIL_ELEVE.getProfilStr()).encode(), null);

            // Etape 2 : prend tous les elèves de l'établissement
            // En filtrant par établissement et en enlevant les élèves supprimés
            AndFilter filtreEleves = new AndFilter();
            filtreEleves.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));

            // Filtres pour les elèves appartenant à l'établissement
            AndFilter filtreRelProfilEleves = new AndFilter();
            filtreRelProfilEleves.and(new EqualsFilter("ENTProfilDN", profilEleve.getDn()));
            // A relation selects students only when it both points to the student profile and is
            // owned by this establishment.
            filtreRelProfilEleves.and(new EqualsFilter("owner", etablissement.getDn()));

            // Tableau d'attributs
            String[] attrsRelProfilEtablissement = { "objectClass", "ENTProfilDN" };
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(attrsRelProfilEtablissement);

            List<RelProfilEtablissement> listRelProfil = search(
                    RelProfilEtablissement.class, new DistinguishedName("ou=rel_profil_personne,ou=groupes"),
                    filtreRelProfilEleves.encode(), controls);

            // No student-profile relation for the establishment means no student, so zero is
            // returned without any search under ou=personnes.
            if (listRelProfil == null || listRelProfil.isEmpty()) {
                /** si aucun RelProfil active alors aucun parent resolu* */
                return nombreParentsParEtablissement;
            } else {
                /** Recherche des parents sur les ENTProfilDN trouvés * */
                OrFilter orFilterRelEtab = new OrFilter();
                for (RelProfilEtablissement relProfilEtablissement : listRelProfil) {
                    orFilterRelEtab.or(new EqualsFilter("ENTPersonProfils", relProfilEtablissement.getDn()));
                }
                // A student is kept when it has no delete date and one of its ENTPersonProfils
                // values is a relation DN found above.
                filtreEleves.and(orFilterRelEtab);

            }

            List<Eleve> listEleves = search(Eleve.class, new DistinguishedName("ou=personnes"),
                    filtreEleves.encode(), new SearchControls());

            LOGGER.debug("Nb de d'eleve sur l'etab (Console)" + listEleves.size());
            if (listEleves == null || listEleves.isEmpty()) {
                return nombreParentsParEtablissement;
            }

            Set<String> listParent = new HashSet<String>();
            OrFilter orFiltreParent = new OrFilter();
            boolean oneParent = false;
            // Parent uids come from each student's getPersRelEleve links. A parent reached through
            // two students is added twice to the OR, which leaves the count unchanged because each
            // entry matches once. For example, students with parents {10, 11} and {11} give
            // uid=10, uid=11, uid=11 and count at most 2 entries.
            for (Eleve eleve : listEleves) {
                // on récupère la liste des parents de chaque élève
                List<PersRelation> listeElevePersRelEleve = eleve.getPersRelEleve();
                if (listeElevePersRelEleve != null) {
                    for (PersRelation rel : listeElevePersRelEleve) {
                        orFiltreParent.or(new EqualsFilter("uid", rel.getPersonneId().toString()));
                        oneParent = true;
                    }
                }
            }
            // on compte les parents à partir des uid des parents des élèves de l'étab
            if (oneParent) {
                // Filtres pour les parents actif
                AndFilter filtreGlobalParents = new AndFilter();
                // A null isActifBln counts parents whatever their ENTAuxPersonInit. TRUE or FALSE
                // keeps only entries whose attribute equals that upper-cased text. Parents are not
                // filtered on the delete date in this count.
                if (isActifBln != null) {
                    filtreGlobalParents.and(new EqualsFilter("ENTAuxPersonInit", isActifBln.toString().toUpperCase()));
                }

                filtreGlobalParents.and(orFiltreParent);
                nombreParentsParEtablissement = countSearch(PersRelation.class, new DistinguishedName("ou=personnes"),
                        filtreGlobalParents.encode(), new SearchControls());
                LOGGER.debug("Nb de parents dans requ\ufffdte (Console)- " + nombreParentsParEtablissement);
                return nombreParentsParEtablissement;
            }
            // Reached when students exist but none of them lists a parent link.
            return 0;

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Searches one level under ou=personnes for an exact ENTPersonLogin and returns the first
     * match. A null result from searchFirstOneLevel is returned as is, and profile relations are
     * filled only for a found parent.
     */
    @Override
    public PersRelation getPersRelationByLogin(String persRelationLogin) throws DaoFonctionnelleException,
            DaoTechniqueException {
        try {
            DistinguishedName dn = new DistinguishedName("ou=personnes");
            EqualsFilter filter = new EqualsFilter("ENTPersonLogin", persRelationLogin);
            PersRelation parent = (PersRelation) super.searchFirstOneLevel(PersRelation.class, dn, filter.encode(),
                    null);
            if (parent != null) {
                remplirProfilsParent(parent);
            }
            return parent;
        } catch (DaoFonctionnelleException dfe) {
            throw dfe;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }

    /**
     * Counts the parents that match search criteria. It resolves the criteria to establishments,
     * collects the members of those establishments' class-level parent groups, and counts the
     * undeleted members whose names contain the typed text.
     */
    @Override
    public Integer rechercheNombrePersRelation(CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            int nombrePersRelation = 0;
            // Null criteria give a count of zero, not a directory-wide count.
            if (criteresRechercheAnnuaireDto == null) {
                return nombrePersRelation;
            }
            List<String> listRechercheId = new ArrayList<String>();
            List<GroupeScolarite> grpParentsList = new ArrayList<GroupeScolarite>();
            List<Etablissement> etabList = new ArrayList<Etablissement>();
            SearchControls controls = new SearchControls();

            // The location criteria are exclusive and are tested in this order: establishment id,
            // then commune id, then academy id. With none of the three, etabList stays empty, no
            // group is read and the count is zero. Here the ids are checked for null only.
            if (criteresRechercheAnnuaireDto.getEtablissementId() != null) {
                Etablissement etablissement = new Etablissement();
                etablissement.setEtablissementId(criteresRechercheAnnuaireDto.getEtablissementId());
                etabList.add(etablissement);
            } else if (criteresRechercheAnnuaireDto.getCommuneId() != null) {

                // Si critère commune
                Commune commune = new Commune();
                commune.setId(criteresRechercheAnnuaireDto.getCommuneId());
                DistinguishedName dnEtab = new DistinguishedName("ou=structures");
                AndFilter critersEtab = new AndFilter();
                critersEtab.and(new EqualsFilter("ENTStructureCommune", commune.getDnParId(criteresRechercheAnnuaireDto
                        .getCommuneId())));
                // Establishments are found under ou=structures by the commune's DN in
                // ENTStructureCommune. The Commune object only supplies getDnParId.
                etabList = search(Etablissement.class, dnEtab, critersEtab.encode(), controls);
            } else if (criteresRechercheAnnuaireDto.getAcademieId() != null) {
                // Si critère Academie
                Academie academie = new Academie();
                academie.setId(criteresRechercheAnnuaireDto.getAcademieId());
                DistinguishedName dnEtab = new DistinguishedName("ou=structures");
                AndFilter critersEtab = new AndFilter();
                critersEtab.and(new EqualsFilter("ENTStructureAcademie", academie.getDnParId(criteresRechercheAnnuaireDto
                        .getAcademieId())));
                // In the academy branch only objectClass and ou are requested. That is enough
                // because the loop below uses each establishment only through getDn.
                String[] attrs = { "objectClass", "ou" };
                SearchControls controlsAcademie = new SearchControls();

                controlsAcademie.setReturningAttributes(attrs);
                etabList = search(Etablissement.class, dnEtab, critersEtab.encode(),
                        controlsAcademie);
            }
            // Recherche des groupes des parents dans chaque établissement (trouvé ou spécifié).
            DistinguishedName dnGroupes = new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            if (etabList != null && !etabList.isEmpty()) {
                EqualsFilter filterGrpAutre = new EqualsFilter("ENTGroupeAnnuaireType", "GRP_PARENT");
                Filter filterGrpClasse;
                // With a class id, only the parent group of that class qualifies. Without one,
                // PresentFilter keeps every parent group that carries some
                // ENTGroupeAnnuaireClasseId.
                if (criteresRechercheAnnuaireDto.getClasseId() != null) {
                    filterGrpClasse = new EqualsFilter("ENTGroupeAnnuaireClasseId", criteresRechercheAnnuaireDto
                            .getClasseId().toString());
                } else {
                    filterGrpClasse = new PresentFilter("ENTGroupeAnnuaireClasseId");
                }

                // One group search is made per establishment, and the groups from all
                // establishments are appended to the same list.
                for (Etablissement etablissement : etabList) {
                    AndFilter criters = new AndFilter();
                    criters.and(filterGrpAutre);
                    criters.and(filterGrpClasse);
                    criters.and(new EqualsFilter("owner", etablissement.getDn()));

                    String[] attrs = { "objectClass", "member", "owner" };
                    SearchControls controlsGroupe = new SearchControls();
                    controlsGroupe.setReturningAttributes(attrs);

                    grpParentsList.addAll(search(GroupeScolarite.class, dnGroupes, criters
                            .encode(), controls));

                }
            }
            Set<String> uidParents = new HashSet<String>();
            if (grpParentsList != null) {
                for (GroupeScolarite groupeScolarite : grpParentsList) {
                    if (groupeScolarite.getMembers() != null) {
                        for (Personne autre : groupeScolarite.getMembers()) {
                            // A member whose DN text is empty or whose id is null is skipped. The
                            // set removes duplicates, so a parent in several class groups counts
                            // once.
                            if (!"".equals(autre.getDn().toString()) && autre.getPersonneId() != null) {
                                uidParents.add(autre.getPersonneId().toString());
                            }
                        }
                    }

                }
            }

            // A ces parents récupérés, on applique les critères
            if (uidParents.size() > 0) {
                // The count requires the uid to be one of the collected ids and no delete date.
                // When they are given, sn and givenName must also contain the typed text anywhere;
                // nomStr "dup" becomes the pattern *dup*.
                AndFilter filtreGlobal = new AndFilter();
                OrFilter orUidFilter = new OrFilter();
                for (String uid : uidParents) {
                    EqualsFilter eqFilter = new EqualsFilter("uid", uid);
                    orUidFilter.or(eqFilter);
                }
                filtreGlobal.and(orUidFilter);
                // Enlève les parents supprimé
                filtreGlobal.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));

                if (criteresRechercheAnnuaireDto.getNomStr() != null && !"".equals(criteresRechercheAnnuaireDto.getNomStr())) {
                    LikeFilter nomFilter = new LikeFilter("sn", "*" + criteresRechercheAnnuaireDto.getNomStr() + "*");
                    filtreGlobal.and(nomFilter);
                }
                if (criteresRechercheAnnuaireDto.getPrenomStr() != null
                        && !"".equals(criteresRechercheAnnuaireDto.getPrenomStr())) {
                    LikeFilter prenomFilter = new LikeFilter("givenName", "*"
                            + criteresRechercheAnnuaireDto.getPrenomStr() + "*");
                    filtreGlobal.and(prenomFilter);
                }

                nombrePersRelation = super.countSearch(PersRelation.class, new DistinguishedName("ou=personnes"),
                        filtreGlobal.encode(), controls);
            }
            return nombrePersRelation;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Counts the initialised, undeleted parent accounts among the members of the establishment's
     * own parent group. The count is 0 when that group has no usable member.
     */
    @Override
    public Integer getNombreParentsCompteActifParEtablissement(Long etablissementId) throws DaoFonctionnelleException,
            DaoTechniqueException {
        try {
            Integer nombreParentsCompteActif = 0;
            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);
            List<GroupeScolarite> grpParentsList = new ArrayList<GroupeScolarite>();

            DistinguishedName dnGroupes = new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            AndFilter filter = new AndFilter();
            // The four NotPresentFilter clauses keep the group tied to the establishment itself,
            // not a group scoped to a class, MEF, filiere or teaching group.
            filter.and(new EqualsFilter("ENTGroupeAnnuaireType", "GRP_PARENT"));
            filter.and(new NotPresentFilter("ENTGroupeAnnuaireClasseId"));
            filter.and(new NotPresentFilter("ENTGroupeAnnuaireMefId"));
            filter.and(new NotPresentFilter("ENTGroupeAnnuaireFiliereId"));
            filter.and(new NotPresentFilter("ENTGroupeAnnuaireGroupeEnseignementId"));
            filter.and(new EqualsFilter("owner", etablissement.getDnParId(etablissementId)));
            String[] attrs = { "objectClass", "member", "owner" };
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(attrs);
            grpParentsList.addAll(search(GroupeScolarite.class, dnGroupes, filter.encode(),
                    controls));

            Set<String> uidParents = new HashSet<String>();
            if (grpParentsList != null) {

                SearchControls ctrlNBCompteParentActif = new SearchControls();
                AndFilter filtreGlobal = new AndFilter();
                // A member counts when its entry has object class ENTAuxPersRelEleve,
                // ENTAuxPersonInit TRUE and no delete date, and its uid is among the collected
                // ids.
                filtreGlobal.and(new EqualsFilter("objectclass", "ENTAuxPersRelEleve"));
                filtreGlobal.and(new EqualsFilter("ENTAuxPersonInit", "TRUE"));
                filtreGlobal.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));

                for (GroupeScolarite groupeScolarite : grpParentsList) {
                    if (groupeScolarite.getMembers() != null) {
                        for (Personne parent : groupeScolarite.getMembers()) {
                            if (!"".equals(parent.getDn().toString()) && parent.getPersonneId() != null) {
                                uidParents.add(parent.getPersonneId().toString());
                            }
                        }
                    }

                }
                // An empty member set returns zero before any count is attempted.
                if (uidParents.isEmpty()) {
                    return nombreParentsCompteActif;
                }
                // On applique le filtre sur les parents actifs sur la liste des
                // parents
                OrFilter orUidFilter = new OrFilter();
                for (String uid : uidParents) {
                    EqualsFilter eqFilter = new EqualsFilter("uid", uid);
                    orUidFilter.or(eqFilter);
                }
                filtreGlobal.and(orUidFilter);

                // Compte les parents actifs retenus
                nombreParentsCompteActif = countSearch(PersRelation.class, new DistinguishedName("ou=personnes"),
                        filtreGlobal.encode(), ctrlNBCompteParentActif);

            }
            return nombreParentsCompteActif;
        } catch (DaoFonctionnelleException dfe) {
            throw dfe;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Finds the undeleted parents whose ENTAuxPersRelEleveEleve holds the student's DN. That DN is
     * built from the id alone, without reading the student. Profiles are then filled for the whole
     * list.
     */
    @Override
    public List<PersRelation> getParentListParEleve(Long eleveId) throws DaoFonctionnelleException,
            DaoTechniqueException {
        try {

            List<PersRelation> listParents = new ArrayList<PersRelation>();
            Eleve eleve = new Eleve();
            eleve.setPersonneId(eleveId);
            SearchControls controls = new SearchControls();
            DistinguishedName dn = new DistinguishedName("ou=personnes");
            AndFilter filter = new AndFilter();
            filter.and(new EqualsFilter("ENTAuxPersRelEleveEleve", eleve.getDnParId(eleveId)));
            // Exclut les parents supprimés
            filter.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
            listParents.addAll(super.search(PersRelation.class, dn, filter.encode(), controls));

            remplirProfilsListParents(listParents);
            return listParents;

        } catch (DaoFonctionnelleException dfe) {
            throw dfe;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Lists the parents of the establishment's students, found by the same profile, relation,
     * student and parent stages as the counting method above. The list can be narrowed by surname,
     * set to deleted or undeleted accounts, and is sorted by name.
     */
    @Override
    public List<PersRelation> getParentListParEtablissementNom(Long etablissementId, String nomStr,
            boolean isSupprimeBln) throws DaoFonctionnelleException, DaoTechniqueException {

        try {

            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);

            // Etape 1 : recupere le profil élève qui lui est associé
            Profil profilEleve = (Profil) searchFirstOneLevel(Profil.class,
                    new DistinguishedName("ou=profil,ou=groupes"),
                    new EqualsFilter("ENTReferentielCode", ProfilEnum.PROFIL_ELEVE.getProfilStr()).encode(), null);

            // Etape 2 : prend tous les elèves de l'établissement
            // En filtrant par établissement et en enlevant les élèves supprimés
            AndFilter filtreEleves = new AndFilter();
            filtreEleves.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));

            // Filtres pour les elèves appartenant à l'établissement
            AndFilter filtreRelProfilEleves = new AndFilter();
            filtreRelProfilEleves.and(new EqualsFilter("ENTProfilDN", profilEleve.getDn()));
            filtreRelProfilEleves.and(new EqualsFilter("owner", etablissement.getDn()));

            // Tableau d'attributs
            String[] attrsRelProfilEtablissement = { "objectClass", "ENTProfilDN" };
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(attrsRelProfilEtablissement);

            List<RelProfilEtablissement> listRelProfil = search(
                    RelProfilEtablissement.class, new DistinguishedName("ou=rel_profil_personne,ou=groupes"),
                    filtreRelProfilEleves.encode(), controls);

            // An establishment without a student-profile relation yields a new empty list.
            if (listRelProfil == null || listRelProfil.isEmpty()) {
                /** si aucun RelProfil active alors aucun parent resolu* */
                return new ArrayList<PersRelation>();
            } else {
                /** Recherche des parents sur les ENTProfilDN trouvés **/
                OrFilter orFilterRelEtab = new OrFilter();
                for (RelProfilEtablissement relProfilEtablissement : listRelProfil) {
                    orFilterRelEtab.or(new EqualsFilter("ENTPersonProfils", relProfilEtablissement.getDn()));
                }
                filtreEleves.and(orFilterRelEtab);

            }

            List<Eleve> listEleves = search(Eleve.class, new DistinguishedName("ou=personnes"),
                    filtreEleves.encode(), new SearchControls());

            LOGGER.debug("Nb de d'eleve sur l'etab (Console)" + listEleves.size());
            if (listEleves != null && !listEleves.isEmpty()) {
                Set<String> listParent = new HashSet<String>();
                OrFilter orFiltreParent = new OrFilter();
                boolean oneParent = false;
                for (Eleve eleve : listEleves) {
                    // on récupère la liste des parents de chaque élève
                    List<PersRelation> listeElevePersRelEleve = eleve.getPersRelEleve();
                    if (listeElevePersRelEleve != null) {
                        for (PersRelation rel : listeElevePersRelEleve) {
                            orFiltreParent.or(new EqualsFilter("uid", rel.getPersonneId().toString()));
                            oneParent = true;
                        }
                    }
                }
                // on recherche les parents à partir des uid des parents des élèves de l'étab
                if (!oneParent) {
                    // Students were found but none has a parent link, so an empty list is returned
                    // without a parent search.
                    return new ArrayList<PersRelation>();
                }
                // Filtres sur les parents des élèves
                AndFilter filtreGlobalParents = new AndFilter();

                filtreGlobalParents.and(orFiltreParent);
                // A null or blank name adds no condition. The blank test trims, while the pattern
                // uses the text as given, upper-cased and between wildcards; "du" matches
                // snNormalise against *DU*.
                if (nomStr != null && !"".equals(nomStr.trim())) {
                    filtreGlobalParents.and(new LikeFilter("snNormalise", "*" + nomStr.toUpperCase() + "*"));
                }
                // isSupprimeBln picks one side of the delete date: true returns only logically
                // deleted parents, false only the others.
                if (isSupprimeBln) {
                    // si compte supprimé
                    filtreGlobalParents.and(new PresentFilter("ENTAuxPersonDeleteDate"));
                } else {
                    // si compte actif
                    filtreGlobalParents.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
                }

                List<PersRelation> listParents = super.search(PersRelation.class,
                        new DistinguishedName("ou=personnes"), filtreGlobalParents.encode(), new SearchControls());

                // ApiAnnuaireUtils.orderByMultiple sorts the list in place, ascending on nomUsage
                // and then prenom. On this path the parents keep their profile relations as
                // mapped, with no remplirProfilsListParents pass.
                String[] params = { "nomUsage", "prenom" };
                ApiAnnuaireUtils.orderByMultiple(listParents, params, ApiAnnuaireUtils.TYPE_SORT_ASC);

                LOGGER.debug("Nb de parents sur l'etab (Liste deroulante) - " + listParents.size());
                return listParents;

            }
            return new ArrayList<PersRelation>();
        } catch (DaoFonctionnelleException dfe) {
            throw dfe;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }

    /**
     * Lists the members of the establishment's own parent group whose ENTAuxPersonCompteAAF is
     * FALSE, choosing deleted or undeleted accounts with isSupprimeBln, and fills their profiles.
     */
    @Override
    public List<PersRelation> getParentListParEtablissementAafFalse(Long etablissementId, boolean isSupprimeBln)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            List<PersRelation> listParents = new ArrayList<PersRelation>();

            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);
            List<GroupeScolarite> grpParentList = new ArrayList<GroupeScolarite>();
            DistinguishedName dnGroupes = new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            AndFilter filter = new AndFilter();
            filter.and(new EqualsFilter("ENTGroupeAnnuaireType", "GRP_PARENT"));
            filter.and(new NotPresentFilter("ENTGroupeAnnuaireClasseId"));
            filter.and(new NotPresentFilter("ENTGroupeAnnuaireMefId"));
            filter.and(new NotPresentFilter("ENTGroupeAnnuaireFiliereId"));
            filter.and(new NotPresentFilter("ENTGroupeAnnuaireGroupeEnseignementId"));
            filter.and(new EqualsFilter("owner", etablissement.getDnParId(etablissementId)));
            String[] attrs = { "objectClass", "member", "owner" };
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(attrs);
            grpParentList.addAll(search(GroupeScolarite.class, dnGroupes, filter.encode(),
                    controls));

            Set<String> uidParents = new HashSet<String>();
            if (grpParentList != null) {
                SearchControls ctrlNBCompteEleveActif = new SearchControls();

                AndFilter filtreGlobal = new AndFilter();
                filtreGlobal.and(new EqualsFilter("objectclass", "ENTAuxPersRelEleve"));
                // Only entries whose ENTAuxPersonCompteAAF equals FALSE, and whose object class is
                // ENTAuxPersRelEleve, are kept.
                filtreGlobal.and(new EqualsFilter("ENTAuxPersonCompteAAF", "FALSE"));
                if (isSupprimeBln) {
                    // si compte supprimé
                    filtreGlobal.and(new PresentFilter("ENTAuxPersonDeleteDate"));
                } else {
                    // si compte actif
                    filtreGlobal.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
                }

                for (GroupeScolarite groupeScolarite : grpParentList) {
                    if (groupeScolarite.getMembers() != null) {
                        for (Personne parent : groupeScolarite.getMembers()) {
                            if (!"".equals(parent.getDn().toString()) && parent.getPersonneId() != null) {
                                uidParents.add(parent.getPersonneId().toString());
                            }
                        }
                    }

                }
                // With no usable group member, the still-empty list is returned and no parent
                // search runs.
                if (uidParents.isEmpty()) {
                    return listParents;
                }
                // On restreint la recherche aux parents membres des groupes
                OrFilter orUidFilter = new OrFilter();
                for (String uid : uidParents) {
                    EqualsFilter eqFilter = new EqualsFilter("uid", uid);
                    orUidFilter.or(eqFilter);
                }
                filtreGlobal.and(orUidFilter);

                // The default SearchControls name no returning attributes, so the entries come
                // back with all their attributes before remplirProfilsListParents runs.
                listParents.addAll(super.search(PersRelation.class,
                        new DistinguishedName("ou=personnes"), filtreGlobal.encode(), ctrlNBCompteEleveActif));

                remplirProfilsListParents(listParents);
            }
            return listParents;

        } catch (DaoFonctionnelleException dfe) {
            throw dfe;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Searches all of ou=personnes for an snNormalise that contains nomStr upper-cased, on the
     * deleted or undeleted side chosen by isSupprimeBln. A null nomStr fails on toUpperCase, and
     * the generic catch turns that failure into DaoTechniqueException.
     */
    @Override
    public List<PersRelation> getParentListParNom(String nomStr, boolean isSupprimeBln) throws DaoFonctionnelleException,
            DaoTechniqueException {

        try {
            List<PersRelation> listParents = new ArrayList<PersRelation>();
            SearchControls controls = new SearchControls();
            DistinguishedName dn = new DistinguishedName("ou=personnes");
            AndFilter filter = new AndFilter();
            filter.and(new LikeFilter("snNormalise", "*" + nomStr.toUpperCase() + "*"));
            if (isSupprimeBln) {
                // si compte supprimé
                filter.and(new PresentFilter("ENTAuxPersonDeleteDate"));
            } else {
                // si compte actif
                filter.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
            }
            listParents.addAll(super.search(PersRelation.class, dn, filter.encode(), controls));

            // Profiles are filled first and the same objects are then reordered by nomUsage and
            // prenom.
            remplirProfilsListParents(listParents);
            String[] params = { "nomUsage", "prenom" };
            ApiAnnuaireUtils.orderByMultiple(listParents, params, ApiAnnuaireUtils.TYPE_SORT_ASC);
            return listParents;
        } catch (DaoFonctionnelleException dfe) {
            throw dfe;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }

    /**
     * Lists the parents of the students in the given classes. It goes from class DNs to class
     * relations, from the relations to students (optionally by MEF), and from the students to
     * parents, optionally keeping only validated links, and it sets the establishment on each
     * parent when one is given.
     */
    @Override
    public List<PersRelation> getParentListParClasse(Long etablissementId, List<Long> classeIdList, boolean lienValide,
            Long mefId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            List<RelClasseEtablissement> listRelClasses = new ArrayList<RelClasseEtablissement>();
            List<Classe> listClasses = new ArrayList<Classe>();
            List<Eleve> listEleves = new ArrayList<Eleve>();
            List<PersRelation> listParents = new ArrayList<PersRelation>();
            // Each Classe receives only its id and is used only to produce the DN compared with
            // ENTClasseDN.
            for (Long id : classeIdList) {
                Classe classe = new Classe();
                classe.setClasseId(id);
                listClasses.add(classe);
            }

            AndFilter filterGlobal = new AndFilter();
            // Obtient la liste de RelClassePersonne (une pour chaque élève)
            // correspondant à cette classe.
            AndFilter andFilterClasse = new AndFilter();
            OrFilter orFilterClasse = new OrFilter();

            for (Classe cls : listClasses) {
                orFilterClasse.or(new EqualsFilter("ENTClasseDN", cls.getDn()));
            }
            andFilterClasse.and(orFilterClasse);

            Etablissement etablissement = null;

            // With an establishment id, the establishment entry is read. It restricts the class
            // relations to that owner and is set on every returned parent at the end. A null id
            // accepts class relations from any owner.
            if (etablissementId != null) {
                etablissement = super.read(Etablissement.class, etablissementId);
                andFilterClasse.and(new EqualsFilter("owner", etablissement.getDn()));
            }

            SearchControls controls = new SearchControls();
            DistinguishedName dn = new DistinguishedName("ou=rel_classe_personne,ou=groupes");
            // Entries under ou=rel_classe_personne link classes to students. The next filter keeps
            // students whose ENTEleveClasses holds one of these relation DNs.
            listRelClasses.addAll(super.search(RelClasseEtablissement.class, dn,
                    andFilterClasse.encode(), controls));

            // Obtient la liste des élèves via les RelClasseEtablissement
            OrFilter orFilter = new OrFilter();
            for (RelClasseEtablissement relClasse : listRelClasses) {
                orFilter.or(new EqualsFilter("ENTEleveClasses", relClasse.getDn()));
            }
            filterGlobal.and(orFilter);
            // The MEF condition is ANDed with the class OR, so with a MEF id a student must be in
            // one of the classes and also have that ENTEleveMEF.
            if (mefId != null) {
                /* Filtre sur le MEF */
                Mef mef = new Mef();
                mef.setMefId(mefId);
                filterGlobal.and(new EqualsFilter("ENTEleveMEF", mef.getDnParId(mefId)));
            }

            // dn now points to ou=personnes and serves both the student search and the parent
            // search.
            dn = new DistinguishedName("ou=personnes");
            listEleves.addAll(super.search(Eleve.class, dn, filterGlobal.encode(), controls));

            // obtient la liste des Parents via les Eleves
            orFilter = new OrFilter();
            // Parents are matched by ENTAuxPersRelEleveEleve against each student's DN. No
            // delete-date condition applies to them here.
            for (Eleve eleve : listEleves) {
                orFilter.or(new EqualsFilter("ENTAuxPersRelEleveEleve", eleve.getDn()));
            }
            listParents.addAll(super.search(PersRelation.class, dn, orFilter.encode(), controls));
            // With lienValide, a parent is kept only if its id appears in some student's
            // getRelationValidee. For example, found parents 10 and 11 with the validated set {11}
            // leave only parent 11.
            if (lienValide) {
                // Ne garde que les parents des relations validees des eleves
                Set<Long> parentsValides = new HashSet<Long>();
                for (Eleve eleve : listEleves) {
                    if (eleve.getRelationValidee() != null) {
                        for (PersRelation parent : eleve.getRelationValidee()) {
                            parentsValides.add(parent.getPersonneId());
                        }
                    }
                }
                List<PersRelation> listParentsValides = new ArrayList<PersRelation>();
                for (PersRelation parent : listParents) {
                    if (parentsValides.contains(parent.getPersonneId())) {
                        listParentsValides.add(parent);
                    }
                }
                listParents = listParentsValides;
            }

            remplirProfilsListParents(listParents);
            // The establishment that was read replaces each parent's own establishment.
            if (etablissement != null) {
                for (PersRelation parent : listParents) {
                    parent.setEtablissement(etablissement);
                }
            }
            return listParents;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Searches parents from annuaire criteria. It resolves the criteria to establishments, gathers
     * class-level parent-group members together with an accumulated OR over the establishments'
     * students and profile relations, runs one parent search with the name filters, and then
     * attaches to each parent an establishment found through its students.
     */
    @Override
    public List<PersRelation> recherchePersRelationList(CriteresRechercheAnnuaireDto criteresRechercheAnnuaireDto)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // Null criteria return an empty list.
            if (criteresRechercheAnnuaireDto == null) {
                return new ArrayList<PersRelation>();
            }

            List<PersRelation> listParents = new ArrayList<PersRelation>();
            List<GroupeScolarite> grpParentsList = new ArrayList<GroupeScolarite>();
            List<Etablissement> etabList = new ArrayList<Etablissement>();
            SearchControls controls = new SearchControls();

            // Each id must be non-null and greater than zero to be used. A zero or negative id
            // falls through to the next criterion.
            if (criteresRechercheAnnuaireDto.getEtablissementId() != null
                    && criteresRechercheAnnuaireDto.getEtablissementId() > 0) {
                Etablissement etablissement = new Etablissement();
                etablissement.setEtablissementId(criteresRechercheAnnuaireDto.getEtablissementId());
                etabList.add(etablissement);
            } else if (criteresRechercheAnnuaireDto.getCommuneId() != null
                    && criteresRechercheAnnuaireDto.getCommuneId() > 0) {

                // Si critère commune
                Commune commune = new Commune();
                commune.setId(criteresRechercheAnnuaireDto.getCommuneId());
                DistinguishedName dnEtab = new DistinguishedName("ou=structures");
                AndFilter critersEtab = new AndFilter();
                critersEtab.and(new EqualsFilter("ENTStructureCommune", commune.getDnParId(criteresRechercheAnnuaireDto
                        .getCommuneId())));
                etabList = search(Etablissement.class, dnEtab, critersEtab.encode(), controls);
            } else if (criteresRechercheAnnuaireDto.getAcademieId() != null
                    && criteresRechercheAnnuaireDto.getAcademieId() > 0) {
                // Si critère Académie
                Academie academie = new Academie();
                academie.setId(criteresRechercheAnnuaireDto.getAcademieId());
                DistinguishedName dnEtab = new DistinguishedName("ou=structures");
                AndFilter critersEtab = new AndFilter();
                critersEtab.and(new EqualsFilter("ENTStructureAcademie", academie.getDnParId(criteresRechercheAnnuaireDto
                        .getAcademieId())));
                String[] attrs = { "objectClass", "ou" };
                SearchControls controlsAcademie = new SearchControls();

                controlsAcademie.setReturningAttributes(attrs);
                etabList = search(Etablissement.class, dnEtab, critersEtab.encode(),
                        controlsAcademie);
            }
            // Recherche des groupes des parents dans chaque établissement (trouvé ou spécifié).
            DistinguishedName dnGroupes = new DistinguishedName("ou=groupe_annuaire,ou=groupes");
            // filtreProfilEtEleves is created once and grows across the loop. Each establishment
            // adds its ENTPersonStructRattach clause, one ENTAuxPersRelEleveEleve clause per
            // student found and one ENTPersonProfils clause per distinct relation. The whole OR is
            // finally ANDed into the parent filter.
            OrFilter filtreProfilEtEleves = new OrFilter();
            if (etabList != null && !etabList.isEmpty()) {
                EqualsFilter filterGrpAutre = new EqualsFilter("ENTGroupeAnnuaireType", "GRP_PARENT");
                Filter filterGrpClasse;
                if (criteresRechercheAnnuaireDto.getClasseId() != null
                        && criteresRechercheAnnuaireDto.getClasseId() > 0) {
                    filterGrpClasse = new EqualsFilter("ENTGroupeAnnuaireClasseId", criteresRechercheAnnuaireDto
                            .getClasseId().toString());
                } else {
                    filterGrpClasse = new PresentFilter("ENTGroupeAnnuaireClasseId");
                }

                for (Etablissement etablissement : etabList) {
                    AndFilter criters = new AndFilter();
                    criters.and(filterGrpAutre);
                    criters.and(filterGrpClasse);
                    criters.and(new EqualsFilter("owner", etablissement.getDn()));

                    controls = new SearchControls();
                    // The student search is run with the OR accumulated so far, so from the second
                    // establishment on it also carries the clauses added for earlier ones. Only
                    // objectClass is requested, because only each student's DN is used.
                    filtreProfilEtEleves.or(new EqualsFilter("ENTPersonStructRattach", etablissement.getDn()));

                    String[] attrsEleve = { "objectClass" };
                    controls.setReturningAttributes(attrsEleve);
                    List<Eleve> listEleves = super.search(Eleve.class, new DistinguishedName(
                            "ou=personnes"), filtreProfilEtEleves.encode(), controls);

                    // Filtres pour récupérer les parents de l'établissement
                    for (Eleve eleve : listEleves) {
                        filtreProfilEtEleves.or(new EqualsFilter("ENTAuxPersRelEleveEleve", eleve.getDn()));
                    }

                    // Filtres pour récupérer les profils de l'établissement
                    List<RelProfilEtablissement> listRelProfil = search(
                            RelProfilEtablissement.class, new DistinguishedName("ou=rel_profil_personne,ou=groupes"),
                            new EqualsFilter("owner", etablissement.getDn()).encode(), controls);

                    // Parcour de tous les profils pour récupérer ceux qui sont distincts
                    Set<Long> setRelProfil = new HashSet<Long>();
                    // setRelProfil keeps the first relation for each getRelPersonneProfilId, so
                    // two entries with the same id add a single ENTPersonProfils clause.
                    for (RelProfilEtablissement relProfilEtablissement : listRelProfil) {
                        if (setRelProfil.add(relProfilEtablissement.getRelPersonneProfilId())) {
                            /** Filtres pour les profils de l'établissement** */
                            filtreProfilEtEleves.or(new EqualsFilter("ENTPersonProfils", relProfilEtablissement.getDn()));
                        }

                    }

                    // Recherche des groupes des parents dans chaque établissement
                    String[] attrs = { "objectClass", "member", "owner" };
                    SearchControls controlsGroupe = new SearchControls();
                    controlsGroupe.setReturningAttributes(attrs);
                    // Parent groups use their own controls, which return objectClass, member and
                    // owner, the data read from GroupeScolarite below.
                    grpParentsList.addAll(search(GroupeScolarite.class, dnGroupes, criters
                            .encode(), controlsGroupe));
                }

            }
            Set<String> uidParents = new HashSet<String>();
            if (grpParentsList != null) {
                for (GroupeScolarite groupeScolarite : grpParentsList) {
                    if (groupeScolarite.getMembers() != null) {
                        for (Personne autre : groupeScolarite.getMembers()) {
                            if (!"".equals(autre.getDn().toString()) && autre.getPersonneId() != null) {
                                uidParents.add(autre.getPersonneId().toString());
                            }
                        }
                    }
                }
            }

            // The parent search runs when members were found or the accumulated OR renders as
            // non-blank text. It then requires the uid OR, no delete date, the optional sn and
            // givenName substrings, and the accumulated OR.
            if (uidParents.size() > 0 || !filtreProfilEtEleves.toString().trim().isEmpty()) {
                AndFilter filtreGlobal = new AndFilter();
                OrFilter orUidFilter = new OrFilter();

                for (String uid : uidParents) {
                    EqualsFilter eqFilter = new EqualsFilter("uid", uid);
                    orUidFilter.or(eqFilter);
                }
                filtreGlobal.and(orUidFilter);
                // Enlève les parents supprimé
                filtreGlobal.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));

                if (criteresRechercheAnnuaireDto.getNomStr() != null && !"".equals(criteresRechercheAnnuaireDto.getNomStr())) {

                    LikeFilter nomFilter = new LikeFilter("sn", "*" + criteresRechercheAnnuaireDto.getNomStr() + "*");
                    filtreGlobal.and(nomFilter);
                }
                if (criteresRechercheAnnuaireDto.getPrenomStr() != null
                        && !"".equals(criteresRechercheAnnuaireDto.getPrenomStr())) {
                    LikeFilter prenomFilter = new LikeFilter("givenName", "*"
                            + criteresRechercheAnnuaireDto.getPrenomStr() + "*");
                    filtreGlobal.and(prenomFilter);
                }

                // Ajoute le filtre qui récupère tous les parents de l'établissement et tous les profils
                filtreGlobal.and(filtreProfilEtEleves);

                controls = new SearchControls();
                listParents.addAll(search(PersRelation.class,
                        new DistinguishedName("ou=personnes"), filtreGlobal.encode(), controls));

            }

            // On récupère les eleves liés aux parents et leurs etablissements
            Set<String> uidEleves = new HashSet<String>();
            Map<String, Eleve> elevesMap = new HashMap<String, Eleve>();

            // When no parent is found, a new empty list is returned before the enrichment steps.
            if (listParents == null || listParents.isEmpty()) {
                return new ArrayList<PersRelation>();
            }

            // Pour chaque parent, pour chaque élève qu'il a, récupère l'uid et construit le filtre
            for (PersRelation parent : listParents) {
                if (parent.getEleves() != null) {
                    for (Eleve eleve : parent.getEleves()) {
                        uidEleves.add(eleve.getPersonneId().toString());
                    }
                }
            }

            OrFilter orFilterEleves = new OrFilter();
            for (String uid : uidEleves) {
                orFilterEleves.or(new EqualsFilter("uid", uid));
            }

            String[] attrs = { "objectClass", "ENTPersonStructRattach" };
            SearchControls controlsEleve = new SearchControls();
            // Students are read with only objectClass and ENTPersonStructRattach, then indexed by
            // DN text so that the parents' student references can be matched.
            controlsEleve.setReturningAttributes(attrs);
            List<Eleve> listEleves = super.search(Eleve.class, new DistinguishedName("ou=personnes"),
                    orFilterEleves.encode(), controlsEleve);

            // Indexe les élèves par DN
            if (listEleves != null) {
                for (Eleve eleve : listEleves) {
                    elevesMap.put(eleve.getDn().toString(), eleve);
                }
            }

            Set<String> uidEtablissements = new HashSet<String>();
            Map<String, Etablissement> etabMap = new HashMap<String, Etablissement>();
            if (listEleves != null) {
                for (Eleve eleve : listEleves) {
                    // A student with no establishment, or one whose isNull returns true,
                    // contributes no structure id.
                    if (eleve.getEtablissement() != null && !eleve.getEtablissement().isNull()) {
                        uidEtablissements.add(eleve.getEtablissement().getEtablissementId().toString());
                    }
                }
            }

            // On construit le filtre sur les etabs

            AndFilter filtreEtablissement = new AndFilter();
            OrFilter orUidFilter = new OrFilter();
            if (uidEtablissements.size() > 0) {
                for (String uid : uidEtablissements) {
                    // Structures under ou=structures are matched by an ou value equal to the
                    // establishment id.
                    EqualsFilter eqFilter = new EqualsFilter("ou", uid);
                    orUidFilter.or(eqFilter);
                }
            }
            filtreEtablissement.and(orUidFilter);
            etabList.clear();
            etabList.addAll(search(Etablissement.class, new DistinguishedName("ou=structures"),
                    filtreEtablissement.encode(), controls));

            for (Etablissement etablissement : etabList) {
                etabMap.put(etablissement.getDn().toString(), etablissement);
            }

            // On utilise les maps pour recréer la relation entre le parent, l'eleve et l'etablissement
            for (PersRelation parent : listParents) {
                // For a parent with several students, the last student whose establishment is
                // known decides. Students A in establishment 5 and then B in establishment 7 leave
                // establishment 7 on the parent. A structure missing from etabMap sets null.
                if (parent.getEleves() != null) {
                    for (Eleve eleve : parent.getEleves()) {
                        Eleve eleveTrouve = elevesMap.get(eleve.getDn().toString());
                        if (eleveTrouve != null && eleveTrouve.getEtablissement() != null
                                && !eleveTrouve.getEtablissement().isNull()) {
                            parent.setEtablissement(etabMap.get(eleveTrouve.getEtablissement().getDn().toString()));
                        }
                    }
                }
            }
            remplirProfilsListParents(listParents);
            return listParents;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Reads the student, then loads by uid the parents listed in its getRelationValidee. If the
     * student has no validated relations, the empty list is returned; deleted parents are not
     * filtered out.
     */
    @Override
    public List<PersRelation> getPersRelationSelectionneListParEleve(Long eleveId) throws DaoFonctionnelleException,
            DaoTechniqueException {
        try {
            Eleve eleve = super.read(Eleve.class, eleveId);

            SearchControls controls = new SearchControls();
            DistinguishedName dn = new DistinguishedName("ou=personnes");
            OrFilter orFilter = new OrFilter();
            List<PersRelation> listParents = new ArrayList<PersRelation>();

            // Construit le filtre avec les parents de la relation sélectionnée
            // du eleveid

            if (eleve.getRelationValidee() != null && !eleve.getRelationValidee().isEmpty()) {
                for (PersRelation parent : eleve.getRelationValidee()) {
                    orFilter.or(new EqualsFilter("uid", parent.getPersonneId().toString()));
                }

                // Recherche les parents à partir du filtre
                listParents = search(PersRelation.class, dn, orFilter.encode(), controls);
                if (listParents != null) {
                    remplirProfilsListParents(listParents);
                }
            }
            return listParents;
        } catch (DaoFonctionnelleException dfe) {
            throw dfe;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Substring search on sn and givenName among undeleted parents. Both arguments are
     * concatenated into the patterns, so a null argument becomes the text null, giving *null*.
     */
    @Override
    public List<PersRelation> getPersRelationParNomPrenom(String nomPers, String prenomPers)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {

            SearchControls controls = new SearchControls();
            DistinguishedName dn = new DistinguishedName("ou=personnes");
            // Construit le filtre sur le nom et le prénom des parents non supprimés
            AndFilter filter = new AndFilter();
            filter.and(new LikeFilter("sn", "*" + nomPers + "*"));
            filter.and(new LikeFilter("givenName", "*" + prenomPers + "*"));
            filter.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));

            // Recherche les parents à partir du filtre
            List<PersRelation> listParents = super.search(PersRelation.class, dn, filter.encode(),
                    controls);

            if (listParents != null) {
                remplirProfilsListParents(listParents);
            }
            return listParents;
        } catch (DaoFonctionnelleException dfe) {
            throw dfe;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Collects the ids of initialised, undeleted parents that have no ENTAuxPersRelEleveEleve
     * value. Only objectClass and uid are requested, since only the id is kept.
     */
    @Override
    public List<Long> getParentIdCompteActifSansRelEleve() throws DaoFonctionnelleException, DaoTechniqueException {

        try {

            List<PersRelation> listParents = new ArrayList<PersRelation>();
            List<Long> parentsIdList = new ArrayList<Long>();
            SearchControls controls = new SearchControls();
            DistinguishedName dn = new DistinguishedName("ou=personnes");
            AndFilter filter = new AndFilter();
            filter.and(new EqualsFilter("ENTAuxPersonInit", "TRUE"));
            filter.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
            filter.and(new NotPresentFilter("ENTAuxPersRelEleveEleve"));
            String[] attrs = { "objectClass", "uid" };
            controls.setReturningAttributes(attrs);
            listParents.addAll(super.search(PersRelation.class, dn, filter.encode(), controls));

            // The HashSet removes duplicate ids, so the returned list follows the set's iteration
            // order, not the directory order.
            Set<Long> uidListParents = new HashSet<Long>();
            for (PersRelation parent : listParents) {
                uidListParents.add(parent.getPersonneId());
            }
            parentsIdList.addAll(uidListParents);

            return parentsIdList;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }

    /**
     * Obtient la liste de profils de chaque PersRelation d'une liste.<br>
     * A chaque profil est associé un établissement.<br>
     * Cette méthode permet de remplir la liste des profils associés à chaque personne.<br>
     * Cette méthode tient compte de la profil parent associé au compte à vérifier s'il existe sinon il lui ajoute le
     * profil.
     * 
     * @param listPersonnes
     * @throws DaoTechniqueException
     */
    private void remplirProfilsListParents(List<PersRelation> listPersonnes) throws DaoTechniqueException {
        // The INFO logging loop runs only when that level is enabled, so the per-person strings
        // are not built otherwise.
        try {
            if (LOGGER.isInfoEnabled()) {
                LOGGER.info("La liste des personnes est : ");
                for (PersRelation currentPersRelation : listPersonnes) {
                    LOGGER.info("L'alias est : " + currentPersRelation.getAlias() + " et l'id : "
                            + currentPersRelation.getPersonneId());
                }
            }
            RelProfilEtablissement relProfilEtablissement = null;
            List<RelProfilEtablissement> relProfilEtablissementList = new ArrayList<RelProfilEtablissement>();
            // The parent profile is searched once for the whole list and serves as the default
            // profile for every parent that has no relations. If it is not found, those default
            // relations carry a null profile.
            Profil profilParent = (Profil) searchFirstOneLevel(Profil.class,
                    new DistinguishedName("ou=profil,ou=groupes"),
                    new EqualsFilter("ENTReferentielCode", ProfilEnum.PROFIL_PARENT.getProfilStr()).encode(), null);
            if (profilParent != null) {
                LOGGER.info("Le profil parent est : " + profilParent.getProfilType().getProfilStr());
            } else {
                LOGGER.info("Le profil parent n'a pas \ufffdt\ufffd trovu\ufffd");
            }

            List<RelProfilEtablissement> listRelProfil = new ArrayList<RelProfilEtablissement>();
            OrFilter filtreProfil = null;
            // Profiles are loaded once, with an OrFilter that holds no operand, and indexed by id.
            // A null result ends the method with no parent changed.
            List<Profil> listProfil = search(Profil.class, new DistinguishedName("ou=profil,ou=groupes"),
                    new OrFilter().encode(), new SearchControls());

            if (LOGGER.isInfoEnabled()) {
                if (listProfil != null) {
                    LOGGER.info("Listes de profils charg\ufffds :");
                    for (Profil currentProfil : listProfil) {
                        LOGGER.info("Profil charg\ufffd : " + currentProfil.getProfilType().getProfilStr()
                                + " avec l'id : " + currentProfil.getId());
                    }
                } else {
                    LOGGER.info("La liste des profils n'a pas \ufffdt\ufffd trouv\ufffd sur le LDAP");
                }
            }

            if (listProfil == null) {
                return;
            }
            Map<Long, Profil> mapProfils = new HashMap<Long, Profil>();
            for (Profil profil : listProfil) {
                mapProfils.put(profil.getId(), profil);
            }
            // mapRelProfils is shared across the loop, so relations found for one parent stay
            // available when later parents are rebuilt.
            Map<Long, RelProfilEtablissement> mapRelProfils = new HashMap<Long, RelProfilEtablissement>();
            for (PersRelation parent : listPersonnes) {
                LOGGER.info("Traitement de la personne : " + parent.getAlias());
                // A parent whose relation list is null gets one new relation: owner is its own
                // establishment and profile is the parent profile. An empty list is left
                // unchanged.
                if (parent.getRelProfilEtablissementList() == null) {
                    LOGGER.info("Le parent n'a pas de relation valid\ufffd, on lui ajoute");
                    // Si le compte sur lequel on fait une verif n'a pas de relation valable, on lui ajoute
                    relProfilEtablissement = new RelProfilEtablissement();
                    // Associe l'établissement du compte
                    relProfilEtablissement.setOwner(parent.getEtablissement());
                    relProfilEtablissement.setProfil(profilParent);
                    relProfilEtablissementList = new ArrayList<RelProfilEtablissement>();
                    relProfilEtablissementList.add(relProfilEtablissement);
                    parent.setRelProfilEtablissementList(relProfilEtablissementList);
                    continue;
                }
                OrFilter filtreRelProfil = new OrFilter();
                boolean isFiltreEmpty = true;
                LOGGER.info("Parcours de la liste des relations profils du parent");
                for (RelProfilEtablissement relation : parent.getRelProfilEtablissementList()) {
                    LOGGER.info("Relation profil du parent : " + relation.getRelPersonneProfilId());
                    // Relations are fetched by cn equal to each relation id. The found entries
                    // bring objectClass, ENTProfilDN and owner.
                    filtreRelProfil.or(new EqualsFilter("cn", relation.getRelPersonneProfilId().toString()));
                    isFiltreEmpty = false;
                }

                // Si la liste des profils du parent est vide, on ne fait rien
                if (isFiltreEmpty) {
                    LOGGER.info("Aucun profil n'a \ufffdt\ufffd trouv\ufffd");
                    continue;
                }

                String[] attrsRelProfilEtablissement = { "objectClass", "ENTProfilDN", "owner" };
                SearchControls controls = new SearchControls();
                controls.setReturningAttributes(attrsRelProfilEtablissement);

                listRelProfil = search(RelProfilEtablissement.class, new DistinguishedName(
                        "ou=rel_profil_personne,ou=groupes"), filtreRelProfil.encode(), controls);

                if (listRelProfil == null) {
                    LOGGER.info("La liste des relations profils est vide");
                    continue;
                }
                // associe le bon profil à la relation trouvée
                for (RelProfilEtablissement relation : listRelProfil) {
                    // The profile on each found relation is replaced by the loaded profile with
                    // the same id from mapProfils.
                    relation.setProfil(mapProfils.get(relation.getProfil().getId()));
                    mapRelProfils.put(relation.getRelPersonneProfilId(), relation);
                }
                List<RelProfilEtablissement> relListTmp = new ArrayList<RelProfilEtablissement>();
                // The parent's list is rebuilt in its original order by looking up each relation
                // id in mapRelProfils.
                for (RelProfilEtablissement relation : parent.getRelProfilEtablissementList()) {
                    relListTmp.add(mapRelProfils.get(relation.getRelPersonneProfilId()));
                }
                parent.setRelProfilEtablissementList(relListTmp);
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Obtient la liste de profils d'une PersRelation.<br>
     * A chaque profil est associé un établissement.<br>
     * Cette méthode permet de remplir la liste des profils associés à une personne.<br>
     * Cette méthode tient compte de la profil parent associé au compte à vérifier s'il existe sinon il lui ajoute le
     * profil.
     * 
     * @param parent
     * @throws DaoTechniqueException
     */
    private void remplirProfilsParent(PersRelation parent) throws DaoTechniqueException {
        // Single-parent form of remplirProfilsListParents. It searches the parent profile only
        // when a default relation is needed, and it loads just the profiles whose cn matches a
        // found relation's profile id, not the OrFilter-wide profile load.
        try {
            if (parent.getRelProfilEtablissementList() == null) {
                // Si le compte sur lequel on fait une verif n'a pas de relation valable, on lui ajoute
                RelProfilEtablissement relProfilEtablissement = new RelProfilEtablissement();
                // Associe l'établissement du compte
                relProfilEtablissement.setOwner(parent.getEtablissement());
                Profil profilParent = (Profil) searchFirstOneLevel(Profil.class, new DistinguishedName(
                        "ou=profil,ou=groupes"),
                        new EqualsFilter("ENTReferentielCode", ProfilEnum.PROFIL_PARENT.getProfilStr()).encode(), null);
                relProfilEtablissement.setProfil(profilParent);
                List<RelProfilEtablissement> relProfilEtablissementList = new ArrayList<RelProfilEtablissement>();
                relProfilEtablissementList.add(relProfilEtablissement);
                parent.setRelProfilEtablissementList(relProfilEtablissementList);
                return;
            }
            OrFilter filtreRelProfil = new OrFilter();
            boolean isFiltreEmpty = true;
            for (RelProfilEtablissement relation : parent.getRelProfilEtablissementList()) {
                filtreRelProfil.or(new EqualsFilter("cn", relation.getRelPersonneProfilId().toString()));
                isFiltreEmpty = false;
            }
            // Si la liste des profils du parent est vide, on ne fait rien
            if (isFiltreEmpty) {
                return;
            }
            String[] attrsRelProfilEtablissement = { "objectClass", "ENTProfilDN", "owner" };
            SearchControls controls = new SearchControls();
            controls.setReturningAttributes(attrsRelProfilEtablissement);

            List<RelProfilEtablissement> listRelProfil = search(
                    RelProfilEtablissement.class, new DistinguishedName("ou=rel_profil_personne,ou=groupes"),
                    filtreRelProfil.encode(), controls);

            if (listRelProfil == null) {
                return;
            }
            OrFilter filtreProfil = new OrFilter();
            isFiltreEmpty = true;
            for (RelProfilEtablissement relation : listRelProfil) {
                // A LikeFilter with no wildcard is added for each found relation. A profile
                // referenced by two relations is matched by two identical clauses.
                filtreProfil.or(new LikeFilter("cn", relation.getProfil().getId().toString()));
                isFiltreEmpty = false;
            }
            if (isFiltreEmpty) {
                return;
            }
            List<Profil> listProfil = search(Profil.class, new DistinguishedName("ou=profil,ou=groupes"),
                    filtreProfil.encode(), new SearchControls());
            if (listProfil == null) {
                return;
            }
            Map<Long, Profil> mapProfils = new HashMap<Long, Profil>();
            for (Profil profil : listProfil) {
                mapProfils.put(profil.getId(), profil);
            }
            Map<Long, RelProfilEtablissement> mapRelProfils = new HashMap<Long, RelProfilEtablissement>();
            // Both maps are local here, so nothing carries over between calls.
            for (RelProfilEtablissement relation : listRelProfil) {
                relation.setProfil(mapProfils.get(relation.getProfil().getId()));
                mapRelProfils.put(relation.getRelPersonneProfilId(), relation);
            }
            List<RelProfilEtablissement> relListTmp = new ArrayList<RelProfilEtablissement>();
            for (RelProfilEtablissement relation : parent.getRelProfilEtablissementList()) {
                relListTmp.add(mapRelProfils.get(relation.getRelPersonneProfilId()));
            }
            parent.setRelProfilEtablissementList(relListTmp);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Lists the activation codes that have a given code value, keeping those whose student is
     * undeleted and whose parent is undeleted and passes the optional name, first-name and
     * postal-code filters. Each kept code has its student and parent replaced by the loaded
     * entries.
     */
    @Override
    public List<CodeActivationParent> getCodeActivationParentListParCodeActivation(String codeActivation, String nom,
            String prenom, String codePostal) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            SearchControls controls = new SearchControls();
            DistinguishedName dn = new DistinguishedName("ou=code_activation_parent,ou=groupes");
            EqualsFilter equalsFilter = new EqualsFilter("ENTCodeActivationCode", codeActivation);
            List<CodeActivationParent> codeActivationParentList = search(
                    CodeActivationParent.class, dn, equalsFilter.encode(), controls);
            if (codeActivationParentList != null && !codeActivationParentList.isEmpty()) {
                // Récupére la liste des elèves liés au code d'activation.
                Set<Long> uidElevesList = new HashSet<Long>();
                Set<Long> uidParentsList = new HashSet<Long>();
                for (CodeActivationParent codeActivationParent : codeActivationParentList) {
                    // Student ids are deduplicated in a set. A code without a student takes no
                    // further part.
                    if (codeActivationParent.getEleve() != null) {
                        uidElevesList.add(codeActivationParent.getEleve().getPersonneId());
                    }
                }
                AndFilter andFilter = new AndFilter();
                OrFilter orFilter = new OrFilter();
                dn = new DistinguishedName("ou=personnes");
                for (Long uid : uidElevesList) {
                    orFilter.or(new EqualsFilter("uid", uid.toString()));
                }
                andFilter.and(orFilter);
                // Only undeleted students are loaded, so a code whose student is logically deleted
                // is dropped.
                andFilter.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
                List<Eleve> elevesList = search(Eleve.class, dn, andFilter.encode(), controls);

                /** Associe les eleves aux code Activation
                 * */
                Map<String, Eleve> mapEleves = new HashMap<String, Eleve>();
                // Attention on perd des informations ici.
                List<CodeActivationParent> codeActivationParentListResult = new ArrayList<CodeActivationParent>();
                if (elevesList != null) {
                    for (Eleve eleve : elevesList) {
                        mapEleves.put(eleve.getPersonneId().toString(), eleve);
                    }
                    // A code is kept when its student was found and it names a parent. Its student
                    // reference is replaced by the loaded entry.
                    for (CodeActivationParent codeActivationParent : codeActivationParentList) {
                        if (codeActivationParent.getEleve() != null
                                && mapEleves.containsKey(codeActivationParent.getEleve().getPersonneId().toString())) {
                            codeActivationParent.setEleve(mapEleves.get(codeActivationParent.getEleve().getPersonneId()
                                    .toString()));
                            if (codeActivationParent.getParent() != null) {
                                uidParentsList.add(codeActivationParent.getParent().getPersonneId());
                                codeActivationParentListResult.add(codeActivationParent);
                            }
                        }

                    }

                    /** Récupére la liste des parents liés au code d'activation.* */
                    orFilter = new OrFilter();
                    andFilter = new AndFilter();
                    for (Long uid : uidParentsList) {
                        orFilter.or(new EqualsFilter("uid", uid.toString()));
                    }

                    // Each criterion below applies only when non-null. Names are compared by
                    // equality on snNormalise and givenNameNormalise, after
                    // ApiAnnuaireUtils.supprAccents and upper-casing of the input.
                    andFilter.and(orFilter);
                    // Applique les filtres si différent de null
                    if (nom != null) {
                        andFilter.and(new EqualsFilter("snNormalise", ApiAnnuaireUtils.supprAccents(nom).toUpperCase()));
                    }

                    if (prenom != null) {
                        andFilter.and(new EqualsFilter("givenNameNormalise", ApiAnnuaireUtils.supprAccents(prenom)
                                .toUpperCase()));
                    }

                    // A postal code matches parents that hold exactly that code or have no
                    // ENTPersonCodePostal at all.
                    if (codePostal != null) {
                        orFilter = new OrFilter();
                        orFilter.or(new EqualsFilter("ENTPersonCodePostal", codePostal));
                        orFilter.or(new NotFilter(new PresentFilter("ENTPersonCodePostal")));
                        andFilter.and(orFilter);

                    }
                    andFilter.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));
                    List<PersRelation> parentsList = search(PersRelation.class, dn, andFilter
                            .encode(), controls);

                    /** Associe les parents aux code Activation** */
                    Map<String, PersRelation> mapParents = new HashMap<String, PersRelation>();
                    if (parentsList != null) {
                        for (PersRelation parent : parentsList) {
                            mapParents.put(parent.getPersonneId().toString(), parent);
                        }
                        codeActivationParentList = new ArrayList<CodeActivationParent>();
                        // Only codes whose parent passed every filter are kept, each with its
                        // parent replaced by the loaded entry. For example, three codes with one
                        // parent failing the postal-code test return two.
                        for (CodeActivationParent codeActivationParent : codeActivationParentListResult) {
                            if (mapParents.containsKey(codeActivationParent.getParent().getPersonneId().toString())) {
                                codeActivationParent.setParent(mapParents.get(codeActivationParent.getParent()
                                        .getPersonneId().toString()));
                                if (codeActivationParent.getParent() != null) {
                                    uidParentsList.add(codeActivationParent.getParent().getPersonneId());
                                    codeActivationParentList.add(codeActivationParent);
                                }
                            }
                        }
                        return codeActivationParentList;
                    }
                    return new ArrayList<CodeActivationParent>();
                }
                // A null student search result gives an empty list, as do a null parent search
                // result and an unknown code.
                return new ArrayList<CodeActivationParent>();
            }
            return new ArrayList<CodeActivationParent>();
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Finds an activation code whose student's birth date equals the given text, reading each
     * candidate student in turn. It returns null when no code or no date matches.
     */
    @Override
    public CodeActivationParent getCodeActivationParentParCodeActivationEtDateDeNaissance(String codeActivation,
            String strDateNaissance) throws DaoFonctionnelleException, DaoTechniqueException {

        CodeActivationParent codeToReturn = null;
        try {
            // The text must be day/month/two-digit year. SimpleDateFormat places a two-digit year
            // within about 80 years before and 20 years after the current date, so 05/03/12 reads
            // as 5 March 2012. Being lenient by default, it rolls 32/01/12 over to 1 February
            // 2012. Unparsable text throws ParseException, which is wrapped.
            SimpleDateFormat formatDate = new SimpleDateFormat("dd/MM/yy");
            Date dateNaissance = formatDate.parse(strDateNaissance);

            SearchControls controls = new SearchControls();
            DistinguishedName dn = new DistinguishedName("ou=code_activation_parent,ou=groupes");
            EqualsFilter equalsFilter = new EqualsFilter("ENTCodeActivationCode", codeActivation);
            List<CodeActivationParent> codeActivationParentList = search(
                    CodeActivationParent.class, dn, equalsFilter.encode(), controls);
            if (codeActivationParentList != null && !codeActivationParentList.isEmpty()) {
                // Récupére la liste des elèves liés au code d'activation.
                for (CodeActivationParent codeActivationParent : codeActivationParentList) {
                    // Associe l'eleve au code Activation
                    if (codeActivationParent.getEleve() != null) {
                        // Date.equals needs the same instant, so the parsed local midnight must
                        // equal the stored birth date to the millisecond. The first matching code
                        // is returned with its full student set on it.
                        Eleve eleve = read(Eleve.class, codeActivationParent.getEleve().getPersonneId());
                        if (eleve.getDateNaissance().equals(dateNaissance)) {
                            codeToReturn = codeActivationParent;
                            codeToReturn.setEleve(eleve);
                            return codeToReturn;
                        }
                    }
                }
            }
            // Reached when no code exists or no student's birth date matches; the method logs and
            // returns null.
            LOGGER.error("Aucun \ufffdl\ufffdve trouv\ufffd pour le code d'activation " + codeActivation
                    + " et la date de naissance " + strDateNaissance);
            return codeToReturn;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Has no catch block, so search failures propagate as the declared exceptions. The method
     * returns null when the code is unknown.
     */
    @Override
    public CodeActivationParent getCodeActivationInformations(String codeActivation) throws DaoFonctionnelleException,
            DaoTechniqueException {

        SearchControls controls = new SearchControls();
        DistinguishedName dn = new DistinguishedName("ou=code_activation_parent,ou=groupes");
        EqualsFilter equalsFilter = new EqualsFilter("ENTCodeActivationCode", codeActivation);
        List<CodeActivationParent> codeActivationParentList = search(
                CodeActivationParent.class, dn, equalsFilter.encode(), controls);
        if (codeActivationParentList != null && !codeActivationParentList.isEmpty()) {

            // Seul le premier code d'activation retourné par le LDAP est retenu
            CodeActivationParent codeActivationTrouve = codeActivationParentList.get(0);

            AndFilter andFilter = new AndFilter();
            dn = new DistinguishedName("ou=personnes");
            // Only the first code's student is looked up, by uid and with no delete date.
            String eleveId = codeActivationTrouve.getEleve().getPersonneId().toString();

            EqualsFilter uidEleveFilter = new EqualsFilter("uid", eleveId);

            andFilter.and(uidEleveFilter);
            andFilter.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));

            List<Eleve> elevesList = search(Eleve.class, dn, andFilter.encode(), controls);
            if (elevesList != null && !elevesList.isEmpty()) {
                codeActivationTrouve.setEleve(elevesList.get(0));
                return codeActivationTrouve;
            }
            // A code whose student is missing or logically deleted is reported as a functional
            // error.
            LOGGER.error("Aucun \ufffdl\ufffdve trouv\ufffd pour le code d'activation " + codeActivation + " et l'id "
                    + eleveId);
            throw new DaoFonctionnelleException("ERROR", "Aucun \ufffdl\ufffdve trouv\ufffd pour le code d'activation "
                    + codeActivation + " et l'id " + eleveId);

        }
        LOGGER.info("Aucun code d'activation " + codeActivation + " trouve.");

        return null;
    }

    /**
     * Expects exactly one code entry matching the parent and student DNs built from the two ids.
     * Zero or several entries raise DaoFonctionnelleException, so this method never returns null.
     */
    @Override
    public CodeActivationParent getCodeActivationEleveParent(Long identifiantParentLng, Long identifiantEleveLng)
            throws DaoFonctionnelleException, DaoTechniqueException {
        SearchControls controls = new SearchControls();
        DistinguishedName dn = new DistinguishedName("ou=code_activation_parent,ou=groupes");
        PersRelation parent = new PersRelation();
        parent.setPersonneId(identifiantParentLng);
        Eleve eleve = new Eleve();
        eleve.setPersonneId(identifiantEleveLng);
        AndFilter andFilter = new AndFilter();
        andFilter.and(new EqualsFilter("ENTCodeActivationParent", parent.getDnParId(identifiantParentLng)));
        andFilter.and(new EqualsFilter("ENTCodeActivationEleve", eleve.getDnParId(identifiantEleveLng)));
        List<CodeActivationParent> codeActivationParentList = search(
                CodeActivationParent.class, dn, andFilter.encode(), controls);
        if (codeActivationParentList != null && !codeActivationParentList.isEmpty()) {
            if (codeActivationParentList.size() == 1) {
                CodeActivationParent codeActivationParentTrouve = codeActivationParentList.get(0);
                return codeActivationParentTrouve;
            }
            LOGGER.error("Plusieurs code d'activations pour le couple Parent uid" + identifiantParentLng
                    + " et eleve uid " + identifiantEleveLng);
            throw new DaoFonctionnelleException("ERROR", "Plusieurs code d'activations pour le couple Parent uid"
                    + identifiantParentLng + " et eleve uid " + identifiantEleveLng);
        }
        LOGGER.error("Aucun code Activation trouv\ufffd pour le couple Parent/Eleve suivant : Parent uid = "
                + identifiantParentLng + " et Eleve uid = " + identifiantEleveLng);
        throw new DaoFonctionnelleException("ERROR",
                "Aucun code Activation trouv\ufffd pour le couple Parent/Eleve suivant : Parent uid = "
                + identifiantParentLng + " et Eleve uid = " + identifiantEleveLng);

    }

    /**
     * Returns the activated codes of a parent, those with ENTCodeActivationRelationActivee TRUE,
     * with their students loaded. When there is no activated code, it returns an empty list.
     */
    @Override
    public List<EleveAvecCodeActivation> getEleveAvecCodeActivationValideParParentList(Long identifiantParentLng)
            throws DaoFonctionnelleException, DaoTechniqueException {

        try {
            PersRelation parent = new PersRelation();
            parent.setPersonneId(identifiantParentLng);
            AndFilter andFilter = new AndFilter();

            andFilter.and(new EqualsFilter("ENTCodeActivationParent", parent.getDnParId(identifiantParentLng)));
            andFilter.and(new EqualsFilter("ENTCodeActivationRelationActivee", "TRUE"));

            SearchControls controls = new SearchControls();
            DistinguishedName dn = new DistinguishedName("ou=code_activation_parent,ou=groupes");
            List<EleveAvecCodeActivation> eleveAvecCodeList = search(
                    EleveAvecCodeActivation.class, dn, andFilter.encode(), controls);
            if (eleveAvecCodeList != null && !eleveAvecCodeList.isEmpty()) {
                // Récupérer que les elèves
                Set<Long> uidList = new HashSet<Long>();
                for (EleveAvecCodeActivation codeActivationParent : eleveAvecCodeList) {
                    if (codeActivationParent.getEleve() != null) {
                        uidList.add(codeActivationParent.getEleve().getPersonneId());
                    }
                }
                dn = new DistinguishedName("ou=personnes");
                OrFilter orFilter = new OrFilter();
                for (Long uid : uidList) {
                    orFilter.or(new EqualsFilter("uid", uid.toString()));
                }

                // Students are loaded by uid with no delete-date condition.
                List<Eleve> elevesList = search(Eleve.class, dn, orFilter.encode(), controls);

                if (elevesList != null) {
                    // Associe les elèves au code d'activation
                    Map<String, Eleve> mapEleves = new HashMap<String, Eleve>();
                    for (Eleve eleve : elevesList) {
                        String strDnEleve = eleve.getDn().toString();
                        // DNs are upper-cased on both sides, so differently cased spellings of the
                        // same student DN still match. A code whose student is not among the
                        // results ends with a null student.
                        strDnEleve = strDnEleve.toUpperCase();
                        mapEleves.put(strDnEleve, eleve);
                    }
                    for (EleveAvecCodeActivation eleveCode : eleveAvecCodeList) {
                        if (eleveCode.getEleve() != null) {
                            String strDnEleve = eleveCode.getEleve().getDn().toString();
                            strDnEleve = strDnEleve.toUpperCase();

                            eleveCode.setEleve(mapEleves.get(strDnEleve));
                        }
                    }
                    return eleveAvecCodeList;
                }
                return new ArrayList<EleveAvecCodeActivation>();
            }
            return new ArrayList<EleveAvecCodeActivation>();
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }

    /**
     * Has no catch block. Name and first name are matched on the normalised attributes after
     * supprAccents and upper-casing. The postal code may equal the given value, match an empty
     * pattern, or be absent, and deleted parents are excluded.
     */
    @Override
    public List<PersRelation> getPersRelationParCoordonnees(String nomPers, String prenomPers, String codePostal)
            throws DaoFonctionnelleException, DaoTechniqueException {
        AndFilter filter = new AndFilter();
        filter.and(new LikeFilter("snNormalise", ApiAnnuaireUtils.supprAccents(nomPers).toUpperCase()));
        filter.and(new LikeFilter("givenNameNormalise", ApiAnnuaireUtils.supprAccents(prenomPers).toUpperCase()));
        OrFilter orFiltre = new OrFilter();
        orFiltre.or(new LikeFilter("ENTPersonCodePostal", codePostal));
        orFiltre.or(new LikeFilter("ENTPersonCodePostal", ""));
        orFiltre.or(new NotPresentFilter("ENTPersonCodePostal"));
        filter.and(orFiltre);
        filter.and(new NotPresentFilter("ENTAuxPersonDeleteDate"));

        // Recherche les parents à partir du filtre
        List<PersRelation> listParents = search(PersRelation.class, new DistinguishedName(
                "ou=personnes"), filter.encode(), new SearchControls());

        if (listParents != null) {
            remplirProfilsListParents(listParents);
        }
        return listParents;
    }

    @Override
    public List<PersRelation> getPersRelationList(Long idEtablissement, boolean isCompteManuel)
            throws DaoFonctionnelleException, DaoTechniqueException {
        return null;
    }

    /**
     * Updates one activation code, found by the parent's DN and the code value. Only the
     * attributes whose argument is non-null are changed on the object and named in hsItems. For
     * example, dateFin null, relationActive TRUE and codeValide null update
     * ENTCodeActivationRelationActivee alone.
     */
    @Override
    public void mettreAJourCodeActivation(String codeActivation, Long idParent, Date dateFin, Boolean relationActive,
            Boolean codeValide) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Personne parent = new Personne();
            parent.setPersonneId(idParent);
            DistinguishedName dn = new DistinguishedName("ou=code_activation_parent,ou=groupes");
            AndFilter andFilter = new AndFilter();
            andFilter.and(new EqualsFilter("ENTCodeActivationParent", parent.getDnParId(idParent)));
            andFilter.and(new EqualsFilter("ENTCodeActivationCode", codeActivation));

            CodeActivationParent ancienCodeActivation = (CodeActivationParent) super.searchFirstOneLevel(CodeActivationParent.class,
                    dn, andFilter.encode(), null);
            Set<String> hsItems = new HashSet<String>();
            if (dateFin != null) {
                ancienCodeActivation.setDateFinValidite(dateFin);
                hsItems.add("ENTCodeActivationDateFin");
            }
            if (relationActive != null) {
                ancienCodeActivation.setRelationActivee(relationActive);
                hsItems.add("ENTCodeActivationRelationActivee");
            }
            if (codeValide != null) {
                // The codeValide argument goes through setRelationValidee and is written as
                // ENTCodeActivationCodeValide.
                ancienCodeActivation.setRelationValidee(codeValide);
                hsItems.add("ENTCodeActivationCodeValide");
            }
            super.update(ancienCodeActivation, hsItems);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }

    /**
     * Walks the student's parent links in order, reads each parent entry by DN and returns the id
     * of the first one that isSamePersonne accepts. A failed read is logged as a warning and
     * skipped. The result is 0 when the student is null, has no links or has no match.
     */
    public Long getParentIdByEleveStructRattachId(String etablissementDn, Eleve eleve, String nomParent,
            String prenomParent) {
        if (eleve != null) {
            List<PersRelation> listeRelations = eleve.getPersRelEleve();

            if (listeRelations != null) {
                for (PersRelation relation : listeRelations) {
                    if (relation != null && relation.getDn() != null) {
                        PersRelation rel = null;

                        try {
                            rel = super.read(PersRelation.class, relation.getDn());
                        } catch (Exception e) {
                            LOGGER.warn("EXCEPTION - " + relation.getDn() + " - " + e.toString());
                        }

                        if (rel != null) {
                            if (isSamePersonne(rel, nomParent, prenomParent)) {
                                try {
                                    return rel.getPersonneId();
                                } catch (DaoTechniqueException e) {
                                    LOGGER.error("DaoTechniqueException - " + e.toString());
                                }
                            }
                        }
                    }

                    // This warning is logged for each link examined that did not return, so a
                    // student with three links and no match logs it three times.
                    LOGGER.warn("PARENT not found in LDAP -  Parent: " + nomParent + " " + prenomParent
                            + " | Eleve (eleveENTStructRattachId): " + eleve.getIdSconet());
                }
            }
        }

        // 0 is the not-found value that callers receive.
        return 0l;
    }

    /**
     * Compare le nom et le prénom d'une relation avec ceux donnés, sans accents ni casse.
     */
    private boolean isSamePersonne(PersRelation rel, String nomParent, String prenomParent) {

        // Stored names are trimmed and then passed through supprAccents; the given names go
        // through supprAccents without trimming, and both pairs are compared ignoring case. For
        // example, a stored " Anne " matches the given "ANNE" but not "Anne ".
        if (rel != null) {
            String prenomRelation = ApiAnnuaireUtils.supprAccents(rel.getPrenom().trim());
            String nomRelation = ApiAnnuaireUtils.supprAccents(rel.getNomUsage().trim());
            prenomParent = ApiAnnuaireUtils.supprAccents(prenomParent);
            nomParent = ApiAnnuaireUtils.supprAccents(nomParent);

            return ((prenomParent.equalsIgnoreCase(prenomRelation)) && (nomParent.equalsIgnoreCase(nomRelation)));

        } else {
            return false;
        }
    }

}
