/*
 * A mutable bean that gathers the options of one search into independent fields: a keyword, a
 * result cap, a user ID, per-role pairs of establishment ID lists and target group lists, and a
 * set of boolean switches. Every method is a plain getter or setter, so there is no validation, no
 * defaulting beyond the field initializers and no rule linking one field to another. An untouched
 * instance has every list and every boxed value null and every switch false. Setters keep the
 * caller's reference and getters hand back that same reference, so a list stays shared between
 * whoever filled it and whoever reads it. No call order is required.
 */
package org.valnorex.socle.api.annuaire.dao.pojo;

import java.util.List;

import org.valnorex.socle.api.annuaire.dao.reference.Pojo;

/**
 * Classe contenant les divers criteres de recherche <p/> Objet java.
 */
public class CriteresRechercheDroit extends Pojo
{

    /**
     * Kept as an unparsed String. Neither its setter nor its getter trims or checks it, so its
     * format is decided by the code that fills and reads it.
     */
    private String codePorteurProjetStr = null;


    /**
     * A primitive boolean, so it can never be null. False is both the initial value and the only
     * "not set" state, and a reader cannot tell an explicit false from an untouched field.
     */
    private boolean groupeScolariteInclus = false;


    /**
     * Like the flag above, this is a primitive that starts false and has no third state. It is set
     * separately from groupeEntIdList and is not derived from whether that list is filled.
     */
    private boolean groupeEntInclus = false;


    /**
     * A boxed Long, so absence is expressed as null, which is also its initial value. Any caller
     * unboxing it to a long must check for null first or get a NullPointerException.
     */
    private Long utilisateurId = null;

    // Utilisateur
    private String motClef;

    /**
     * Null until set. The setter passes null, an empty list or duplicate IDs through unchanged, so
     * null and empty reach the reader as distinct values and are not merged here.
     */
    private List<Long> etablissementIdList = null;

    /**
     * A single String rather than a list, so only one value is held at a time. A second call to
     * setFiliere replaces the first.
     */
    private String filiere = null;

    /**
     * Holds ClasseEtablissement objects rather than IDs. Both the list and its elements are kept
     * by reference, so changes the caller makes after setting them show through the getter.
     */
    private List<ClasseEtablissement> classeEtablissementList = null;

    /**
     * First of four fields with the "PourEnseignant" suffix: establishment IDs here, then target
     * group Strings, classes and teaching groups below. Each has its own setter and none is
     * checked against the others, so a caller may fill any subset and leave the rest null.
     */
    private List<Long> etablissementIdPourEnseignantList = null;


    /**
     * Strings, not IDs, stored and returned exactly as given.
     */
    private List<String> groupeCiblePourEnseignantList = null;


    /**
     * Has the same element type as classeEtablissementList but is a separate field, so setting one
     * never affects the other.
     */
    private List<ClasseEtablissement> classeEtablissementPourEnseignantList = null;


    /**
     * Kept apart from groupeEnseignementEtablissementList, so the two can hold different lists at
     * the same time.
     */
    private List<GroupeEnseignementEtablissement> groupeEnseignementEtablissementPourEnseignantList = null;


    /**
     * Off by default. Because it is primitive it has no null state, so only an explicit
     * setAvecDiscipline(true) turns it on.
     */
    private boolean avecDiscipline = false;


    /**
     * Named as the companion of classeEtablissementList, but nothing here ties their sizes or
     * order together. Any element-by-element match is left to the caller that fills both.
     */
    private List<String> groupeCibleClasseEtablissementList = null;

    /**
     * Null until set. Like the other object lists, it is shared by reference with the caller.
     */
    private List<GroupeEnseignementEtablissement> groupeEnseignementEtablissementList = null;

    /**
     * Named as the companion of the list above, with no size or order link enforced here.
     */
    private List<String> groupeCibleGroupeEnseignementEtablissementList = null;


    /**
     * A list of IDs, while fonctionPersonnelEtablissement below is a single String. Both are set
     * independently and neither is derived from the other.
     */
    private List<Long> fonctionEtablissementIdList = null;

