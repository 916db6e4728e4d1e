/*
 * Carries a search's criteria as a flat set of mutable fields with plain getters and setters and
 * no rule linking them. A caller sets only the criteria it needs, leaves the rest at null or
 * false, and then hands the object to the code that builds the search. Most criteria come in
 * pairs, one pair per category: a List<Long> of etablissement ids and a List<String> of groupe
 * cible values. Boolean switches and a few single-value filters sit alongside them. Setters keep
 * the caller's list, so later changes to that list show through the getters.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.List;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.Pojo;
import org.valnorex.socle.core.utils.PorteurContextHolder;

/**
 * No constructor is declared, so the implicit no-argument one leaves every field at its
 * initializer. No field is final, so the same instance can be refilled and reused.
 */
public class CriteresRechercheDroit extends Pojo {

    private String codePorteurProjetStr = null;
    /**
     * Primitive switches like this one and groupeEntInclus start false and can never be null, so
     * an untouched instance always reads them as false.
     */
    private boolean groupeScolariteInclus = false;
    private boolean groupeEntInclus = false;

    /**
     * A Long rather than a long, so null means no user id was given; unboxing it without a null
     * check throws NullPointerException.
     */
    private Long utilisateurId = null;
    /**
     * Has no initializer but still starts null, like the list fields; setMotClef stores the string
     * exactly as passed, with no trimming or case change.
     */
    private String motClef;

    private List<Long> etablissementIdList = null;
    /**
     * A Boolean wrapper left null until set, so it holds three states: null, true and false. A
     * test such as if (getEtablissementSelectionne()) throws NullPointerException while it is
     * still null.
     */
    private Boolean etablissementSelectionne = null;

    private String filiere = null;

    /**
     * Holds ClasseEtablissement objects rather than ids. Its name pairs it with
     * groupeCibleClasseEtablissementList, but nothing here checks that the two lists match in size
     * or order.
     */
    private List<ClasseEtablissement> classeEtablissementList = null;
    
    /**
     * The enseignant criteria are four separate lists, each set and read on its own: etablissement
     * ids, groupe cible strings, ClasseEtablissement objects and GroupeEnseignementEtablissement
     * objects.
     */
    private List<Long> etablissementIdPourEnseignantList = null;
    private List<String> groupeCiblePourEnseignantList = null;
    private List<ClasseEtablissement> classeEtablissementPourEnseignantList = null;
    private List<GroupeEnseignementEtablissement> groupeEnseignementEtablissementPourEnseignantList = null;
    /**
     * Primitive, so false by default, unlike the Boolean fields etablissementSelectionne and
     * isVerificationMailAutorise, which can also hold null.
     */
    private boolean avecDiscipline=false;
    
    private List<String> groupeCibleClasseEtablissementList = null;

    /**
     * Same pairing of an object list with a groupe cible string list as the classe lists, again
     * with no check that the two agree.
     */
    private List<GroupeEnseignementEtablissement> groupeEnseignementEtablissementList = null;
    private List<String> groupeCibleGroupeEnseignementEtablissementList = null;

    /**
     * A list of ids together with a single fonction string; each can be set alone, and either may
     * stay null.
     */
    private List<Long> fonctionEtablissementIdList = null;
    private String fonctionPersonnelEtablissement = null;

    private List<Long> allGroupeEtablissementIdList = null;
    private List<String> groupeCibleAllGroupeList = null;

    /**
     * A single id list with no groupe cible partner, unlike the category pairs that follow.
     */
    private List<Long> personnelEtablissementIdList = null;

    /**
     * This pair opens a run of categories that all share one shape: Mds, Documentaire,
     * Orientation, VieScolaire, Directeur, Collectivite, ChefDeTravaux and Simple. Each has a
     * List<Long> of etablissement ids and a List<String> of groupe cible values, both null until
     * their setters run and never checked against each other.
     */
    private List<Long> etablissementIdPourPersonnelMdsList = null;
    private List<String> groupeCiblePourPersonnelMdsList = null;

