/*
 * Reads and updates school groups stored in the LDAP directory under
 * "ou=groupe_annuaire,ou=groupes", and derives class, discipline and child-id lists from them.
 * Each method builds a Spring LDAP AndFilter from EqualsFilter, PresentFilter, NotPresentFilter or
 * the project's LikeFilter, encodes it, and passes the string to the search, read or update
 * methods inherited from LDAPDaoImpl. The mapped pojos are then narrowed in memory by
 * establishment or filière, and de-duplicated with nested loops or a HashSet. Most methods log
 * unexpected exceptions and rethrow them wrapped in DaoTechniqueException. The multi-porteur
 * lookup switches the porteur held by PorteurContextHolder and restores it before searching.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.impl;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.valnorex.socle.api.annuaire.dao.ldap.GroupeScolariteDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CategorieDiscipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Classe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.ClasseEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Discipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.DisciplineEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Eleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.GroupeScolarite;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersRelation;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.EqualsFilter;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPDaoImpl;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LikeFilter;
import org.valnorex.socle.api.annuaire.util.ApiAnnuaireUtils;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.PorteurContextHolder;
import org.valnorex.socle.core.utils.log.Logger;
import org.springframework.ldap.NameNotFoundException;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.NotPresentFilter;
import org.springframework.ldap.filter.PresentFilter;

/**
 * Declares no instance fields, so each call depends only on its arguments, the porteur context and
 * the inherited LDAPDaoImpl operations.
 */
public class GroupeScolariteDaoLDAPImpl extends LDAPDaoImpl implements GroupeScolariteDaoLDAP {

    /**
     * The static logger
     */
    private final static Logger LOGGER = Logger.getLogger(GroupeScolariteDaoLDAPImpl.class);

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
        GroupeScolarite grpe = (GroupeScolarite) super.read(GroupeScolarite.class, groupeScolarite.getGroupeScolariteId());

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
                Discipline disc = (Discipline) super.read(Discipline.class, groupe.getDisciplineId());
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
                Discipline discipline = (Discipline) super.read(Discipline.class, groupe.getDisciplineId());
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
     * Searches the groups that have a class id and list the user as a member, and returns the
     * groups found by that search.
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
                    if (groupe.getEtablissement().getDn().equals(new Etablissement().getDnParId(etablissementId))){}
                        groupeParEtablissement.add(groupe);

                }
            }
            return groupeResult;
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

}
