/*
 * Maps an LDAP person entry carrying the ENTEleve object class to a Java object through Spring
 * LDAP ODM annotations. The business id is read from and written to the entry's DN through the
 * LDAPPojo base. Relation data arrives as raw '$'-separated strings in elevePersRelEleve.
 * getPersRelEleve parses those strings lazily into PersRelation objects and caches them in
 * persRelEleve. During that parse, getUIDFromDNString pulls the numeric uid out of each related
 * DN.
 */
package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.Name;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.ChildEntry;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.core.DistinguishedName;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

@Entry(objectClasses = {"ENTEleve", "ENTAuxPersonAccount", "ENTPerson", "inetOrgPerson", "organizationalPerson", "person", "top"})
public class ExportParentEleve extends LDAPPojo implements Cloneable{

    private static final long serialVersionUID = -8177680753714510142L;

    // Attribute names for this entry; of these, only sn, givenName and ENTElevePersRelEleve are
    // bound to fields below through @Attribute.
    public static final String UID                                   = "uid";
    public static final String SN                                    = "sn";//nom d'usage
    public static final String GIVEN_NAME                            = "givenName";
    public static final String ENT_PERSON_DATE_NAISSANCE             = "ENTPersonDateNaissance";
    public static final String ENT_PERSON_ALIAS                      = "ENTPersonAlias";
    public static final String ENT_PERSON_LOGIN                      = "ENTPersonLogin";
    public static final String ENT_AUX_PERSON_DELETE_DATE            = "ENTAuxPersonDeleteDate";
    public static final String ENT_AUX_PERSON_SUSPEND_DATE           = "ENTAuxPersonSuspendDate";
    public static final String ENT_AUX_PERSON_COMPTEAAF              = "ENTAuxPersonCompteAAF";
    public static final String ENT_AUX_PERSON_INIT                   = "ENTAuxPersonInit";
    public static final String ENT_ELEVE_CLASSES                     = "ENTEleveClasses";
    public static final String ENT_ELEVE_PERSRELELEVE                = "ENTElevePersRelEleve";
    public static final String ENT_PERSON_STRUCT_RATTACH             = "ENTPersonStructRattach";

    @Attribute(name = SN)
    private String nom;

    @Attribute(name = GIVEN_NAME)
    private String prenom;

    // Unlike the other lists in this class, this one has no initializer, so it stays null until it
    // is set.
    @ChildEntry(ldapAttributeName = ENT_ELEVE_CLASSES)
    private List<RelClasseEtablissement> listeRelClasseEtablissement;

    private List<String>classe = new ArrayList<String>();
    
    @Attribute(name = ENT_ELEVE_PERSRELELEVE)
    private List<String>elevePersRelEleve = new ArrayList<String>();
    
    // Cache of parsed relations, filled by getPersRelEleve while it is empty. setPersRelEleve
    // replaces it, and a non-empty cache is returned as it is even if elevePersRelEleve changes
    // later.
    private List<PersRelation>persRelEleve = new ArrayList<PersRelation>();
    
    private List<String>relation = new ArrayList<String>();

    private String codeActivation;
    
    private Boolean codeActivationRelationActivee;

    public ExportParentEleve() {
        super();
    }

    /**
     * Indique si la fonction d'activation de relation par code d'activation a été activée.
     * @return la valeur de l'indicateur, éventuellement null.
     */
    public Boolean getCodeActivationRelationActivee() {
        return codeActivationRelationActivee;
    }

    public void setCodeActivationRelationActivee(Boolean codeActivationRelationActivee) {
        this.codeActivationRelationActivee = codeActivationRelationActivee;
    }

    // There is no id field here: the id comes from the inherited getIdMetier, and setPersonneId
    // below only rebuilds the DN.
    public Long getPersonneId() throws DaoTechniqueException {
        return getIdMetier();
    }

    public void setPersonneId(final Long personneId) throws DaoTechniqueException {
        setDn(getDnParId(personneId));
    }

    @Override
    public Name getDnParId(final Long id) throws DaoTechniqueException {
        return getDnParId(id, UID, ",ou=personnes");
    }