    private List<Long> etablissementIdPourPersonnelDocumentaireList = null;
    private List<String> groupeCiblePourPersonnelDocumentaireList = null;

    private List<Long> etablissementIdPourPersonnelOrientationList = null;
    private List<String> groupeCiblePourPersonnelOrientationList = null;

    private List<Long> etablissementIdPourPersonnelVieScolaireList = null;
    private List<String> groupeCiblePourPersonnelVieScolaireList = null;

    private List<Long> etablissementIdPourPersonnelDirecteurList = null;
    private List<String> groupeCiblePourPersonnelDirecteurList = null;
    
    private List<Long> etablissementIdPourPersonnelCollectiviteList = null;
    private List<String> groupeCiblePourPersonnelCollectiviteList = null;


    private List<Long> etablissementIdPourChefDeTravauxList = null;
    private List<String> groupeCiblePourChefDeTravauxList = null;

    private List<Long> etablissementIdPourPersonnelSimpleList = null;
    private List<String> groupeCiblePourPersonnelSimpleList = null;
    
    /**
     * Another id list with no groupe cible partner; it stays null until
     * setAvecFonctionPersonnelEtablissementIdList is called.
     */
    private List<Long> avecFonctionPersonnelEtablissementIdList = null;

    /**
     * Three independent primitive flags, all false at first; nothing here stops
     * parentEleveRequired and eleveParentRequired from both being true.
     */
    private boolean parentEleveRequired = false;
    private boolean casDeEleve = false;
    private boolean eleveParentRequired = false;

    private List<Long> groupeEntIdList = null;

    /**
     * The invite criteria mix one primitive flag per searched population, one id list and, further
     * down, a single inviteClasseEnseignant string. None of them depend on each other in this
     * class.
     */
    private boolean groupeInviteRequired = false;
    private List<Long> inviteEtablissementIdList = null;
    private boolean inviteRechercherPersonnelRequired = false;
    private boolean inviteRechercherEnseignantRequired = false;
    private boolean inviteRechercherEleveRequired = false;
    
    private String inviteClasseEnseignant = null;
    
    /**
     * Null until set; the setter accepts any Long, zero and negatives included, and keeps it
     * unchanged.
     */
    private Long nbResultatLimite;
    
    /**
     * Declared Boolean but initialized to false, so it reads false until set; calling
     * setIsVerificationMailAutorise(null) can still make the getter return null.
     */
    private Boolean isVerificationMailAutorise = false;

    public String getMotClef() {
        return motClef;
    }

    /**
     * Returns the stored list itself, so adding to or clearing the result changes this object's
     * criteria too.
     */
    public List<Long> getEtablissementIdList() {
        return etablissementIdList;
    }

    /**
     * Keeps the reference without copying. Passing null returns the criterion to its initial
     * state, while an empty list is kept as a distinct, non-null value.
     */
    public void setEtablissementIdList(List<Long> etablissementIdList) {
        this.etablissementIdList = etablissementIdList;
    }


    public List<ClasseEtablissement> getClasseEtablissementList() {
        return classeEtablissementList;
    }

    public void setClasseEtablissementList(List<ClasseEtablissement> classeEtablissementList) {
        this.classeEtablissementList = classeEtablissementList;
    }

    public List<String> getGroupeCibleClasseEtablissementList() {
        return groupeCibleClasseEtablissementList;
    }

    public void setGroupeCibleClasseEtablissementList(List<String> groupeCibleClasseEtablissementList) {
        this.groupeCibleClasseEtablissementList = groupeCibleClasseEtablissementList;
    }

    public List<GroupeEnseignementEtablissement> getGroupeEnseignementEtablissementList() {
        return groupeEnseignementEtablissementList;
    }

    public void setGroupeEnseignementEtablissementList(List<GroupeEnseignementEtablissement> groupeEnseignementEtablissementList) {
        this.groupeEnseignementEtablissementList = groupeEnseignementEtablissementList;
    }

    public List<String> getGroupeCibleGroupeEnseignementEtablissementList() {
        return groupeCibleGroupeEnseignementEtablissementList;
    }

