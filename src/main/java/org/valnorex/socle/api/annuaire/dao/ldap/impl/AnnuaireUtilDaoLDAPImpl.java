/*
 * Reads and writes the feed-tracking attributes (ENTSuivi*) of establishment and person entries in
 * the LDAP directory, using the generic read, search and update inherited from LDAPDaoImpl. Each
 * write builds a fresh pojo of the matching subclass that holds only the id and the values to
 * change. It also passes a set of attribute names, so that only those attributes are written.
 * Searches run one level under ou=structures, ou=personnes or ou=supp,ou=personnes, and tell
 * person kinds apart by objectClass. Methods wrapped in try log any exception and rethrow it as
 * DaoTechniqueException, so callers only see that type, with the original message and cause.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.impl;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.naming.directory.SearchControls;

import org.valnorex.socle.api.annuaire.dao.ldap.AnnuaireUtilDaoLDAP;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Academie;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Administrateur;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Application;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Autre;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Eleve;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersEducNat;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersRelation;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Personne;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.PersonneSupprimee;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.SuiviAlimentation;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.SuiviAlimentationEtablissement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.SuiviAlimentationPersonne;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.EqualsFilter;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPDaoImpl;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LessThanOrEqualsFilter;
import org.valnorex.socle.api.annuaire.util.TypeReferenceEnum;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.filter.AndFilter;
import org.springframework.ldap.filter.Filter;
import org.springframework.ldap.filter.NotFilter;

/**
 * Implémentation LDAP de {@link AnnuaireUtilDaoLDAP}
 *
 */
public class AnnuaireUtilDaoLDAPImpl extends LDAPDaoImpl implements AnnuaireUtilDaoLDAP {

    /**
     * Shared by every method to log an exception before it is wrapped and rethrown.
     */
    private static final Logger LOGGER = Logger.getLogger(AnnuaireUtilDaoLDAPImpl.class);


    /** @see AnnuaireUtilDaoLDAP#ajoutSuiviAlimentation */
    public void ajoutSuiviAlimentation(SuiviAlimentation suiviAlimentation) throws DaoFonctionnelleException, DaoTechniqueException {
    	try {
	    	// The dataTable string picks the pojo type: an establishment is keyed by
	    	// etablissementId, and every other type by personneId on a Personne subclass.
	    	if(TypeReferenceEnum.REF_ETABLISSEMENT.getTypeReferenceStr().equals(suiviAlimentation.getDataTableStr())) {
	    		// Names the attributes super.update may write; both branches list the same six, so
	    		// the academy is written here along with the dates and flags.
	    		Set<String> hsItems = new HashSet<String>();
	    		hsItems.add("ENTSuiviDateCreation");
	    		hsItems.add("ENTSuiviDateModification");
	    		hsItems.add("ENTSuiviDateSuppression");
	    		hsItems.add("ENTSuiviASupprimer");
	    		hsItems.add("ENTSuiviSynchroEffectuee");
	    		hsItems.add("ENTSuiviAcademie");
	    		
	    		// Only the key and the tracking values are filled in; any other field left unset
	    		// is not in hsItems and so is not written.
	    		Etablissement etablissement = new Etablissement();
	    		etablissement.setEtablissementId(suiviAlimentation.getDataIdLg());
	    		etablissement.setDateAjout(suiviAlimentation.getDateAjout());
	    		etablissement.setDateModif(suiviAlimentation.getDateModif());
	    		etablissement.setDateSupp(suiviAlimentation.getDateSupp());
	    		etablissement.setAcademieSuivi(suiviAlimentation.getAcademie());
	    		etablissement.setSynchroEffectueeBln(suiviAlimentation.isSynchroEffectueeBln());
	    		etablissement.setPrevuDeSupprimerPhysiquement(suiviAlimentation.isPrevuDeSupprimerPhysiquement());
	    		
	    		super.update(etablissement, hsItems);
	    	} else {
	    		Set<String> hsItems = new HashSet<String>();
	    		hsItems.add("ENTSuiviDateCreation");
	    		hsItems.add("ENTSuiviDateModification");
	    		hsItems.add("ENTSuiviDateSuppression");
	    		hsItems.add("ENTSuiviASupprimer");
	    		hsItems.add("ENTSuiviSynchroEffectuee");
	    		hsItems.add("ENTSuiviAcademie");
	    		
	    		Personne personne = null;
	    		// Five person kinds are recognised, and the chosen subclass is the object
	    		// super.update receives for the write.
	    		if(TypeReferenceEnum.REF_ELEVE.getTypeReferenceStr().equals(suiviAlimentation.getDataTableStr())) {
	    			personne = new Eleve();
	    		} else if(TypeReferenceEnum.REF_PERSRELATION.getTypeReferenceStr().equals(suiviAlimentation.getDataTableStr())) {
	    			personne = new PersRelation();
	    		} else if(TypeReferenceEnum.REF_PERSEDUCNAT.getTypeReferenceStr().equals(suiviAlimentation.getDataTableStr())) {
	    			personne = new PersEducNat();
	    		} else if(TypeReferenceEnum.REF_AUTRE.getTypeReferenceStr().equals(suiviAlimentation.getDataTableStr())) {
	    			personne = new Autre();
	    		} else if(TypeReferenceEnum.REF_ADMINISTRATEUR.getTypeReferenceStr().equals(suiviAlimentation.getDataTableStr())) {
	    			personne = new Administrateur();
	    		} 
	    		
	    		personne.setPersonneId(suiviAlimentation.getDataIdLg());
	    		personne.setDateAjout(suiviAlimentation.getDateAjout());
	    		personne.setDateModif(suiviAlimentation.getDateModif());
	    		personne.setDateSupp(suiviAlimentation.getDateSupp());
	    		personne.setAcademieSuivi(suiviAlimentation.getAcademie());
	    		personne.setSynchroEffectueeBln(suiviAlimentation.isSynchroEffectueeBln());
	    		personne.setPrevuDeSupprimerPhysiquement(suiviAlimentation.isPrevuDeSupprimerPhysiquement());
	    		
	    		super.update(personne, hsItems);
	    	}
    	} catch(Exception e) {
    		// Any failure, including one raised while building the pojo, leaves here as a
    		// DaoTechniqueException carrying the original message and cause.
    		LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
    	}

    }