    /**
     * Holds one String, and a later setter call overwrites it.
     */
    private String fonctionPersonnelEtablissement = null;

    /**
     * Named as the companion of groupeCibleAllGroupeList below. As with the other pairs, no length
     * check ties them together.
     */
    private List<Long> allGroupeEtablissementIdList = null;

    /**
     * Strings held as given, null until set.
     */
    private List<String> groupeCibleAllGroupeList = null;


    /**
     * Null by default and stored by reference, with no copying or checking.
     */
    private List<Long> personnelEtablissementIdList = null;


    /**
     * Start of eight personnel categories (Mds, Documentaire, Orientation, VieScolaire, Directeur,
     * Collectivite, ChefDeTravaux, Simple). Each category has a Long list of establishment IDs and
     * a String list of target groups. Each of the sixteen fields has its own getter and setter, so
     * setting one category never touches another.
     */
    private List<Long> etablissementIdPourPersonnelMdsList = null;


    /**
     * Target group Strings for the Mds category. Nothing checks that the matching ID list above is
     * also set.
     */
    private List<String> groupeCiblePourPersonnelMdsList = null;

    /**
     * Establishment IDs for the Documentaire category; its group list follows.
     */
    private List<Long> etablissementIdPourPersonnelDocumentaireList = null;


    /**
     * Documentaire group Strings, independent of the ID list above.
     */
    private List<String> groupeCiblePourPersonnelDocumentaireList = null;

    /**
     * Orientation establishment IDs, null until set.
     */
    private List<Long> etablissementIdPourPersonnelOrientationList = null;


    /**
     * Orientation group Strings, null until set.
     */
    private List<String> groupeCiblePourPersonnelOrientationList = null;


    /**
     * VieScolaire establishment IDs, null until set.
     */
    private List<Long> etablissementIdPourPersonnelVieScolaireList = null;


    /**
     * VieScolaire group Strings, stored as given.
     */
    private List<String> groupeCiblePourPersonnelVieScolaireList = null;


    /**
     * Directeur establishment IDs, null until set.
     */
    private List<Long> etablissementIdPourPersonnelDirecteurList = null;


    /**
     * Directeur group Strings, stored as given.
     */
    private List<String> groupeCiblePourPersonnelDirecteurList = null;

    /**
     * Collectivite establishment IDs. Its accessors appear near the end of the class, but they
     * behave like every other pair.
     */
    private List<Long> etablissementIdPourPersonnelCollectiviteList = null;

    /**
     * Collectivite group Strings, null until set.
     */
    private List<String> groupeCiblePourPersonnelCollectiviteList = null;

    /**
     * ChefDeTravaux establishment IDs, null until set.
     */
    private List<Long> etablissementIdPourChefDeTravauxList = null;

    /**
     * ChefDeTravaux group Strings, stored as given.
     */
    private List<String> groupeCiblePourChefDeTravauxList = null;

    /**
     * Simple establishment IDs, null until set.
     */
    private List<Long> etablissementIdPourPersonnelSimpleList = null;


    /**
     * Simple group Strings, null until set.
     */
    private List<String> groupeCiblePourPersonnelSimpleList = null;


    /**
     * Separate from personnelEtablissementIdList and fonctionEtablissementIdList. All three are
     * Long lists set independently, so filling one leaves the others null.
     */
    private List<Long> avecFonctionPersonnelEtablissementIdList = null;


    /**
     * One of three independent switches, together with casDeEleve and eleveParentRequired. Nothing
     * prevents all three from being true at once.
     */
    private boolean parentEleveRequired = false;

    /**
     * A primitive that starts false. Its setter changes no other field.
     */
    private boolean casDeEleve = false;

    /**
     * Its name mirrors parentEleveRequired with the words swapped, but the two are distinct fields
     * and setting one leaves the other unchanged.
     */
    private boolean eleveParentRequired = false;


    /**
     * Long IDs held by reference. This list is distinct from the groupeEntInclus flag, which is
     * set separately.
     */
    private List<Long> groupeEntIdList = null;


    /**
     * First of the invite fields: this switch, an establishment ID list, three search switches and
     * one String. They are independent, so the switches can be on while inviteEtablissementIdList
     * is still null.
     */
    private boolean groupeInviteRequired = false;


