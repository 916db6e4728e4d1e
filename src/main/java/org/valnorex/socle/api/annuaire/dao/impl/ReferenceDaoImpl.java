/*
 * Exposes reference-data persistence by forwarding each call to one named statement of the
 * sqlMapClient inherited from IbatisDaoImpl, and every statement id begins with "reference.". Each
 * of fourteen entity types gets five operations: an insert that returns a Long, a delete by Long
 * id, an update from an object, a fetch by id and a fetch by an example object. Some types also
 * get list queries. Academie and Departement are read through their own queries, and Academie also
 * has one dedicated update. The class keeps no state of its own beyond the static LOGGER, so its
 * methods are independent and need no call order. Every method wraps its call the same way: any
 * Exception is logged with its stack trace and rethrown as DaoTechniqueException with the original
 * as cause, so callers handle one exception type for every failure.
 */
package org.valnorex.socle.api.annuaire.dao.impl;

import java.util.List;

import org.valnorex.socle.api.annuaire.dao.ReferenceDao;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Academie;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CategorieDiscipline;
import org.valnorex.socle.api.annuaire.dao.pojo.CentreInteret;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Classe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Commune;
import org.valnorex.socle.api.annuaire.dao.pojo.Departement;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Discipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Filiere;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Fonction;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Groupe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Matiere;
import org.valnorex.socle.api.annuaire.dao.pojo.Mef;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.NiveauFormation;
import org.valnorex.socle.api.annuaire.dao.pojo.NiveauFormationDiplome;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Regime;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Specialite;
import org.valnorex.socle.api.annuaire.dao.reference.IbatisDaoImpl;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;

/**
 * Inherits sqlMapClient, the only collaborator these methods call, and fulfils ReferenceDao by
 * binding each operation to a statement id string. That string is the only link to the mapping, so
 * renaming an id here needs the same id in the mapping that defines it.
 */