    /**
     * Partial update: a date is copied and its attribute listed only when it is non-null, so a
     * null date keeps the stored value. Example: with only dateModif set, hsItems holds
     * ENTSuiviDateModification, ENTSuiviASupprimer and ENTSuiviSynchroEffectuee, and the creation
     * and deletion dates stay as they were.
     */
    public void majSuiviAlimentation(SuiviAlimentation suiviAlimentation) throws DaoFonctionnelleException, DaoTechniqueException {
    	try {
	    	if(TypeReferenceEnum.REF_ETABLISSEMENT.getTypeReferenceStr().equals(suiviAlimentation.getDataTableStr())) {
	    		Etablissement etablissement = new Etablissement();
	    		etablissement.setEtablissementId(suiviAlimentation.getDataIdLg());
	    		Set<String> hsItems = new HashSet<String>();
	    		
	    		if(suiviAlimentation.getDateAjout()!=null) {
		    		etablissement.setDateAjout(suiviAlimentation.getDateAjout());
		    		hsItems.add("ENTSuiviDateCreation");
	    		}
	    		if(suiviAlimentation.getDateModif()!=null) {
		       		etablissement.setDateModif(suiviAlimentation.getDateModif());
		       		hsItems.add("ENTSuiviDateModification");
	    		}
	    		if(suiviAlimentation.getDateSupp()!=null) {
		    		etablissement.setDateSupp(suiviAlimentation.getDateSupp());
		    		hsItems.add("ENTSuiviDateSuppression");
	    		}
	    		// The two flags have no null check, so every call overwrites them with the values
	    		// passed in.
	    		hsItems.add("ENTSuiviASupprimer");
	    		etablissement.setPrevuDeSupprimerPhysiquement(suiviAlimentation.isPrevuDeSupprimerPhysiquement());
	    		hsItems.add("ENTSuiviSynchroEffectuee");
	    		etablissement.setSynchroEffectueeBln(suiviAlimentation.isSynchroEffectueeBln());
	    		
	    		super.update(etablissement, hsItems);
	    	} else {
	    		// The same five-way type choice as in ajoutSuiviAlimentation; the academy is never
	    		// copied or listed in this method.
	    		Personne personne = null;
	    		if(TypeReferenceEnum.REF_ELEVE.getTypeReferenceStr().equals(suiviAlimentation.getDataTableStr())) {
	    			personne = new Eleve();
	    		} else if(TypeReferenceEnum.REF_PERSRELATION.getTypeReferenceStr().equals(suiviAlimentation.getDataTableStr())) {
	    			personne = new PersRelation();
	    		} else if(TypeReferenceEnum.REF_PERSEDUCNAT.getTypeReferenceStr().equals(suiviAlimentation.getDataTableStr())) {
	    			personne = new PersEducNat();
	    		} else if(TypeReferenceEnum.REF_AUTRE.getTypeReferenceStr().equals(suiviAlimentation.getDataTableStr())) {
	    			personne = new Autre();
	    		} else if(TypeReferenceEnum.REF_ADMINISTRATEUR.getTypeReferenceStr().equals(suiviAlimentation.getDataTableStr())) {
	    			personne = new Administrateur();
	    		} 
	    		Set<String> hsItems = new HashSet<String>();
	    		
	    		personne.setPersonneId(suiviAlimentation.getDataIdLg());
	    		if(suiviAlimentation.getDateAjout()!=null) {
		    		personne.setDateAjout(suiviAlimentation.getDateAjout());
		    		hsItems.add("ENTSuiviDateCreation");
	    		}
	    		if(suiviAlimentation.getDateModif()!=null) {
		    		personne.setDateModif(suiviAlimentation.getDateModif());
		    		hsItems.add("ENTSuiviDateModification");
	    		}
	       		if(suiviAlimentation.getDateSupp()!=null) {
		    		personne.setDateSupp(suiviAlimentation.getDateSupp());
		    		hsItems.add("ENTSuiviDateSuppression");
	    		}
	    		hsItems.add("ENTSuiviASupprimer");
	    		personne.setPrevuDeSupprimerPhysiquement(suiviAlimentation.isPrevuDeSupprimerPhysiquement());
	    		hsItems.add("ENTSuiviSynchroEffectuee");
	    		personne.setSynchroEffectueeBln(suiviAlimentation.isSynchroEffectueeBln());
	    		
	    		super.update(personne, hsItems);
	    	}
    	} catch(Exception e) {
    		LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
    	}

    }