    public void setGroupeCibleGroupeEnseignementEtablissementList(List<String> groupeCibleGroupeEnseignementEtablissementList) {
        this.groupeCibleGroupeEnseignementEtablissementList = groupeCibleGroupeEnseignementEtablissementList;
    }

    public Long getNbResultatLimite() {
        return nbResultatLimite;
    }

    /**
     * Stores the value as given, with no range check; for example, a Long of 0 or -5 is kept as
     * is.
     */
    public void setNbResultatLimite(Long nbResultatLimite) {
        this.nbResultatLimite = nbResultatLimite;
    }

    public void setMotClef(String motClef) {
        this.motClef = motClef;
    }

    public List<Long> getAllGroupeEtablissementIdList() {
        return allGroupeEtablissementIdList;
    }

    /**
     * Stored by reference and independent of groupeCibleAllGroupeList; setting one leaves the
     * other unchanged.
     */
    public void setAllGroupeEtablissementIdList(List<Long> allGroupeEtablissementIdList) {
        this.allGroupeEtablissementIdList = allGroupeEtablissementIdList;
    }

    public List<String> getGroupeCibleAllGroupeList() {
        return groupeCibleAllGroupeList;
    }

    public void setGroupeCibleAllGroupeList(List<String> groupeCibleAllGroupeList) {
        this.groupeCibleAllGroupeList = groupeCibleAllGroupeList;
    }

    public List<Long> getPersonnelEtablissementIdList() {
        return personnelEtablissementIdList;
    }

    public void setPersonnelEtablissementIdList(List<Long> personnelEtablissementIdList) {
        this.personnelEtablissementIdList = personnelEtablissementIdList;
    }

    public String getFonctionPersonnelEtablissement() {
        return fonctionPersonnelEtablissement;
    }

    /**
     * Replaces the single string and leaves fonctionEtablissementIdList untouched; that list is
     * set separately.
     */
    public void setFonctionPersonnelEtablissement(String fonctionPersonnelEtablissement) {
        this.fonctionPersonnelEtablissement = fonctionPersonnelEtablissement;
    }

    public List<Long> getFonctionEtablissementIdList() {
        return fonctionEtablissementIdList;
    }

    public void setFonctionEtablissementIdList(List<Long> fonctionEtablissementIdList) {
        this.fonctionEtablissementIdList = fonctionEtablissementIdList;
    }

    public String getFiliere() {
        return filiere;
    }

    public void setFiliere(String filiere) {
        this.filiere = filiere;
    }

    public List<Long> getEtablissementIdPourPersonnelDocumentaireList() {
        return etablissementIdPourPersonnelDocumentaireList;
    }

    public void setEtablissementIdPourPersonnelDocumentaireList(List<Long> etablissementIdPourPersonnelDocumentaireList) {
        this.etablissementIdPourPersonnelDocumentaireList = etablissementIdPourPersonnelDocumentaireList;
    }

    public List<String> getGroupeCiblePourPersonnelDocumentaireList() {
        return groupeCiblePourPersonnelDocumentaireList;
    }

    public void setGroupeCiblePourPersonnelDocumentaireList(List<String> groupeCiblePourPersonnelDocumentaireList) {
        this.groupeCiblePourPersonnelDocumentaireList = groupeCiblePourPersonnelDocumentaireList;
    }

    public List<Long> getEtablissementIdPourPersonnelVieScolaireList() {
        return etablissementIdPourPersonnelVieScolaireList;
    }

    public void setEtablissementIdPourPersonnelVieScolaireList(List<Long> etablissementIdPourPersonnelVieScolaireList) {
        this.etablissementIdPourPersonnelVieScolaireList = etablissementIdPourPersonnelVieScolaireList;
    }

    public List<String> getGroupeCiblePourPersonnelVieScolaireList() {
        return groupeCiblePourPersonnelVieScolaireList;
    }

    public void setGroupeCiblePourPersonnelVieScolaireList(List<String> groupeCiblePourPersonnelVieScolaireList) {
        this.groupeCiblePourPersonnelVieScolaireList = groupeCiblePourPersonnelVieScolaireList;
    }