public class ReferenceDaoImpl
        extends IbatisDaoImpl
        implements ReferenceDao
{
    /**
     * One static logger shared by all instances. Each catch block writes the failure's message and
     * stack trace here just before rethrowing, so the failure is recorded at this layer even if a
     * caller later swallows the exception.
     */
    private final static Logger LOGGER = Logger.getLogger(ReferenceDaoImpl.class);

    /**
     * Does no setup, so sqlMapClient must already be provided through the superclass before any
     * method runs. If it is still null, each call fails with a NullPointerException inside its
     * try, which the catch rethrows as DaoTechniqueException.
     */
    public ReferenceDaoImpl()
    {
    }

    /**
     * Returns whatever object reference.insertCategorieDiscipline yields, cast to Long. The cast
     * sits inside the try, so a result of another type raises ClassCastException and leaves as
     * DaoTechniqueException. A null result passes the cast and is returned as null.
     */
    public Long ajoutCategorieDiscipline(
            CategorieDiscipline categorieDiscipline)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Long) sqlMapClient.insert("reference.insertCategorieDiscipline",
                    categorieDiscipline);
        } catch (Exception e) {
            // Logging before the rethrow keeps the stack trace at the point of failure. If e has
            // no message, both the log line and the new exception carry null, and only the chained
            // cause identifies the error.
            LOGGER.error(e.getMessage(), e);
            // The catch takes any Exception, not specific types, so unchecked ones are converted
            // too, such as a ClassCastException from a result cast. As a result,
            // DaoTechniqueException is the only Exception these methods let out.
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Deletes by id without checking the argument, so a null id reaches the statement unchanged.
     * Any count the client returns is discarded, so from here a caller cannot tell whether a row
     * was actually removed.
     */
    public void suppCategorieDiscipline(Long categorieDisciplineId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            sqlMapClient.delete("reference.deleteCategorieDiscipline", categorieDisciplineId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * The whole object is the parameter. Which properties identify the row and which are written
     * is decided entirely by reference.updateCategorieDiscipline. As with deletion, no
     * affected-row count is returned.
     */
    public void majCategorieDiscipline(CategorieDiscipline categorieDiscipline)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            sqlMapClient.update("reference.updateCategorieDiscipline",
                    categorieDiscipline);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Reads one record by id. A null from the client is returned as null, while a result of
     * another type fails the cast and is rethrown as DaoTechniqueException.
     */
    public CategorieDiscipline getCategorieDiscipline(Long categorieDisciplineId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (CategorieDiscipline) sqlMapClient.queryForObject("reference.getCategorieDisciplineCompletParId",
                    categorieDisciplineId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Query by example: the object itself is the parameter, so the properties that
     * reference.getCategorieDisciplineCompletParValeur references act as search criteria. The
     * result goes through the same cast as getCategorieDiscipline.
     */
    public CategorieDiscipline getCategorieDisciplineByValue(
            CategorieDiscipline categorieDiscipline)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (CategorieDiscipline) sqlMapClient.queryForObject("reference.getCategorieDisciplineCompletParValeur",
                    categorieDiscipline);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * CentreInteret is imported from the dao.pojo package, unlike most entity types here, which
     * come from dao.ldap.pojo. The persistence path is still the same statement call plus Long
     * cast as ajoutCategorieDiscipline.
     */
    public Long ajoutCentreInteret(CentreInteret centreInteret)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Long) sqlMapClient.insert("reference.insertCentreInteret",
                    centreInteret);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Deletes a CentreInteret by id. The client's result is ignored, so a normal return here only
     * means no exception was raised.
     */
    public void suppCentreInteret(Long centreInteretId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            sqlMapClient.delete("reference.deleteCentreInteret", centreInteretId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Updates from the object as given. Nothing is copied or validated first, so a null argument
     * goes straight to reference.updateCentreInteret.
     */
    public void majCentreInteret(CentreInteret centreInteret)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            sqlMapClient.update("reference.updateCentreInteret", centreInteret);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * By-id read for CentreInteret. Like every result cast in this class, the cast to
     * CentreInteret sits inside the try, so a type mismatch is reported as DaoTechniqueException.
     */
    public CentreInteret getCentreInteret(Long centreInteretId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (CentreInteret) sqlMapClient.queryForObject("reference.getCentreInteretCompletParId",
                    centreInteretId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Example-object lookup. If the statement matches several rows, the outcome depends on how the
     * client's queryForObject treats more than one row, and any exception it raises is rethrown as
     * DaoTechniqueException.
     */
    public CentreInteret getCentreInteretByValue(CentreInteret centreInteret)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (CentreInteret) sqlMapClient.queryForObject("reference.getCentreInteretCompletParValeur",
                    centreInteret);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * The returned Long is the insert statement's result, cast without conversion. An Integer
     * result, for instance, fails the cast rather than being widened to Long.
     */
    public Long ajoutClasse(Classe classe)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Long) sqlMapClient.insert("reference.insertClasse", classe);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Deletes one Classe by id through reference.deleteClasse. This method does no checking of
     * dependent data before the call.
     */
    public void suppClasse(Long classeId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            sqlMapClient.delete("reference.deleteClasse", classeId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    public void majClasse(Classe classe)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            // The Classe is passed whole; which columns change is defined by
            // reference.updateClasse alone.
            sqlMapClient.update("reference.updateClasse", classe);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Returns the Classe whose id matches. When none matches, whatever the client gives is
     * returned, and null passes through the cast unchanged.
     */
    public Classe getClasse(Long classeId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Classe) sqlMapClient.queryForObject("reference.getClasseCompletParId",
                    classeId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Lists every Classe the statement returns, calling queryForList with no parameter. The
     * elements are not type-checked here, so a row mapped to another type fails only when a caller
     * reads it as Classe.
     */
    public List<Classe> getAllClasse()
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return sqlMapClient.queryForList("reference.getAllClasse");
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Example-based Classe lookup. The statement alone decides which of the object's properties
     * are compared.
     */
    public Classe getClasseByValue(Classe classe)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Classe) sqlMapClient.queryForObject("reference.getClasseCompletParValeur",
                    classe);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Commune insert. The object is passed as-is with no null check, and the statement result is
     * cast to Long.
     */
    public Long ajoutCommune(Commune commune)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Long) sqlMapClient.insert("reference.insertCommune", commune);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Removes a Commune by id. As with the other deletions, the client's result count is dropped.
     */
    public void suppCommune(Long communeId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            sqlMapClient.delete("reference.deleteCommune", communeId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    public void majCommune(Commune commune)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            sqlMapClient.update("reference.updateCommune", commune);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * By-id Commune read through reference.getCommuneCompletParId. A null client result comes back
     * as null.
     */
    public Commune getCommune(Long communeId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Commune) sqlMapClient.queryForObject("reference.getCommuneCompletParId",
                    communeId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Looks up a Commune by example through reference.getCommuneCompletParValeur, with the object
     * as the only parameter.
     */
    public Commune getCommuneByValue(Commune commune)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Commune) sqlMapClient.queryForObject("reference.getCommuneCompletParValeur",
                    commune);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Discipline insert. A failure of the Long cast or of the statement reaches the caller only as
     * DaoTechniqueException, with the original kept as cause.
     */
    public Long ajoutDiscipline(Discipline discipline)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Long) sqlMapClient.insert("reference.insertDiscipline",
                    discipline);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Deletes a Discipline by id, ignoring the client's result.
     */
    public void suppDiscipline(Long disciplineId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            sqlMapClient.delete("reference.deleteDiscipline", disciplineId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    public void majDiscipline(Discipline discipline)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            sqlMapClient.update("reference.updateDiscipline", discipline);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * By-id Discipline read, with the result cast to Discipline inside the try.
     */
    public Discipline getDiscipline(Long disciplineId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Discipline) sqlMapClient.queryForObject("reference.getDisciplineCompletParId",
                    disciplineId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Looks up a Discipline by example through reference.getDisciplineCompletParValeur.
     */
    public Discipline getDisciplineByValue(Discipline discipline)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Discipline) sqlMapClient.queryForObject("reference.getDisciplineCompletParValeur",
                    discipline);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Filiere insert. The key must be exactly a Long, because the cast does not convert numbers of
     * other types.
     */
    public Long ajoutFiliere(Filiere filiere)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Long) sqlMapClient.insert("reference.insertFiliere", filiere);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Deletes a Filiere by id, ignoring any returned count.
     */
    public void suppFiliere(Long filiereId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            sqlMapClient.delete("reference.deleteFiliere", filiereId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Filiere update. The statement decides from the object's properties which row is changed.
     */
    public void majFiliere(Filiere filiere)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            sqlMapClient.update("reference.updateFiliere", filiere);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Reads a Filiere by id; a null client result passes through the cast.
     */
    public Filiere getFiliere(Long filiereId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Filiere) sqlMapClient.queryForObject("reference.getFiliereCompletParId",
                    filiereId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Looks up a Filiere by example; the whole object is the statement parameter.
     */
    public Filiere getFiliereByValue(Filiere filiere)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Filiere) sqlMapClient.queryForObject("reference.getFiliereCompletParValeur",
                    filiere);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Fonction insert, with the same Long cast and exception wrapping as the other inserts.
     */
    public Long ajoutFonction(Fonction fonction)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Long) sqlMapClient.insert("reference.insertFonction", fonction);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Deletes a Fonction by id. A null id is not rejected here.
     */
    public void suppFonction(Long fonctionId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            sqlMapClient.delete("reference.deleteFonction", fonctionId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    public void majFonction(Fonction fonction)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            sqlMapClient.update("reference.updateFonction", fonction);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Reads a Fonction by id through reference.getFonctionCompletParId.
     */
    public Fonction getFonction(Long fonctionId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Fonction) sqlMapClient.queryForObject("reference.getFonctionCompletParId",
                    fonctionId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Looks up a Fonction by example; the statement picks the compared properties.
     */
    public Fonction getFonctionByValue(Fonction fonction)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Fonction) sqlMapClient.queryForObject("reference.getFonctionCompletParValeur",
                    fonction);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Groupe insert, whose result is cast to Long inside the try.
     */
    public Long ajoutGroupe(Groupe groupe)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Long) sqlMapClient.insert("reference.insertGroupe", groupe);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Deletes a Groupe by id, discarding the client's result.
     */
    public void suppGroupe(Long groupeId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            sqlMapClient.delete("reference.deleteGroupe", groupeId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    public void majGroupe(Groupe groupe)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            sqlMapClient.update("reference.updateGroupe", groupe);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Reads a Groupe by id; null passes through the cast.
     */
    public Groupe getGroupe(Long groupeId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Groupe) sqlMapClient.queryForObject("reference.getGroupeCompletParId",
                    groupeId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Looks up a Groupe by example through reference.getGroupeCompletParValeur.
     */
    public Groupe getGroupeByValue(Groupe groupe)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Groupe) sqlMapClient.queryForObject("reference.getGroupeCompletParValeur",
                    groupe);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Lists every Groupe the statement returns, with no parameter. As in getAllClasse, the
     * elements are not checked against Groupe in this method.
     */
    public List<Groupe> getAllGroupe()
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return sqlMapClient.queryForList("reference.getAllGroupe");
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Matiere insert, returning the statement result cast to Long.
     */
    public Long ajoutMatiere(Matiere matiere)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Long) sqlMapClient.insert("reference.insertMatiere", matiere);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * The only Matiere read keyed by eleveId rather than by a Matiere id. The list comes from
     * reference.getMatiereParEleve without element checks, and a null eleveId is passed through
     * unchanged.
     */
    public List<Matiere> getMatiereParEleve(Long eleveId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return sqlMapClient.queryForList("reference.getMatiereParEleve",eleveId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Deletes a Matiere by id; the client's result is not returned.
     */
    public void suppMatiere(Long matiereId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            sqlMapClient.delete("reference.deleteMatiere", matiereId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Updates a Matiere from its properties through reference.updateMatiere.
     */
    public void majMatiere(Matiere matiere)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            sqlMapClient.update("reference.updateMatiere", matiere);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Reads a Matiere by id, with the result cast to Matiere inside the try.
     */
    public Matiere getMatiere(Long matiereId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Matiere) sqlMapClient.queryForObject("reference.getMatiereCompletParId",
                    matiereId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Looks up a Matiere by example; the object is the only parameter.
     */
    public Matiere getMatiereByValue(Matiere matiere)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Matiere) sqlMapClient.queryForObject("reference.getMatiereCompletParValeur",
                    matiere);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Lists every Matiere the parameterless statement returns. The elements are not type-checked
     * here.
     */
    public List<Matiere> getAllMatiere()
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return sqlMapClient.queryForList("reference.getAllMatiere");
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Mef insert. Mef comes from the dao.pojo package, but the path is the same statement call
     * plus Long cast.
     */
    public Long ajoutMef(Mef mef)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Long) sqlMapClient.insert("reference.insertMef", mef);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Deletes a Mef by id, ignoring the returned count.
     */
    public void suppMef(Long mefId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            sqlMapClient.delete("reference.deleteMef", mefId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Updates a Mef; the statement decides which row and columns are affected.
     */
    public void majMef(Mef mef)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            sqlMapClient.update("reference.updateMef", mef);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Reads a Mef by id; a null client result is returned as null.
     */
    public Mef getMef(Long mefId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Mef) sqlMapClient.queryForObject("reference.getMefCompletParId",
                    mefId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Looks up a Mef by example through reference.getMefCompletParValeur.
     */
    public Mef getMefByValue(Mef mef)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Mef) sqlMapClient.queryForObject("reference.getMefCompletParValeur",
                    mef);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Lists every Mef the parameterless statement returns, without element checks.
     */
    public List<Mef> getAllMef()
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return sqlMapClient.queryForList("reference.getAllMef");
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * NiveauFormation insert, with the result cast to Long.
     */
    public Long ajoutNiveauFormation(NiveauFormation niveauFormation)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Long) sqlMapClient.insert("reference.insertNiveauFormation",
                    niveauFormation);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Deletes a NiveauFormation by id, ignoring the client's result.
     */
    public void suppNiveauFormation(Long niveauFormationId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            sqlMapClient.delete("reference.deleteNiveauFormation", niveauFormationId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    public void majNiveauFormation(NiveauFormation niveauFormation)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            sqlMapClient.update("reference.updateNiveauFormation", niveauFormation);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Reads a NiveauFormation by id; the cast sits inside the try.
     */
    public NiveauFormation getNiveauFormation(Long niveauFormationId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (NiveauFormation) sqlMapClient.queryForObject("reference.getNiveauFormationCompletParId",
                    niveauFormationId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Looks up a NiveauFormation by example, using the object's properties as the statement reads
     * them.
     */
    public NiveauFormation getNiveauFormationByValue(
            NiveauFormation niveauFormation)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (NiveauFormation) sqlMapClient.queryForObject("reference.getNiveauFormationCompletParValeur",
                    niveauFormation);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * NiveauFormationDiplome insert. This type is separate from NiveauFormation and has its own
     * statements; the result is cast to Long.
     */
    public Long ajoutNiveauFormationDiplome(
            NiveauFormationDiplome niveauFormationDiplome)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Long) sqlMapClient.insert("reference.insertNiveauFormationDiplome",
                    niveauFormationDiplome);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Deletes a NiveauFormationDiplome by id through its own statement, not the NiveauFormation
     * one.
     */
    public void suppNiveauFormationDiplome(Long niveauFormationDiplomeId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            sqlMapClient.delete("reference.deleteNiveauFormationDiplome",
                    niveauFormationDiplomeId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    public void majNiveauFormationDiplome(
            NiveauFormationDiplome niveauFormationDiplome)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            sqlMapClient.update("reference.updateNiveauFormationDiplome",
                    niveauFormationDiplome);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Reads a NiveauFormationDiplome by id; null passes through the cast.
     */
    public NiveauFormationDiplome getNiveauFormationDiplome(
            Long niveauFormationDiplomeId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (NiveauFormationDiplome) sqlMapClient.queryForObject("reference.getNiveauFormationDiplomeCompletParId",
                    niveauFormationDiplomeId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Looks up a NiveauFormationDiplome by example; the object is the only parameter.
     */
    public NiveauFormationDiplome getNiveauFormationDiplomeByValue(
            NiveauFormationDiplome niveauFormationDiplome)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (NiveauFormationDiplome) sqlMapClient.queryForObject("reference.getNiveauFormationDiplomeCompletParValeur",
                    niveauFormationDiplome);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Regime insert, returning the statement result cast to Long.
     */
    public Long ajoutRegime(Regime regime)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Long) sqlMapClient.insert("reference.insertRegime", regime);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Deletes a Regime by id, discarding the client's result.
     */
    public void suppRegime(Long regimeId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            sqlMapClient.delete("reference.deleteRegime", regimeId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    public void majRegime(Regime regime)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            sqlMapClient.update("reference.updateRegime", regime);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Reads a Regime by id through reference.getRegimeCompletParId.
     */
    public Regime getRegime(Long regimeId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Regime) sqlMapClient.queryForObject("reference.getRegimeCompletParId",
                    regimeId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Looks up a Regime by example; the statement picks the compared properties.
     */
    public Regime getRegimeByValue(Regime regime)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Regime) sqlMapClient.queryForObject("reference.getRegimeCompletParValeur",
                    regime);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Specialite insert, with the same Long cast and wrapping as the other inserts.
     */
    public Long ajoutSpecialite(Specialite specialite)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Long) sqlMapClient.insert("reference.insertSpecialite",
                    specialite);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Deletes a Specialite by id; a null id is not rejected here.
     */
    public void suppSpecialite(Long specialiteId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            sqlMapClient.delete("reference.deleteSpecialite", specialiteId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    public void majSpecialite(Specialite specialite)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            sqlMapClient.update("reference.updateSpecialite", specialite);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Reads a Specialite by id; a null client result is returned as null.
     */
    public Specialite getSpecialite(Long specialiteId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Specialite) sqlMapClient.queryForObject("reference.getSpecialiteCompletParId",
                    specialiteId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Looks up a Specialite by example through reference.getSpecialiteCompletParValeur.
     */
    public Specialite getSpecialiteByValue(Specialite specialite)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Specialite) sqlMapClient.queryForObject("reference.getSpecialiteCompletParValeur",
                    specialite);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Named after its statement rather than as getAcademie, but it behaves like the by-id reads
     * above: one result cast to Academie, with null passed through.
     */
    public Academie getAcademieCompletParId(Long academieId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Academie) sqlMapClient.queryForObject(
                    "reference.getAcademieCompletParId",
                    academieId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Looks up an Academie by example; the whole object is the statement parameter.
     */
    public Academie getAcademieCompletParValeur(Academie academie)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Academie) sqlMapClient.queryForObject(
                    "reference.getAcademieCompletParValeur",
                    academie);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Returns the Academie list of reference.getAcademieActivated for the given codePorteur. The
     * (List<Academie>) cast is unchecked, so it satisfies the compiler but verifies no element.
     */
    public List<Academie> getAcademieActivated(String codePorteur)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (List<Academie>) sqlMapClient.queryForList("reference.getAcademieActivated", codePorteur);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Has the same shape as getAcademieActivated but runs reference.getAcademieList. The two
     * differ only in the statement run, so any difference in which rows come back lies in the
     * mapping.
     */
    public List<Academie> getAcademieList(String codePorteur)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (List<Academie>) sqlMapClient.queryForList("reference.getAcademieList", codePorteur);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * In this class Departement is only read, by id or by example; there is no insert, update or
     * delete for it here.
     */
    public Departement getDepartementCompletParId(Long departementId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Departement) sqlMapClient.queryForObject(
                    "reference.getDepartementCompletParId",
                    departementId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Looks up a Departement by example, casting the single result to Departement inside the try.
     */
    public Departement getDepartementCompletParValeur(Departement departement)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (Departement) sqlMapClient.queryForObject(
                    "reference.getDepartementCompletParValeur",
                    departement);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * Returns a list rather than one object, so every Academie row the statement links to the
     * given communeId is returned. The list cast is unchecked.
     */
    public List<Academie> getAcademieByCommuneId(Long communeId)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return (List<Academie>) sqlMapClient.queryForList("reference.getAcademieByCommuneId", communeId);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * The file name string is the statement's only parameter. Any pattern matching happens in
     * reference.getAcademieParNomFichierRegexp; this method only casts its single result to
     * Academie.
     */
    public Academie getAcademieParNomFichierRegexp(String nomFichierStr)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            return (Academie) sqlMapClient.queryForObject(
                    "reference.getAcademieParNomFichierRegexp",
                    nomFichierStr);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

    /**
     * The only write on Academie in this class. The whole object goes to
     * reference.updateAcademieDateDernierComplet, which reads just the properties it names, and no
     * count is returned.
     */
    public void majAcademieDateDernierComplet(Academie academie)
            throws DaoFonctionnelleException, DaoTechniqueException {
        try {
            sqlMapClient.update("reference.updateAcademieDateDernierComplet", academie);
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e); }
    }

}