    /**
     * Only dataTable and dataIdLg of the argument are used: the first picks which tracking class
     * to read, and the second is the key.
     */
    public SuiviAlimentation getSuiviAlimentationParPk(SuiviAlimentation suiviAlimentation) throws DaoFonctionnelleException, DaoTechniqueException {
    	try {
	    	// This instance is always replaced by the result of the read below.
	    	SuiviAlimentation suiviAlimentationRetour = new SuiviAlimentation();
	    	if(TypeReferenceEnum.REF_ETABLISSEMENT.getTypeReferenceStr().equals(suiviAlimentation.getDataTableStr())) {
	    		suiviAlimentationRetour = (SuiviAlimentation)super.read(SuiviAlimentationEtablissement.class, suiviAlimentation.getDataIdLg());
	    	} else {
	    		suiviAlimentationRetour = (SuiviAlimentation)super.read(SuiviAlimentationPersonne.class, suiviAlimentation.getDataIdLg());
	    	}
	    	
	    	// The read entry holds only an academy reference; when that reference is present and
	    	// not flagged null, it is replaced by the full Academie read by its id.
	    	if(suiviAlimentationRetour.getAcademie()!=null && !suiviAlimentationRetour.getAcademie().isNull()) {
				Academie academie = super.read(Academie.class, suiviAlimentationRetour.getAcademie().getId());
				suiviAlimentationRetour.setAcademie(academie);
			}
	    	
	    	// The type is copied from the request rather than read, so the result reports the same
	    	// dataTable the caller asked for.
	    	suiviAlimentationRetour.setDataTable(suiviAlimentation.getDataTable());
	        return suiviAlimentationRetour;
    	} catch(Exception e) {
    		LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
    	}
    }

    /**
     * Marks every parent entry (objectClass ENTAuxPersRelEleve) whose synchronisation flag is
     * FALSE as synchronised, with one update per entry; other person kinds and establishments are
     * untouched.
     */
    public void setSynchroOKTousParents() throws DaoFonctionnelleException, DaoTechniqueException {
    	try {
	    	AndFilter filtre = new AndFilter();
	    	filtre.and(new EqualsFilter("objectClass", "ENTAuxPersRelEleve"));
	    	// The flag is matched as the upper-case string FALSE, the LDAP boolean form also
	    	// produced in getSuiviAlimentationListASynchroniser.
	    	filtre.and(new EqualsFilter("ENTSuiviSynchroEffectuee", "FALSE"));
	    	
	    	SearchControls searchControls = new SearchControls();
			// ONELEVEL_SCOPE limits the search to the direct children of ou=personnes.
			searchControls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
			List<SuiviAlimentationPersonne> suiviAlimentationPersonneList = super.search(SuiviAlimentationPersonne.class, new DistinguishedName("ou=personnes"), filtre.encode(), searchControls);
			
			// A null or empty result means there is nothing to write.
			if(suiviAlimentationPersonneList!=null && suiviAlimentationPersonneList.size()>0) {
				Set<String> hsItems = new HashSet<String>();
				// Only the synchro flag is listed, so each update changes that one attribute on
				// the parent entry.
				hsItems.add("ENTSuiviSynchroEffectuee");
				
				for(SuiviAlimentationPersonne suiviAlimentationPersonne : suiviAlimentationPersonneList) {
					PersRelation persRelation = new PersRelation();
					persRelation.setPersonneId(suiviAlimentationPersonne.getDataIdLg());
					persRelation.setSynchroEffectueeBln(true);
					super.update(persRelation, hsItems);
				}
			}
    	} catch(Exception e) {
    		LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
    	}
    }