    public List<Long> getEtablissementIdPourPersonnelDirecteurList() {
        return etablissementIdPourPersonnelDirecteurList;
    }

    public void setEtablissementIdPourPersonnelDirecteurList(List<Long> etablissementIdPourPersonnelDirecteurList) {
        this.etablissementIdPourPersonnelDirecteurList = etablissementIdPourPersonnelDirecteurList;
    }

    public List<String> getGroupeCiblePourPersonnelDirecteurList() {
        return groupeCiblePourPersonnelDirecteurList;
    }

    public void setGroupeCiblePourPersonnelDirecteurList(List<String> groupeCiblePourPersonnelDirecteurList) {
        this.groupeCiblePourPersonnelDirecteurList = groupeCiblePourPersonnelDirecteurList;
    }

    /**
     * Uses the is prefix because the field is a primitive boolean, which is the JavaBeans form for
     * such properties.
     */
    public boolean isParentEleveRequired() {
        return parentEleveRequired;
    }

    public void setParentEleveRequired(boolean parentEleveRequired) {
        this.parentEleveRequired = parentEleveRequired;
    }

    public Long getUtilisateurId() {
        return utilisateurId;
    }

    /**
     * Accepts null, which returns utilisateurId to its initial unset value.
     */
    public void setUtilisateurId(Long utilisateurId) {
        this.utilisateurId = utilisateurId;
    }

    public List<Long> getGroupeEntIdList() {
        return groupeEntIdList;
    }

    /**
     * Stored by reference like the other lists. It is independent of the groupeEntInclus switch,
     * so setting one does not set the other.
     */
    public void setGroupeEntIdList(List<Long> groupeEntIdList) {
        this.groupeEntIdList = groupeEntIdList;
    }

    public boolean isGroupeScolariteInclus() {
        return groupeScolariteInclus;
    }

    public void setGroupeScolariteInclus(boolean groupeScolariteInclus) {
        this.groupeScolariteInclus = groupeScolariteInclus;
    }

    public boolean isGroupeEntInclus() {
        return groupeEntInclus;
    }

    public void setGroupeEntInclus(boolean groupeEntInclus) {
        this.groupeEntInclus = groupeEntInclus;
    }

    public boolean isEleveParentRequired() {
        return eleveParentRequired;
    }

    public void setEleveParentRequired(boolean eleveParentRequired) {
        this.eleveParentRequired = eleveParentRequired;
    }

    public List<Long> getEtablissementIdPourPersonnelMdsList() {
        return etablissementIdPourPersonnelMdsList;
    }

    public void setEtablissementIdPourPersonnelMdsList(List<Long> etablissementIdPourPersonnelMdsList) {
        this.etablissementIdPourPersonnelMdsList = etablissementIdPourPersonnelMdsList;
    }

    public List<String> getGroupeCiblePourPersonnelMdsList() {
        return groupeCiblePourPersonnelMdsList;
    }

    /**
     * Like every setter here, a plain assignment with no validation; duplicate or empty strings in
     * the list are kept as given.
     */
    public void setGroupeCiblePourPersonnelMdsList(List<String> groupeCiblePourPersonnelMdsList) {
        this.groupeCiblePourPersonnelMdsList = groupeCiblePourPersonnelMdsList;
    }

    public List<Long> getEtablissementIdPourPersonnelOrientationList() {
        return etablissementIdPourPersonnelOrientationList;
    }

    public void setEtablissementIdPourPersonnelOrientationList(List<Long> etablissementIdPourPersonnelOrientationList) {
        this.etablissementIdPourPersonnelOrientationList = etablissementIdPourPersonnelOrientationList;
    }

    public List<String> getGroupeCiblePourPersonnelOrientationList() {
        return groupeCiblePourPersonnelOrientationList;
    }

    public void setGroupeCiblePourPersonnelOrientationList(List<String> groupeCiblePourPersonnelOrientationList) {
        this.groupeCiblePourPersonnelOrientationList = groupeCiblePourPersonnelOrientationList;
    }

    public boolean isGroupeInviteRequired() {
        return groupeInviteRequired;
    }

