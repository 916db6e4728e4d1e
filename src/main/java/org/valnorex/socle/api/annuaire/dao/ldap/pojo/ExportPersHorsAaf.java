/*
 * Maps an LDAP person entry through Spring LDAP ODM annotations; its object class list lacks the
 * ENTEleve and ENTAuxPersEducNat classes used by the sibling export classes. It carries identity,
 * a personal address, three phone numbers and an email. The business id lives in the DN:
 * setPersonneId builds the DN under ou=personnes and fills the jointure field from the id when it
 * is blank. getJointure, however, answers from the id on each call rather than from that field.
 * The protected fields are reachable by subclasses, and the profile, establishment id and porteur
 * data are held without annotations.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.naming.Name;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.ChildEntry;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.api.annuaire.util.ProfilEnum;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

@Entry(objectClasses = {"ENTAuxPersonAccount", "ENTPerson", "inetOrgPerson", "organizationalPerson", "person", "top"})
public class ExportPersHorsAaf extends LDAPPojo {

    // ENT_PERSON_MAIL here is ENTPersonMail, not the ENTPersonMailPerso used by ExportPersEduc.
    // ENTPersonStructRattach and ENTPersonProfils have no field bound to them in this class.
    public static final String UID                                   = "uid";
    public static final String ENT_PERSON_JOINTURE                   = "ENTPersonJointure";
    public static final String ENT_PERSON_STRUCT_RATTACH             = "ENTPersonStructRattach";
    public static final String SN                                    = "sn";//nom d'usage
    public static final String ENT_PERSON_NOM_PATRO                  = "ENTPersonNomPatro";
    public static final String GIVEN_NAME                            = "givenName";
    public static final String ENT_PERSON_DATE_NAISSANCE             = "ENTPersonDateNaissance";
    public static final String TELEPHONE_NUMBER                      = "telephoneNumber";
    public static final String HOME_PHONE                            = "homePhone";
    public static final String MOBILE                                = "mobile";
    public static final String ENT_PERSON_MAIL                       = "ENTPersonMail";
    public static final String ENT_PERSON_ADRESSE                    = "ENTPersonAdresse";
    public static final String ENT_PERSON_CODE_POSTAL                = "ENTPersonCodePostal";
    public static final String ENT_PERSON_VILLE                      = "ENTPersonVille";
    public static final String ENT_PERSON_PAYS                       = "ENTPersonPays";
    public static final String ENT_PERSON_ALIAS                      = "ENTPersonAlias";
    public static final String ENT_PERSON_LOGIN                      = "ENTPersonLogin";
    public static final String ENT_AUX_PERSON_DELETE_DATE            = "ENTAuxPersonDeleteDate";
    public static final String ENT_AUX_PERSON_SUSPEND_DATE           = "ENTAuxPersonSuspendDate";
    public static final String ENT_PERSON_PROFILS                    = "ENTPersonProfils";
    public static final String ENT_AUX_PERSON_OTHER_ETAB             = "ENTAuxOtherEtab";

    protected Long personneId;

    @Attribute(name = ENT_PERSON_LOGIN)
    protected String login;

    @Attribute(name = ENT_PERSON_ALIAS)
    protected String alias;
    
    // Mapped to ENTPersonJointure; setPersonneId fills it from the id when it is blank, and
    // getJointure does not read it.
    @Attribute(name = ENT_PERSON_JOINTURE)
    protected String jointure;

    @Attribute(name = ENT_PERSON_DATE_NAISSANCE)
    protected Date dateNaissance;

    // sn holds the usage name, while the patronymic name has its own ENTPersonNomPatro attribute
    // below.
    @Attribute(name = SN)
    protected String nomUsage;

    @Attribute(name = GIVEN_NAME)
    protected String prenom;

    @Attribute(name = ENT_PERSON_NOM_PATRO)
    protected String nomPatronymique;

    @Attribute(name = ENT_PERSON_ADRESSE)
    protected String adressePersonnelle;

    @Attribute(name = ENT_PERSON_CODE_POSTAL)
    protected String codePostalPersonnelle;
    
    @Attribute(name = ENT_PERSON_VILLE)
    protected String villePersonnelle;

    @Attribute(name = ENT_PERSON_PAYS)
    protected String paysPersonnelle;

    // The three phone fields map homePhone to the personal number, mobile to the portable number
    // and telephoneNumber to the professional number.
    @Attribute(name = HOME_PHONE)
    protected String telephonePersonnel;
    
    @Attribute(name = MOBILE)
    protected String telephonePortable;
    
    @Attribute(name = TELEPHONE_NUMBER)
    protected String telephoneProfessionnel;
    
    @Attribute(name = ENT_PERSON_MAIL)
    protected String email;

    // profilEnum, etablissementIdList and porteurList carry no @Attribute, so none of them is tied
    // to an attribute constant above.
    protected ProfilEnum profilEnum;

    protected List<Long> etablissementIdList = new ArrayList<Long>();

    // Has no initializer, so it stays null until set, unlike etablissementIdList and porteurList,
    // which start empty.
    @ChildEntry(ldapAttributeName = ENT_AUX_PERSON_OTHER_ETAB)
     protected List<Etablissement> listEtablissement;

    protected List<String> porteurList = new ArrayList<String>();
    
    // Derived through the inherited getIdMetier.
    public Long getPersonneId() throws DaoTechniqueException {
        return getIdMetier();
    }

    public void setPersonneId(final Long personneId) throws DaoTechniqueException {
        // The DN is set first and the jointure is filled afterwards, so the jointure takes the
        // id's value only when it was blank.
        setDn(getDnParId(personneId));
        // positionne la jointure sur l'id
        if(personneId != null && (jointure == null || jointure.isEmpty())) {
            jointure = personneId.toString();
        }
    }

    @Override
    public Name getDnParId(final Long id) throws DaoTechniqueException {
        // Same uid naming attribute and ou=personnes suffix as the other person classes, through
        // the inherited overload.
        return getDnParId(id, UID, ",ou=personnes");
    }


    
    public String getLogin() {
        return login;
    }

    public void setLogin(final String login) {
        this.login = login;
    }

    // Built from the id on every call, not from the jointure field. If getPersonneId returns null,
    // the toString call throws NullPointerException.
    public String getJointure() throws DaoTechniqueException{
        return getPersonneId().toString();
    }

    // The argument is ignored; the jointure field changes only through setPersonneId or direct
    // field access.
    public void setJointure(final String jointure) throws DaoTechniqueException{

    }
    
    public Date getDateNaissance() {
        return dateNaissance;
    }

    public void setDateNaissance(final Date dateNaissance) {
        this.dateNaissance = dateNaissance;
    }

    public String getNomUsage() {
        return nomUsage;
    }

    public void setNomUsage(final String nomUsage) {
        this.nomUsage = nomUsage;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(final String prenom) {
        this.prenom = prenom;
    }

    public String getNomPatronymique() {
        return nomPatronymique;
    }

    public void setNomPatronymique(final String nomPatronymique) {
        this.nomPatronymique = nomPatronymique;
    }

    public String getAdressePersonnelle() {
        return adressePersonnelle;
    }

    public void setAdressePersonnelle(final String adressePersonnelle) {
        this.adressePersonnelle = adressePersonnelle;
    }

    public String getCodePostalPersonnelle() {
        return codePostalPersonnelle;
    }

    public void setCodePostalPersonnelle(final String codePostalPersonnelle) {
        this.codePostalPersonnelle = codePostalPersonnelle;
    }

    public String getVillePersonnelle() {
        return villePersonnelle;
    }

    public void setVillePersonnelle(final String villePersonnelle) {
        this.villePersonnelle = villePersonnelle;
    }

    public String getPaysPersonnelle() {
        return paysPersonnelle;
    }

    public void setPaysPersonnelle(final String paysPersonnelle) {
        this.paysPersonnelle = paysPersonnelle;
    }

    public String getTelephonePersonnel() {
        return telephonePersonnel;
    }

    public void setTelephonePersonnel(final String telephonePersonnel) {
        this.telephonePersonnel = telephonePersonnel;
    }

    /**
     * Téléphone portable.
     * @return le numéro de téléphone portable
     */
    public String getTelephonePortable() {
        return telephonePortable;
    }

    public void setTelephonePortable(final String telephonePortable) {
        this.telephonePortable = telephonePortable;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    /**
     * Téléphone professionel.
     * @return le numéro de téléphone professionnel
     */
    public String getTelephoneProfessionnel() {
        return telephoneProfessionnel;
    }

    public void setTelephoneProfessionnel(final String telephoneProfessionnel) {
        this.telephoneProfessionnel = telephoneProfessionnel;
    }

    public List<Long> getEtablissementIdList() {
        return etablissementIdList;
    }

    // Stores the caller's list reference without copying it, so later changes the caller makes to
    // that list show through here.
    public void setEtablissementIdList(final List<Long> etablissementIdList) {
        this.etablissementIdList = etablissementIdList;
    }

    public ProfilEnum getProfilEnum() {
        return profilEnum;
    }

    public void setProfilEnum(final ProfilEnum profilEnum) {
        this.profilEnum = profilEnum;
    }

    public List<String> getPorteurList() {
        return porteurList;
    }

    public void setPorteurList(final List<String> porteurList) {
        this.porteurList = porteurList;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public List<Etablissement> getListEtablissement() {
        return listEtablissement;
    }

    public void setListEtablissement(List<Etablissement> listEtablissement) {
        this.listEtablissement = listEtablissement;
    }

}