    /**
     * Gathers the tracking entries of establishments and of the five person kinds. Each entry is
     * tagged with its TypeReferenceEnum, so callers can hand it back to the write methods, which
     * route on dataTable. A null effectueeBln drops the synchro condition and returns every entry;
     * TRUE or FALSE keeps only entries with that flag.
     */
    public List<SuiviAlimentation> getSuiviAlimentationListASynchroniser(Boolean effectueeBln) throws DaoFonctionnelleException, DaoTechniqueException {
    	try {
	    	SearchControls searchControls = new SearchControls();
			searchControls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
			List<SuiviAlimentationEtablissement> suiviAlimentationEtabList = null;
			List<SuiviAlimentationPersonne> suiviAlimentationPersList = null;
			List<SuiviAlimentation> suiviAlimentationList = new ArrayList<SuiviAlimentation>();
			
			EqualsFilter filtreSynchro = null;
			if(effectueeBln!=null) {
				// Boolean.toString gives true or false, and upper-casing turns it into TRUE or
				// FALSE as LDAP boolean values are written.
				filtreSynchro = new EqualsFilter("ENTSuiviSynchroEffectuee", effectueeBln.toString().toUpperCase());
			}

			// Establishments need no objectClass condition, so the bare synchro filter is passed,
			// or null when no flag was given.
			suiviAlimentationEtabList = super.search(SuiviAlimentationEtablissement.class, new DistinguishedName("ou=structures"), (filtreSynchro==null?null:filtreSynchro.encode()), searchControls);
			
			for(SuiviAlimentationEtablissement suiviAlimentationEtablissement : suiviAlimentationEtabList) {
				// The search result has no table type of its own, so it is set here from the
				// branch that found it.
				suiviAlimentationEtablissement.setDataTable(TypeReferenceEnum.REF_ETABLISSEMENT);
			}

			suiviAlimentationList.addAll(suiviAlimentationEtabList);
	        
			// All person searches share ou=personnes, so each adds an objectClass condition to
			// keep one kind per query. A new AndFilter is built before each search because and()
			// adds to the existing filter, and reusing it would combine conditions from several
			// kinds.
			AndFilter andFilter = new AndFilter();
			if(filtreSynchro!=null) andFilter.and(filtreSynchro);
			andFilter.and(new EqualsFilter("objectClass", "ENTEleve"));
			suiviAlimentationPersList = super.search(SuiviAlimentationPersonne.class, new DistinguishedName("ou=personnes"), andFilter.encode(), searchControls);
			
			for(SuiviAlimentationPersonne suiviAlimentationPersonne : suiviAlimentationPersList) {
				suiviAlimentationPersonne.setDataTable(TypeReferenceEnum.REF_ELEVE);
			}

			suiviAlimentationList.addAll(suiviAlimentationPersList);
	        
			andFilter = new AndFilter();
			if(filtreSynchro!=null) andFilter.and(filtreSynchro);
			andFilter.and(new EqualsFilter("objectClass", "ENTAuxPersRelEleve"));
			suiviAlimentationPersList = super.search(SuiviAlimentationPersonne.class, new DistinguishedName("ou=personnes"), andFilter.encode(), searchControls);
			
			for(SuiviAlimentationPersonne suiviAlimentationPersonne : suiviAlimentationPersList) {
				suiviAlimentationPersonne.setDataTable(TypeReferenceEnum.REF_PERSRELATION);
			}

			suiviAlimentationList.addAll(suiviAlimentationPersList);
	        
			andFilter = new AndFilter();
			if(filtreSynchro!=null) andFilter.and(filtreSynchro);
			andFilter.and(new EqualsFilter("objectClass", "ENTAuxPersEducNat"));
			suiviAlimentationPersList = super.search(SuiviAlimentationPersonne.class, new DistinguishedName("ou=personnes"), andFilter.encode(), searchControls);
			
			for(SuiviAlimentationPersonne suiviAlimentationPersonne : suiviAlimentationPersList) {
				suiviAlimentationPersonne.setDataTable(TypeReferenceEnum.REF_PERSEDUCNAT);
			}

			suiviAlimentationList.addAll(suiviAlimentationPersList);

			andFilter = new AndFilter();
			if(filtreSynchro!=null) andFilter.and(filtreSynchro);
			andFilter.and(new EqualsFilter("objectClass", "ENTAuxOther"));
			suiviAlimentationPersList = super.search(SuiviAlimentationPersonne.class, new DistinguishedName("ou=personnes"), andFilter.encode(), searchControls);
			
			for(SuiviAlimentationPersonne suiviAlimentationPersonne : suiviAlimentationPersList) {
				suiviAlimentationPersonne.setDataTable(TypeReferenceEnum.REF_AUTRE);
			}

			suiviAlimentationList.addAll(suiviAlimentationPersList);
	        
			andFilter = new AndFilter();
			if(filtreSynchro!=null) andFilter.and(filtreSynchro);
			andFilter.and(new EqualsFilter("objectClass", "ENTAuxAdministrator"));
			suiviAlimentationPersList = super.search(SuiviAlimentationPersonne.class, new DistinguishedName("ou=personnes"), andFilter.encode(), searchControls);
			
			for(SuiviAlimentationPersonne suiviAlimentationPersonne : suiviAlimentationPersList) {
				suiviAlimentationPersonne.setDataTable(TypeReferenceEnum.REF_ADMINISTRATEUR);
			}

			suiviAlimentationList.addAll(suiviAlimentationPersList);
	        
			// Entries come in search order: establishments first, then REF_ELEVE,
			// REF_PERSRELATION, REF_PERSEDUCNAT, REF_AUTRE and REF_ADMINISTRATEUR.
			return suiviAlimentationList;
    	} catch(Exception e) {
    		LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
    	}
    }

	
	/**
	 * Sets ENTSuiviASupprimer to true on ENTEleve, ENTAuxPersRelEleve and ENTAuxPersEducNat
	 * entries whose ENTSuiviDateSuppression is at or before dateAncienneteMax; one threshold
	 * serves all three kinds.
	 */
	public void tagASupprimerPhyPersAAF(Date dateAncienneteMax) throws DaoFonctionnelleException, DaoTechniqueException {
		try {
	    	// The threshold is formatted in the JVM's default time zone. The fields run from year
	    	// down to second with fixed widths, so string order follows time order.
	    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

			//Eleves/parents
			SearchControls searchControls = new SearchControls();
			searchControls.setSearchScope(SearchControls.ONELEVEL_SCOPE);

			//Personnes pour lesquelles la date souhaitee
			LessThanOrEqualsFilter dateFilter = new LessThanOrEqualsFilter("ENTSuiviDateSuppression", sdf.format(dateAncienneteMax));

			//Eleves
			EqualsFilter eleveFilter = new EqualsFilter("objectClass", "ENTEleve");
			// The same dateFilter object goes into each AndFilter, and only the objectClass
			// condition changes from kind to kind.
			AndFilter andFilter = new AndFilter();
			andFilter.and(dateFilter);
			andFilter.and(eleveFilter);
			
			List<SuiviAlimentationPersonne> suiviAlimentationPersList = super.search(SuiviAlimentationPersonne.class, new DistinguishedName("ou=personnes"), andFilter.encode(), searchControls);
			// Kinds with no match are skipped; each match is written by its own update call with
			// hsItems limited to ENTSuiviASupprimer.
			if(suiviAlimentationPersList!=null && suiviAlimentationPersList.size()>0) {
				Set<String> hsItems = new HashSet<String>();
				hsItems.add("ENTSuiviASupprimer");
				
				for(SuiviAlimentationPersonne suiviAlimentationPersonne : suiviAlimentationPersList) {
					Eleve eleve = new Eleve();
					eleve.setPersonneId(suiviAlimentationPersonne.getDataIdLg());
					eleve.setPrevuDeSupprimerPhysiquement(true); //On update uniquement le tag suppression physique

					super.update(eleve, hsItems);
				}
			}
			
			//Parents
			EqualsFilter parentFilter = new EqualsFilter("objectClass", "ENTAuxPersRelEleve");
			// A fresh AndFilter is needed here, because adding to the previous one would require
			// both objectClass values at once.
			andFilter = new AndFilter();
			andFilter.and(dateFilter);
			andFilter.and(parentFilter);
			
			suiviAlimentationPersList = super.search(SuiviAlimentationPersonne.class, new DistinguishedName("ou=personnes"), andFilter.encode(), searchControls);
			if(suiviAlimentationPersList!=null && suiviAlimentationPersList.size()>0) {
				Set<String> hsItems = new HashSet<String>();
				hsItems.add("ENTSuiviASupprimer");
				
				for(SuiviAlimentationPersonne suiviAlimentationPersonne : suiviAlimentationPersList) {
					PersRelation persRelation = new PersRelation();
					persRelation.setPersonneId(suiviAlimentationPersonne.getDataIdLg());
					persRelation.setPrevuDeSupprimerPhysiquement(true); //On update uniquement le tag suppression physique

					super.update(persRelation, hsItems);
				}
			}
			
			//Pers Educ Nat
			EqualsFilter persEducFilter = new EqualsFilter("objectClass", "ENTAuxPersEducNat");
			andFilter = new AndFilter();
			andFilter.and(dateFilter);
			andFilter.and(persEducFilter);
			
			suiviAlimentationPersList = super.search(SuiviAlimentationPersonne.class, new DistinguishedName("ou=personnes"), andFilter.encode(), searchControls);
			if(suiviAlimentationPersList!=null && suiviAlimentationPersList.size()>0) {
				Set<String> hsItems = new HashSet<String>();
				hsItems.add("ENTSuiviASupprimer");
				
				for(SuiviAlimentationPersonne suiviAlimentationPersonne : suiviAlimentationPersList) {
					PersEducNat persEducNat = new PersEducNat();
					persEducNat.setPersonneId(suiviAlimentationPersonne.getDataIdLg());
					persEducNat.setPrevuDeSupprimerPhysiquement(true); //On update uniquement le tag suppression physique

					super.update(persEducNat, hsItems);
				}
			}

		} catch(Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
	    }
	}