    /**
     * Only sets the flag. It does not fill inviteEtablissementIdList or the three inviteRechercher
     * flags, which callers set separately.
     */
    public void setGroupeInviteRequired(boolean groupeInviteRequired) {
        this.groupeInviteRequired = groupeInviteRequired;
    }

    public List<Long> getInviteEtablissementIdList() {
        return inviteEtablissementIdList;
    }

    public void setInviteEtablissementIdList(List<Long> inviteEtablissementIdList) {
        this.inviteEtablissementIdList = inviteEtablissementIdList;
    }

    public boolean isInviteRechercherPersonnelRequired() {
        return inviteRechercherPersonnelRequired;
    }

    public void setInviteRechercherPersonnelRequired(boolean inviteRechercherPersonnelRequired) {
        this.inviteRechercherPersonnelRequired = inviteRechercherPersonnelRequired;
    }

    public boolean isInviteRechercherEnseignantRequired() {
        return inviteRechercherEnseignantRequired;
    }

    public void setInviteRechercherEnseignantRequired(boolean inviteRechercherEnseignantRequired) {
        this.inviteRechercherEnseignantRequired = inviteRechercherEnseignantRequired;
    }

    public String getInviteClasseEnseignant() {
        return inviteClasseEnseignant;
    }

    /**
     * Holds one string rather than a list, so each call replaces the previous value.
     */
    public void setInviteClasseEnseignant(String inviteClasseEnseignant) {
        this.inviteClasseEnseignant = inviteClasseEnseignant;
    }

    public boolean isInviteRechercherEleveRequired() {
        return inviteRechercherEleveRequired;
    }

    public void setInviteRechercherEleveRequired(boolean inviteRechercherEleveRequired) {
        this.inviteRechercherEleveRequired = inviteRechercherEleveRequired;
    }

    public List<Long> getEtablissementIdPourPersonnelSimpleList() {
        return etablissementIdPourPersonnelSimpleList;
    }

    /**
     * Sets the ids for the Simple category only; groupeCiblePourPersonnelSimpleList needs its own
     * setter call.
     */
    public void setEtablissementIdPourPersonnelSimpleList(List<Long> etablissementIdPourPersonnelSimpleList) {
        this.etablissementIdPourPersonnelSimpleList = etablissementIdPourPersonnelSimpleList;
    }

    public List<String> getGroupeCiblePourPersonnelSimpleList() {
        return groupeCiblePourPersonnelSimpleList;
    }

    public void setGroupeCiblePourPersonnelSimpleList(List<String> groupeCiblePourPersonnelSimpleList) {
        this.groupeCiblePourPersonnelSimpleList = groupeCiblePourPersonnelSimpleList;
    }
    
    public void setCodePorteurProjetStr(String codePorteurProjetStr) {
	this.codePorteurProjetStr = codePorteurProjetStr;
    }
    
    public String getCodePorteurProjetStr() {
	return PorteurContextHolder.getPorteurStr();
    }        
    
    public List<Long> getEtablissementIdPourEnseignantList() {
	    return etablissementIdPourEnseignantList;
	}

	/**
	 * Stores the list by reference; the other three enseignant lists keep their own values
	 * whatever is passed here.
	 */
	public void setEtablissementIdPourEnseignantList(List<Long> etablissementIdPourEnseignantList) {
	    this.etablissementIdPourEnseignantList = etablissementIdPourEnseignantList;
	}

	public List<String> getGroupeCiblePourEnseignantList() {
	    return groupeCiblePourEnseignantList;
	}

	public void setGroupeCiblePourEnseignantList(List<String> groupeCiblePourEnseignantList) {
	    this.groupeCiblePourEnseignantList = groupeCiblePourEnseignantList;
	}

	/**
	 * Returns the caller-supplied list of ClasseEtablissement objects itself, so any holder of
	 * this criteria object sees changes to those objects.
	 */
	public List<ClasseEtablissement> getClasseEtablissementPourEnseignantList() {
	    return classeEtablissementPourEnseignantList;
	}

