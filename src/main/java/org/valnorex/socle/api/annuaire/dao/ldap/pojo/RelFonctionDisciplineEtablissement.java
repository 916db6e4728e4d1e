package org.valnorex.socle.api.annuaire.dao.ldap.pojo;

import java.util.List;

import javax.naming.Name;

import org.valnorex.socle.api.annuaire.dao.ldap.reference.ChildEntry;
import org.valnorex.socle.api.annuaire.dao.ldap.reference.LDAPPojo;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.springframework.ldap.odm.annotations.Entry;

/**
 * Classe étendu de LDAPPojos qui représente une entrée
 * de type ENTRelFonctionDisciplinePersonnes.
 *
 */
@Entry(objectClasses = {"ENTRelFonctionDisciplinePersonnes",
        "groupOfNames", "top"})
public class RelFonctionDisciplineEtablissement extends LDAPPojo {

    /**
     * Attribut obligatoire de la sérialisation
     */
    private static final long serialVersionUID = 1L;

    /**
     * Permet d'indiquer la discipline associée à la relation
     */
    public static final String ENT_DISCIPLINE_DN = "ENTDisciplineDN";

    public static final String ENT_FONCTION_DN = "ENTFonctionDN";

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
     * Identifiant de la relation
     */
    protected Long relId;

    /**
     * Discipline associée à la relation
     */
    @ChildEntry(ldapAttributeName = ENT_DISCIPLINE_DN)
    private Discipline discipline = new Discipline();

    @ChildEntry(ldapAttributeName = ENT_FONCTION_DN)
    private Fonction fonction = new Fonction();

    /**
     * An etablissement
     */
    @ChildEntry(ldapAttributeName = OWNER)
    private Etablissement owner = new Etablissement();

    /**
     * List de personnes associées à la relation.
     */
    @ChildEntry(ldapAttributeName = MEMBER)
    private List<Personne> members;

    /**
     * Retourne l'identifiant de la cible
     *
     * @return
     * @throws org.valnorex.socle.core.dao.exception.DaoTechniqueException
     */
    public Long getRelId() throws DaoTechniqueException {
        return getIdMetier();
    }

    /**
     * Renseigne l'identifiant de la cible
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
                ",ou=rel_fonction_discipline_personne,ou=groupes");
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
     * de type ENTRelFonctionDisciplinePersonnes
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
     * @return the fonction
     */
    public Fonction getFonction() {
        return fonction;
    }

    /**
     * @param fonction the fonction to set
     */
    public void setFonction(Fonction fonction) {
        this.fonction = fonction;
    }

    /**
     * @return the discipline
     */
    public Discipline getDiscipline() {
        return discipline;
    }

    /**
     * @param discipline the discipline to set
     */
    public void setDiscipline(Discipline discipline) {
        this.discipline = discipline;
    }
}