    /**
     * Null until set, and stored as given.
     */
    private List<Long> inviteEtablissementIdList = null;


    /**
     * Starts false and does not exclude the enseignant or eleve switches below, so any combination
     * can be set.
     */
    private boolean inviteRechercherPersonnelRequired = false;


    /**
     * Starts false and is independent of the other invite switches.
     */
    private boolean inviteRechercherEnseignantRequired = false;


    /**
     * Starts false and is independent of the other invite switches.
     */
    private boolean inviteRechercherEleveRequired = false;


    /**
     * A single String, null by default. It is not tied to inviteRechercherEnseignantRequired.
     */
    private String inviteClasseEnseignant = null;

    // Annuaire Parametre
    private Long nbResultatLimite;

    /**
     * Constructeur par défaut
     */
    public CriteresRechercheDroit() {

    }


    /**
     * @return motClef
     */
    public String getMotClef() {
        // Returns null until setMotClef has been called, because the field has no initializer.
        return motClef;
    }


    /**
     * @return etablissementIdList
     */
    public List<Long> getEtablissementIdList() {
        // Returns the stored list itself, not a copy, so adding to it changes this criteria
        // object.
        return etablissementIdList;
    }


    /**
     * @param etablissementIdList fixe...
     */
    public void setEtablissementIdList(List<Long> etablissementIdList) {
        // Keeps the caller's reference, so later changes the caller makes to that list are seen by
        // every reader of these criteria.
        this.etablissementIdList = etablissementIdList;
    }


    /**
     * @return classeEtablissementList
     */
    public List<ClasseEtablissement> getClasseEtablissementList() {
        return classeEtablissementList;
    }


    /**
     * @param classeEtablissementList fixe...
     */
    public void setClasseEtablissementList(List<ClasseEtablissement> classeEtablissementList) {
        // Stores the reference without copying, so the ClasseEtablissement elements stay shared
        // with the caller.
        this.classeEtablissementList = classeEtablissementList;
    }


    /**
     * @return groupeCibleClasseEtablissementList
     */
    public List<String> getGroupeCibleClasseEtablissementList() {
        return groupeCibleClasseEtablissementList;
    }


    /**
     * @param groupeCibleClasseEtablissementList fixe...
     */
    public void setGroupeCibleClasseEtablissementList(List<String> groupeCibleClasseEtablissementList) {
        // Replaces the whole list in one assignment and does not compare it with
        // classeEtablissementList.
        this.groupeCibleClasseEtablissementList = groupeCibleClasseEtablissementList;
    }


    /**
     * @return groupeEnseignementEtablissementList
     */
    public List<GroupeEnseignementEtablissement> getGroupeEnseignementEtablissementList() {
        return groupeEnseignementEtablissementList;
    }


    /**
     * @param groupeEnseignementEtablissementList fixe...
     */
    public void setGroupeEnseignementEtablissementList(List<GroupeEnseignementEtablissement> groupeEnseignementEtablissementList) {
        this.groupeEnseignementEtablissementList = groupeEnseignementEtablissementList;
    }


    /**
     * @return groupeCibleGroupeEnseignementEtablissementList
     */
    public List<String> getGroupeCibleGroupeEnseignementEtablissementList() {
        return groupeCibleGroupeEnseignementEtablissementList;
    }


    /**
     * @param groupeCibleGroupeEnseignementEtablissementList fixe...
     */
    public void setGroupeCibleGroupeEnseignementEtablissementList(
            List<String> groupeCibleGroupeEnseignementEtablissementList) {
        this.groupeCibleGroupeEnseignementEtablissementList = groupeCibleGroupeEnseignementEtablissementList;
    }


    /**
     * Rcp du nombre d'utilisateur max aux résultat
     *
     * @return nbResultatLimite
     */
    public Long getNbResultatLimite() {
        // Returns the boxed value as stored, which is null when it was never set. A caller using
        // it as a limit must handle null before unboxing.
        return nbResultatLimite;
    }


