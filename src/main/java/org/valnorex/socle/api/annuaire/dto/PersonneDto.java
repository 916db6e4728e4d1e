/*
 * Holds one directory user: identity, contact details, account and security state, visibility
 * settings and the list of profile links that tie the person to establishments. The setters for
 * nomUsage, prenom, prenomsAutre and nomPatronymique normalise their text through StringUtilsENT,
 * and getNomPrenomFormates builds a display string from the stored name and first name. The
 * profile queries scan relPersonneProfilDtoList, where a link with no establishment, or with no
 * establishment id, counts for every establishment. isTypeDePersonne checks personneDefinitionList
 * against the TYPE_PERSONNE_ constants.
 */
package org.valnorex.socle.api.annuaire.dto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.valnorex.socle.api.annuaire.dto.reference.Dto;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.utils.StringUtilsENT;

/**
 * La classe des utilisateurs utilisée par l'ENT
 * 
 */
public class PersonneDto extends Dto
{

    private static final long serialVersionUID = -4995544051123654603L;
    /**
     * The four TYPE_PERSONNE_ values are the strings isTypeDePersonne looks for in
     * personneDefinitionList; since that method tests membership in a list, one person can match
     * several of them at once.
     */
    public static final String TYPE_PERSONNE_ELEVE = "ENTEleve";
    public static final String TYPE_PERSONNE_PARENT = "ENTAuxPersRelEleve";
    public static final String TYPE_PERSONNE_AUTRE = "ENTAuxOther";
    public static final String TYPE_PERSONNE_PERSONNEL_EDUCATION = "ENTAuxPersEducNat";

    protected Long personneId;

    /**
     * Held as a Long here, while PersonneSupprimeeDto stores its jointure as a String, so copying
     * a value between the two needs a conversion.
     */
    protected Long jointure;

    /**
     * Starts as a fresh EtablissementDto, so getEtablissementDto returns an object rather than
     * null until setEtablissementDto is given null; this establishment is separate from the
     * per-profile establishments held in relPersonneProfilDtoList.
     */
    protected EtablissementDto etablissementDto = new EtablissementDto();

    /**
     * Written through setNomUsage, which normalises it with StringUtilsENT.formateNom;
     * getNomPrenomFormates uses it as the name part.
     */
    protected String nomUsage;

    @Deprecated
    protected String nomAffichage;

    @Deprecated
    protected String nomCanonique;

    @Deprecated
    protected String nomPatronymique;

    /**
     * Both prenom and prenomsAutre pass through StringUtilsENT.formatePrenom in their setters.
     */
    protected String prenom;

    protected String prenomsAutre;

    protected String sexe;

    protected String civilite;

    protected String telephoneProfessionnel;

    protected String telephonePersonnel;

    protected String telephonePortable;

    protected String titre;

    protected String fax;

    protected String photo;

    protected String email;

    protected String emailRedirection;

    protected String emailAaf;

    protected String emailEnt;

    protected String numeroBureau;

    protected String adressePersonnelle;

    protected String codePostalPersonnelle;

    protected String villePersonnelle;

    protected String paysPersonnelle;

    protected Date dateNaissance;

    protected String alias;

    /**
     * No initialiser, so this list and autresMobilesList stay null until set.
     */
    protected List<String> autresMailsList;

    protected List<String> autresMobilesList;

    protected String login;

    /**
     * Kept exactly as passed to setMotPasse; this class applies no transformation to it.
     */
    protected String motPasse;

    /**
     * The five persoDataVisible settings are plain ints stored with no range check, and they
     * default to 0.
     */
    protected int persoDataVisibleEleve;

    protected int persoDataVisibleEnseignant;

    protected int persoDataVisiblePersreleleve;

    protected int persoDataVisibleNonEnseign;

    protected int persoDataVisibleInvite;

    /**
     * compteInitialise, motPasseReinitialise, compteAAF and acceptSMS are primitive booleans, so
     * they default to false and can never be null.
     */
    protected boolean compteInitialise;

    protected String questionSecrete;