	public void setClasseEtablissementPourEnseignantList(List<ClasseEtablissement> classeEtablissementPourEnseignantList) {
	    this.classeEtablissementPourEnseignantList = classeEtablissementPourEnseignantList;
	}

	public List<GroupeEnseignementEtablissement> getGroupeEnseignementEtablissementPourEnseignantList() {
	    return groupeEnseignementEtablissementPourEnseignantList;
	}

	public void setGroupeEnseignementEtablissementPourEnseignantList(List<GroupeEnseignementEtablissement> groupeEnseignementEtablissementPourEnseignantList) {
	    this.groupeEnseignementEtablissementPourEnseignantList = groupeEnseignementEtablissementPourEnseignantList;
	}

	public List<Long> getEtablissementIdPourChefDeTravauxList() {
		return etablissementIdPourChefDeTravauxList;
	}

	public void setEtablissementIdPourChefDeTravauxList(List<Long> etablissementIdPourChefDeTravauxList) {
		this.etablissementIdPourChefDeTravauxList = etablissementIdPourChefDeTravauxList;
	}

	public List<String> getGroupeCiblePourChefDeTravauxList() {
		return groupeCiblePourChefDeTravauxList;
	}

	public void setGroupeCiblePourChefDeTravauxList(List<String> groupeCiblePourChefDeTravauxList) {
		this.groupeCiblePourChefDeTravauxList = groupeCiblePourChefDeTravauxList;
	}

	public List<String> getGroupeCiblePourPersonnelCollectiviteList() {
		return groupeCiblePourPersonnelCollectiviteList;
	}

	public void setGroupeCiblePourPersonnelCollectiviteList(List<String> groupeCiblePourPersonnelCollectiviteList) {
		this.groupeCiblePourPersonnelCollectiviteList = groupeCiblePourPersonnelCollectiviteList;
	}

	public List<Long> getEtablissementIdPourPersonnelCollectiviteList() {
		return etablissementIdPourPersonnelCollectiviteList;
	}

	public void setEtablissementIdPourPersonnelCollectiviteList(List<Long> etablissementIdPourPersonnelCollectiviteList) {
		this.etablissementIdPourPersonnelCollectiviteList = etablissementIdPourPersonnelCollectiviteList;
	}

	public List<Long> getAvecFonctionPersonnelEtablissementIdList() {
		return avecFonctionPersonnelEtablissementIdList;
	}

	/**
	 * Plain assignment; an empty list and null stay distinguishable to whoever reads the criteria.
	 */
	public void setAvecFonctionPersonnelEtablissementIdList(List<Long> avecFonctionPersonnelEtablissementIdList) {
		this.avecFonctionPersonnelEtablissementIdList = avecFonctionPersonnelEtablissementIdList;
	}

	/**
	 * Reads the flag only; in this class it has no effect on parentEleveRequired or
	 * eleveParentRequired.
	 */
	public boolean isCasDeEleve() {
		return casDeEleve;
	}

	public void setCasDeEleve(boolean casDeEleve) {
		this.casDeEleve = casDeEleve;
	}

	public boolean isAvecDiscipline() {
		return avecDiscipline;
	}

	public void setAvecDiscipline(boolean avecDiscipline) {
		this.avecDiscipline = avecDiscipline;
	}

	/**
	 * Named with getIs rather than is because the field is a Boolean wrapper. JavaBeans tools
	 * therefore see a property named isVerificationMailAutorise, and the result can be null.
	 */
	public Boolean getIsVerificationMailAutorise() {
		return isVerificationMailAutorise;
	}

	public void setIsVerificationMailAutorise(Boolean isVerificationMailAutorise) {
		this.isVerificationMailAutorise = isVerificationMailAutorise;
	}

	/**
	 * Uses get rather than is because the return type is Boolean; null here means the setter was
	 * never called or was called with null.
	 */
	public Boolean getEtablissementSelectionne() {
		return etablissementSelectionne;
	}

	public void setEtablissementSelectionne(Boolean etablissementSelectionne) {
		this.etablissementSelectionne = etablissementSelectionne;
	}
   
}