    /**
     * @param nbResultatLimite fixe...
     */
    public void setNbResultatLimite(Long nbResultatLimite) {
        // Accepts any Long, including null, zero or negative values, because no range is checked
        // here.
        this.nbResultatLimite = nbResultatLimite;
    }


    /**
     * @param motClef fixe...
     */
    public void setMotClef(String motClef) {
        // Overwrites any earlier keyword. Passing null restores the initial state.
        this.motClef = motClef;
    }


    /**
     * @return allGroupeEtablissementIdList
     */
    public List<Long> getAllGroupeEtablissementIdList() {
        return allGroupeEtablissementIdList;
    }


    /**
     * @param allGroupeEtablissementIdList fixe...
     */
    public void setAllGroupeEtablissementIdList(List<Long> allGroupeEtablissementIdList) {
        this.allGroupeEtablissementIdList = allGroupeEtablissementIdList;
    }


    /**
     * @return groupeCibleAllGroupeList
     */
    public List<String> getGroupeCibleAllGroupeList() {
        return groupeCibleAllGroupeList;
    }


    /**
     * @param groupeCibleAllGroupeList fixe...
     */
    public void setGroupeCibleAllGroupeList(List<String> groupeCibleAllGroupeList) {
        this.groupeCibleAllGroupeList = groupeCibleAllGroupeList;
    }


    /**
     * @return personnelEtablissementIdList
     */
    public List<Long> getPersonnelEtablissementIdList() {
        return personnelEtablissementIdList;
    }


    /**
     * @param personnelEtablissementIdList fixe...
     */
    public void setPersonnelEtablissementIdList(List<Long> personnelEtablissementIdList) {
        this.personnelEtablissementIdList = personnelEtablissementIdList;
    }


    /**
     * @return fonctionPersonnelEtablissement
     */
    public String getFonctionPersonnelEtablissement() {
        return fonctionPersonnelEtablissement;
    }


    /**
     * @param fonctionPersonnelEtablissement fixe...
     */
    public void setFonctionPersonnelEtablissement(String fonctionPersonnelEtablissement) {
        // Replaces the single String and leaves fonctionEtablissementIdList unchanged.
        this.fonctionPersonnelEtablissement = fonctionPersonnelEtablissement;
    }


    /**
     * @return fonctionEtablissementIdList
     */
    public List<Long> getFonctionEtablissementIdList() {
        return fonctionEtablissementIdList;
    }


    /**
     * @param fonctionEtablissementIdList fixe...
     */
    public void setFonctionEtablissementIdList(List<Long> fonctionEtablissementIdList) {
        this.fonctionEtablissementIdList = fonctionEtablissementIdList;
    }


    /**
     * @return filiere
     */
    public String getFiliere() {
        return filiere;
    }


    /**
     * @param filiere fixe...
     */
    public void setFiliere(String filiere) {
        // A second call discards the earlier filiere, since only one value is held.
        this.filiere = filiere;
    }


    /**
     * @return etablissementIdPourPersonnelDocumentaireList
     */
    public List<Long> getEtablissementIdPourPersonnelDocumentaireList() {
        return etablissementIdPourPersonnelDocumentaireList;
    }


    /**
     * @param etablissementIdPourPersonnelDocumentaireList fixe...
     */
    public void setEtablissementIdPourPersonnelDocumentaireList(
            List<Long> etablissementIdPourPersonnelDocumentaireList) {
        this.etablissementIdPourPersonnelDocumentaireList = etablissementIdPourPersonnelDocumentaireList;
    }


    /**
     * @return groupeCiblePourPersonnelDocumentaireList
     */
    public List<String> getGroupeCiblePourPersonnelDocumentaireList() {
        return groupeCiblePourPersonnelDocumentaireList;
    }


    /**
     * @param groupeCiblePourPersonnelDocumentaireList fixe...
     */
    public void setGroupeCiblePourPersonnelDocumentaireList(List<String> groupeCiblePourPersonnelDocumentaireList) {
        this.groupeCiblePourPersonnelDocumentaireList = groupeCiblePourPersonnelDocumentaireList;
    }


    /**
     * @return etablissementIdPourPersonnelVieScolaireList
     */
    public List<Long> getEtablissementIdPourPersonnelVieScolaireList() {
        return etablissementIdPourPersonnelVieScolaireList;
    }