	/**
	 * Same tagging as tagASupprimerPhyPersAAF, but for ENTAuxAdministrator and ENTAuxOther
	 * entries, each with its own threshold: dateAncienneteMaxAdmin for the first kind and
	 * dateAncienneteMaxAutre for the second.
	 */
	public void tagASupprimerPhyPersNonAAF(Date dateAncienneteMaxAdmin, Date dateAncienneteMaxAutre) throws DaoFonctionnelleException, DaoTechniqueException {
		try {
	    	SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");

			SearchControls searchControls = new SearchControls();
			searchControls.setSearchScope(SearchControls.ONELEVEL_SCOPE);

			//Admin
			EqualsFilter adminFilter = new EqualsFilter("objectClass", "ENTAuxAdministrator");
			// The admin threshold is formatted before any search, so a null dateAncienneteMaxAdmin
			// fails before anything is tagged.
			LessThanOrEqualsFilter dateFilterAdmin = new LessThanOrEqualsFilter("ENTSuiviDateSuppression", sdf.format(dateAncienneteMaxAdmin));
			AndFilter andFilter = new AndFilter();
			andFilter.and(dateFilterAdmin);
			andFilter.and(adminFilter);
			
			List<SuiviAlimentationPersonne> suiviAlimentationPersList = super.search(SuiviAlimentationPersonne.class, new DistinguishedName("ou=personnes"), andFilter.encode(), searchControls);
			if(suiviAlimentationPersList!=null && suiviAlimentationPersList.size()>0) {
				Set<String> hsItems = new HashSet<String>();
				hsItems.add("ENTSuiviASupprimer");
				
				for(SuiviAlimentationPersonne suiviAlimentationPersonne : suiviAlimentationPersList) {
					Administrateur administrateur = new Administrateur();
					administrateur.setPersonneId(suiviAlimentationPersonne.getDataIdLg());
					administrateur.setPrevuDeSupprimerPhysiquement(true); //On update uniquement le tag suppression physique

					super.update(administrateur, hsItems);
				}
			}
			
			//Invite
			EqualsFilter inviteFilter = new EqualsFilter("objectClass", "ENTAuxOther");
			// This date is formatted only after the administrators are handled, so a failure here
			// comes after those entries have already been tagged.
			LessThanOrEqualsFilter dateFilterInvite = new LessThanOrEqualsFilter("ENTSuiviDateSuppression", sdf.format(dateAncienneteMaxAutre));
			andFilter = new AndFilter();
			andFilter.and(dateFilterInvite);
			andFilter.and(inviteFilter);
			
			suiviAlimentationPersList = super.search(SuiviAlimentationPersonne.class, new DistinguishedName("ou=personnes"), andFilter.encode(), searchControls);
			if(suiviAlimentationPersList!=null && suiviAlimentationPersList.size()>0) {
				Set<String> hsItems = new HashSet<String>();
				hsItems.add("ENTSuiviASupprimer");
				
				for(SuiviAlimentationPersonne suiviAlimentationPersonne : suiviAlimentationPersList) {
					Autre invite = new Autre();
					invite.setPersonneId(suiviAlimentationPersonne.getDataIdLg());
					invite.setPrevuDeSupprimerPhysiquement(true); //On update uniquement le tag suppression physique

					super.update(invite, hsItems);
				}
			}

		} catch(Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
	    }
	}