    public String getNom() {
        return nom;
    }

    public void setNom(final String nom) {
        this.nom = nom;
    }

    public String getPrenom() {
        return prenom;
    }

    public void setPrenom(final String prenom) {
        this.prenom = prenom;
    }

    public List<String> getRelation() {
        return relation;
    }

    public void setRelation(final List<String> relation) {
        this.relation = relation;
    }

    public List<String> getClasse() {
        return classe;
    }

    public void setClasse(final List<String> classe) {
        this.classe = classe;
    }

    public List<RelClasseEtablissement> getListeRelClasseEtablissement() {
        return listeRelClasseEtablissement;
    }

    public void setListeRelClasseEtablissement(final List<RelClasseEtablissement> listeRelClasseEtablissement) {
        this.listeRelClasseEtablissement = listeRelClasseEtablissement;
    }

    public String getCodeActivation() {
        return codeActivation;
    }

    public void setCodeActivation(String codeActivation) {
        this.codeActivation = codeActivation;
    }
    
    public List<String> getElevePersRelEleve() {
        return elevePersRelEleve;
    }

    public void setElevePersRelEleve(final List<String> elevePersRelEleve) {
            this.elevePersRelEleve = elevePersRelEleve;
    }
    
    public List<PersRelation> getPersRelEleve(){
        // Parses only when the cache is empty and raw values exist. If every raw value is
        // malformed, the cache stays empty and the parse runs again on each call.
        if(persRelEleve.isEmpty() && !getElevePersRelEleve().isEmpty()){
            List<String> listeRelations = getElevePersRelEleve();
            String attribut;
            for(Iterator<String> it = listeRelations.iterator();it.hasNext();){
                attribut = it.next();
                try {
                    // Each value needs at least six '$'-separated fields: DN, type, financial
                    // flag, legal integer, contact flag and payment flag. For example,
                    // "uid=123,ou=personnes$1$1$2$0$1" gives personneId 123, type 1, financier
                    // true, legal 2, contact false and paiement true.
                    String[] valeurs = attribut.split("\\$");
                    PersRelation personne = new PersRelation();
                    personne.setDn(new DistinguishedName(valeurs[0]));
                    personne.setPersonneId(getUIDFromDNString(valeurs[0]));
                    personne.setType(Integer.parseInt(valeurs[1]));
                    // A flag is true only for the exact string "1"; any other value, including
                    // "true", gives false.
                    personne.setResponsableFinancier(valeurs[2].equals("1") ? true : false);
                    personne.setResponsableLegal(Integer.parseInt(valeurs[3]));
                    personne.setContact(valeurs[4].equals("1") ? true : false);
                    personne.setPaiement(valeurs[5].equals("1") ? true : false);
                    // The object is added only after every field has parsed. A value with too few
                    // fields or a non-integer field ends in a catch and leaves nothing partial in
                    // the list.
                    persRelEleve.add(personne);
                } catch (NumberFormatException nfe) { 
                } catch (Exception e) {
                    // Ne fait rien et passe au suivant
                }
            }
        }
        return persRelEleve;
    }

    public void setPersRelEleve(List<PersRelation> persRelEleve) {
        this.persRelEleve = persRelEleve;
    }
    
    private Long getUIDFromDNString(String dn){
        String strUID = "";
        Long uid = 0L;
        // The pattern is anchored at the start, so at most one match is found. For "uid=123,ou=x",
        // the greedy \d* backs off to "12" so that [^,] can take the "3", which captures "123".
        Pattern p = Pattern.compile("^uid=(\\d*[^,])");
        Matcher m = p.matcher(dn);
        while (m.find()) {
            strUID = m.group(1);
        }
        // Yields 0 when the DN does not start with uid= (strUID stays empty) or when the captured
        // text is not a number; for example, "uid=ab,..." captures "a".
        try{
            uid = Long.parseLong(strUID);
        }catch (NumberFormatException nfe) { 
        }
        return uid;
    }
    
    @Override
    public Object clone() throws CloneNotSupportedException{
        return super.clone();
    }
}