    /**
     * @param etablissementIdPourPersonnelVieScolaireList fixe...
     */
    public void setEtablissementIdPourPersonnelVieScolaireList(List<Long> etablissementIdPourPersonnelVieScolaireList) {
        this.etablissementIdPourPersonnelVieScolaireList = etablissementIdPourPersonnelVieScolaireList;
    }


    /**
     * @return groupeCiblePourPersonnelVieScolaireList
     */
    public List<String> getGroupeCiblePourPersonnelVieScolaireList() {
        return groupeCiblePourPersonnelVieScolaireList;
    }


    /**
     * @param groupeCiblePourPersonnelVieScolaireList fixe...
     */
    public void setGroupeCiblePourPersonnelVieScolaireList(List<String> groupeCiblePourPersonnelVieScolaireList) {
        this.groupeCiblePourPersonnelVieScolaireList = groupeCiblePourPersonnelVieScolaireList;
    }


    /**
     * @return etablissementIdPourPersonnelDirecteurList
     */
    public List<Long> getEtablissementIdPourPersonnelDirecteurList() {
        return etablissementIdPourPersonnelDirecteurList;
    }


    /**
     * @param etablissementIdPourPersonnelDirecteurList fixe...
     */
    public void setEtablissementIdPourPersonnelDirecteurList(List<Long> etablissementIdPourPersonnelDirecteurList) {
        this.etablissementIdPourPersonnelDirecteurList = etablissementIdPourPersonnelDirecteurList;
    }


    /**
     * @return groupeCiblePourPersonnelDirecteurList
     */
    public List<String> getGroupeCiblePourPersonnelDirecteurList() {
        return groupeCiblePourPersonnelDirecteurList;
    }


    /**
     * @param groupeCiblePourPersonnelDirecteurList fixe...
     */
    public void setGroupeCiblePourPersonnelDirecteurList(List<String> groupeCiblePourPersonnelDirecteurList) {
        this.groupeCiblePourPersonnelDirecteurList = groupeCiblePourPersonnelDirecteurList;
    }


    /**
     * @return parentEleveRequired
     */
    public boolean isParentEleveRequired() {
        return parentEleveRequired;
    }


    /**
     * @param parentEleveRequired fixe...
     */
    public void setParentEleveRequired(boolean parentEleveRequired) {
        // A plain assignment, so eleveParentRequired keeps whatever value it had.
        this.parentEleveRequired = parentEleveRequired;
    }


    /**
     * @return utilisateurId
     */
    public Long getUtilisateurId() {
        return utilisateurId;
    }


    /**
     * @param utilisateurId fixe...
     */
    public void setUtilisateurId(Long utilisateurId) {
        // Accepts null, which returns the field to its initial state.
        this.utilisateurId = utilisateurId;
    }


    /**
     * @return groupeEntIdList
     */
    public List<Long> getGroupeEntIdList() {
        return groupeEntIdList;
    }


    /**
     * @param groupeEntIdList fixe...
     */
    public void setGroupeEntIdList(List<Long> groupeEntIdList) {
        this.groupeEntIdList = groupeEntIdList;
    }


    /**
     * @return groupeScolariteInclus
     */
    public boolean isGroupeScolariteInclus() {
        return groupeScolariteInclus;
    }


    /**
     * @param groupeScolariteInclus fixe...
     */
    public void setGroupeScolariteInclus(boolean groupeScolariteInclus) {
        // Changing this flag does not alter groupeEntInclus or any list.
        this.groupeScolariteInclus = groupeScolariteInclus;
    }


    /**
     * @return groupeEntInclus
     */
    public boolean isGroupeEntInclus() {
        return groupeEntInclus;
    }


    /**
     * @param groupeEntInclus fixe...
     */
    public void setGroupeEntInclus(boolean groupeEntInclus) {
        this.groupeEntInclus = groupeEntInclus;
    }


    /**
     * @return eleveParentRequired
     */
    public boolean isEleveParentRequired() {
        return eleveParentRequired;
    }