	/**
	 * Returns the ids of the entries under ou=personnes that the tagASupprimerPhy methods tagged
	 * (ENTSuiviASupprimer TRUE); never null.
	 */
	public List<Long> getPersonneIdListASupprimerPhy() throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			List<Long> listeRetour = new ArrayList<Long>();
			SearchControls searchControls = new SearchControls();
			searchControls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
			EqualsFilter filtre = new EqualsFilter("ENTSuiviASupprimer", "TRUE");
			List<SuiviAlimentationPersonne> suiviAlimentationPersList = super.search(SuiviAlimentationPersonne.class, new DistinguishedName("ou=personnes"), filtre.encode(), searchControls);
			if(suiviAlimentationPersList!=null) {
				for(SuiviAlimentationPersonne suiviAlimentationPersonne : suiviAlimentationPersList) {
					listeRetour.add(suiviAlimentationPersonne.getDataIdLg());
				}
			}
			return listeRetour;
		} catch(Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
	    }
	}

	/**
	 * Returns the ids of entries under ou=supp,ou=personnes whose physical deletion date is later
	 * than the date updateDateDelete last recorded for the named application. When the application
	 * or its date is missing, it returns every entry deleted up to now instead.
	 */
	public List<Long> getPersonneIdListASupprimerPhy(String nomAppli) throws DaoFonctionnelleException, DaoTechniqueException {
		try {
			List<Long> listeRetour = new ArrayList<Long>();
			SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date dateDerniereSynchro = new Date();
			
			SearchControls searchControls = new SearchControls();
			searchControls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
			// The application lookup asks only for objectClass and the stored delete date.
			String[] attrs = new String[]{"objectClass","ENTApplicationDeleteDate"};  
			searchControls.setReturningAttributes(attrs);
			EqualsFilter filtreDateSuppression = new EqualsFilter("ENTApplicationNom", nomAppli);
			List<Application> application = super.search(Application.class, new DistinguishedName("ou=applications"), filtreDateSuppression.encode(),searchControls);  
			// When several applications match the name, only the first is used;
			// dateDerniereSynchro otherwise keeps the current time.
			if(application!=null && application.size()>0){
				if(application.get(0).getDateSuppressionPhy()!=null){
					dateDerniereSynchro = application.get(0).getDateSuppressionPhy();
				}
			}
			// The same SearchControls is reused, now asking only for objectClass in the
			// deleted-person search.
			attrs = new String[]{"objectClass"};
			searchControls.setReturningAttributes(attrs);
			Filter filtreSuppression;
			// With a recorded date D the filter is NOT(ENTAuxPersonDeleteDatePhy <= D), that is,
			// entries deleted strictly after D. Without one, the filter keeps entries whose date
			// is at or before the current time.
			if(application!=null && application.size()>0 && application.get(0).getDateSuppressionPhy()!=null ){
				filtreSuppression = new NotFilter(new LessThanOrEqualsFilter("ENTAuxPersonDeleteDatePhy", simpleFormat.format(dateDerniereSynchro)));
	        } else {
	        	filtreSuppression = new LessThanOrEqualsFilter("ENTAuxPersonDeleteDatePhy", simpleFormat.format(dateDerniereSynchro));	
	        }
			List<PersonneSupprimee> suiviAlimentationPersList = super.search(PersonneSupprimee.class, new DistinguishedName("ou=supp,ou=personnes"), filtreSuppression.encode(), searchControls);
			if(suiviAlimentationPersList!=null && suiviAlimentationPersList.size()>0) {
				for(PersonneSupprimee suiviAlimentationPersonne : suiviAlimentationPersList) {
					listeRetour.add(suiviAlimentationPersonne.getDataIdLg());
				}
			}
			// Never null; the list is empty when nothing matches.
			return listeRetour;
		} catch(Exception e) {
			LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
	    }
	}
	
	public void supprimerPersonnesInconnues() throws DaoFonctionnelleException, DaoTechniqueException {}

	/**
	 * Stamps ENTApplicationDeleteDate with the current time on the application chosen by name;
	 * getPersonneIdListASupprimerPhy reads this date back as its lower bound on the next call.
	 */
	public void updateDateDelete(String nomAppli) throws DaoFonctionnelleException, DaoTechniqueException {
		Set<String> item = new HashSet<String>();
		Application application = new Application();
		Date date = new Date();
		try {
			item.add("ENTApplicationDeleteDate");
			application.setDateSuppressionPhy(date);
			// Each known application name maps to a fixed number, written to both id and
			// applicationId; a name not in this chain sets neither.
			if(nomAppli.equals("web-moncompte")) {
				application.setId(1L);
				application.setApplicationId(1L);
			} else if(nomAppli.equals("web-boticely")) {
				application.setId(2L);
				application.setApplicationId(2L);
			} else if(nomAppli.equals("web-carnet-adresses")) {
				application.setId(3L);
				application.setApplicationId(3L);
			} else if(nomAppli.equals("web-conference")) {
				application.setId(4L);
				application.setApplicationId(4L);
			} else if(nomAppli.equals("web-ftp")) {
				application.setId(5L);
				application.setApplicationId(5L);
			} else if(nomAppli.equals("web-gestion-ressources")) {
				application.setId(6L);
				application.setApplicationId(6L);
			} else if(nomAppli.equals("console")) {
				application.setId(7L);
				application.setApplicationId(7L);
			}
			
			// Only ENTApplicationDeleteDate is listed in item, so the rest of the application
			// entry is left unchanged.
			super.update(application, item);
    	} catch(Exception e) {
    		LOGGER.error(e.getMessage(), e);
			throw new DaoTechniqueException(e.getMessage(), e);
    	}
	}

	/**
	 * Builds a map from establishment id to profile names for one entry under
	 * ou=supp,ou=personnes, found by uid. Unlike the other methods it has no try block, so search
	 * failures and non-numeric ids propagate unwrapped.
	 */
	public HashMap<Long,List<String>> getPersonneEtabProfil(Long personneIdLg) throws DaoFonctionnelleException, DaoTechniqueException
	{
		HashMap<Long,List<String>> personneEtabProfil = new HashMap<Long, List<String>>();
		SearchControls searchControls = new SearchControls();
		searchControls.setSearchScope(SearchControls.ONELEVEL_SCOPE);
		String[] attrs = new String[]{"objectClass","ENTPersonEtabProfils"};
		searchControls.setReturningAttributes(attrs);
		// The uid is the decimal form of personneIdLg; a null id becomes the string "null".
		EqualsFilter filtreDateSuppression = new EqualsFilter("uid", ""+personneIdLg);
		List<PersonneSupprimee> etabProfilList = super.search(PersonneSupprimee.class, new DistinguishedName("ou=supp,ou=personnes"), filtreDateSuppression.encode(), searchControls);
		if(etabProfilList!=null && etabProfilList.size()>0)
		{
			// Only the first matching entry is read, and each of its values is expected to take
			// the form id$profile.
			List<String> etabProfil = etabProfilList.get(0).getRelProfilEtablissementList();
			for(String profil : etabProfil)
			{
				// split takes a regex, so $ is escaped, and values that do not split into exactly
				// two parts are skipped. Example: "12$X" gives key 12 and profile X, while "12$"
				// yields one part because trailing empty strings are dropped, and "12$X$Y" yields
				// three, so both are ignored.
				if(profil.split("\\$").length!=2)
					continue;
				else
				{
					// The first value for an establishment creates its list and later values
					// append to it, so "12$X" then "12$Y" give 12 -> [X, Y], with duplicates kept.
					if(!personneEtabProfil.containsKey(Long.parseLong(profil.split("\\$")[0])))
					{
						personneEtabProfil.put(Long.parseLong(profil.split("\\$")[0]),new ArrayList<String>());
						personneEtabProfil.get(Long.parseLong(profil.split("\\$")[0])).add(profil.split("\\$")[1]);
					}
					else
						personneEtabProfil.get(Long.parseLong(profil.split("\\$")[0])).add(profil.split("\\$")[1]);
				}
			}
		}
		// Empty, never null, when no entry is found.
		return personneEtabProfil;
	}
}