    protected String reponseSecrete;

    protected Date dateFinBlocageCompte;

    protected Date dateDerniereConnexion;

    protected Date dateConnexion;

    protected boolean motPasseReinitialise;

    protected Date dateSuppression;

    protected Date dateSuspension;

    /**
     * Null by default, and every profile query below treats null as having no profiles, returning
     * false or an empty list. Each entry pairs a ProfilEnum with an establishment. An entry whose
     * establishment or establishment id is null counts as valid for every establishment.
     */
    protected List<RelPersonneProfilDto> relPersonneProfilDtoList = null;

    protected List<EtablissementDto> etablissementAccessibleList;

    /**
     * Private, unlike the other fields, so subclasses reach it only through its accessors; while
     * it is null, isTypeDePersonne returns false for every type.
     */
    private List<String> personneDefinitionList;

    // profil administrateur ent
    protected ProfilAdministrateurDto profilAdministrateur;

    protected boolean compteAAF;

    protected boolean acceptSMS;

    protected AcademieDto academieSuiviDto;    
    
    /**
     * Builds "name firstname" from nomUsage and prenom, skipping each part that is null or empty,
     * and never returns null.
     */
    public String getNomPrenomFormates()
    {
        String nomFormatteStr = "";

        // With no nomUsage but a prenom, the result starts with a space: prenom "x" gives " "
        // followed by formatePrenom("x"). If both are missing the result is "".
        if (null != this.nomUsage && !"".equals(this.nomUsage))
        {
            // A nomUsage set through setNomUsage has already gone through formateNom, so it is
            // formatted a second time here; a value assigned straight to the protected field is
            // formatted only here.
            nomFormatteStr += StringUtilsENT.formateNom(this.nomUsage);
        }

        if (null != this.prenom && !"".equals(this.prenom))
        {
            nomFormatteStr += " " + StringUtilsENT.formatePrenom(this.prenom);
        }

        return nomFormatteStr;

    }

    // --------------------------------------------------
    // Getter / Setter
    // --------------------------------------------------

    public String getMotPasse()
    {
        return motPasse;
    }

    public String getLogin()
    {
        return login;
    }

    public Long getPersonneId()
    {
        return personneId;
    }

    public void setPersonneId(Long personneId)
    {
        this.personneId = personneId;
    }

    public Long getJointure()
    {
        return jointure;
    }

    public void setJointure(Long jointure)
    {
        this.jointure = jointure;
    }

    public EtablissementDto getEtablissementDto()
    {
        return etablissementDto;
    }

    public void setEtablissementDto(EtablissementDto etablissementDto)
    {
        this.etablissementDto = etablissementDto;
    }

    public String getNomUsage()
    {
        return nomUsage;
    }

    /**
     * Null is stored unchanged. Any other value, including "", goes through formateNom first, so
     * the getter returns the normalised form rather than the caller's string.
     */
    public void setNomUsage(String nomUsage)
    {
        if (nomUsage != null)
        {
            nomUsage = StringUtilsENT.formateNom(nomUsage);
        }
        this.nomUsage = nomUsage;
    }

    public String getTelephoneProfessionnel()
    {
        return telephoneProfessionnel;
    }

    public void setTelephoneProfessionnel(String telephoneProfessionnel)
    {
        this.telephoneProfessionnel = telephoneProfessionnel;
    }

    public String getTitre()
    {
        return titre;
    }

    public void setTitre(String titre)
    {
        this.titre = titre;
    }

    public String getFax()
    {
        return fax;
    }

    public void setFax(String fax)
    {
        this.fax = fax;
    }

    public String getPrenom()
    {
        return prenom;
    }

    /**
     * Same rule as setNomUsage, but with formatePrenom: null is kept as it is, and every other
     * value is stored in its formatted form.
     */
    public void setPrenom(String prenom)
    {
        if (prenom != null)
        {
            prenom = StringUtilsENT.formatePrenom(prenom);
        }
        this.prenom = prenom;
    }