    /**
     * @param eleveParentRequired fixe...
     */
    public void setEleveParentRequired(boolean eleveParentRequired) {
        this.eleveParentRequired = eleveParentRequired;
    }


    /**
     * @return etablissementIdPourPersonnelMdsList
     */
    public List<Long> getEtablissementIdPourPersonnelMdsList() {
        return etablissementIdPourPersonnelMdsList;
    }


    /**
     * @param etablissementIdPourPersonnelMdsList fixe...
     */
    public void setEtablissementIdPourPersonnelMdsList(List<Long> etablissementIdPourPersonnelMdsList) {
        this.etablissementIdPourPersonnelMdsList = etablissementIdPourPersonnelMdsList;
    }


    /**
     * @return groupeCiblePourPersonnelMdsList
     */
    public List<String> getGroupeCiblePourPersonnelMdsList() {
        return groupeCiblePourPersonnelMdsList;
    }


    /**
     * @param groupeCiblePourPersonnelMdsList fixe...
     */
    public void setGroupeCiblePourPersonnelMdsList(List<String> groupeCiblePourPersonnelMdsList) {
        this.groupeCiblePourPersonnelMdsList = groupeCiblePourPersonnelMdsList;
    }


    /**
     * @return etablissementIdPourPersonnelOrientationList
     */
    public List<Long> getEtablissementIdPourPersonnelOrientationList() {
        return etablissementIdPourPersonnelOrientationList;
    }


    /**
     * @param etablissementIdPourPersonnelOrientationList fixe...
     */
    public void setEtablissementIdPourPersonnelOrientationList(List<Long> etablissementIdPourPersonnelOrientationList) {
        this.etablissementIdPourPersonnelOrientationList = etablissementIdPourPersonnelOrientationList;
    }


    /**
     * @return groupeCiblePourPersonnelOrientationList
     */
    public List<String> getGroupeCiblePourPersonnelOrientationList() {
        return groupeCiblePourPersonnelOrientationList;
    }


    /**
     * @param groupeCiblePourPersonnelOrientationList fixe...
     */
    public void setGroupeCiblePourPersonnelOrientationList(List<String> groupeCiblePourPersonnelOrientationList) {
        this.groupeCiblePourPersonnelOrientationList = groupeCiblePourPersonnelOrientationList;
    }


    /**
     * @return groupeInviteRequired
     */
    public boolean isGroupeInviteRequired() {
        return groupeInviteRequired;
    }


    /**
     * @param groupeInviteRequired fixe...
     */
    public void setGroupeInviteRequired(boolean groupeInviteRequired) {
        // Sets only this switch. inviteEtablissementIdList and the three search switches keep
        // their values.
        this.groupeInviteRequired = groupeInviteRequired;
    }


    /**
     * @return inviteEtablissementIdList
     */
    public List<Long> getInviteEtablissementIdList() {
        return inviteEtablissementIdList;
    }


    /**
     * @param inviteEtablissementIdList fixe...
     */
    public void setInviteEtablissementIdList(List<Long> inviteEtablissementIdList) {
        this.inviteEtablissementIdList = inviteEtablissementIdList;
    }


    /**
     * @return inviteRechercherPersonnelRequired
     */
    public boolean isInviteRechercherPersonnelRequired() {
        return inviteRechercherPersonnelRequired;
    }


    /**
     * @param inviteRechercherPersonnelRequired fixe...
     */
    public void setInviteRechercherPersonnelRequired(boolean inviteRechercherPersonnelRequired) {
        this.inviteRechercherPersonnelRequired = inviteRechercherPersonnelRequired;
    }


    /**
     * @return inviteRechercherEnseignantRequired
     */
    public boolean isInviteRechercherEnseignantRequired() {
        return inviteRechercherEnseignantRequired;
    }


    /**
     * @param inviteRechercherEnseignantRequired fixe...
     */
    public void setInviteRechercherEnseignantRequired(boolean inviteRechercherEnseignantRequired) {
        this.inviteRechercherEnseignantRequired = inviteRechercherEnseignantRequired;
    }


    /**
     * @return inviteClasseEnseignant
     */
    public String getInviteClasseEnseignant() {
        return inviteClasseEnseignant;
    }


