/*
 * Keeps the links between people (pupils, parents, teaching staff, other staff) and school
 * entities in an LDAP directory, using the read, search, create, update and delete helpers
 * inherited from LDAPDaoImpl. Most links are stored on both sides: a shared relation entry under
 * ou=groupes holds a member list, and the person's own entry holds a multi-valued attribute that
 * points back at those relation entries. The add methods find or create the shared entry, append
 * the person as a member, then append the entry to the person's list. The removal methods take the
 * person out of each member list, then rewrite the person's attribute. Each update names the
 * attributes to write in a set of attribute names, and most methods log any exception and rethrow
 * it as DaoTechniqueException.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.impl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.naming.InvalidNameException;
import javax.naming.directory.SearchControls;

import org.valnorex.socle.api.annuaire.dao.ldap.RelationDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Autre;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CategorieDiscipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Classe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CodeActivationParent;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Discipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Eleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Fonction;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Groupe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.LienPersonneEleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Matiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Mef;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersEducNat;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersRelation;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Profil;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelClasseEleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelClasseEnseignant;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelClasseEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelClasseMatiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelFonctionDisciplineEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelGroupeEleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelGroupeEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelGroupeMatiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelMatiereEleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelMatiereEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelMefEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelMefEtablissementEnseignant;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.RelProfilEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.TypeRelation;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.EqualsFilter;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPDaoImpl;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LikeFilter;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.PorteurContextHolder;
import org.valnorex.socle.core.utils.config.ConfigAppli;
import org.valnorex.socle.core.utils.log.Logger;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.OrFilter;

/**
 * donnees relations de l'utilisateur dans l'annuaire avec SPRING LDAP
 *
 */
public class RelationDaoLDAPImpl extends LDAPDaoImpl implements RelationDaoLDAP {


    /**
     * Shared by all the catch blocks, which log the message and stack trace before wrapping the
     * exception.
     */
    private static final Logger LOGGER = Logger.getLogger(RelationDaoLDAPImpl.class);

    /**
     * Application properties. Only ajoutLienPersonneEleve reads it, to get the directory base
     * suffix for the current porteur.
     */
    private ConfigAppli configAppli;

    /**
     * Setter injection. The field stays null until this is called, and ajoutLienPersonneEleve
     * dereferences it without a check.
     */
    public void setConfigAppli(ConfigAppli configAppli) {
        this.configAppli = configAppli;
    }