    public String getTelephonePersonnel()
    {
        return telephonePersonnel;
    }

    public void setTelephonePersonnel(String telephonePersonnel)
    {
        this.telephonePersonnel = telephonePersonnel;
    }

    public String getPhoto()
    {
        return photo;
    }

    public void setPhoto(String photo)
    {
        this.photo = photo;
    }

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public String getEmailRedirection()
    {
        return emailRedirection;
    }

    public void setEmailRedirection(String emailRedirection)
    {
        this.emailRedirection = emailRedirection;
    }

    public String getTelephonePortable()
    {
        return telephonePortable;
    }

    public void setTelephonePortable(String telephonePortable)
    {
        this.telephonePortable = telephonePortable;
    }

    public String getNumeroBureau()
    {
        return numeroBureau;
    }

    public void setNumeroBureau(String numeroBureau)
    {
        this.numeroBureau = numeroBureau;
    }

    public String getPrenomsAutre()
    {
        return prenomsAutre;
    }

    public void setPrenomsAutre(String prenomsAutre)
    {
        // Other first names follow the same rule as prenom: formatted with formatePrenom unless
        // null.
        if (prenomsAutre != null)
        {
            prenomsAutre = StringUtilsENT.formatePrenom(prenomsAutre);
        }
        this.prenomsAutre = prenomsAutre;
    }

    @Deprecated
    public String getNomPatronymique()
    {
        return nomPatronymique;
    }

    @Deprecated
    public void setNomPatronymique(String nomPatronymique)
    {
        // Although deprecated, this setter still normalises with formateNom, like setNomUsage,
        // while setNomAffichage and setNomCanonique store their values raw.
        if (nomPatronymique != null)
        {
            nomPatronymique = StringUtilsENT.formateNom(nomPatronymique);
        }
        this.nomPatronymique = nomPatronymique;
    }

    public String getAdressePersonnelle()
    {
        return adressePersonnelle;
    }

    public void setAdressePersonnelle(String adressePersonnelle)
    {
        this.adressePersonnelle = adressePersonnelle;
    }

    public String getCodePostalPersonnelle()
    {
        return codePostalPersonnelle;
    }

    public void setCodePostalPersonnelle(String codePostalPersonnelle)
    {
        this.codePostalPersonnelle = codePostalPersonnelle;
    }

    public String getVillePersonnelle()
    {
        return villePersonnelle;
    }

    public void setVillePersonnelle(String villePersonnelle)
    {
        this.villePersonnelle = villePersonnelle;
    }

    public String getPaysPersonnelle()
    {
        return paysPersonnelle;
    }

    public void setPaysPersonnelle(String paysPersonnelle)
    {
        this.paysPersonnelle = paysPersonnelle;
    }

    public String getAlias()
    {
        return alias;
    }

    public void setAlias(String alias)
    {
        this.alias = alias;
    }

    public Date getDateNaissance()
    {
        return dateNaissance;
    }

    public void setDateNaissance(Date dateNaissance)
    {
        this.dateNaissance = dateNaissance;
    }

    public String getSexe()
    {
        return sexe;
    }

    public void setSexe(String sexe)
    {
        this.sexe = sexe;
    }

    public String getCivilite()
    {
        return civilite;
    }

    public void setCivilite(String civilite)
    {
        this.civilite = civilite;
    }

    @Deprecated
    public void setNomCanonique(String nomCanonique)
    {
        this.nomCanonique = nomCanonique;
    }

    // Version sans encryption du mot de passe
    public void setMotPasse(String motPasse)
    {
        this.motPasse = motPasse;
    }

    @Deprecated
    public void setNomAffichage(String nomAffichage)
    {
        this.nomAffichage = nomAffichage;
    }

    @Deprecated
    public String getNomAffichage()
    {
        return nomAffichage;
    }

    @Deprecated
    public String getNomCanonique()
    {
        return null;
    }

    public void setLogin(String login)
    {
        this.login = login;
    }

    public boolean isCompteInitialise()
    {
        return compteInitialise;
    }