    /**
     * @param inviteClasseEnseignant fixe...
     */
    public void setInviteClasseEnseignant(String inviteClasseEnseignant) {
        // Stores the String as given. Null or empty values are not rejected.
        this.inviteClasseEnseignant = inviteClasseEnseignant;
    }


    /**
     * @return inviteRechercherEleveRequired
     */
    public boolean isInviteRechercherEleveRequired() {
        return inviteRechercherEleveRequired;
    }


    /**
     * @param inviteRechercherEleveRequired fixe...
     */
    public void setInviteRechercherEleveRequired(boolean inviteRechercherEleveRequired) {
        this.inviteRechercherEleveRequired = inviteRechercherEleveRequired;
    }


    /**
     * @return etablissementIdPourPersonnelSimpleList
     */
    public List<Long> getEtablissementIdPourPersonnelSimpleList() {
        return etablissementIdPourPersonnelSimpleList;
    }


    /**
     * @param etablissementIdPourPersonnelSimpleList fixe...
     */
    public void setEtablissementIdPourPersonnelSimpleList(List<Long> etablissementIdPourPersonnelSimpleList) {
        this.etablissementIdPourPersonnelSimpleList = etablissementIdPourPersonnelSimpleList;
    }


    /**
     * @return groupeCiblePourPersonnelSimpleList
     */
    public List<String> getGroupeCiblePourPersonnelSimpleList() {
        return groupeCiblePourPersonnelSimpleList;
    }


    /**
     * @param groupeCiblePourPersonnelSimpleList fixe...
     */
    public void setGroupeCiblePourPersonnelSimpleList(List<String> groupeCiblePourPersonnelSimpleList) {
        this.groupeCiblePourPersonnelSimpleList = groupeCiblePourPersonnelSimpleList;
    }


    /**
     * Porteur projet str
     *
     * @param codePorteurProjetStr fixe...
     */
    public void setCodePorteurProjetStr(String codePorteurProjetStr) {
        this.codePorteurProjetStr = codePorteurProjetStr;
    }


    /**
     * Porteur projet str
     *
     * @return codePorteurProjetStr
     */
    public String getCodePorteurProjetStr() {
        // Returns the same String last passed to setCodePorteurProjetStr, or null if it was never
        // called.
        return this.codePorteurProjetStr;
    }


    /**
     * @return etablissementIdPourEnseignantList
     */
    public List<Long> getEtablissementIdPourEnseignantList() {
        return etablissementIdPourEnseignantList;
    }


    /**
     * @param etablissementIdPourEnseignantList fixe...
     */
    public void setEtablissementIdPourEnseignantList(List<Long> etablissementIdPourEnseignantList) {
        this.etablissementIdPourEnseignantList = etablissementIdPourEnseignantList;
    }


    /**
     * @return groupeCiblePourEnseignantList
     */
    public List<String> getGroupeCiblePourEnseignantList() {
        return groupeCiblePourEnseignantList;
    }


    /**
     * @param groupeCiblePourEnseignantList fixe...
     */
    public void setGroupeCiblePourEnseignantList(List<String> groupeCiblePourEnseignantList) {
        this.groupeCiblePourEnseignantList = groupeCiblePourEnseignantList;
    }


    /**
     * @return classeEtablissementPourEnseignantList
     */
    public List<ClasseEtablissement> getClasseEtablissementPourEnseignantList() {
        return classeEtablissementPourEnseignantList;
    }


    /**
     * @param classeEtablissementPourEnseignantList fixe...
     */
    public void setClasseEtablissementPourEnseignantList(List<ClasseEtablissement> classeEtablissementPourEnseignantList) {
        this.classeEtablissementPourEnseignantList = classeEtablissementPourEnseignantList;
    }


    /**
     * @return groupeEnseignementEtablissementPourEnseignantList
     */
    public List<GroupeEnseignementEtablissement> getGroupeEnseignementEtablissementPourEnseignantList() {
        return groupeEnseignementEtablissementPourEnseignantList;
    }


