package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.List;

import javax.naming.Name;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.ChildEntry;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Attribute;
import org.springframework.ldap.odm.annotations.Entry;

/**
 * Classe étendu de LDAPPojos qui représente une entrée
 * de type ENTRelGroupePersonnes.
 *
 */
@Entry(objectClasses = {"ENTRelGroupePersonnes",
        "groupOfNames", "top"})
public class RelGroupeEtablissement extends LDAPPojo {

    /**
     * Attribut obligatoire de la sérialisation
     */
    private static final long serialVersionUID = 1L;

    /**
     * Permet d'indiquer le groupe associé à la relation
     */
    public static final String ENT_GROUPE_DN = "ENTGroupeDN";

    /**
     * Permet d'indiquer des personnes associé à une
     * relation
     */
    public static final String MEMBER = "member";

    /**
     * Etablissement d'appartenance
     */
    public static final String OWNER = "owner";

    /**
     * Classe associée à un groupe
     */
    public static final String ENT_GROUPE_CLASSE = "ENTGroupeClasse";

    /**
     * Champ de description
     */
    public static final String GROUPE_DESCRIPTION = "description";

    /**
     * Nom du groupe d'élèves
     */
    public static final String GROUPE_NOM = "ENTGroupeNom";

    /**
     * Identifiant de la relation
     */
    protected Long relId;

    /**
     * Groupe représenté par l'entrée
     */
    @ChildEntry(ldapAttributeName = ENT_GROUPE_DN)
    private Groupe groupe = new Groupe();

    /**
     * An etablissement
     */
    @ChildEntry(ldapAttributeName = OWNER)
    private Etablissement owner = new Etablissement();

    /**
     * List de personnes associées au groupe.
     */
    @ChildEntry(ldapAttributeName = MEMBER)
    private List<Personne> members;

    /**
     * Liste des classes associées au groupe
     */
    @ChildEntry(ldapAttributeName = ENT_GROUPE_CLASSE)
    private List<Classe> lstClasses;


    @Attribute(name = GROUPE_DESCRIPTION)
    private String description;

    @Attribute(name = GROUPE_NOM)
    private String nom;

    /**
     * Retourne l'identifiant de la relation
     *
     * @return
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
     */
    public Long getRelId() throws DaoTechniqueException {
        return getIdMetier();
    }

    /**
     * Renseigne l'identifiant de la relation
     *
     * @param id
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
     */
    public void setRelId(Long id) throws DaoTechniqueException {
        setDn(getDnParId(id));
    }

    /**
     * Retourne le DN de l'entrée si on passe seulement
     * l'identifiant
     *
     * @param id
     * @return
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
     */
    @Override
    public Name getDnParId(Long id) throws DaoTechniqueException {
        return getDnParId(id, "cn",
                ",ou=rel_groupe_personne,ou=groupes");
    }

    /**
     * Retourne la liste des utilisateurs associés à une
     * relation.
     *
     * @return
     */
    public List<Personne> getMembers() {
        return members;
    }

    /**
     * Renseigne les utilisateurs associés à une entrée
     * de type ENTRelGroupePersonnes
     *
     * @param members
     */
    public void setMembers(List<Personne> members) {
        this.members = members;
    }

    /**
     * Retourne l'établissemement associé à la
     * liste
     *
     * @return the owner
     */
    public Etablissement getOwner() {
        return owner;
    }

    /**
     * Renseigne l'étab associé à la liste
     *
     * @param owner the owner to set
     */
    public void setOwner(Etablissement owner) {
        this.owner = owner;
    }

    /**
     * @return the groupe
     */
    public Groupe getGroupe() {
        return groupe;
    }

    /**
     * @param groupe the groupe to set
     */
    public void setGroupe(Groupe groupe) {
        this.groupe = groupe;
    }

    /**
     * @return the lstClasses
     */
    public List<Classe> getLstClasses() {
        return lstClasses;
    }

    /**
     * @param lstClasses the lstClasses to set
     */
    public void setLstClasses(List<Classe> lstClasses) {
        this.lstClasses = lstClasses;
    }

    /**
     * @return the description
     */
    public String getDescription() {
        return description;
    }

    /**
     * @param description the description to set
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * @return the nom
     */
    public String getNom() {
        return nom;
    }

    /**
     * @param nom the nom to set
     */
    public void setNom(String nom) {
        this.nom = nom;
    }
}