    public void setCompteInitialise(boolean compteInitialise)
    {
        this.compteInitialise = compteInitialise;
    }

    public String getQuestionSecrete()
    {
        return questionSecrete;
    }

    public void setQuestionSecrete(String questionSecrete)
    {
        this.questionSecrete = questionSecrete;
    }

    public String getReponseSecrete()
    {
        return reponseSecrete;
    }

    public void setReponseSecrete(String reponseSecrete)
    {
        this.reponseSecrete = reponseSecrete;
    }

    public int getPersoDataVisibleEleve()
    {
        return persoDataVisibleEleve;
    }

    public void setPersoDataVisibleEleve(int persoDataVisibleEleve)
    {
        this.persoDataVisibleEleve = persoDataVisibleEleve;
    }

    public int getPersoDataVisibleEnseignant()
    {
        return persoDataVisibleEnseignant;
    }

    public void setPersoDataVisibleEnseignant(int persoDataVisibleEnseignant)
    {
        this.persoDataVisibleEnseignant = persoDataVisibleEnseignant;
    }

    public int getPersoDataVisiblePersreleleve()
    {
        return persoDataVisiblePersreleleve;
    }

    public void setPersoDataVisiblePersreleleve(int persoDataVisiblePersreleleve)
    {
        this.persoDataVisiblePersreleleve = persoDataVisiblePersreleleve;
    }

    public int getPersoDataVisibleNonEnseign()
    {
        return persoDataVisibleNonEnseign;
    }

    public void setPersoDataVisibleNonEnseign(int persoDataVisibleNonEnseign)
    {
        this.persoDataVisibleNonEnseign = persoDataVisibleNonEnseign;
    }

    public Date getDateFinBlocageCompte()
    {
        return dateFinBlocageCompte;
    }

    public void setDateFinBlocageCompte(Date dateFinBlocageCompte)
    {
        this.dateFinBlocageCompte = dateFinBlocageCompte;
    }

    public Date getDateDerniereConnexion()
    {
        return dateDerniereConnexion;
    }

    public void setDateDerniereConnexion(Date dateDerniereConnexion)
    {
        this.dateDerniereConnexion = dateDerniereConnexion;
    }

    public Date getDateConnexion()
    {
        return dateConnexion;
    }

    public void setDateConnexion(Date dateConnexion)
    {
        this.dateConnexion = dateConnexion;
    }

    public boolean isMotPasseReinitialise()
    {
        return motPasseReinitialise;
    }

    public void setMotPasseReinitialise(boolean motPasseReinitialise)
    {
        this.motPasseReinitialise = motPasseReinitialise;
    }

    public int getPersoDataVisibleInvite()
    {
        return persoDataVisibleInvite;
    }

    public void setPersoDataVisibleInvite(int persoDataVisibleInvite)
    {
        this.persoDataVisibleInvite = persoDataVisibleInvite;
    }

    public Date getDateSuppression()
    {
        return dateSuppression;
    }

    public void setDateSuppression(Date dateSuppression)
    {
        this.dateSuppression = dateSuppression;
    }
    
    
    public Date getDateSuspension()
    {
        return dateSuspension;
    }