    /**
     * @param groupeEnseignementEtablissementPourEnseignantList fixe...
     */
    public void setGroupeEnseignementEtablissementPourEnseignantList(List<GroupeEnseignementEtablissement> groupeEnseignementEtablissementPourEnseignantList) {

        // Stores the reference as given, like every other list setter, so the caller keeps the
        // ability to change the list.
        this.groupeEnseignementEtablissementPourEnseignantList = groupeEnseignementEtablissementPourEnseignantList;
    }


    /**
     * @return etablissementIdPourChefDeTravauxList
     */
    public List<Long> getEtablissementIdPourChefDeTravauxList() {
        return etablissementIdPourChefDeTravauxList;
    }


    /**
     * @param etablissementIdPourChefDeTravauxList fixe...
     */
    public void setEtablissementIdPourChefDeTravauxList(List<Long> etablissementIdPourChefDeTravauxList) {
        // Sets only the ChefDeTravaux ID list. Its group list is left as it was.
        this.etablissementIdPourChefDeTravauxList = etablissementIdPourChefDeTravauxList;
    }


    /**
     * @return groupeCiblePourChefDeTravauxList
     */
    public List<String> getGroupeCiblePourChefDeTravauxList() {
        return groupeCiblePourChefDeTravauxList;
    }


    /**
     * @param groupeCiblePourChefDeTravauxList fixe...
     */
    public void setGroupeCiblePourChefDeTravauxList(List<String> groupeCiblePourChefDeTravauxList) {
        this.groupeCiblePourChefDeTravauxList = groupeCiblePourChefDeTravauxList;
    }


    /**
     * @return groupeCiblePourPersonnelCollectiviteList
     */
    public List<String> getGroupeCiblePourPersonnelCollectiviteList() {
        return groupeCiblePourPersonnelCollectiviteList;
    }


    /**
     * @param groupeCiblePourPersonnelCollectiviteList fixe...
     */
    public void setGroupeCiblePourPersonnelCollectiviteList(List<String> groupeCiblePourPersonnelCollectiviteList) {
        // Replaces the Collectivite group list without touching the matching ID list.
        this.groupeCiblePourPersonnelCollectiviteList = groupeCiblePourPersonnelCollectiviteList;
    }


    /**
     * @return etablissementIdPourPersonnelCollectiviteList
     */
    public List<Long> getEtablissementIdPourPersonnelCollectiviteList() {
        return etablissementIdPourPersonnelCollectiviteList;
    }


    /**
     * @param etablissementIdPourPersonnelCollectiviteList fixe...
     */
    public void setEtablissementIdPourPersonnelCollectiviteList(List<Long> etablissementIdPourPersonnelCollectiviteList) {
        this.etablissementIdPourPersonnelCollectiviteList = etablissementIdPourPersonnelCollectiviteList;
    }


    /**
     * @return avecFonctionPersonnelEtablissementIdList
     */
    public List<Long> getAvecFonctionPersonnelEtablissementIdList() {
        return avecFonctionPersonnelEtablissementIdList;
    }


    /**
     * @param avecFonctionPersonnelEtablissementIdList fixe...
     */
    public void setAvecFonctionPersonnelEtablissementIdList(List<Long> avecFonctionPersonnelEtablissementIdList) {
        // Keeps the caller's list and does not merge it with any earlier value.
        this.avecFonctionPersonnelEtablissementIdList = avecFonctionPersonnelEtablissementIdList;
    }


    /**
     * @return casDeEleve
     */
    public boolean isCasDeEleve() {
        return casDeEleve;
    }


    /**
     * @param casDeEleve fixe...
     */
    public void setCasDeEleve(boolean casDeEleve) {
        // A plain assignment. parentEleveRequired and eleveParentRequired are not updated with it,
        // so the three can differ freely.
        this.casDeEleve = casDeEleve;
    }


    /**
     * @return avecDiscipline
     */
    public boolean isAvecDiscipline() {
        return avecDiscipline;
    }


    /**
     * @param avecDiscipline fixe...
     */
    public void setAvecDiscipline(boolean avecDiscipline) {
        // Only an explicit call changes this flag from its initial false.
        this.avecDiscipline = avecDiscipline;
    }

}