    /**
     * suppression d'une relation entre eleve et responsable legal
     *
     * @param persRelEleve
     * @param personneId
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    @Override
    public void suppElevePersRelEleve(PersRelation persRelEleve, final Long personneId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // Reloads the pupil by id, so the link strings edited below are the ones stored in the
            // directory and not a copy held by the caller.
            Eleve eleve = read(Eleve.class, personneId);
            List<String> lstPersonnes = eleve.getElevePersRelEleve();
            // On enleve la perspRelation en base, il y a une contrainte elle doit exister.
            // La borne inferieure >= 0 evite qu'on plante si la liste et vide -> Cas d'une contraite sur la multiplicite
            for (int iCnt = lstPersonnes.size() - 1; iCnt >= 0 && iCnt < lstPersonnes.size(); iCnt--) {
                // Each stored link string starts with the parent's DN, followed by '$'-separated
                // fields (see ajoutLienPersonneEleve), so a prefix match finds every string for
                // this parent. Walking the list from the end keeps the remaining indexes valid
                // after each remove.
                if (lstPersonnes.get(iCnt).startsWith(persRelEleve.getDn().toString())) {
                    lstPersonnes.remove(iCnt);
                }
            }
            // Only ENTElevePersRelEleve is written on the pupil, so its other attributes stay as
            // they are.
            Set<String> hsItems = new HashSet<String>();
            hsItems.add("ENTElevePersRelEleve");
            super.update(eleve, hsItems);

            // The parent is read again by DN so that its pupil list and its initialisation flag
            // are the stored values at this point.
            persRelEleve = super.read(PersRelation.class, persRelEleve.getDn());
            if (persRelEleve.getEleves() != null) {
                // On recupere le dn en base car le persrelation peut etre mis a jour
                hsItems = new HashSet<String>();
                // The pupil is dropped from the parent's back-reference list, which is written as
                // ENTAuxPersRelEleveEleve.
                persRelEleve.getEleves().remove(eleve);
                hsItems.add("ENTAuxPersRelEleveEleve");

                // S'il ne reste aucune relation validee, le compte n'est plus considere comme initialise
                boolean isEncoreValide = false;
                // Each remaining pupil is re-read so its validated-relation list is current, and
                // the search stops at the first one that still validates this parent. For example,
                // if the parent is linked to pupils A and B and A is being removed, the flag is
                // kept when B lists the parent as validated, and ENTAuxPersonInit is written as
                // false otherwise.
                for (Eleve eleveRel : persRelEleve.getEleves()) {
                    eleveRel = read(Eleve.class, eleveRel.getDn());
                    if (eleveRel.getRelationValidee() != null && eleveRel.getRelationValidee().contains(persRelEleve)) {
                        isEncoreValide = true;
                        break;
                    }
                }
                if (!isEncoreValide) {
                    persRelEleve.setCompteInitialise(false);
                    hsItems.add("ENTAuxPersonInit");
                }

                // A single update writes the shrunken pupil list and, when set above, the
                // initialisation flag.
                super.update(persRelEleve, hsItems);
            }

        } catch (Exception e) {
            // Functional and technical failures alike come out as DaoTechniqueException, with the
            // original as cause.
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * suppression De relations entre eleves et groupes ou classe
     *
     * @param eleveId
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    @Override
    public void suppRelEleveParPersonneId(Long eleveId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // Classes, then groups, then subjects. Each call rewrites the pupil's own attribute
            // for its kind, so a failure part-way leaves the earlier removals in place.
            suppRelClasseEleveParPersonneId(eleveId);
            suppRelGroupeEleveParPersonneId(eleveId);
            suppRelMatiereEleveParPersonneId(eleveId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }

    /**
     * suppression De relations entre eleves et groupes ou classe ayant l'owner
     * en parametre
     *
     * @param etablissementId
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    @Override
    public void suppRelEleve(Long eleveId, Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // Only class and group links for the given establishment are removed. Subject links,
            // stored directly on the pupil, are not scoped by establishment and are left unchanged
            // here.
            suppRelClasseEleve(eleveId, etablissementId);
            suppRelGroupeEleve(eleveId, etablissementId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }

    /**
     * suppression De relations entre eleves et responsable legal
     *
     * @param personneId
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    @Override
    public void suppLienPersonneEleveParPersonneId(Long personneId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Eleve eleve = read(Eleve.class, personneId);
            List<PersRelation> lstPersonnes = eleve.getPersRelEleve();
            // Each call re-reads the pupil and the parent itself, rewrites the pupil's link
            // strings and updates the parent's pupil list and initialisation flag.
            for (PersRelation personne : lstPersonnes) {
                suppElevePersRelEleve(personne, eleve.getPersonneId());
            }
            lstPersonnes.clear();
            // The local pupil object still holds the link strings read at the start of this
            // method. Nulling them before the final write empties ENTElevePersRelEleve, instead of
            // writing back the stale values that the loop already removed.
            eleve.setElevePersRelEleve(null);
            Set<String> hsItems = new HashSet<String>();
            hsItems.add("ENTElevePersRelEleve");
            super.update(eleve, hsItems);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public void suppRelUtilisateurProfilParPersonneId(long utilisateurId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // The same set is reused for each relation entry below. It only ever holds "member",
            // so those updates write the member list alone.
            Set<String> hsItems = new HashSet<String>();

            // recuperation de l'objet
            Personne utilisateur = super.read(Personne.class, utilisateurId);

            // Only objectclass and member are fetched, which is enough to find and rewrite the
            // memberships.
            String[] attrs = {"objectclass", "member"};

            DistinguishedName dn = new DistinguishedName("ou=rel_profil_personne,ou=groupes");
            AndFilter andFilter = new AndFilter();
            // No condition is added to the filter, so the search is not narrowed to this user; the
            // loop below picks out the entries whose members include the user.
            List<RelProfilEtablissement> relsProfilEtablissement = (List<RelProfilEtablissement>) super.searchAllOneLevel(
                    RelProfilEtablissement.class,
                    dn,
                    andFilter.encode(),
                    attrs
            );

            // suppression dans l'annuaire LDAP
            for (RelProfilEtablissement relProfilEtablissement : relsProfilEtablissement) {
                if (relProfilEtablissement.getMembers() != null) {
                    for (int i = 0; i < relProfilEtablissement.getMembers().size(); ++i) {
                        // Members are compared by DN; a zero compareTo means it is this user's
                        // membership.
                        if (utilisateur.getDn().compareTo(relProfilEtablissement.getMembers().get(i).getDn()) == 0) {
                            relProfilEtablissement.getMembers().remove(i);
                        }
                    }
                    // Every relation entry that has a member list is written back, whether or not
                    // the user was found in it.
                    hsItems.add("member");
                    super.update(relProfilEtablissement, hsItems);

                    // suppression dans l'objet utilisateur
                    for (int i = 0; i < utilisateur.getRelProfilEtablissementList().size(); ++i) {
                        if (relProfilEtablissement.getDn().compareTo(utilisateur.getRelProfilEtablissementList().get(i).getDn()) == 0) {
                            utilisateur.getRelProfilEtablissementList().remove(i);
                        }
                    }

                }
            }

            // mise a jour de l'utilisateur
            hsItems = new HashSet<String>();
            hsItems.add("ENTPersonProfils");
            super.update(utilisateur, hsItems);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public void ajoutRelFonctionDisciplineEtablissement(
            Long personneId, RelFonctionDisciplineEtablissement relFonctionDisciplineEtablissement)
            throws DaoTechniqueException, InvalidNameException, DaoFonctionnelleException {
        try {
            // A Personne with only the id set stands for the person in the member list; the full
            // entry is not loaded for this.
            Personne p = new Personne();
            p.setPersonneId(personneId);
            // Discipline, function and owner establishment DNs together are the key of a shared
            // relation entry. When no entry matches, the result is null, which selects the
            // creation branch below.
            AndFilter criters = new AndFilter();
            criters.and(new EqualsFilter("ENTDisciplineDN", relFonctionDisciplineEtablissement.getDiscipline().getDn()));
            criters.and(new EqualsFilter("ENTFonctionDN", relFonctionDisciplineEtablissement.getFonction().getDn()));
            criters.and(new EqualsFilter("owner", relFonctionDisciplineEtablissement.getOwner().getDn()));
            DistinguishedName dn = new DistinguishedName("ou=rel_fonction_discipline_personne,ou=groupes");
            String[] attrs = {"objectClass", "member"};
            RelFonctionDisciplineEtablissement relFonctionDisciplineEtablissmentCharge =
                    (RelFonctionDisciplineEtablissement) super.searchFirstOneLevel(RelFonctionDisciplineEtablissement.class,
                            dn, criters.encode(), attrs);

            if (relFonctionDisciplineEtablissmentCharge != null) {
                // la relation deja existe
                if (relFonctionDisciplineEtablissmentCharge.getMembers() == null) {
                    relFonctionDisciplineEtablissmentCharge.setMembers(new ArrayList<Personne>());
                }
                // The person is appended without checking whether they are already a member.
                relFonctionDisciplineEtablissmentCharge.getMembers().add(p);
                Set<String> hsItems = new HashSet<String>();
                hsItems.add("member");
                super.update(relFonctionDisciplineEtablissmentCharge, hsItems);

            } else {
                // la relation n'existe pas
                relFonctionDisciplineEtablissmentCharge = new RelFonctionDisciplineEtablissement();
                relFonctionDisciplineEtablissmentCharge.setDiscipline(relFonctionDisciplineEtablissement.getDiscipline());
                relFonctionDisciplineEtablissmentCharge.setFonction(relFonctionDisciplineEtablissement.getFonction());
                relFonctionDisciplineEtablissmentCharge.setOwner(relFonctionDisciplineEtablissement.getOwner());
                List<Personne> members = new ArrayList<Personne>();
                members.add(p);
                relFonctionDisciplineEtablissmentCharge.setMembers(members);
                relFonctionDisciplineEtablissmentCharge.setRelId(getProchainIdSequence("rel_fct_discip_personne_id_seq"));
                super.create(relFonctionDisciplineEtablissmentCharge);

            }

            // The back-reference is added only after the relation entry exists, so the person's
            // ENTPersonFonctions never points at an entry that was not written. It gets the found
            // entry or the newly created one.
            PersEducNat educ = super.read(PersEducNat.class, personneId);
            if (educ.getRelDisFctEtabPersonneList() == null) {
                educ.setRelDisFctEtabPersonneList(new ArrayList<RelFonctionDisciplineEtablissement>());
            }
            educ.getRelDisFctEtabPersonneList().add(relFonctionDisciplineEtablissmentCharge);
            HashSet<String> hsItems = new HashSet<String>();
            hsItems.add("ENTPersonFonctions");
            // Only ENTPersonFonctions is written on the person.
            super.update(educ, hsItems);

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public void ajoutRelClasseEleve(RelClasseEleve relClasseEleve) throws DaoTechniqueException, InvalidNameException, DaoFonctionnelleException {
        try {

            Personne p = new Personne();
            p.setPersonneId(relClasseEleve.getEleve().getPersonneId());

            // The key is the class DN, the owner establishment and any one of the requested MEFs.
            // For example, if the pupil's link carries MEFs M1 and M2, an existing entry listing
            // only M2 matches and is reused.
            AndFilter criters = new AndFilter();
            criters.and(new EqualsFilter("ENTClasseDN", relClasseEleve.getClasse().getDn()));
            criters.and(new EqualsFilter("owner", relClasseEleve.getEtablissement().getDn()));
            OrFilter orFilter = new OrFilter();
            for (Mef mef : relClasseEleve.getMef()) {
                orFilter.or(new EqualsFilter("ENTClasseMEF", mef.getDn()));
            }
            criters.and(orFilter);
            DistinguishedName dn = new DistinguishedName("ou=rel_classe_personne,ou=groupes");
            String[] attrs = {"objectClass", "member"};
            // Class relation entries under ou=rel_classe_personne are also used for teachers'
            // class memberships by ajoutRelClasseEnseignant, and this search key does not tell
            // them apart.
            RelClasseEtablissement relClasseEtablissement = (RelClasseEtablissement) super.searchFirstOneLevel(
                    RelClasseEtablissement.class,
                    dn, criters.encode(), attrs);
            // seules les relations de type eleve seront gerees ici
            if (relClasseEtablissement != null) {
                // la relation deja existe
                if (relClasseEtablissement.getMembers() == null) {
                    relClasseEtablissement.setMembers(new ArrayList<Personne>());
                }
                // The pupil is appended without checking for an existing membership.
                relClasseEtablissement.getMembers().add(p);
                Set<String> hsItems = new HashSet<String>();
                hsItems.add("member");
                super.update(relClasseEtablissement, hsItems);

            } else {
                // The new entry keeps every MEF passed in; ajoutRelClasseEnseignant keeps only the
                // first one.
                relClasseEtablissement = new RelClasseEtablissement();
                relClasseEtablissement.setClasse(relClasseEleve.getClasse());
                relClasseEtablissement.setOwner(relClasseEleve.getEtablissement());
                relClasseEtablissement.setMef(relClasseEleve.getMef());
                List<Personne> members = new ArrayList<Personne>();
                members.add(p);
                relClasseEtablissement.setMembers(members);
                // The id comes from the same rel_classe_personne_id_seq sequence that teacher
                // class entries use.
                relClasseEtablissement.setRelId(getProchainIdSequence("rel_classe_personne_id_seq"));
                super.create(relClasseEtablissement);
            }

            // The pupil is read after the relation entry is written, and only ENTEleveClasses is
            // updated with the new back-reference.
            Eleve e = super.read(Eleve.class, relClasseEleve.getEleve().getPersonneId());
            if (e.getRelClasseEtablissementList() == null) {
                e.setRelClasseEtablissementList(new ArrayList<RelClasseEtablissement>());
            }
            e.getRelClasseEtablissementList().add(relClasseEtablissement);

            HashSet<String> hsItems = new HashSet<String>();
            hsItems.add("ENTEleveClasses");
            super.update(e, hsItems);

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public void ajoutRelGroupeEleve(RelGroupeEleve relGroupeEleve) throws DaoTechniqueException, InvalidNameException, DaoFonctionnelleException {
        try {

            Personne p = new Personne();
            p.setPersonneId(relGroupeEleve.getEleve().getPersonneId());

            RelGroupeEtablissement relGroupeEtablissement = new RelGroupeEtablissement();
            relGroupeEtablissement.setGroupe(relGroupeEleve.getGroupe());
            relGroupeEtablissement.setOwner(relGroupeEleve.getEtablissement());


            AndFilter criters = new AndFilter();
            // Groups are keyed by group DN and owner establishment only, without MEF.
            criters.and(new EqualsFilter("ENTGroupeDN", relGroupeEleve.getGroupe().getDn()));
            criters.and(new EqualsFilter("owner", relGroupeEleve.getEtablissement().getDn()));
            DistinguishedName dn = new DistinguishedName("ou=rel_groupe_personne,ou=groupes");
            String[] attrs = {"objectClass", "member"};
            RelGroupeEtablissement relGroupeEtablissmentCharge = (RelGroupeEtablissement) super.searchFirstOneLevel(
                    RelGroupeEtablissement.class,
                    dn, criters.encode(), attrs);

            // seules les relations de type eleve seront gerees ici

            if (relGroupeEtablissmentCharge != null) {
                // la relation deja existe
                if (relGroupeEtablissmentCharge.getMembers() == null) {
                    relGroupeEtablissmentCharge.setMembers(new ArrayList<Personne>());
                }
                // The pupil is appended without checking for an existing membership.
                relGroupeEtablissmentCharge.getMembers().add(p);
                Set<String> hsItems = new HashSet<String>();
                hsItems.add("member");
                super.update(relGroupeEtablissmentCharge, hsItems);

            } else {
                // la relation n'existe pas
                relGroupeEtablissmentCharge = new RelGroupeEtablissement();
                relGroupeEtablissmentCharge.setGroupe(relGroupeEleve.getGroupe());
                relGroupeEtablissmentCharge.setOwner(relGroupeEleve.getEtablissement());
                List<Personne> members = new ArrayList<Personne>();
                members.add(p);
                relGroupeEtablissmentCharge.setMembers(members);
                relGroupeEtablissmentCharge.setRelId(getProchainIdSequence("rel_groupe_personne_id_seq"));
                super.create(relGroupeEtablissmentCharge);

            }
            // The back-reference goes into the pupil's ENTEleveGroupes list.
            Eleve e = super.read(Eleve.class, relGroupeEleve.getEleve().getPersonneId());
            if (e.getRelGroupeEtablissementList() == null) {
                e.setRelGroupeEtablissementList(new ArrayList<RelGroupeEtablissement>());
            }
            e.getRelGroupeEtablissementList().add(relGroupeEtablissmentCharge);
            HashSet<String> hsItems = new HashSet<String>();
            hsItems.add("ENTEleveGroupes");
            super.update(e, hsItems);

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public void ajoutRelMatiereEleve(RelMatiereEleve relMatiereEleve) throws DaoTechniqueException, InvalidNameException, DaoFonctionnelleException {
        try {
            // Pupil subjects have no shared relation entry: a Matiere carrying only the requested
            // id is appended straight to the pupil's own list.
            Eleve e = super.read(Eleve.class, relMatiereEleve.getEleve().getPersonneId());
            Matiere matiere = new Matiere();
            matiere.setId(relMatiereEleve.getMatiere().getId());
            if (e.getMatiereList() == null) {
                e.setMatiereList(new ArrayList<Matiere>());
            }
            e.getMatiereList().add(matiere);
            HashSet<String> hsItems = new HashSet<String>();
            hsItems.add("ENTEleveCodeEnseignements");
            super.update(e);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public void ajoutRelProfilAutre(Long personneId, RelProfilEtablissement relProfilEtablissement) throws DaoTechniqueException, InvalidNameException, DaoFonctionnelleException {
        try {
            Personne p = new Personne();
            p.setPersonneId(personneId);
            // The key is profile DN plus owner establishment.
            AndFilter criters = new AndFilter();
            criters.and(new EqualsFilter("ENTProfilDN", relProfilEtablissement.getProfil().getDn()));
            criters.and(new EqualsFilter("owner", relProfilEtablissement.getOwner().getDn()));
            DistinguishedName dn = new DistinguishedName("ou=rel_profil_personne,ou=groupes");
            RelProfilEtablissement relProfilEtablissementCharge =
                    (RelProfilEtablissement) super.searchFirstOneLevel(RelProfilEtablissement.class,
                            dn, criters.encode(), null);

            if (relProfilEtablissementCharge != null) {
                // la relation deja existe
                if (relProfilEtablissementCharge.getMembers() == null) {
                    relProfilEtablissementCharge.setMembers(new ArrayList<Personne>());
                }
                // The person is appended to the existing entry's members without a duplicate
                // check.
                relProfilEtablissementCharge.getMembers().add(p);
                Set<String> hsItems = new HashSet<String>();
                hsItems.add("member");
                super.update(relProfilEtablissementCharge, hsItems);

            } else {
                // la relation n'existe pas
                List<Personne> members = new ArrayList<Personne>();
                members.add(p);
                relProfilEtablissement.setMembers(members);
                relProfilEtablissement.setRelPersonneProfilId(getProchainIdSequence("rel_profil_personne_id_seq"));
                super.create(relProfilEtablissement);
                relProfilEtablissementCharge = relProfilEtablissement;

            }


            // The person is read as Autre, and its ENTPersonProfils list gets the relation.
            Autre a = super.read(Autre.class, personneId);
            if (a.getRelProfilEtablissementList() == null) {
                a.setRelProfilEtablissementList(new ArrayList<RelProfilEtablissement>());
            }
            a.getRelProfilEtablissementList().add(relProfilEtablissementCharge);
            HashSet<String> hsItems = new HashSet<String>();
            hsItems.add("ENTPersonProfils");
            super.update(a, hsItems);


        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public void supprRelProfilAutre(Long identifiantAutre, ProfilEnum profilType, Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException, InvalidNameException {
        try {
            // The profile entry is resolved first from the referentiel code of profilType under
            // ou=profil, because the relation filter needs its DN.
            AndFilter criters = new AndFilter();
            criters.and(new EqualsFilter("ENTReferentielCode", profilType.getProfilStr()));
            DistinguishedName dn = new DistinguishedName("ou=profil,ou=groupes");
            String[] attrs = {"objectClass"};
            Profil profil = (Profil) super.searchFirstOneLevel(Profil.class,
                    dn, criters.encode(), attrs);
            // An Etablissement with only the id set is built to get the owner DN for the filter.
            Etablissement etablissement = new Etablissement();
            etablissement.setEtablissementId(etablissementId);

            criters = new AndFilter();
            criters.and(new EqualsFilter("owner", etablissement.getDn()));
            criters.and(new EqualsFilter("ENTProfilDN", profil.getDn()));
            dn = new DistinguishedName("ou=rel_profil_personne,ou=groupes");

            List<RelProfilEtablissement> relProfilEtabList = super.search(
                    RelProfilEtablissement.class,
                    dn, criters.encode(), new SearchControls());

            // Only the first matching relation entry is changed. The person is removed at most
            // once, and the break also stops the loop before it iterates further over a list that
            // has just been modified.
            if (relProfilEtabList != null && !relProfilEtabList.isEmpty()) {
                RelProfilEtablissement relProfilEtab = relProfilEtabList.get(0);
                for (Personne member : relProfilEtab.getMembers()) {
                    if (member.getPersonneId().compareTo(identifiantAutre) == 0) {
                        relProfilEtab.getMembers().remove(member);
                        break;
                    }
                }
                Set<String> hsItems = new HashSet<String>();
                hsItems.add("member");
                super.update(relProfilEtab, hsItems);
            }

            // The back-reference side: each of the person's profile relations is re-read to learn
            // its owner and profile. The first one that matches both the establishment and the
            // profile is removed.
            Autre autre = super.read(Autre.class, identifiantAutre);

            if (autre.getRelProfilEtablissementList() != null) {
                for (RelProfilEtablissement relProfilEtablissement : autre.getRelProfilEtablissementList()) {
                    relProfilEtablissement = read(RelProfilEtablissement.class, relProfilEtablissement.getDn());
                    if (etablissementId.equals(relProfilEtablissement.getOwner().getEtablissementId())
                            && profil.getId().equals(relProfilEtablissement.getProfil().getId())) {
                        autre.getRelProfilEtablissementList().remove(relProfilEtablissement);
                        break;
                    }
                }
            }

            // ENTPersonProfils is written even when nothing was removed.
            Set<String> hsItems = new HashSet<String>();
            hsItems.add("ENTPersonProfils");
            super.update(autre, hsItems);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public void ajoutLienPersonneEleve(LienPersonneEleve lienPersonneEleve) throws DaoTechniqueException {
        try {
            // The property key is the current porteur followed by "_LDAP_BASE", so the suffix
            // depends on the porteur held by PorteurContextHolder for this call. It is appended
            // after the parent's DN below, so new link strings hold the full DN.
            String ldapBase = configAppli.getProprieteStr(PorteurContextHolder.getPorteurStr() + "_LDAP_BASE", "api-annuaire", "");
            //recuperation de l'objet eleve edite
            Eleve eleve = super.read(Eleve.class, lienPersonneEleve.getEleve().getPersonneId());
            //recuperation de la relation editee
            PersRelation persRel = super.read(PersRelation.class, lienPersonneEleve.getPersRelation().getPersonneId());
            // The parent side is written first: the pupil is appended to ENTAuxPersRelEleveEleve
            // without checking whether it is already there.
            if (persRel.getEleves() == null) {
                persRel.setEleves(new ArrayList<Eleve>());
            }
            persRel.getEleves().add(eleve);
            Set<String> hsItems = new HashSet<String>();
            hsItems.add("ENTAuxPersRelEleveEleve");
            super.update(persRel, hsItems);


            // Champ dans ldap qui stocke les relations eleves responsables legaux
            boolean exists = false;
            // A link string has six '$'-separated fields: parent DN, relation code,
            // financial-responsible flag (1/0), legal-responsible value, contact flag (1/0) and
            // payment flag (1/0). For example, a new link with code 2 for a parent who is
            // financially responsible and paying but not a contact, with legal value 1, becomes
            // "<dn>,<base>$2$1$1$0$1".
            StringBuilder strRelation = new StringBuilder();
            if (eleve.getElevePersRelEleve() == null) {
                eleve.setElevePersRelEleve(new ArrayList<String>());
            }
            // On vient rechercher si l'association existe deja en regardant le DN du parent en ajoutant l'association
            List<String> elevePersRelLienList = eleve.getElevePersRelEleve();
            for (String elevePersRelLienIt : elevePersRelLienList) {
                // Cas ou l'on ajoute une entree vide option peu utilisee, voire pas
                if (elevePersRelLienIt == null || "".equals(elevePersRelLienIt)) {
                    continue;
                }
                // A string whose parent DN matches this parent's relative DN as a prefix is the
                // existing link, since stored DNs carry the base suffix after it.
                String dnPersRelation = (elevePersRelLienIt.split("\\$"))[0];
                // L'association existe il suffit simplement d'initialiser les zone aves les bonnes donnees
                // on reinitialise au cas ou
                if (dnPersRelation.startsWith(persRel.getDn().toString())) {
                    // For an existing link, the DN, code, financial and both trailing flags are
                    // kept, and only the legal-responsible field is replaced, using the value from
                    // the parent's entry. A stored string with fewer than six fields makes the
                    // split indexing throw, which is then wrapped below.
                    strRelation = strRelation.append(dnPersRelation).append("$")
                            .append(elevePersRelLienIt.split("\\$")[1]).append("$")
                            .append(elevePersRelLienIt.split("\\$")[2]).append("$")
                            .append(persRel.getResponsableLegal()).append("$")
                            .append(elevePersRelLienIt.split("\\$")[4]).append("$")
                            .append(elevePersRelLienIt.split("\\$")[5]);
                    // The old string is removed so that the rebuilt one appended below replaces
                    // it. The break right after keeps the for-each loop from continuing over the
                    // changed list.
                    elevePersRelLienList.remove(elevePersRelLienIt);
                    exists = true;
                    break;
                }
            }
            // L'association n'exite pas il s'agit de creer l'association dans LDAP
            if (!exists) {
                // A new link takes the code and the legal-responsible value from the argument, and
                // the three flags from the parent's entry.
                strRelation = strRelation.
                        append(persRel.getDn().toString()).append(",").append(ldapBase).
                        append("$").append(lienPersonneEleve.getCodeRelation()).
                        append("$").append(persRel.isResponsableFinancier() ? "1" : "0").
                        append("$").append(lienPersonneEleve.getResponsableLegal()).
                        append("$").append(persRel.isContact() ? "1" : "0").
                        append("$").append(persRel.isPaiement() ? "1" : "0");
            }
            // Whether rebuilt or new, the string is appended, and only ENTElevePersRelEleve is
            // written on the pupil.
            eleve.getElevePersRelEleve().add(strRelation.toString());

            hsItems = new HashSet<String>();
            hsItems.add("ENTElevePersRelEleve");
            super.update(eleve, hsItems);

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    public void suppRelDisciplineFonctionEtablissementPersEducNatParPersonneId(Long persEducNatId)
            throws DaoTechniqueException, DaoFonctionnelleException, InvalidNameException {

        // This read is outside the try block, so its exceptions reach the caller as read throws
        // them, unwrapped.
        PersEducNat persEducNat = super.read(PersEducNat.class, persEducNatId);
        try {
            if (persEducNat.getRelDisFctEtabPersonneList() != null) {
                for (RelFonctionDisciplineEtablissement rel : persEducNat.getRelDisFctEtabPersonneList()) {
                    // Each referenced relation is re-read so the member list is the stored one.
                    rel = super.read(RelFonctionDisciplineEtablissement.class, rel.getDn());
                    // The position ends at the index of the first member with this id, or equal to
                    // the list size when there is none. For example, members with ids 7, 12, 30
                    // and id 12 give position 1, so index 1 is removed; id 99 gives 3, equal to
                    // the size, so nothing is removed.
                    int membreListePosition = 0;
                    for (Personne member : rel.getMembers()) {
                        if (member.getPersonneId().compareTo(persEducNatId) == 0) {
                            break;
                        }
                        membreListePosition++;
                    }
                    if (membreListePosition != rel.getMembers().size()) {
                        // The int argument selects List.remove by index, not by object.
                        rel.getMembers().remove(membreListePosition);
                    }
                    // The member list is written back even when the person was not found.
                    Set<String> hsItems = new HashSet<String>();
                    hsItems.add("member");
                    super.update(rel, hsItems);
                }

            }

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }

    @Override
    public void suppRelDisciplineFonctionEtablissementParPersonneId(Long personneId)
            throws DaoTechniqueException, DaoFonctionnelleException, InvalidNameException {
        try {
            // The person is loaded here to get its DN for the member filter and to rewrite its
            // ENTPersonFonctions at the end.
            Personne personne = super.read(Personne.class, personneId);
            DistinguishedName dn = new DistinguishedName("ou=rel_fonction_discipline_personne,ou=groupes");
            // The relation entries are found by searching for the person's DN in member, rather
            // than by following the person's own list.
            EqualsFilter membres = new EqualsFilter("member", personne.getDn());
            List<RelFonctionDisciplineEtablissement> listAMettreAJour = super.search(
                    RelFonctionDisciplineEtablissement.class, dn, membres.encode(), new SearchControls());
            if (listAMettreAJour != null) {
                for (RelFonctionDisciplineEtablissement rel : listAMettreAJour) {
                    rel = super.read(RelFonctionDisciplineEtablissement.class, rel.getDn());
                    int membreListePosition = 0;
                    for (Personne member : rel.getMembers()) {
                        if (member.getPersonneId().compareTo(personneId) == 0) {
                            break;
                        }
                        membreListePosition++;
                    }
                    if (membreListePosition != rel.getMembers().size()) {
                        rel.getMembers().remove(membreListePosition);
                    }
                    Set<String> hsItems = new HashSet<String>();
                    hsItems.add("member");
                    super.update(rel, hsItems);
                }
                // The back-reference list is emptied only when the search returned a list, and it
                // is written as ENTPersonFonctions.
                personne.setRelDisFctEtabPersonneList(new ArrayList<RelFonctionDisciplineEtablissement>());
                Set<String> hsItems = new HashSet<String>();
                hsItems.add("ENTPersonFonctions");
                super.update(personne, hsItems);
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public void suppRelDisciplineFonctionEtablissement(Long personneId, Long etablissementId)
            throws DaoTechniqueException, DaoFonctionnelleException, InvalidNameException {
        try {
            // Only objectClass and ENTPersonFonctions are fetched, which is all that the final
            // update writes back.
            String[] attrPersonne = {"objectClass", "ENTPersonFonctions"};
            Personne personne = super.read(Personne.class, personneId, attrPersonne);
            List<RelFonctionDisciplineEtablissement> relRestantes = new ArrayList<RelFonctionDisciplineEtablissement>();
            if (personne.getRelDisFctEtabPersonneList() != null) {

                for (RelFonctionDisciplineEtablissement rel : personne.getRelDisFctEtabPersonneList()) {
                    String[] attrRel = {"objectClass", "owner", "member"};
                    rel = super.read(RelFonctionDisciplineEtablissement.class, rel.getDn(), attrRel);
                    // Relations owned by the requested establishment lose this member; the others
                    // are kept aside. For example, relations owned by establishments 5 and 8 with
                    // etablissementId 5 leave the person's list with only the one owned by 8.
                    if (rel.getOwner().getEtablissementId().equals(etablissementId)) {
                        int membreListePosition = 0;
                        for (Personne member : rel.getMembers()) {
                            if (member.getPersonneId().compareTo(personneId) == 0) {
                                break;
                            }
                            membreListePosition++;
                        }
                        if (membreListePosition != rel.getMembers().size()) {
                            rel.getMembers().remove(membreListePosition);
                        }
                        Set<String> hsItems = new HashSet<String>();
                        hsItems.add("member");
                        super.update(rel, hsItems);
                    } else {
                        relRestantes.add(rel);
                    }
                }
                // The person's list is replaced by the relations of other establishments and
                // written as ENTPersonFonctions.
                personne.setRelDisFctEtabPersonneList(relRestantes);
                Set<String> hsItems = new HashSet<String>();
                hsItems.add("ENTPersonFonctions");
                super.update(personne, hsItems);
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Discipline categories are held only on the teacher's entry, with no shared member list to
     * clean, so emptying ENTAuxEnsCategoDiscipline removes them all.
     */
    @Override