    public void setDateSuspension(Date dateSuspension)
    {
        this.dateSuspension = dateSuspension;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it are seen by every
     * profile query.
     */
    public List<RelPersonneProfilDto> getRelPersonneProfilDtoList()
    {
        return relPersonneProfilDtoList;
    }

    public void setRelPersonneProfilDtoList(List<RelPersonneProfilDto> relPersonneProfilDtoList)
    {
        this.relPersonneProfilDtoList = relPersonneProfilDtoList;
    }

    /**
     * Returns true as soon as one link has the given profile and applies to the given
     * establishment. A null profilEnum or a null link list gives false. A null etablissementId
     * means any establishment.
     */
    public boolean isProfilEtab(ProfilEnum profilEnum, Long etablissementId)
    {
        if ((profilEnum != null) && (this.getRelPersonneProfilDtoList() != null))
        {
            for (RelPersonneProfilDto relPersonneProfilDto : this.getRelPersonneProfilDtoList())
            {
                // Null entries are skipped. The test is profilEnum.equals on the link's profile,
                // so a link whose profile is null never matches.
                if ((relPersonneProfilDto != null) && (profilEnum.equals(relPersonneProfilDto.getProfilEnum())))
                {

                    // Matches when the link has no establishment, when its establishment id is
                    // null, when the caller passed no id, or when the ids are equal. For a single
                    // link (P, establishment 5): (P, 5) gives true, (P, 7) gives false, (P, null)
                    // gives true.
                    if ((relPersonneProfilDto.getEtablissementDto() == null)
                            || (relPersonneProfilDto.getEtablissementDto().getEtablissementId() == null)
                            || (etablissementId == null)
                            || ((relPersonneProfilDto.getEtablissementDto() != null) && (etablissementId
                                    .equals(relPersonneProfilDto.getEtablissementDto().getEtablissementId()))))
                    {
                        return true;
                    }

                }
            }
            return false;
        }
        return false;
    }

    /**
     * Same test as isProfilEtab, tried for every pair of link and id; the first matching pair
     * returns true.
     */
    public boolean isProfilEtabList(ProfilEnum profilEnum, List<Long> etablissementIdList)
    {
        if ((profilEnum != null) && (this.getRelPersonneProfilDtoList() != null))
        {
            for (RelPersonneProfilDto relPersonneProfilDto : this.getRelPersonneProfilDtoList())
            {
                // The id list must not be null here, because the loop reads it directly. An empty
                // list gives false even for links with no establishment, since the test is never
                // reached. A null id inside the list matches any link with the profile.
                for (Long etablissementId : etablissementIdList)
                {
                    if ((relPersonneProfilDto != null) && (profilEnum.equals(relPersonneProfilDto.getProfilEnum())))
                    {

                        if ((relPersonneProfilDto.getEtablissementDto() == null)
                                || (relPersonneProfilDto.getEtablissementDto().getEtablissementId() == null)
                                || (etablissementId == null)
                                || ((relPersonneProfilDto.getEtablissementDto() != null) && (etablissementId
                                        .equals(relPersonneProfilDto.getEtablissementDto().getEtablissementId()))))
                        {
                            return true;
                        }

                    }
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Passes null as the establishment, so any link carrying this profile counts, whatever
     * establishment it has.
     */
    public boolean isProfilPourAuMoinsUnEtab(ProfilEnum profilEnum)
    {
        return isProfilEtab(profilEnum, null);
    }

    /**
     * List.contains uses equals, so the type must match one stored string exactly, including case.
     */
    public boolean isTypeDePersonne(String typePersonne)
    {
        return (this.personneDefinitionList != null) && this.personneDefinitionList.contains(typePersonne);
    }

    /**
     * Collects the profile of each link that applies to etablissementId, including links without
     * an establishment. A null id or a null link list gives a new empty list. Two links with the
     * same profile put that profile in twice.
     */
    public List<ProfilEnum> getProfilListParEtab(Long etablissementId)
    {
        List<ProfilEnum> profilEnumListRetour = new ArrayList<ProfilEnum>();
        if ((etablissementId != null) && (this.getRelPersonneProfilDtoList() != null))
        {
            for (RelPersonneProfilDto relPersonneProfilDto : this.getRelPersonneProfilDtoList())
            {
                // Because && binds tighter than ||, a non-null link is kept when its establishment
                // id is non-null and equal to the argument, or when its establishment is null, or
                // when its establishment id is null; the last test runs only after the
                // null-establishment test has failed.
                if ((relPersonneProfilDto != null)
                        && ((relPersonneProfilDto.getEtablissementDto() != null)
                                && (relPersonneProfilDto.getEtablissementDto().getEtablissementId() != null) && (etablissementId
                                .equals(relPersonneProfilDto.getEtablissementDto().getEtablissementId()))
                                || (relPersonneProfilDto.getEtablissementDto() == null) || (relPersonneProfilDto
                                .getEtablissementDto().getEtablissementId() == null)))
                {
                    profilEnumListRetour.add(relPersonneProfilDto.getProfilEnum());
                }
            }
        }
        return profilEnumListRetour;
    }

    /**
     * Like getProfilListParEtab, but it accepts several establishments and returns the matching
     * links themselves rather than their profiles.
     */
    public List<RelPersonneProfilDto> getProfilListParEtabList(List<Long> etablissementIdList)
    {
        List<RelPersonneProfilDto> relPersonneProfilDtoListRetour = new ArrayList<RelPersonneProfilDto>();
        // A null or empty id list returns an empty list at once, so links without an establishment
        // are not returned in that case.
        if ((etablissementIdList != null) && (etablissementIdList.size() > 0)
                && (this.getRelPersonneProfilDtoList() != null))
        {
            for (RelPersonneProfilDto relPersonneProfilDto : this.getRelPersonneProfilDtoList())
            {
                // List.contains compares ids with equals, so a Long in the list matches an
                // establishment id of the same value.
                if ((relPersonneProfilDto != null)
                        && ((relPersonneProfilDto.getEtablissementDto() != null)
                                && (relPersonneProfilDto.getEtablissementDto().getEtablissementId() != null) && (etablissementIdList
                                .contains(relPersonneProfilDto.getEtablissementDto().getEtablissementId()))
                                || (relPersonneProfilDto.getEtablissementDto() == null) || (relPersonneProfilDto
                                .getEtablissementDto().getEtablissementId() == null)))
                {
                    relPersonneProfilDtoListRetour.add(relPersonneProfilDto);
                }
            }
        }
        return relPersonneProfilDtoListRetour;
    }

    public boolean isCompteAAF()
    {
        return this.compteAAF;
    }

    public void setCompteAAF(boolean compteAAF)
    {
        this.compteAAF = compteAAF;
    }

    public String getEmailAaf()
    {
        return emailAaf;
    }

    public void setEmailAaf(String emailAaf)
    {
        this.emailAaf = emailAaf;
    }

    public String getEmailEnt()
    {
        return emailEnt;
    }

    public void setEmailEnt(String emailEnt)
    {
        this.emailEnt = emailEnt;
    }

    public boolean isAcceptSMS()
    {
        return acceptSMS;
    }

    public void setAcceptSMS(boolean acceptSMS)
    {
        this.acceptSMS = acceptSMS;
    }

    /**
     * Kept apart from relPersonneProfilDtoList; none of the profile queries in this class read it.
     */
    public List<EtablissementDto> getEtablissementAccessibleList()
    {
        return etablissementAccessibleList;
    }

    public void setEtablissementAccessibleList(List<EtablissementDto> etablissementAccessibleList)
    {
        this.etablissementAccessibleList = etablissementAccessibleList;
    }

    public ProfilAdministrateurDto getProfilAdministrateur()
    {
        return profilAdministrateur;
    }

    public void setProfilAdministrateur(ProfilAdministrateurDto profilAdministrateur)
    {
        this.profilAdministrateur = profilAdministrateur;
    }
    
    public AcademieDto getAcademieSuiviDto()
    {
        return academieSuiviDto;
    }

    public void setAcademieSuiviDto(AcademieDto academieSuiviDto)
    {
        this.academieSuiviDto = academieSuiviDto;
    }


    public List<String> getPersonneDefinitionList()
    {
        return personneDefinitionList;
    }

    public void setPersonneDefinitionList(List<String> personneDefinitionList)
    {
        this.personneDefinitionList = personneDefinitionList;
    }

    public List<String> getAutresMailsList()
    {
        return autresMailsList;
    }

    public void setAutresMailsList(List<String> autresMailsList)
    {
        this.autresMailsList = autresMailsList;
    }

    public List<String> getAutresMobilesList()
    {
        return autresMobilesList;
    }

    public void setAutresMobilesList(List<String> autresMobilesList)
    {
        this.autresMobilesList = autresMobilesList;
    }

}