    public void suppRelCatDisciplineEnseignantParPersonneId(Long persEducNatId) throws DaoTechniqueException, InvalidNameException, DaoFonctionnelleException {
        try {
            PersEducNat persEducNat = super.read(PersEducNat.class, persEducNatId);
            persEducNat.setRelCatDisciplineEtablissementList(new ArrayList<CategorieDiscipline>());
            HashSet<String> hsItems = new HashSet<String>();
            hsItems.add("ENTAuxEnsCategoDiscipline");
            super.update(persEducNat, hsItems);

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public void suppRelClasseEnseignantParPersonneId(Long persEducNatId) throws InvalidNameException, DaoTechniqueException, DaoFonctionnelleException {
        try {
            // A PersEducNat with only the id set is built just to get the DN for the member
            // filter.
            PersEducNat persEduc = new PersEducNat();
            persEduc.setPersonneId(persEducNatId);
            AndFilter criters = new AndFilter();
            criters.and(new EqualsFilter("member", persEduc.getDn()));
            DistinguishedName dn = new DistinguishedName("ou=rel_classe_personne,ou=groupes");

            SearchControls controls = new SearchControls();
            List<RelClasseEtablissement> relClasseEtablissmentList =
                    super.search(RelClasseEtablissement.class, dn, criters.encode(),
                            controls);
            if (relClasseEtablissmentList != null) {
                for (RelClasseEtablissement rel : relClasseEtablissmentList) {
                    rel = super.read(RelClasseEtablissement.class, rel.getDn());
                    // Entries without a member list are skipped and not written.
                    if (rel.getMembers() != null) {
                        int membreListePosition = 0;
                        for (Personne member : rel.getMembers()) {
                            if (member.getPersonneId().compareTo(persEducNatId) == 0) {
                                break;
                            }
                            membreListePosition++;
                        }
                        if (membreListePosition != rel.getMembers().size()) {
                            rel.getMembers().remove(membreListePosition);
                        }
                        Set<String> hsItems = new HashSet<String>();
                        hsItems.add("member");
                        super.update(rel, hsItems);
                    }
                }

                // The teacher is read after the loop and both class attributes are cleared. Shared
                // class-subject entries under ou=rel_classe_matiere carry no member list, so only
                // the references to them are dropped.
                PersEducNat persEducNat = super.read(PersEducNat.class, persEducNatId);

                persEducNat.setRelClasseMatiereList(new ArrayList<RelClasseMatiere>());
                persEducNat.setRelClassePrincipalesEtablissementList(new ArrayList<RelClasseEtablissement>());
                Set<String> hsItems = new HashSet<String>();
                hsItems.add("ENTAuxEnsCLassesMatiere");
                hsItems.add("ENTAuxEnsClassesPrincipal");
                super.update(persEducNat, hsItems);
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public void suppRelClasseEnseignant(Long persEducNatId, Long etablissementId)
            throws InvalidNameException, DaoTechniqueException, DaoFonctionnelleException {
        try {
            // Only the two class attributes are fetched; they are the only ones written back
            // below.
            String[] attrpersonne = {"objectClass", "ENTAuxEnsClassesPrincipal", "ENTAuxEnsCLassesMatiere"};
            PersEducNat persEducNat = super.read(PersEducNat.class, persEducNatId, attrpersonne);
            List<RelClasseEtablissement> relClassePrincipalRestantes = new ArrayList<RelClasseEtablissement>();
            List<RelClasseMatiere> relClasseMatiereRestantes = new ArrayList<RelClasseMatiere>();

            if (persEducNat.getRelClassePrincipalesEtablissementList() != null) {
                for (RelClasseEtablissement rel : persEducNat.getRelClassePrincipalesEtablissementList()) {
                    String attrRel[] = {"objectClass", "member", "owner"};
                    rel = super.read(RelClasseEtablissement.class, rel.getDn(), attrRel);
                    // Principal-class relations owned by this establishment lose the teacher as a
                    // member and are dropped from the list; the others are kept.
                    if (rel.getOwner().getEtablissementId().equals(etablissementId)) {
                        if (rel.getMembers() != null) {
                            int membreListePosition = 0;
                            for (Personne member : rel.getMembers()) {
                                if (member.getPersonneId().compareTo(persEducNatId) == 0) {
                                    break;
                                }
                                membreListePosition++;
                            }
                            if (membreListePosition != rel.getMembers().size()) {
                                rel.getMembers().remove(membreListePosition);
                            }
                            Set<String> hsItems = new HashSet<String>();
                            hsItems.add("member");
                            super.update(rel, hsItems);
                        }
                    } else {
                        relClassePrincipalRestantes.add(rel);
                    }
                }
            }
            // Class-subject references owned by this establishment are dropped. Their shared
            // entries hold no members, so they are not updated.
            if (persEducNat.getRelClasseMatiereList() != null) {
                for (RelClasseMatiere rel : persEducNat.getRelClasseMatiereList()) {
                    String[] attrRel = {"objectClass", "owner"};
                    rel = super.read(RelClasseMatiere.class, rel.getDn(), attrRel);
                    if (!rel.getOwner().getEtablissementId().equals(etablissementId)) {
                        relClasseMatiereRestantes.add(rel);
                    }
                }
            }

            // Both lists are replaced by what was kept and written in one update.
            persEducNat.setRelClasseMatiereList(relClasseMatiereRestantes);
            persEducNat.setRelClassePrincipalesEtablissementList(relClassePrincipalRestantes);

            Set<String> hsItems = new HashSet<String>();
            hsItems.add("ENTAuxEnsCLassesMatiere");
            hsItems.add("ENTAuxEnsClassesPrincipal");
            super.update(persEducNat, hsItems);
            // A second pass searches class memberships for this teacher and establishment.
            // ajoutRelClasseEnseignant adds the teacher to every class it teaches but lists only
            // principal classes on the teacher, so memberships that the loop above never saw are
            // removed here.
            Etablissement etab = new Etablissement();
            etab.setEtablissementId(etablissementId);
            AndFilter criters = new AndFilter();
            criters.and(new EqualsFilter("member", persEducNat.getDn()));
            criters.and(new EqualsFilter("owner", etab.getDn()));
            SearchControls controls = new SearchControls();
            String attrRel[] = {"objectClass", "member", "owner"};
            // Only objectClass, member and owner are returned, enough to edit and rewrite the
            // member list.
            controls.setReturningAttributes(attrRel);
            List<RelClasseEtablissement> relClasseEtablissementList = super.search(RelClasseEtablissement.class,
                    new DistinguishedName("ou=rel_classe_personne,ou=groupes"), criters.encode(), controls);
            if (relClasseEtablissementList != null) {
                for (RelClasseEtablissement relClasseEtablissement : relClasseEtablissementList) {
                    List<Personne> membres = relClasseEtablissement.getMembers();
                    if (membres != null) {
                        for (Personne personne : membres) {
                            if (personne.getPersonneId().equals(persEducNatId)) {
                                // Removal is by object, with a break right after so the for-each
                                // loop does not continue over the changed list.
                                membres.remove(personne);
                                break;
                            }
                        }
                        hsItems = new HashSet<String>();
                        hsItems.add("member");
                        super.update(relClasseEtablissement, hsItems);
                    }
                }
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public void suppRelGroupeEnseignantParPersonneId(Long persEducNatId) throws InvalidNameException, DaoTechniqueException, DaoFonctionnelleException {
        try {
            PersEducNat persEduc = new PersEducNat();
            persEduc.setPersonneId(persEducNatId);
            AndFilter criters = new AndFilter();
            // Group memberships are found by searching for the teacher's DN in member, because the
            // teacher entry only references group-subject entries, not group memberships.
            criters.and(new EqualsFilter("member", persEduc.getDn()));
            DistinguishedName dn = new DistinguishedName("ou=rel_groupe_personne,ou=groupes");

            SearchControls controls = new SearchControls();
            List<RelGroupeEtablissement> relGroupeEtablissmentList = super.search(RelGroupeEtablissement.class, dn, criters.encode(),
                    controls);

            if (relGroupeEtablissmentList != null) {
                for (RelGroupeEtablissement rel : relGroupeEtablissmentList) {
                    rel = super.read(RelGroupeEtablissement.class, rel.getDn());
                    int membreListePosition = 0;
                    for (Personne member : rel.getMembers()) {
                        if (member.getPersonneId().compareTo(persEducNatId) == 0) {
                            break;
                        }
                        membreListePosition++;
                    }
                    if (membreListePosition != rel.getMembers().size()) {
                        rel.getMembers().remove(membreListePosition);
                    }
                    Set<String> hsItems = new HashSet<String>();
                    hsItems.add("member");
                    super.update(rel, hsItems);
                }
                // ENTAuxEnsGroupesMatiere is cleared only when the search returned a list. The
                // shared group-subject entries are left in place.
                PersEducNat persEducNat = super.read(PersEducNat.class, persEducNatId);
                persEducNat.setRelGroupeMatiereList(new ArrayList<RelGroupeMatiere>());
                HashSet<String> hsItems = new HashSet<String>();
                hsItems.add("ENTAuxEnsGroupesMatiere");

                super.update(persEducNat, hsItems);

            }

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    @Override
    public void suppRelGroupeEnseignant(Long persEducNatId, Long etablissementId)
            throws InvalidNameException, DaoTechniqueException, DaoFonctionnelleException {
        try {
            PersEducNat persEduc = new PersEducNat();
            persEduc.setPersonneId(persEducNatId);
            AndFilter criters = new AndFilter();
            criters.and(new EqualsFilter("member", persEduc.getDn()));
            DistinguishedName dn = new DistinguishedName("ou=rel_groupe_personne,ou=groupes");

            SearchControls controls = new SearchControls();
            List<RelGroupeEtablissement> relGroupeEtablissmentList = super.search(RelGroupeEtablissement.class, dn, criters.encode(),
                    controls);
            if (relGroupeEtablissmentList != null) {
                for (RelGroupeEtablissement rel : relGroupeEtablissmentList) {
                    // The owner is read from the search result itself, not from a re-read entry,
                    // to keep only memberships at this establishment.
                    if (rel.getOwner().getEtablissementId().equals(etablissementId)) {
                        int membreListePosition = 0;
                        for (Personne member : rel.getMembers()) {
                            if (member.getPersonneId().compareTo(persEducNatId) == 0) {
                                break;
                            }
                            membreListePosition++;
                        }
                        if (membreListePosition != rel.getMembers().size()) {
                            rel.getMembers().remove(membreListePosition);
                        }
                        Set<String> hsItems = new HashSet<String>();
                        hsItems.add("member");
                        super.update(rel, hsItems);
                    }
                }
            }
            // Only the group-subject attribute is fetched; references whose entry belongs to
            // another establishment are kept, the rest are dropped.
            String[] attrPers = {"objectClass", "ENTAuxEnsGroupesMatiere"};
            PersEducNat persEducNat = super.read(PersEducNat.class, persEducNatId, attrPers);
            List<RelGroupeMatiere> relGroupeMatiereRestantes = new ArrayList<RelGroupeMatiere>();
            if (persEducNat.getRelGroupeMatiereList() != null) {
                for (RelGroupeMatiere rel : persEducNat.getRelGroupeMatiereList()) {
                    String[] attrRel = {"objectClass", "owner"};
                    rel = super.read(RelGroupeMatiere.class, rel.getDn(), attrRel);
                    if (!rel.getOwner().getEtablissementId().equals(etablissementId)) {
                        relGroupeMatiereRestantes.add(rel);
                    }
                }
            }
            persEducNat.setRelGroupeMatiereList(relGroupeMatiereRestantes);
            HashSet<String> hsItems = new HashSet<String>();
            hsItems.add("ENTAuxEnsGroupesMatiere");
            // ENTAuxEnsGroupesMatiere is rewritten even when the list was empty.
            super.update(persEducNat, hsItems);

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public void suppRelMatiereEtablissementEnseignantParPersonneId(Long persEducNatId)
            throws DaoTechniqueException, InvalidNameException, DaoFonctionnelleException {
        try {
            PersEducNat persEducNat = super.read(PersEducNat.class, persEducNatId);
            if (persEducNat.getRelMatiereEtablissementList() != null) {
                // Each subject relation the teacher references is re-read, and the teacher is
                // removed from its members by the same index search as above.
                for (RelMatiereEtablissement rel : persEducNat.getRelMatiereEtablissementList()) {
                    rel = super.read(RelMatiereEtablissement.class, rel.getDn());
                    int membreListePosition = 0;
                    for (Personne member : rel.getMembers()) {
                        if (member.getPersonneId().compareTo(persEducNatId) == 0) {
                            break;
                        }
                        membreListePosition++;
                    }
                    if (membreListePosition != rel.getMembers().size()) {
                        rel.getMembers().remove(membreListePosition);
                    }
                    Set<String> hsItems = new HashSet<String>();
                    hsItems.add("member");
                    super.update(rel, hsItems);
                }
                // The reference list is emptied and written only when it existed.
                persEducNat.setRelMatiereEtablissementList(new ArrayList<RelMatiereEtablissement>());
                Set<String> hsItems = new HashSet<String>();
                hsItems.add("ENTAuxEnsMatiereEnseignEtab");
                super.update(persEducNat, hsItems);
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public void suppRelMatiereEtablissementEnseignant(Long persEducNatId, Long etablissementId)
            throws DaoTechniqueException, InvalidNameException, DaoFonctionnelleException {
        try {
            String[] attrPers = {"objectClass", "ENTAuxEnsMatiereEnseignEtab"};
            PersEducNat persEducNat = super.read(PersEducNat.class, persEducNatId, attrPers);
            List<RelMatiereEtablissement> relRestantes = new ArrayList<RelMatiereEtablissement>();
            if (persEducNat.getRelMatiereEtablissementList() != null) {
                for (RelMatiereEtablissement rel : persEducNat.getRelMatiereEtablissementList()) {
                    String[] attrRel = {"objectClass", "owner", "member"};
                    rel = super.read(RelMatiereEtablissement.class, rel.getDn(), attrRel);
                    // Relations owned by this establishment lose the member; the others are kept
                    // in relRestantes and become the new ENTAuxEnsMatiereEnseignEtab.
                    if (rel.getOwner().getEtablissementId().equals(etablissementId)) {
                        int membreListePosition = 0;
                        for (Personne member : rel.getMembers()) {
                            if (member.getPersonneId().compareTo(persEducNatId) == 0) {
                                break;
                            }
                            membreListePosition++;
                        }
                        if (membreListePosition != rel.getMembers().size()) {
                            rel.getMembers().remove(membreListePosition);
                        }
                        Set<String> hsItems = new HashSet<String>();
                        hsItems.add("member");
                        super.update(rel, hsItems);
                    } else {
                        relRestantes.add(rel);
                    }
                }
                persEducNat.setRelMatiereEtablissementList(relRestantes);
                Set<String> hsItems = new HashSet<String>();
                hsItems.add("ENTAuxEnsMatiereEnseignEtab");
                super.update(persEducNat, hsItems);
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public void suppRelMefEtablissementEnseignantParPersonneId(Long persEducNatId)
            throws DaoTechniqueException, InvalidNameException, DaoFonctionnelleException {
        try {
            PersEducNat persEducNat = super.read(PersEducNat.class, persEducNatId);
            if (persEducNat.getRelMefEtablissementList() != null) {
                // Each MEF relation the teacher references loses the teacher as a member; then
                // ENTAuxEnsMEF is emptied.
                for (RelMefEtablissement rel : persEducNat.getRelMefEtablissementList()) {
                    rel = super.read(RelMefEtablissement.class, rel.getDn());
                    int membreListePosition = 0;
                    for (Personne member : rel.getMembers()) {
                        if (member.getPersonneId().compareTo(persEducNatId) == 0) {
                            break;
                        }
                        membreListePosition++;
                    }
                    if (membreListePosition != rel.getMembers().size()) {
                        rel.getMembers().remove(membreListePosition);
                    }
                    Set<String> hsItems = new HashSet<String>();
                    hsItems.add("member");
                    super.update(rel, hsItems);

                }
                persEducNat.setRelMefEtablissementList(new ArrayList<RelMefEtablissement>());
                Set<String> hsItems = new HashSet<String>();
                hsItems.add("ENTAuxEnsMEF");
                super.update(persEducNat, hsItems);

            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * This overload limits the removal to one establishment; MEF relations owned by others stay
     * referenced.
     */
    @Override
    public void suppRelMefEtablissementEnseignantParPersonneId(Long persEducNatId, Long etablissementId)
            throws DaoTechniqueException, InvalidNameException, DaoFonctionnelleException {
        try {
            String[] attrPers = {"objectClass", "ENTAuxEnsMEF"};
            PersEducNat persEducNat = super.read(PersEducNat.class, persEducNatId, attrPers);
            List<RelMefEtablissement> relRestantes = new ArrayList<RelMefEtablissement>();
            if (persEducNat.getRelMefEtablissementList() != null) {
                for (RelMefEtablissement rel : persEducNat.getRelMefEtablissementList()) {
                    String[] attrRel = {"objectClass", "owner", "member"};
                    rel = super.read(RelMefEtablissement.class, rel.getDn(), attrRel);
                    // Only relations owned by the requested establishment are edited; the rest go
                    // into relRestantes.
                    if (rel.getOwner().getEtablissementId().equals(etablissementId)) {
                        int membreListePosition = 0;
                        for (Personne member : rel.getMembers()) {
                            if (member.getPersonneId().compareTo(persEducNatId) == 0) {
                                break;
                            }
                            membreListePosition++;
                        }
                        if (membreListePosition != rel.getMembers().size()) {
                            rel.getMembers().remove(membreListePosition);
                        }
                        Set<String> hsItems = new HashSet<String>();
                        hsItems.add("member");
                        super.update(rel, hsItems);
                    } else {
                        relRestantes.add(rel);
                    }
                }
                persEducNat.setRelMefEtablissementList(relRestantes);
                Set<String> hsItems = new HashSet<String>();
                hsItems.add("ENTAuxEnsMEF");
                super.update(persEducNat, hsItems);
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public void suppRelPersEducProfilParPersonneId(Long persEducNatId)
            throws DaoTechniqueException, InvalidNameException, DaoFonctionnelleException {
        try {
            PersEducNat persEducNat = super.read(PersEducNat.class, persEducNatId);
            if (persEducNat.getRelProfilEtablissementList() != null) {
                // Every profile relation the person references loses the person as a member;
                // afterwards ENTPersonProfils is emptied.
                for (RelProfilEtablissement rel : persEducNat.getRelProfilEtablissementList()) {
                    rel = super.read(RelProfilEtablissement.class, rel.getDn());
                    int membreListePosition = 0;
                    for (Personne member : rel.getMembers()) {
                        if (member.getPersonneId().compareTo(persEducNatId) == 0) {
                            break;
                        }
                        membreListePosition++;
                    }
                    if (membreListePosition != rel.getMembers().size()) {
                        rel.getMembers().remove(membreListePosition);
                    }
                    Set<String> hsItems = new HashSet<String>();
                    hsItems.add("member");
                    super.update(rel, hsItems);

                }
                persEducNat.setRelProfilEtablissementList(new ArrayList<RelProfilEtablissement>());
                Set<String> hsItems = new HashSet<String>();
                hsItems.add("ENTPersonProfils");
                super.update(persEducNat, hsItems);

            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }

    public void suppRelProfil(Long uid, Long etablissementId)
            throws DaoTechniqueException, InvalidNameException, DaoFonctionnelleException {
        try {
            String[] attrPersonne = {"objectClass", "ENTPersonProfils"};
            // Read as Personne, so it applies to any kind of person that carries ENTPersonProfils;
            // only that attribute is fetched.
            Personne personne = super.read(Personne.class, uid, attrPersonne);
            List<RelProfilEtablissement> relProfilrestantes = new ArrayList<RelProfilEtablissement>();
            if (personne.getRelProfilEtablissementList() != null) {

                for (RelProfilEtablissement rel : personne.getRelProfilEtablissementList()) {
                    String[] attrRel = {"objectClass", "owner", "member"};
                    rel = super.read(RelProfilEtablissement.class, rel.getDn(), attrRel);
                    // Relations owned by the establishment lose this member; the others become the
                    // new ENTPersonProfils.
                    if (rel.getOwner().getEtablissementId().equals(etablissementId)) {
                        int membreListePosition = 0;
                        for (Personne member : rel.getMembers()) {
                            if (member.getPersonneId().compareTo(uid) == 0) {
                                break;
                            }
                            membreListePosition++;
                        }
                        if (membreListePosition != rel.getMembers().size()) {
                            rel.getMembers().remove(membreListePosition);
                        }
                        Set<String> hsItems = new HashSet<String>();
                        hsItems.add("member");
                        super.update(rel, hsItems);
                    } else {
                        relProfilrestantes.add(rel);
                    }
                }
                personne.setRelProfilEtablissementList(relProfilrestantes);
                Set<String> hsItems = new HashSet<String>();
                hsItems.add("ENTPersonProfils");
                super.update(personne, hsItems);
            }

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public void ajoutRelCatDisciplineEnseignant(Long personneId, Long catDisciplineId)
            throws DaoTechniqueException, DaoFonctionnelleException, InvalidNameException {

        try {
            // The category entry is loaded by id and appended to the teacher's list without a
            // duplicate check.
            CategorieDiscipline categorieDiscipline = super.read(CategorieDiscipline.class, catDisciplineId);
            PersEducNat persEducNat = super.read(PersEducNat.class, personneId);
            if (persEducNat.getRelCatDisciplineEtablissementList() == null) {
                persEducNat.setRelCatDisciplineEtablissementList(new ArrayList<CategorieDiscipline>());
            }
            persEducNat.getRelCatDisciplineEtablissementList().add(categorieDiscipline);
            HashSet<String> hsItems = new HashSet<String>();
            hsItems.add("ENTAuxEnsCategoDiscipline");
            super.update(persEducNat, hsItems);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }

    @Override
    public void ajoutRelClasseEnseignant(Long personneId, RelClasseMatiere relClasseEnseignant, RelClasseEtablissement relClasseEts, boolean isProfesseurPrincipal)
            throws DaoTechniqueException, InvalidNameException, DaoFonctionnelleException {
        try {
            Personne p = new Personne();
            p.setPersonneId(personneId);
            // partie gestion relation classe et personne
            AndFilter criters = new AndFilter();
            // The class membership key is the class DN, the owner and any one of the given MEFs,
            // as in ajoutRelClasseEleve.
            criters.and(new EqualsFilter("ENTClasseDN", relClasseEts.getClasse().getDn()));
            criters.and(new EqualsFilter("owner", relClasseEts.getOwner().getDn()));
            OrFilter orFilter = new OrFilter();
            for (Mef mef : relClasseEts.getMef()) {
                orFilter.or(new EqualsFilter("ENTClasseMEF", mef.getDn()));
            }
            criters.and(orFilter);
            DistinguishedName dn = new DistinguishedName("ou=rel_classe_personne,ou=groupes");
            String[] attrs = {"objectClass", "member"};

            RelClasseEtablissement relClasseEtablissment =
                    (RelClasseEtablissement) super.searchFirstOneLevel(RelClasseEtablissement.class,
                            dn, criters.encode(), attrs);
            if (relClasseEtablissment != null) {
                // la relation deja existe
                if (relClasseEtablissment.getMembers() == null) {
                    relClasseEtablissment.setMembers(new ArrayList<Personne>());
                }
                // The teacher is appended without checking for an existing membership.
                relClasseEtablissment.getMembers().add(p);
                Set<String> hsItems = new HashSet<String>();
                hsItems.add("member");
                super.update(relClasseEtablissment, hsItems);

            } else {
                relClasseEtablissment = new RelClasseEtablissement();
                relClasseEtablissment.setClasse(relClasseEts.getClasse());
                relClasseEtablissment.setOwner(relClasseEts.getOwner());
                // A new entry keeps only the first MEF given; an empty MEF list makes get(0)
                // throw, which is then wrapped.
                List<Mef> mefs = new ArrayList<Mef>();
                mefs.add(relClasseEts.getMef().get(0));
                relClasseEtablissment.setMef(mefs);
                List<Personne> members = new ArrayList<Personne>();
                members.add(p);
                relClasseEtablissment.setMembers(members);
                relClasseEtablissment.setRelId(getProchainIdSequence("rel_classe_personne_id_seq"));

                super.create(relClasseEtablissment);

            }
            // partie gestion relation classe matiere entre enseignant et classe
            criters = new AndFilter();
            // Second part: the shared class-subject entry is keyed by owner, subject and class,
            // and it has no member list.
            criters.and(new EqualsFilter("owner", relClasseEnseignant.getOwner().getDn()));
            criters.and(new EqualsFilter("ENTMatiereDN", relClasseEnseignant.getMatiere().getDn()));
            criters.and(new EqualsFilter("ENTClasseDN", relClasseEnseignant.getClasse().getDn()));
            dn = new DistinguishedName("ou=rel_classe_matiere,ou=groupes");
            String[] attrsMat = {"objectClass"};
            RelClasseMatiere relClasseMatiere = (RelClasseMatiere) super.searchFirstOneLevel(
                    RelClasseMatiere.class,
                    dn, criters.encode(), attrsMat);

            // Created only when missing, with a new id from rel_classe_matiere_id_seq, so teachers
            // of the same subject in the same class share one entry.
            if (relClasseMatiere == null) {
                relClasseMatiere = new RelClasseMatiere();
                relClasseMatiere.setMatiere(relClasseEnseignant.getMatiere());
                relClasseMatiere.setClasse(relClasseEnseignant.getClasse());
                relClasseMatiere.setOwner(relClasseEnseignant.getOwner());
                relClasseMatiere.setRelId(getProchainIdSequence("rel_classe_matiere_id_seq"));

                super.create(relClasseMatiere);
            }

            PersEducNat educ = super.read(PersEducNat.class, personneId);
            if (educ.getRelClasseMatiereList() == null) {
                educ.setRelClasseMatiereList(new ArrayList<RelClasseMatiere>());
            }

            // The class-subject reference is always appended, but the class membership is listed
            // on the teacher only for a principal teacher. Otherwise it exists solely in the
            // shared member list.
            educ.getRelClasseMatiereList().add(relClasseMatiere);
            if (isProfesseurPrincipal) {
                if (educ.getRelClassePrincipalesEtablissementList() == null) {
                    educ.setRelClassePrincipalesEtablissementList(new ArrayList<RelClasseEtablissement>());
                }
                educ.getRelClassePrincipalesEtablissementList().add(relClasseEtablissment);
            }
            HashSet<String> hsItems = new HashSet<String>();
            hsItems.add("ENTAuxEnsCLassesMatiere");
            hsItems.add("ENTAuxEnsClassesPrincipal");
            // Both class attributes are written, even when the principal list was not touched.
            super.update(educ, hsItems);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    @Override
    public void ajoutRelGroupeEnseignant(Long personneId, RelGroupeMatiere relGroupeEtablissement) throws DaoTechniqueException, InvalidNameException, DaoFonctionnelleException {
        try {

            Personne p = new Personne();
            p.setPersonneId(personneId);
            AndFilter criters = new AndFilter();
            // The group membership key is group DN plus owner, in the same subtree that pupil
            // group memberships use.
            criters.and(new EqualsFilter("ENTGroupeDN", relGroupeEtablissement.getGroupe().getDn()));
            criters.and(new EqualsFilter("owner", relGroupeEtablissement.getOwner().getDn()));
            DistinguishedName dn = new DistinguishedName("ou=rel_groupe_personne,ou=groupes");
            String[] attrs = {"objectClass", "member"};
            RelGroupeEtablissement relExistante =
                    (RelGroupeEtablissement) super.searchFirstOneLevel(RelGroupeEtablissement.class,
                            dn, criters.encode(), attrs);
            if (relExistante != null) {
                // la relation deja existe
                if (relExistante.getMembers() == null) {
                    relExistante.setMembers(new ArrayList<Personne>());
                }
                relExistante.getMembers().add(p);
                Set<String> hsItems = new HashSet<String>();
                hsItems.add("member");
                super.update(relExistante, hsItems);

            } else {
                // la relation n'existe pas
                relExistante = new RelGroupeEtablissement();
                relExistante.setGroupe(relGroupeEtablissement.getGroupe());
                relExistante.setOwner(relGroupeEtablissement.getOwner());
                List<Personne> members = new ArrayList<Personne>();
                members.add(p);
                relExistante.setMembers(members);
                relExistante.setRelId(getProchainIdSequence("rel_groupe_personne_id_seq"));
                super.create(relExistante);

            }
            //partie gestion relation entre groupe et matiere
            criters = new AndFilter();
            criters.and(new EqualsFilter("owner", relGroupeEtablissement.getOwner().getDn()));
            criters.and(new EqualsFilter("ENTMatiereDN", relGroupeEtablissement.getMatiere().getDn()));
            criters.and(new EqualsFilter("ENTGroupeDN", relGroupeEtablissement.getGroupe().getDn()));
            dn = new DistinguishedName("ou=rel_groupe_matiere,ou=groupes");
            String[] attrsGrp = {"objectClass"};
            RelGroupeMatiere relGroupeMatiere = (RelGroupeMatiere) super.searchFirstOneLevel(
                    RelGroupeMatiere.class,
                    dn, criters.encode(), attrsGrp);

            if (relGroupeMatiere == null) {
                relGroupeMatiere = new RelGroupeMatiere();
                relGroupeMatiere.setMatiere(relGroupeEtablissement.getMatiere());
                relGroupeMatiere.setGroupe(relGroupeEtablissement.getGroupe());
                relGroupeMatiere.setOwner(relGroupeEtablissement.getOwner());
                relGroupeMatiere.setRelId(getProchainIdSequence("rel_groupe_matiere_id_seq"));
                super.create(relGroupeMatiere);

            }
            // Only the group-subject entry is referenced on the teacher; the group membership is
            // kept only in the shared member list, which is why the group removals search by
            // member.
            PersEducNat educ = super.read(PersEducNat.class, personneId);
            if (educ.getRelGroupeMatiereList() == null) {
                educ.setRelGroupeMatiereList(new ArrayList<RelGroupeMatiere>());
            }
            educ.getRelGroupeMatiereList().add(relGroupeMatiere);

            HashSet<String> hsItems = new HashSet<String>();
            hsItems.add("ENTAuxEnsGroupesMatiere");
            super.update(educ, hsItems);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }

    @Override
    public void ajoutRelMatiereEtablissementEnseignant(Long personneId, RelMatiereEtablissement relMatiereEtablissement) throws DaoTechniqueException, InvalidNameException, DaoFonctionnelleException {
        try {

            Personne p = new Personne();
            p.setPersonneId(personneId);
            AndFilter criters = new AndFilter();
            // The key is subject DN plus owner establishment, under ou=rel_matiere_personne.
            criters.and(new EqualsFilter("ENTMatiereDN", relMatiereEtablissement.getMatiere().getDn()));
            criters.and(new EqualsFilter("owner", relMatiereEtablissement.getOwner().getDn()));
            DistinguishedName dn = new DistinguishedName("ou=rel_matiere_personne,ou=groupes");
            String[] attrs = {"objectClass", "member"};
            RelMatiereEtablissement relMatiereEtablissmentCharge =
                    (RelMatiereEtablissement) super.searchFirstOneLevel(RelMatiereEtablissement.class,
                            dn, criters.encode(), attrs);

            if (relMatiereEtablissmentCharge != null) {
                // la relation deja existe
                if (relMatiereEtablissmentCharge.getMembers() == null) {
                    relMatiereEtablissmentCharge.setMembers(new ArrayList<Personne>());
                }
                // The teacher is appended without a duplicate check.
                relMatiereEtablissmentCharge.getMembers().add(p);
                Set<String> hsItems = new HashSet<String>();
                hsItems.add("member");
                super.update(relMatiereEtablissmentCharge, hsItems);

            } else {
                // la relation n'existe pas
                relMatiereEtablissmentCharge = new RelMatiereEtablissement();
                relMatiereEtablissmentCharge.setMatiere(relMatiereEtablissement.getMatiere());
                relMatiereEtablissmentCharge.setOwner(relMatiereEtablissement.getOwner());
                List<Personne> members = new ArrayList<Personne>();
                members.add(p);
                relMatiereEtablissmentCharge.setMembers(members);
                // A new entry gets its id from rel_matiere_personne_id_seq before creation.
                relMatiereEtablissmentCharge.setRelId(getProchainIdSequence("rel_matiere_personne_id_seq"));
                super.create(relMatiereEtablissmentCharge);

            }

            // ENTAuxEnsMatiereEnseignEtab gets the found or created relation.
            PersEducNat educ = super.read(PersEducNat.class, personneId);
            if (educ.getRelMatiereEtablissementList() == null) {
                educ.setRelMatiereEtablissementList(new ArrayList<RelMatiereEtablissement>());
            }
            educ.getRelMatiereEtablissementList().add(relMatiereEtablissmentCharge);

            HashSet<String> hsItems = new HashSet<String>();
            hsItems.add("ENTAuxEnsMatiereEnseignEtab");
            super.update(educ, hsItems);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    @Override
    public void ajoutRelMefEtablissementEnseignant(Long personneId, RelMefEtablissement relMefEtablissement) throws InvalidNameException, DaoTechniqueException, DaoFonctionnelleException {
        try {

            Personne p = new Personne();
            p.setPersonneId(personneId);
            AndFilter criters = new AndFilter();
            // The key is MEF DN plus owner establishment, under ou=rel_mef_personne.
            criters.and(new EqualsFilter("ENTMefDN", relMefEtablissement.getMef().getDn()));
            criters.and(new EqualsFilter("owner", relMefEtablissement.getOwner().getDn()));
            DistinguishedName dn = new DistinguishedName("ou=rel_mef_personne,ou=groupes");
            String[] attrs = {"objectClass", "member"};

            RelMefEtablissement relMefEtablissementCharge =
                    (RelMefEtablissement) super.searchFirstOneLevel(RelMefEtablissement.class,
                            dn, criters.encode(), attrs);

            if (relMefEtablissementCharge != null) {
                // la relation deja existe
                if (relMefEtablissementCharge.getMembers() == null) {
                    relMefEtablissementCharge.setMembers(new ArrayList<Personne>());
                }
                // The teacher is appended without a duplicate check.
                relMefEtablissementCharge.getMembers().add(p);
                Set<String> hsItems = new HashSet<String>();
                hsItems.add("member");
                super.update(relMefEtablissementCharge, hsItems);

            } else {
                // la relation n'existe pas
                relMefEtablissementCharge = new RelMefEtablissement();
                relMefEtablissementCharge.setMef(relMefEtablissement.getMef());
                relMefEtablissementCharge.setOwner(relMefEtablissement.getOwner());
                List<Personne> members = new ArrayList<Personne>();
                members.add(p);
                relMefEtablissementCharge.setMembers(members);
                relMefEtablissementCharge.setRelId(getProchainIdSequence("rel_mef_personne_id_seq"));
                super.create(relMefEtablissementCharge);

            }

            // ENTAuxEnsMEF gets the found or created relation.
            PersEducNat educ = super.read(PersEducNat.class, personneId);
            if (educ.getRelMefEtablissementList() == null) {
                educ.setRelMefEtablissementList(new ArrayList<RelMefEtablissement>());
            }
            educ.getRelMefEtablissementList().add(relMefEtablissementCharge);

            HashSet<String> hsItems = new HashSet<String>();
            hsItems.add("ENTAuxEnsMEF");
            super.update(educ, hsItems);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public void ajoutRelPersEducProfil(Long personneId, RelProfilEtablissement relProfilEtablissement) throws DaoTechniqueException, InvalidNameException, DaoFonctionnelleException {
        try {
            // A profile given without a DN is resolved from its type's referentiel code under
            // ou=profil. If nothing matches, the profile becomes null and the filter built below
            // throws, which is then wrapped.
            if (null != relProfilEtablissement && null != relProfilEtablissement.getProfil() &&
                    null == relProfilEtablissement.getProfil().getDn()) {
                DistinguishedName dnProfil = new DistinguishedName("ou=profil,ou=groupes");
                EqualsFilter profilRef = new EqualsFilter("ENTReferentielCode", relProfilEtablissement.getProfil().getProfilType().getProfilStr());
                relProfilEtablissement.setProfil(
                        (Profil) super.searchFirstOneLevel(Profil.class, dnProfil, profilRef.encode(), null));
            }

            Personne p = new Personne();
            p.setPersonneId(personneId);
            AndFilter criters = new AndFilter();
            // The key is profile DN plus owner establishment.
            criters.and(new EqualsFilter("ENTProfilDN", relProfilEtablissement.getProfil().getDn()));
            criters.and(new EqualsFilter("owner", relProfilEtablissement.getOwner().getDn()));
            DistinguishedName dn = new DistinguishedName("ou=rel_profil_personne,ou=groupes");
            String[] attrs = {"objectClass", "member"};
            RelProfilEtablissement relProfilEtablissementCharge =
                    (RelProfilEtablissement) super.searchFirstOneLevel(RelProfilEtablissement.class,
                            dn, criters.encode(), attrs);

            if (relProfilEtablissementCharge != null) {
                // la relation deja existe
                if (relProfilEtablissementCharge.getMembers() == null) {
                    relProfilEtablissementCharge.setMembers(new ArrayList<Personne>());
                }
                relProfilEtablissementCharge.getMembers().add(p);
                Set<String> hsItems = new HashSet<String>();
                hsItems.add("member");
                super.update(relProfilEtablissementCharge, hsItems);

            } else {
                // la relation n'existe pas
                relProfilEtablissementCharge = new RelProfilEtablissement();
                relProfilEtablissementCharge.setProfil(relProfilEtablissement.getProfil());
                relProfilEtablissementCharge.setOwner(relProfilEtablissement.getOwner());
                List<Personne> members = new ArrayList<Personne>();
                members.add(p);
                relProfilEtablissementCharge.setMembers(members);
                relProfilEtablissementCharge.setRelPersonneProfilId(getProchainIdSequence("rel_profil_personne_id_seq"));
                super.create(relProfilEtablissementCharge);
            }


            // The person is read as PersEducNat and the relation is appended to ENTPersonProfils.
            PersEducNat educ = super.read(PersEducNat.class, personneId);
            if (educ.getRelProfilEtablissementList() == null) {
                educ.setRelProfilEtablissementList(new ArrayList<RelProfilEtablissement>());
            }
            educ.getRelProfilEtablissementList().add(relProfilEtablissementCharge);
            HashSet<String> hsItems = new HashSet<String>();
            hsItems.add("ENTPersonProfils");
            super.update(educ, hsItems);


        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public void ajoutRelDisciplineFonctionEtablissement(Long personneId, RelFonctionDisciplineEtablissement relFonctionDisciplineEtablissement)
            throws DaoFonctionnelleException, DaoTechniqueException, InvalidNameException {
        try {
            Personne p = new Personne();
            p.setPersonneId(personneId);
            AndFilter criters = new AndFilter();
            // The same key as ajoutRelFonctionDisciplineEtablissement: discipline, function and
            // owner.
            criters.and(new EqualsFilter("ENTDisciplineDN", relFonctionDisciplineEtablissement.getDiscipline().getDn()));
            criters.and(new EqualsFilter("ENTFonctionDN", relFonctionDisciplineEtablissement.getFonction().getDn()));
            criters.and(new EqualsFilter("owner", relFonctionDisciplineEtablissement.getOwner().getDn()));
            DistinguishedName dn = new DistinguishedName("ou=rel_fonction_discipline_personne,ou=groupes");
            String[] attrs = {"objectClass", "member"};
            RelFonctionDisciplineEtablissement relExistante =
                    (RelFonctionDisciplineEtablissement) super.searchFirstOneLevel(RelFonctionDisciplineEtablissement.class,
                            dn, criters.encode(), attrs);
            if (relExistante != null) {
                // la relation deja existe
                if (relExistante.getMembers() == null) {
                    relExistante.setMembers(new ArrayList<Personne>());
                }
                relExistante.getMembers().add(p);
                Set<String> hsItems = new HashSet<String>();
                hsItems.add("member");
                super.update(relExistante, hsItems);

            } else {
                // la relation n'existe pas
                List<Personne> members = new ArrayList<Personne>();
                members.add(p);
                relFonctionDisciplineEtablissement.setMembers(members);
                relFonctionDisciplineEtablissement.setRelId(getProchainIdSequence("rel_fct_discip_personne_id_seq"));
                super.create(relFonctionDisciplineEtablissement);
                relExistante = relFonctionDisciplineEtablissement;

            }
            // Here the person is read as Personne rather than PersEducNat, so any person type with
            // ENTPersonFonctions can take the link.
            Personne personne = super.read(Personne.class, personneId);

            if (personne.getRelDisFctEtabPersonneList() == null) {
                personne.setRelDisFctEtabPersonneList(new ArrayList<RelFonctionDisciplineEtablissement>());
            }
            personne.getRelDisFctEtabPersonneList().add(relExistante);

            HashSet<String> hsItems = new HashSet<String>();
            hsItems.add("ENTPersonFonctions");
            super.update(personne, hsItems);

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public void majLienPersonneEleveValideByEleveIdPersonneId(Long personneId, Long eleveId, Boolean lienValide) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // Recuperation de l'eleve
            Eleve eleve = super.read(Eleve.class, eleveId);
            // Recuperation du responsable legal
            PersRelation persRelation = super.read(PersRelation.class, personneId);

            // A missing list is replaced by an empty local one.
            List<PersRelation> relationValidees = eleve.getRelationValidee();
            if (null == relationValidees) {
                relationValidees = new ArrayList<PersRelation>();
            }
            // A null lienValide makes the unboxing throw, which is then wrapped.
            if (!lienValide) {
                // Suppression de la relation
                for (int i = 0; i < relationValidees.size(); i++) {
                    PersRelation relationValidee = relationValidees.get(i);
                    // Only the first validated entry with the parent's id is removed.
                    if (relationValidee.getPersonneId().equals(personneId)) {
                        relationValidees.remove(i);
                        break;
                    }
                }
            } else {
                // Ajout de la relation
                if (!relationValidees.contains(persRelation)) {
                    relationValidees.add(persRelation);
                }
                eleve.setRelationValidee(relationValidees);
            }

            // mise a jour de l'eleve
            HashSet<String> hsItems = new HashSet<String>();
            // Only ENTEleveRelationValidee is written.
            hsItems.add("ENTEleveRelationValidee");
            super.update(eleve, hsItems);

        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public void suppRelClasseEleveParPersonneId(Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Eleve eleve = super.read(Eleve.class, personneId);
            List<RelClasseEtablissement> classeList = eleve.getRelClasseEtablissementList();
            // Nothing is written when the pupil has no class references.
            if (classeList != null && !classeList.isEmpty()) {
                for (RelClasseEtablissement classe : classeList) {
                    // Each referenced class relation is re-read in full so the member list being
                    // rewritten is the stored one.
                    RelClasseEtablissement classeExistante =
                            super.read(RelClasseEtablissement.class, classe.getDn());
                    List<Personne> membres = classeExistante.getMembers();
                    if (membres != null && !membres.isEmpty()) {
                        for (Personne personne : membres) {
                            if (personne.getPersonneId().equals(personneId)) {
                                // Removal by object, with a break right after, so the for-each
                                // loop does not continue over the changed list.
                                classeExistante.getMembers().remove(personne);
                                break;
                            }
                        }
                    }
                    HashSet<String> hsItems = new HashSet<String>();
                    hsItems.add("member");
                    super.update(classeExistante, hsItems);
                }
                // The references are cleared after every relation entry is written, then
                // ENTEleveClasses is saved empty.
                eleve.getRelClasseEtablissementList().clear();
                HashSet<String> hsItems = new HashSet<String>();
                hsItems.add("ENTEleveClasses");
                super.update(eleve, hsItems);
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public void suppRelClasseEleve(Long personneId, Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // Only ENTEleveClasses is fetched; each relation is read with only objectClass, owner
            // and member.
            String[] attrPers = {"objectClass", "ENTEleveClasses"};
            Eleve eleve = super.read(Eleve.class, personneId, attrPers);
            List<RelClasseEtablissement> classeList = eleve.getRelClasseEtablissementList();
            List<RelClasseEtablissement> relRestantes = new ArrayList<RelClasseEtablissement>();
            if (classeList != null && !classeList.isEmpty()) {
                for (RelClasseEtablissement classe : classeList) {
                    String[] attrRel = {"objectClass", "owner", "member"};
                    RelClasseEtablissement classeExistante =
                            super.read(RelClasseEtablissement.class, classe.getDn(), attrRel);
                    // Relations owned by this establishment lose the pupil; the others become the
                    // new ENTEleveClasses.
                    if (classeExistante.getOwner().getEtablissementId().equals(etablissementId)) {
                        List<Personne> membres = classeExistante.getMembers();
                        if (membres != null && !membres.isEmpty()) {
                            for (Personne personne : membres) {
                                if (personne.getPersonneId().equals(personneId)) {
                                    classeExistante.getMembers().remove(personne);
                                    break;
                                }
                            }
                        }
                        HashSet<String> hsItems = new HashSet<String>();
                        hsItems.add("member");
                        super.update(classeExistante, hsItems);
                    } else {
                        relRestantes.add(classeExistante);
                    }
                }
                eleve.setRelClasseEtablissementList(relRestantes);
                HashSet<String> hsItems = new HashSet<String>();
                hsItems.add("ENTEleveClasses");
                super.update(eleve, hsItems);
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    @Override
    public void suppRelGroupeEleveParPersonneId(Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Eleve eleve = super.read(Eleve.class, personneId);
            AndFilter criters = new AndFilter();
            // Groups are found by a member search on the pupil's DN rather than from its own list,
            // so memberships not listed on the pupil are removed too.
            criters.and(new EqualsFilter("member", eleve.getDn()));
            DistinguishedName dn = new DistinguishedName("ou=rel_groupe_personne,ou=groupes");
            String[] attrs = {"objectClass", "ENTGroupeDN"};
            List<RelGroupeEtablissement> groupesList =
                    (List<RelGroupeEtablissement>) super.searchAllOneLevel(RelGroupeEtablissement.class, dn, criters.encode(), attrs);
            if (groupesList != null && !groupesList.isEmpty()) {
                for (RelGroupeEtablissement groupe : groupesList) {
                    RelGroupeEtablissement groupeExistant = super.read(RelGroupeEtablissement.class, groupe.getDn());
                    List<Personne> membres = groupeExistant.getMembers();
                    if (membres != null && !membres.isEmpty()) {
                        for (Personne personne : membres) {
                            if (personne.getPersonneId().equals(personneId)) {
                                groupeExistant.getMembers().remove(personne);
                                break;
                            }
                        }
                    }
                    HashSet<String> hsItems = new HashSet<String>();
                    hsItems.add("member");
                    super.update(groupeExistant, hsItems);
                }
                // The pupil's list is cleared only when the search found groups and the list
                // exists.
                if (eleve.getRelGroupeEtablissementList() != null) {
                    eleve.getRelGroupeEtablissementList().clear();
                    HashSet<String> hsItems = new HashSet<String>();
                    hsItems.add("ENTEleveGroupes");
                    super.update(eleve, hsItems);
                }
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public void suppRelGroupeEleve(Long personneId, Long etablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            String[] attrPers = {"objectClass", "ENTEleveGroupes"};
            // Unlike the unscoped removal, this one walks the pupil's own ENTEleveGroupes list, so
            // only the groups listed there are edited.
            Eleve eleve = super.read(Eleve.class, personneId, attrPers);
            List<RelGroupeEtablissement> groupesList = eleve.getRelGroupeEtablissementList();
            List<RelGroupeEtablissement> relRestantes = new ArrayList<RelGroupeEtablissement>();
            if (groupesList != null && !groupesList.isEmpty()) {
                for (RelGroupeEtablissement relGroupe : groupesList) {
                    String[] attrRel = {"objectClass", "owner", "member"};
                    relGroupe = super.read(RelGroupeEtablissement.class, relGroupe.getDn(), attrRel);
                    // Groups owned by this establishment lose the pupil; the others become the new
                    // ENTEleveGroupes.
                    if (relGroupe.getOwner().getEtablissementId().equals(etablissementId)) {
                        List<Personne> membres = relGroupe.getMembers();
                        if (membres != null && !membres.isEmpty()) {
                            for (Personne personne : membres) {
                                if (personne.getPersonneId().equals(personneId)) {
                                    relGroupe.getMembers().remove(personne);
                                    break;
                                }
                            }
                        }
                        HashSet<String> hsItems = new HashSet<String>();
                        hsItems.add("member");
                        super.update(relGroupe, hsItems);
                    } else {
                        relRestantes.add(relGroupe);
                    }
                }
                eleve.setRelGroupeEtablissementList(relRestantes);
                HashSet<String> hsItems = new HashSet<String>();
                hsItems.add("ENTEleveGroupes");
                super.update(eleve, hsItems);
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public void suppRelMatiereEleveParPersonneId(Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Eleve eleve = super.read(Eleve.class, personneId);
            // Subjects live only on the pupil, so clearing and writing ENTEleveCodeEnseignements
            // removes them all.
            if (eleve.getMatiereList() != null) {
                eleve.getMatiereList().clear();
                HashSet<String> hsItems = new HashSet<String>();
                hsItems.add("ENTEleveCodeEnseignements");
                super.update(eleve, hsItems);
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public void suppAllCharteEleve(Long personneId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // Clearing the acceptance value and writing ENTAuxPersonAcceptCharte removes the
            // charter acceptances recorded on the pupil.
            Eleve eleve = super.read(Eleve.class, personneId);
            eleve.setAcceptCharte(null);
            HashSet<String> hsItems = new HashSet<String>();
            hsItems.add("ENTAuxPersonAcceptCharte");
            super.update(eleve, hsItems);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public void suppAllCharteParent(Long personneId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // The same reset as for pupils, applied to a parent entry.
            PersRelation persRelation = super.read(PersRelation.class, personneId);
            persRelation.setAcceptCharte(null);
            HashSet<String> hsItems = new HashSet<String>();
            hsItems.add("ENTAuxPersonAcceptCharte");
            super.update(persRelation, hsItems);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public void suppAllChartePersEducNat(Long personneId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // The same reset, applied to a teaching-staff entry.
            PersEducNat persEducNat = super.read(PersEducNat.class, personneId);
            persEducNat.setAcceptCharte(null);
            HashSet<String> hsItems = new HashSet<String>();
            hsItems.add("ENTAuxPersonAcceptCharte");
            super.update(persEducNat, hsItems);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public void suppAllCharteAutre(Long personneId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // The same reset, applied to an Autre entry.
            Autre autre = super.read(Autre.class, personneId);
            autre.setAcceptCharte(null);
            HashSet<String> hsItems = new HashSet<String>();
            hsItems.add("ENTAuxPersonAcceptCharte");
            super.update(autre, hsItems);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public List<RelFonctionDisciplineEtablissement> getRelDisciplineFonctionEtablissementPersEducNatParPersonneId(Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            PersEducNat persEducNat = super.read(PersEducNat.class, personneId);
            List<RelFonctionDisciplineEtablissement> fonctionDisciplineList = persEducNat.getRelDisFctEtabPersonneList();
            List<RelFonctionDisciplineEtablissement> newFonctionDisciplineList = new ArrayList<RelFonctionDisciplineEtablissement>();
            if (fonctionDisciplineList != null) {
                // Each reference costs three reads: the relation, then its function and its
                // discipline, so the returned objects carry full data. With no references the
                // result is an empty list.
                for (RelFonctionDisciplineEtablissement foncDis : fonctionDisciplineList) {
                    foncDis = super.read(RelFonctionDisciplineEtablissement.class, foncDis.getDn());
                    Fonction fonction = super.read(Fonction.class, foncDis.getFonction().getDn());
                    foncDis.setFonction(fonction);
                    Discipline discipline = super.read(Discipline.class, foncDis.getDiscipline().getDn());
                    foncDis.setDiscipline(discipline);
                    newFonctionDisciplineList.add(foncDis);
                }
            }
            return newFonctionDisciplineList;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public List<RelClasseEleve> getRelClasseEleveParPersonneId(Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            List<RelClasseEleve> relsClasseEleve = new ArrayList<RelClasseEleve>();
            Eleve eleve = super.read(Eleve.class, personneId);
            List<RelClasseEtablissement> relClasseEtablissementList = eleve.getRelClasseEtablissementList();
            // A pupil without class references yields an empty list.
            if (null == relClasseEtablissementList) {
                return relsClasseEleve;
            }
            for (RelClasseEtablissement relClasseEtablissement : relClasseEtablissementList) {
                RelClasseEtablissement relClasseEtablissementCharge =
                        super.read(RelClasseEtablissement.class, relClasseEtablissement.getDn());
                Classe cla = super.read(Classe.class, relClasseEtablissementCharge.getClasse().getDn());
                relClasseEtablissementCharge.setClasse(cla);
                List<Mef> mefsCharges = new ArrayList<Mef>();
                // Each MEF of the relation is read one by one and replaces the reference.
                for (Mef mef : relClasseEtablissementCharge.getMef()) {
                    mefsCharges.add(super.read(Mef.class, mef.getDn()));
                }
                relClasseEtablissementCharge.setMef(mefsCharges);
                Etablissement eta = super.read(Etablissement.class, relClasseEtablissementCharge.getOwner().getDn());
                // A new view object joins the loaded class, MEFs and establishment with the pupil
                // object read above.
                RelClasseEleve relClasseEleve = new RelClasseEleve();
                relClasseEleve.setClasse(cla);
                relClasseEleve.setMef(relClasseEtablissementCharge.getMef());
                relClasseEleve.setEtablissement(eta);
                relClasseEleve.setEleve(eleve);
                relsClasseEleve.add(relClasseEleve);
            }
            return relsClasseEleve;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public List<CategorieDiscipline> getRelCatDisciplineEnseignantParPersonneId(Long personneId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            PersEducNat persEducNat = super.read(PersEducNat.class, personneId);
            List<CategorieDiscipline> catDisList = persEducNat.getRelCatDisciplineEtablissementList();
            List<CategorieDiscipline> newCatDisList = new ArrayList<CategorieDiscipline>();
            // Each category reference is replaced by its full entry.
            for (CategorieDiscipline catDis : catDisList) {
                catDis = super.read(CategorieDiscipline.class, catDis.getDn());
                newCatDisList.add(catDis);
            }
            return newCatDisList;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public List<RelMatiereEtablissement> getRelMatiereEtablissementEnseignantParPersonneId(Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            List<RelMatiereEtablissement> relMatiereEtablissementEnseignantList = new ArrayList<RelMatiereEtablissement>();
            PersEducNat persEducNat = super.read(PersEducNat.class, personneId);
            List<RelMatiereEtablissement> relMatiereEtablissementList = persEducNat.getRelMatiereEtablissementList();
            for (RelMatiereEtablissement relMatiereEtablissement : relMatiereEtablissementList) {
                RelMatiereEtablissement relMatiereEtablissementCharge =
                        super.read(RelMatiereEtablissement.class, relMatiereEtablissement.getDn());
                Matiere matiere = super.read(Matiere.class, relMatiereEtablissementCharge.getMatiere().getDn());
                relMatiereEtablissementCharge.setMatiere(matiere);
                Etablissement eta = super.read(Etablissement.class, relMatiereEtablissementCharge.getOwner().getDn());
                relMatiereEtablissementCharge.setOwner(eta);
                // The result holds new objects with only the loaded subject and owner; the
                // relation's member list is not carried over.
                RelMatiereEtablissement relMatiereEtablissementEnseignant = new RelMatiereEtablissement();
                relMatiereEtablissementEnseignant.setMatiere(matiere);
                relMatiereEtablissementEnseignant.setOwner(eta);
                relMatiereEtablissementEnseignantList.add(relMatiereEtablissementEnseignant);
            }
            return relMatiereEtablissementEnseignantList;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public List<RelGroupeEleve> getRelGroupeEleveParPersonneId(Long personneId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            List<RelGroupeEleve> relGrpEleveList = new ArrayList<RelGroupeEleve>();
            Eleve eleve = super.read(Eleve.class, personneId);
            if (eleve.getRelGroupeEtablissementList() != null) {
                for (RelGroupeEtablissement relGroupe : eleve.getRelGroupeEtablissementList()) {
                    // Groups come from the pupil's own ENTEleveGroupes list; each reference is
                    // re-read, then its group and establishment entries are loaded.
                    RelGroupeEtablissement relGroupeEtablissement = (RelGroupeEtablissement) super.read(
                            RelGroupeEtablissement
                                    .class, relGroupe.getDn());
                    RelGroupeEleve relGrpEleve = new RelGroupeEleve();
                    Groupe groupe = super.read(Groupe.class, relGroupeEtablissement.getGroupe().getDn());
                    relGrpEleve.setGroupe(groupe);
                    Etablissement etab = super.read(Etablissement.class, relGroupeEtablissement.getOwner().getDn());
                    relGrpEleve.setEtablissement(etab);
                    relGrpEleve.setEleve(eleve);
                    relGrpEleveList.add(relGrpEleve);
                }
            }
            return relGrpEleveList;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public List<RelGroupeEtablissement> getRelGroupeEnseignantParPersonneId(Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            PersEducNat persEducNat = super.read(PersEducNat.class, personneId);
            AndFilter criters = new AndFilter();
            // Memberships are found by a member search on the teacher's DN, returning only owner
            // and group DN, which are then replaced by their full entries.
            criters.and(new EqualsFilter("member", persEducNat.getDn()));
            DistinguishedName dn = new DistinguishedName("ou=rel_groupe_personne,ou=groupes");
            String[] attrs = {"objectClass", "owner", "ENTGroupeDN"};
            List<RelGroupeEtablissement> relGroupeList =
                    (List<RelGroupeEtablissement>) super.searchAllOneLevel(RelGroupeEtablissement.class, dn, criters.encode(), attrs);
            List<RelGroupeEtablissement> newRelGroupeList = new ArrayList<RelGroupeEtablissement>();
            for (RelGroupeEtablissement relGroupe : relGroupeList) {
                Groupe groupe = super.read(Groupe.class, relGroupe.getGroupe().getDn());
                relGroupe.setGroupe(groupe);
                Etablissement etab = super.read(Etablissement.class, relGroupe.getOwner().getDn());
                relGroupe.setOwner(etab);
                newRelGroupeList.add(relGroupe);
            }
            return newRelGroupeList;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public List<RelMatiereEleve> getRelMatiereEleveParPersonneId(Long personneId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            List<RelMatiereEleve> relMatiereLust = new ArrayList<RelMatiereEleve>();
            Eleve eleve = super.read(Eleve.class, personneId);
            List<Matiere> matiereList = eleve.getMatiereList();
            if (matiereList != null) {
                // The subjects are returned as stored on the pupil, without reading the subject
                // entries.
                for (Matiere mat : matiereList) {
                    RelMatiereEleve relMat = new RelMatiereEleve();
                    relMat.setEleve(eleve);
                    relMat.setMatiere(mat);
                    relMatiereLust.add(relMat);
                }
            }
            return relMatiereLust;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public List<RelClasseEnseignant> getRelClasseEnseignantParPersonneId(Long personneId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            List<RelClasseEnseignant> relsClasseEnseignant = new ArrayList<RelClasseEnseignant>();
            PersEducNat persEducNat = super.read(PersEducNat.class, personneId);
            List<RelClasseMatiere> relClasseMatiereList = persEducNat.getRelClasseMatiereList();
            if (null == relClasseMatiereList) {
                return relsClasseEnseignant;
            }
            for (RelClasseMatiere relClasseMatiere : relClasseMatiereList) {
                // Each class-subject reference is re-read; its class and subject are loaded, while
                // the establishment carries only its id.
                RelClasseMatiere relClasseMatiereChargee =
                        super.read(RelClasseMatiere.class, relClasseMatiere.getDn());
                if (relClasseMatiereChargee.getClasse().getDn() != null && relClasseMatiereChargee.getClasse().getDn() != null) {
                    Classe cla = super.read(Classe.class, relClasseMatiereChargee.getClasse().getDn());
                    Matiere matiere = super.read(Matiere.class, relClasseMatiereChargee.getMatiere().getDn());
                    Etablissement eta = new Etablissement();
                    eta.setEtablissementId(relClasseMatiereChargee.getOwner().getEtablissementId());
                    RelClasseEnseignant relClasseEnseignant = new RelClasseEnseignant();
                    relClasseEnseignant.setClasse(cla);
                    relClasseEnseignant.setMatiere(matiere);
                    relClasseEnseignant.setEtablissement(eta);

                    // Recuperation des Mefs pour cette classe et cet etablissement
                    String[] attrs = {"objectClass", "ENTClasseMEF"};
                    // The MEFs come from the first class membership entry with the same owner and
                    // class, found in ou=rel_classe_personne.
                    AndFilter criters = new AndFilter();
                    criters.and(new EqualsFilter("owner", relClasseMatiereChargee.getOwner().getDn()));
                    criters.and(new EqualsFilter("ENTClasseDN", cla.getDn()));
                    RelClasseEtablissement relClasseEtablissement = (RelClasseEtablissement) super.searchFirstOneLevel(RelClasseEtablissement.class,
                            new DistinguishedName("ou=rel_classe_personne,ou=groupes"), criters.encode(), attrs);
                    List<Mef> lstMefs = null != relClasseEtablissement ? relClasseEtablissement.getMef() : null;
                    if (null != relClasseEtablissement && null != lstMefs && !lstMefs.isEmpty()) {
                        // All of that entry's MEFs are loaded in one search, with an OR on
                        // entryDn. When it has no MEFs, the result's MEF list is not set.
                        OrFilter orFilterMef = new OrFilter();
                        for (Mef mef : lstMefs) {
                            orFilterMef.or(new EqualsFilter("entryDn", mef.getDn()));
                        }
                        List<Mef> lstMefChargees = super.search(Mef.class,
                                new DistinguishedName("ou=mef,ou=groupes"), orFilterMef.encode(), new SearchControls());
                        relClasseEnseignant.setMef(lstMefChargees);
                    }

                    boolean professeurPrincipal = false;

                    // The teacher is principal for this class when any of its principal class
                    // relations points at the same class DN. For example, a teacher of maths and
                    // physics in class C who is principal of C gets two results, both marked
                    // principal.
                    if (persEducNat.getRelClassePrincipalesEtablissementList() != null) {
                        for (RelClasseEtablissement relClasseEts : persEducNat.getRelClassePrincipalesEtablissementList()) {
                            relClasseEts = super.read(RelClasseEtablissement.class, relClasseEts.getDn());
                            if (cla.getDn().equals(relClasseEts.getClasse().getDn())) {
                                professeurPrincipal = true;
                            }
                        }
                    }

                    relClasseEnseignant.setProfesseurPrincipal(professeurPrincipal);
                    // Every result comes from a class-subject link, so it is always marked as a
                    // teaching relation.
                    relClasseEnseignant.setProfesseurEnseignement(true);

                    PersEducNat persNat = new PersEducNat();
                    persNat.setPersonneId(personneId);
                    relClasseEnseignant.setPersEducNat(persNat);


                    relsClasseEnseignant.add(relClasseEnseignant);
                }
            }
            return relsClasseEnseignant;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public List<RelMefEtablissementEnseignant> getRelMefEtablissementEnseignantList(Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            List<RelMefEtablissementEnseignant> relsMefEtablissementEnseignant = new ArrayList<RelMefEtablissementEnseignant>();
            PersEducNat persEducNat = super.read(PersEducNat.class, personneId);
            List<RelMefEtablissement> relMefEtablissementList = persEducNat.getRelMefEtablissementList();
            // Each MEF relation is re-read and its MEF and establishment entries are loaded into a
            // new view object tied to the teacher read above.
            for (RelMefEtablissement relMefEtablissement : relMefEtablissementList) {
                RelMefEtablissement relMefEtablissementCharge =
                        super.read(RelMefEtablissement.class, relMefEtablissement.getDn());
                Mef mef = super.read(Mef.class, relMefEtablissementCharge.getMef().getDn());
                relMefEtablissementCharge.setMef(mef);
                Etablissement eta = super.read(Etablissement.class, relMefEtablissementCharge.getOwner().getDn());
                relMefEtablissementCharge.setOwner(eta);
                RelMefEtablissementEnseignant relMefEnseignant = new RelMefEtablissementEnseignant();
                relMefEnseignant.setMef(mef);
                relMefEnseignant.setEtablissement(eta);
                relMefEnseignant.setPersEducNat(persEducNat);
                relsMefEtablissementEnseignant.add(relMefEnseignant);
            }
            return relsMefEtablissementEnseignant;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public List<LienPersonneEleve> getLienPersonneEleveParEleveId(Long eleveId) throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            // Recuperation de l'objet Eleve
            Eleve eleve = super.read(Eleve.class, eleveId);
            // Recuperation des objets LienPersonneEleve
            List<LienPersonneEleve> newParentsList = new ArrayList<LienPersonneEleve>();

            // Recuperation de la liste des objets relations
            List<PersRelation> lstPersRelation = eleve.getPersRelEleve();
            for (PersRelation persRelation : lstPersRelation) {
                // The relation code comes from the referentiel type entry whose cn equals the
                // parent's type; it becomes the type's id, or 0 when no type entry matches. This
                // is one directory search per parent.
                TypeRelation typeRelation = this.getTypeRelation(persRelation.getType());
                // Elaboration de l'objet LienPersonneEleve avec le objet Eleve et Parent et les attributs
                // du parent utiles a l'affichage de la liste
                LienPersonneEleve l = new LienPersonneEleve();
                l.setEleve(eleve);
                l.setPersRelation(persRelation);
                l.setCodeRelation((null != typeRelation) ? typeRelation.getId().intValue() : 0);
                // Validation is decided by equality against the pupil's validated-relation list.
                l.setRelationValidee(eleve.getRelationValidee() != null && eleve.getRelationValidee().contains(persRelation));
                newParentsList.add(l);
            }
            return newParentsList;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public List<LienPersonneEleve> getLienPersonneEleveParPersonneId(Long personneId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            PersRelation persRelation = super.read(PersRelation.class, personneId);
            List<LienPersonneEleve> newLienEleveList = new ArrayList<LienPersonneEleve>();
            if (persRelation.getEleves() != null && !persRelation.getEleves().isEmpty()) {
                List<Eleve> elevesList = persRelation.getEleves();
                for (Eleve eleveItemIt : elevesList) {
                    // Each pupil is re-read to get its validated relations and parent list; the
                    // result carries only pupil and parent ids.
                    Eleve eleveItem = super.read(Eleve.class, eleveItemIt.getDn());
                    LienPersonneEleve lienPersonneEleve = new LienPersonneEleve();
                    Eleve eleve = new Eleve();
                    eleve.setPersonneId(eleveItem.getPersonneId());
                    lienPersonneEleve.setEleve(eleve);
                    PersRelation parent = new PersRelation();
                    parent.setPersonneId(personneId);
                    lienPersonneEleve.setPersRelation(parent);

                    // Le lien est valide ?
                    lienPersonneEleve.setRelationValidee(false);
                    if (eleveItem.getRelationValidee() != null) {
                        // On recherche le id de cet objet pour voir si la liste des liens valides
                        // contient ce parent et si oui on initialise ce parent comme valide
                        List<PersRelation> relationValideeList = eleveItem.getRelationValidee();
                        for (PersRelation pr : relationValideeList) {
                            // The link counts as validated when any validated entry has the
                            // parent's id.
                            if (pr.getPersonneId().equals(personneId)) {
                                lienPersonneEleve.setRelationValidee(true);
                            }
                        }
                    }

                    // Code relation
                    lienPersonneEleve.setCodeRelation(0);
                    List<PersRelation> lstPersonnesEleve = eleveItem.getPersRelEleve();
                    for (PersRelation persRel : lstPersonnesEleve) {
                        // The code and legal-responsible value come from the pupil's parent entry
                        // with the same DN, taken directly from its type; the code stays 0 when
                        // none matches.
                        if (persRel.getDn().equals(parent.getDn())) {
                            lienPersonneEleve.setResponsableLegal(persRel.getResponsableLegal());
                            // L'eleve et liee au parent on recherche le code relation
                            lienPersonneEleve.setCodeRelation(persRel.getType());
                        }
                    }

                    newLienEleveList.add(lienPersonneEleve);
                }
            }

            return newLienEleveList;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public List<LienPersonneEleve> getLienPersonneEleveParEleveIdPersonneId(Long personneId, Long eleveId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            Eleve eleveLdap = super.read(Eleve.class, eleveId);
            List<LienPersonneEleve> lpeList = new ArrayList<LienPersonneEleve>();
            // Recuperation de la liste des objets relations
            List<PersRelation> lstPersRelation = eleveLdap.getPersRelEleve();
            // Recuperation de l'attribut LienPersonneEleve pour avoir la nature responsable legal
            List<String> elevePersRelList = eleveLdap.getElevePersRelEleve();
            for (PersRelation persRelation : lstPersRelation) {

                // Recuperation de la description de ce type de relation
                TypeRelation typeRelation = this.getTypeRelation(persRelation.getType());

                // Elaboration de l'objet LienPersonneEleve avec le objet Eleve et Parent et les attributs
                // du parent utiles a l'affichage de la liste
                LienPersonneEleve l = new LienPersonneEleve();
                l.setEleve(eleveLdap);
                l.setPersRelation(persRelation);
                l.setCodeRelation((null != typeRelation) ? typeRelation.getId().intValue() : 0);
                l.setResponsableLegal(0);
                // L'objet String est un tableau contenant pas mal d'info dont le type d'association entre parent et eleve
                for (String elevePersRelLienIt : elevePersRelList) {
                    // Cas ou l'on ajoute une entree vide option peu utilisee, voire pas
                    if (elevePersRelLienIt == null || "".equals(elevePersRelLienIt)) {
                        continue;
                    }
                    // The fourth field of a link string is the legal-responsible value written by
                    // ajoutLienPersonneEleve. For example, "<dn>,<base>$2$1$1$0$1" gives 1. A
                    // non-numeric field makes Integer.valueOf throw, which is then wrapped.
                    String[] elevePersRelLienSplit = elevePersRelLienIt.split("\\$");
                    String dnPersRelation = elevePersRelLienSplit[0];
                    // L'association existe il suffit simplement d'initialiser les zone aves les bonnes donnees
                    if (dnPersRelation.startsWith(persRelation.getDn().toString())) {
                        String responsableLegal = elevePersRelLienSplit[3];
                        if (responsableLegal != null && !"".equals(responsableLegal)) {
                            l.setResponsableLegal(Integer.valueOf(responsableLegal));
                            break;
                        }
                    }
                }

                // Initialisation du lien valide ou non
                if (eleveLdap.getRelationValidee() != null) {
                    // On recherche le id de cet objet pour voir si la liste des liens valides
                    // contient ce parent et si oui on initialise ce parent comme valide
                    for (PersRelation pr : eleveLdap.getRelationValidee()) {
                        if (pr.getPersonneId().equals(persRelation.getPersonneId())) {
                            l.setRelationValidee(true);
                        }
                    }
                }

                // Ajout du lien dans la liste
                lpeList.add(l);
            }
            return lpeList;
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public String genereCodeActivationElevePourParent(Long eleveId, Long parentId, boolean relationValidee)
            throws DaoFonctionnelleException, DaoTechniqueException {
        // This method and the two deletions below have no try block, so their exceptions reach the
        // caller unwrapped.
        CodeActivationParent codeActivationParent = new CodeActivationParent();
        codeActivationParent.setId(getProchainIdSequence("code_activation_parent_id_technique_seq"));
        codeActivationParent.setDateDebutValidite(new Date());

        Eleve eleve = new Eleve();
        eleve.setPersonneId(eleveId);
        String[] attrs = {"objectclass", "uid", "ENTEleveStructRattachId"};
        // The pupil is found under ou=personnes by uid, fetching only the attributes needed to
        // reach its establishment.
        eleve = (Eleve) super.searchFirstOneLevel(Eleve.class, new DistinguishedName("ou=personnes"),
                new LikeFilter("uid", eleveId.toString()).encode(), attrs);

        String[] attrsEtab = {"objectclass", "ENTStructureNomCourant"};
        Etablissement etab = (Etablissement) super.searchFirstOneLevel(Etablissement.class, new DistinguishedName("ou=structures"),
                new LikeFilter("ou", eleve.getEtablissement().getEtablissementId().toString()).encode(), attrsEtab);
        // The code suffix is the first two letters of the establishment's short name in upper
        // case. A name shorter than two characters makes substring throw.
        String finCode = etab.getNomCourant().substring(0, 2).toUpperCase();

        // The code uses a second value from the same sequence as the id. For example, if the id
        // takes 1041, the code takes 1042, and a short name starting "Ly" gives "1042LY".
        codeActivationParent
                .setCodeActivation(getProchainIdSequence("code_activation_parent_id_technique_seq").toString() + finCode);
        codeActivationParent.setEleve(eleve);

        Personne parent = new Personne();
        parent.setPersonneId(parentId);
        codeActivationParent.setParent(parent);

        // The relation is always marked validated, while the argument sets only the activation
        // flag.
        codeActivationParent.setRelationValidee(true);
        codeActivationParent.setRelationActivee(relationValidee);

        super.create(codeActivationParent);

        return "";
    }

    @Override
    public void suppCodeActivationElevePourParent(Long eleveId, Long parentId) throws DaoFonctionnelleException,
            DaoTechniqueException {
        // The same object is reused: its DN is taken for the pupil's id, then its id is changed to
        // the parent's and its DN taken again. Each getDn is evaluated as its filter is built, so
        // this order matters.
        Personne personne = new Personne();
        personne.setPersonneId(eleveId);
        AndFilter andfilter = new AndFilter();
        andfilter.and(new LikeFilter("ENTCodeActivationEleve", personne.getDn()));
        personne.setPersonneId(parentId);
        andfilter.and(new LikeFilter("ENTCodeActivationEleve", personne.getDn()));
        // Only the first code matching both DNs is deleted.
        super.delete(super.searchFirstOneLevel(CodeActivationParent.class,
                new DistinguishedName("ou=code_activation_parent,ou=groupes"), andfilter.encode(), null));
    }

    @Override
    public void suppCodeActivationParElevet(Long eleveId) throws DaoFonctionnelleException, DaoTechniqueException {
        Eleve eleve = new Eleve();
        eleve.setPersonneId(eleveId);
        // Only the first code referring to the pupil is deleted; codes for other parents of the
        // same pupil remain.
        LikeFilter filter = new LikeFilter("ENTCodeActivationEleve", eleve.getDn());
        super.delete(super.searchFirstOneLevel(CodeActivationParent.class,
                new DistinguishedName("ou=code_activation_parent,ou=groupes"), filter.encode(), null));
    }

    public RelClasseEtablissement getRelClasseEtablissementById(long relClasseEtablissementId)
            throws DaoFonctionnelleException, DaoTechniqueException {
        RelClasseEtablissement relClasseEtablissement = null;
        try {
            AndFilter criters = new AndFilter();
            // The relation entry is found by its cn, which is the relation id; the result is
            // whatever the search returns, null included.
            criters.and(new EqualsFilter("cn", String.valueOf(relClasseEtablissementId)));
            DistinguishedName dn = new DistinguishedName("ou=rel_classe_personne,ou=groupes");
            String[] attrs = {"objectClass", "owner", "ENTClasseDN", "ENTClasseMEF"};
            relClasseEtablissement = (RelClasseEtablissement) super.searchFirstOneLevel(RelClasseEtablissement.class,
                    dn, criters.encode(), attrs);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
        return relClasseEtablissement;
    }

    public TypeRelation getTypeRelation(int cn) throws DaoFonctionnelleException, DaoTechniqueException {
        TypeRelation typeRelation = null;
        try {
            AndFilter criters = new AndFilter();
            // The relation type is found by cn under ou=type_relation_eleve, fetching its
            // descriptions.
            criters.and(new EqualsFilter("cn", String.valueOf(cn)));
            DistinguishedName dn = new DistinguishedName("ou=type_relation_eleve,ou=referentiels");
            String[] attrs = {"objectClass", "description", "descriptionNormalise"};
            typeRelation = (TypeRelation) super.searchFirstOneLevel(TypeRelation.class,
                    dn, criters.encode(), attrs);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
        return typeRelation;
    }

    @Override
    public List<Mef> getListeMefsDtoParEtablissementParFiliereParClasse(String etablissementId, List<Long> lstClasseId)
            throws Exception {
        // A null or empty class list, or classes with no MEF, are all reported as a plain
        // Exception with the same message.
        if (lstClasseId == null) {
            throw new Exception("Liste des classes nule");
        }
        if (lstClasseId.isEmpty()) {
            throw new Exception("Liste des classes nule");
        }
        Etablissement etablissement = new Etablissement();
        // The establishment id arrives as text; a non-numeric value makes Long.valueOf throw, and
        // this method does not catch it.
        etablissement.setEtablissementId(Long.valueOf(etablissementId));
        AndFilter criters = new AndFilter();
        criters.and(new EqualsFilter("owner", etablissement.getDn()));

        // One OR term per class DN, combined with the owner condition, selects the class
        // membership entries of these classes at the establishment.
        OrFilter orClassesFilter = new OrFilter();
        for (Long classeId : lstClasseId) {
            Classe classe = new Classe();
            classe.setClasseId(classeId);
            orClassesFilter.or(new EqualsFilter("ENTClasseDN", classe.getDn()));
        }
        criters.and(orClassesFilter);

        SearchControls controls = new SearchControls();
        String[] attrs = {"objectClass", "ENTClasseMEF"};
        controls.setReturningAttributes(attrs);
        List<RelClasseEtablissement> listeRelClasseEtablissement = (List<RelClasseEtablissement>) super.search
                (RelClasseEtablissement.class, new DistinguishedName("ou=rel_classe_personne,ou=groupes"),
                        criters.encode(), controls);
        // MEF ids are collected only once each, so each MEF adds a single cn term. For example,
        // class C1 with MEFs M1 and M2 and class C2 with M2 give terms for M1 and M2.
        Set<Long> ensembleMefIds = new HashSet<Long>();

        OrFilter orFilterMefs = new OrFilter();
        if (listeRelClasseEtablissement != null) {
            for (RelClasseEtablissement relClasseEtablissement : listeRelClasseEtablissement) {
                List<Mef> lstMefsRelation = relClasseEtablissement.getMef();
                if (null != lstMefsRelation && !lstMefsRelation.isEmpty()) {
                    for (Mef mefRelation : lstMefsRelation) {
                        Long mefRelationId = mefRelation.getMefId();
                        if (!ensembleMefIds.contains(mefRelationId)) {
                            orFilterMefs.or(new EqualsFilter("cn", String.valueOf(mefRelationId)));
                            ensembleMefIds.add(mefRelation.getMefId());
                        }
                    }
                }
            }
        }
        if (ensembleMefIds.isEmpty()) {
            throw new Exception("Liste des classes nule");
        }
        // The MEF entries are loaded in one search under ou=mef with the OR of their cn values.
        List<Mef> listeMef = super.search(Mef.class, new DistinguishedName("ou=mef,ou=groupes"),
                orFilterMefs.encode(), new SearchControls());
        return listeMef;
    }
}
