/*
 * Implements the establishment data-access operations by handing each one to a named iBATIS mapped
 * statement through the sqlMapClient inherited from IbatisDaoImpl. A single argument is passed
 * straight through as the statement parameter. Several arguments are packed into a HashMap whose
 * keys must match the property names the mapped statements read. Reads use queryForObject or
 * queryForList, and writes use insert, update or delete. No state is kept between calls beyond the
 * shared client and logger. In every method that runs a statement, a failure is caught, logged
 * with its stack trace and rethrown as a DaoTechniqueException with the same message and the
 * original cause.
 */
package org.valnorex.socle.api.annuaire.dao.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.valnorex.socle.api.annuaire.dao.EtablissementDao;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Academie;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.CategorieDiscipline;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Classe;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Commune;
import org.valnorex.socle.api.annuaire.dao.pojo.Etablissement;
import org.valnorex.socle.api.annuaire.dao.pojo.EtablissementDeploye;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Filiere;
import org.valnorex.socle.api.annuaire.dao.pojo.MappEtablissementAlim;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Matiere;
import org.valnorex.socle.api.annuaire.dao.pojo.Mef;
import org.valnorex.socle.api.annuaire.dao.ldap.pojo.Porteur;
import org.valnorex.socle.api.annuaire.dao.reference.IbatisDaoImpl;
import org.valnorex.socle.core.dao.exception.DaoFonctionnelleException;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;

/**
 * Gets its sqlMapClient field from the superclass. Every statement id used below is in the
 * etablissement namespace, so renaming a statement in the SQL map means editing the matching
 * string literal here. Of the two declared exception types, only DaoTechniqueException is actually
 * raised by the method bodies in this class.
 */
public class EtablissementDaoImpl
    extends IbatisDaoImpl
    implements EtablissementDao
{
    /**
     * Shared by all methods to record an exception before it is wrapped. A failure that passes
     * through two catch blocks, as in the delegating overloads below, is therefore logged twice.
     */
    private final static Logger LOGGER =
        Logger.getLogger(EtablissementDaoImpl.class);

    public Etablissement getEtablissement(Long etablissementId)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            // queryForObject yields null when no row matches, so an unknown id gives the caller
            // null rather than an exception. A row mapped to a type other than Etablissement would
            // raise a ClassCastException at this cast, and the catch below wraps it like any SQL
            // error.
            return (Etablissement) sqlMapClient.queryForObject("etablissement.getEtablissementParId",
                                                               etablissementId);
        }
        catch (Exception e) {
            // Logging before rethrowing keeps the error and its stack trace in the data-layer log
            // even if a caller catches and ignores the DaoTechniqueException.
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public Etablissement getEtablissement(String etablissementRne)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            // Same lookup as the Long overload but keyed by the RNE string, and it also returns
            // null when nothing matches. Because both overloads take a reference type, a call
            // passing a bare null literal is ambiguous and will not compile without a cast.
            return (Etablissement) sqlMapClient.queryForObject("etablissement.getEtablissementParRne",
                                                               etablissementRne);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public List<EtablissementDeploye> rechercheEtablissementDeployeDtoList(Integer offset,Integer limit,String motRecherche,String codePorteur) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            // offset and limit are boxed Integers and may be null. HashMap keeps null values, so
            // all four keys are always present and any handling of a null bound or search word is
            // left to the mapped statement.
            Map<String, Object> map = new HashMap<>();
            map.put("offset",offset);
            map.put("limit", limit);
            map.put("codePorteur", codePorteur);
            map.put("motRecherche",motRecherche);

            // queryForList returns a raw list whose elements are assumed to be
            // EtablissementDeploye by the statement's result map. A mismatch would only show as a
            // ClassCastException when a caller reads an element, outside this try block.
            return  sqlMapClient.queryForList("etablissement.rechercheEtablissementDeployeDtoList", map);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }

    public Etablissement getEtablissementAvecReferences(Long etablissementId)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            // Takes the same id parameter as getEtablissement(Long) but runs a distinct statement,
            // so the two methods can return differently populated objects for the same row. The
            // populated fields are fixed by the SQL map, not by this method.
            return (Etablissement) sqlMapClient.queryForObject("etablissement.getEtablissementParIdAvecReferences",
                                                               etablissementId);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public boolean isEtablissementPresent(Long etablissementId)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            // Only whether a row comes back matters. Any non-null value gives true whatever its
            // type or content, and an unmatched id gives null and thus false.
            Object result = sqlMapClient.queryForObject("etablissement.isEtablissementPresent",
                                                        etablissementId);

            return result != null;
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public void suppLogiqueEtablissement(Long etablissementId)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            // A plain update keyed by the id, just like ajoutLogiqueEtablissement below, which
            // uses its own statement. The row count returned by update is discarded, so an id that
            // matches no row raises no error.
            sqlMapClient.update("etablissement.suppLogique", etablissementId);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public void ajoutLogiqueEtablissement(Long etablissementId)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            sqlMapClient.update("etablissement.ajoutLogique", etablissementId);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public void suppPhysiqueEtablissement(Long etablissementId)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            // Unlike the logical variants, this runs a delete statement. The returned row count is
            // ignored, and any database error, such as a constraint violation, comes back as the
            // wrapped DaoTechniqueException.
            sqlMapClient.delete("etablissement.delete", etablissementId);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public void majEtablissement(Etablissement etablissement)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            // The whole Etablissement object is the parameter, so the statement reads its
            // properties by name. The update count is not checked, so an object whose key matches
            // no row is accepted silently.
            sqlMapClient.update("etablissement.update", etablissement);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public void ajoutEtablissement(Etablissement etablissement)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            // The value returned by insert is discarded. When the statement defines a selectKey,
            // iBATIS writes the generated key into the matching property of the parameter object,
            // which is the only way a caller sees it.
            sqlMapClient.insert("etablissement.insert", etablissement);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public java.util.List<Etablissement> getEtablissementList(
        String codePorteur)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            // The map holds only codePorteur. The overload taking limite runs the same
            // getEtablissementList statement and differs only by adding a limite entry to the map.
            Map<String, String> map = new HashMap<>();
            map.put("codePorteur", codePorteur);

            return sqlMapClient.queryForList("etablissement.getEtablissementList", map);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public List<Etablissement> getEtablissementList(
        String codePorteur,
        int limite)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("codePorteur", codePorteur);
            // Boxed from a primitive int, so the key is never null. For example, limite 0 is still
            // sent as 0, and whether that means no rows or no cap is decided by the statement.
            map.put("limite", new Integer(limite));

            return sqlMapClient.queryForList("etablissement.getEtablissementList", map);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public List<Etablissement> getEtablissementCompteManuelList(
        String codePorteur,
        Long etablissementId)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            // Declared as Map<Object, Object>, unlike its neighbours, but only String keys are
            // put. The statement therefore sees the same named properties, codePorteur and
            // etablissementId, as elsewhere.
            Map<Object, Object> map = new HashMap<>();
            map.put("codePorteur", codePorteur);
            map.put("etablissementId", etablissementId);

            return sqlMapClient.queryForList("etablissement.getEtablissementCompteManuelList",
                                             map);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public List<String> getProfilListCompteManuel(Long etablissementId)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            // The id is passed directly, and each list element is whatever String the statement
            // selects for the profiles of that establishment.
            return sqlMapClient.queryForList("etablissement.getProfilListCompteManuel",
                                             etablissementId);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public java.util.List<EtablissementDeploye> getEtablissementDeployeList(Integer offset,Integer limit, String codePorteur)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            // This is the paginated form, which sends offset, limit and codePorteur to
            // getEtablissementDeployeListLimit. The one-argument overload below uses a different
            // statement and passes codePorteur as the bare parameter.
            Map<String, Object> map = new HashMap<>();
            map.put("offset",offset);
            map.put("limit", limit);
            map.put("codePorteur", codePorteur);

            return   sqlMapClient.queryForList("etablissement.getEtablissementDeployeListLimit", map);

        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public Integer nombreEtablissementDeploye(String codePorteur) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            // The count statement receives codePorteur directly rather than in a map. The result
            // is cast to Integer, so a statement mapped to another numeric type would fail with a
            // ClassCastException, which is wrapped below.
            return (Integer) sqlMapClient.queryForObject("etablissement.nombreEtablissementDeploye",codePorteur);

        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public java.util.List<EtablissementDeploye> getEtablissementDeployeList(String codePorteur)
            throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {

            // No paging bounds are passed, so every row the statement selects for this porteur
            // comes back in one list.
            return  sqlMapClient.queryForList("etablissement.getEtablissementDeployeList", codePorteur);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public EtablissementDeploye getEtablissementDeploye(String etablissementRne)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            // Returns null when no deployed entry matches the given RNE.
            return (EtablissementDeploye) sqlMapClient.queryForObject("etablissement.getEtablissementDeployeParRne",
                                                                      etablissementRne);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public void updateEtablissementDeploye(EtablissementDeploye etablissementDeploye)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            // The whole object is the parameter and the update count is ignored, so an object
            // matching no row raises no error.
            sqlMapClient.update("etablissement.updateEtablissementDeploye",
                                etablissementDeploye);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public List<Etablissement> getEtablissementListParNom(
        String debutNomStr,
        String codePorteur)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            Map<String, Object> map = new HashMap<>();
            // debutNomStr is passed unchanged, with no trimming, escaping or wildcard handling in
            // Java. Both name-search overloads share the getEtablissementListParam statement.
            map.put("debutNomStr", debutNomStr);
            map.put("codePorteur", codePorteur);

            return sqlMapClient.queryForList("etablissement.getEtablissementListParam", map);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public List<Etablissement> getEtablissementListParNom(
        String debutNomStr,
        String codePorteur,
        int limite)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("debutNomStr", debutNomStr);
            map.put("codePorteur", codePorteur);
            // Adds limite to the same statement. For example, ("LYC", "P1", 20) sends three keys,
            // while the two-argument form sends only debutNomStr and codePorteur.
            map.put("limite", new Integer(limite));

            return sqlMapClient.queryForList("etablissement.getEtablissementListParam", map);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public Integer getNombreClassesEtablissement(Long etablissementId)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            // The cast assumes the statement maps its single value to Integer. If no row comes
            // back, the method returns null rather than zero.
            return (Integer) sqlMapClient.queryForObject("etablissement.getNombreClassesEtablissement",
                                                         etablissementId);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public List<CategorieDiscipline> getDisciplineList(Long etablissementId)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return sqlMapClient.queryForList("etablissement.getDisciplineList",
                                             etablissementId);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public List<CategorieDiscipline> getDisciplineListParFonctionParEtablissement(
        Long fonctionId,
        Long etablissementId)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            // The keys fonctionId and etablissementId are the property names this statement reads.
            // Either may be null, since HashMap stores null values.
            Map<String, Object> map = new HashMap<>();
            map.put("fonctionId", fonctionId);
            map.put("etablissementId", etablissementId);

            return sqlMapClient.queryForList("etablissement.getDisciplineListParFonctionParEtablissement",
                                             map);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public List<Matiere> getMatiereList(Long etablissementId)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return sqlMapClient.queryForList("etablissement.getMatiereListParEtablissementId",
                                             etablissementId);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public List<Etablissement> getEtablissementListByAcademieCommune(
        Long academieId,
        Long communeId,
        String codePorteur)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            // Delegates with a null establishment list. This catch also receives the
            // DaoTechniqueException thrown by the four-argument method, so such a failure is
            // logged again and wrapped in a second DaoTechniqueException.
            return getEtablissementListByAcademieCommune(academieId,
                                                         communeId, null,
                                                         codePorteur);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public List<Etablissement> getEtablissementListByAcademieCommune(
        Long academieId,
        Long communeId,
        List<Long> etablissementIdList,
        String codePorteur)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            Map<String, Object> map = new HashMap<>();
            // academieId is stored even when null, whereas communeId below is left out of the map
            // entirely when it is null or zero.
            map.put("academieId", academieId);

            // une commune nulle ou à 0 ne filtre pas
            if (!(communeId == null ||
                  communeId.longValue() == 0)) {
                // Example: communeId 0L leaves the map with academieId, etablissementIdList and
                // codePorteur only, while 75L adds communeId=75. In the first case the statement
                // sees no communeId property at all.
                map.put("communeId", communeId);
            }

            // The list is stored even when null, which is what the three-argument overload sends.
            map.put("etablissementIdList", etablissementIdList);
            map.put("codePorteur", codePorteur);

            return sqlMapClient.queryForList("etablissement.getEtablissementListByAcademieCommune",
                                             map);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public List<Commune> getCommunesEtablissementsByAcademie(
        Long academieId,
        String codePorteur)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            // Delegates with a null establishment list. As with the overload above, an error from
            // the delegate is logged twice and wrapped in a second DaoTechniqueException.
            return getCommunesEtablissementsByAcademie(academieId, null,
                                                       codePorteur);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public List<Commune> getCommunesEtablissementsByAcademie(
        Long academieId,
        List<Long> etablissementIdList,
        String codePorteur)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("academieId", academieId);
            // A null etablissementIdList is stored as a null value. Any narrowing to that list is
            // up to the statement.
            map.put("etablissementIdList", etablissementIdList);
            map.put("codePorteur", codePorteur);

            return sqlMapClient.queryForList("etablissement.getCommunesEtablissementsByAcademie",
                                             map);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public List<Academie> getAcademieListByEtabList(
        List<Long> etablissementIdList,
        String codePorteurProjetStr)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("etablissementIdList", etablissementIdList);
            // The codePorteurProjetStr parameter is stored under the key codePorteur, which is the
            // name the statement reads.
            map.put("codePorteur", codePorteurProjetStr);

            return sqlMapClient.queryForList("etablissement.getAcademieIdListByEtabList",
                                             map);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public List<Classe> getClasseListByEtablissement(Long etablissementId)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            // The id is passed directly, and the list holds Classe objects as mapped by the
            // statement.
            return sqlMapClient.queryForList("etablissement.getClasseListByEtablissement",
                                             etablissementId);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public List<Classe> getClasseListParMef(
        Long etablissementId,
        Long mefId)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            Map<String, Object> map = new HashMap<>();
            // Both ids go in the map under the names the getClasseListParMef statement expects.
            map.put("etablissementId", etablissementId);
            map.put("mefId", mefId);

            return sqlMapClient.queryForList("etablissement.getClasseListParMef",
                                             map);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    public List<Mef> getDivisionListParFiliere(
        Long etablissementId,
        Long filiereId)
        throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            Map<String, Object> map = new HashMap<>();
            // The keys are idEtab and idFiliere rather than the etablissementId naming used
            // elsewhere. They must stay aligned with this statement's property names, or the
            // filters will bind nothing.
            map.put("idEtab", etablissementId);
            map.put("idFiliere", filiereId);

            return sqlMapClient.queryForList("etablissement.getDivisionListParFiliere",
                                             map);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }


    @Override
    public List<Filiere> getFiliereListParEtablissement(Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            // The id is passed directly, and the list elements are mapped by the statement's
            // result map.
            return sqlMapClient.queryForList("etablissement.getFiliereListParEtablissement", etablissementId);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public List<Classe> getClasseListParFiliere(Long etablissementId, Long filiereId)
        throws DaoTechniqueException, DaoFonctionnelleException
    {
        return null;
    }

    /**
     * Retourne le porteur
     * @param codePorteur
     * @return le porteur
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    public Porteur getPorteur(String codePorteur) throws DaoFonctionnelleException, DaoTechniqueException {
        try
        {
            // Returns null when no porteur has this code.
            return (Porteur) sqlMapClient.queryForObject("etablissement.getPorteur", codePorteur);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Retourne les porteurs
     * @return la liste des porteurs
     */
    public List<Porteur> getListPorteur() throws DaoFonctionnelleException, DaoTechniqueException {
        try
        {
            // Called with no parameter, so the list holds every row the statement selects.
            return sqlMapClient.queryForList("etablissement.getListPorteur");
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Retourne le porteur correspondant à l'expression rationnelle régexp
     * @param fichier
     * @return le porteur
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    public Porteur getPorteurParRegExp(String fichier) throws DaoFonctionnelleException, DaoTechniqueException {
        try
        {
            // Only the file name is passed. Matching it against stored patterns happens in the
            // statement, and null is returned when no porteur matches.
            return (Porteur) sqlMapClient.queryForObject("etablissement.getPorteurParRegExp", fichier);
        }
        catch (Exception e)
        {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }

    }

    /**
     * Création d'un etablissement Deploye
     * @param etablissementDeployeDto
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */

    public void ajoutEtablissementDeploye(EtablissementDeploye etablissementDeployeDto) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try
        {
            // The insert result is discarded. As with ajoutEtablissement, a selectKey, if defined,
            // writes the key into the parameter object.
            sqlMapClient.insert("etablissement.insertEtablissementDeployeDto",etablissementDeployeDto);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Creation du mapping entre l'etablissement projet et l'etablissement ENT
     * @param etablissementAafId
     * @param academieId
     */

    public Long ajoutMappingEtablissement(Long etablissementAafId, Long academieId) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("etablissementAafId", etablissementAafId);
            map.put("academieId",academieId);
            // insert returns the key produced by the statement's selectKey, or null when it
            // defines none. The cast to Long fails with a ClassCastException for another key type,
            // and that exception is wrapped below.
            return (Long) sqlMapClient.insert("etablissement.ajoutMappingEtablissement",map);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    public Long getEtablissementIdEntFromMapping(Long etablissementAafId, Long academieId) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put("etablissementAafId", etablissementAafId);
            map.put("academieId",academieId);

            // Uses the same two keys as ajoutMappingEtablissement to read back the ENT id. It
            // returns null when no mapping exists for that pair.
            return (Long) sqlMapClient.queryForObject("etablissement.getEtablissementIdEntFromMapping",map);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Recherche du mapping associé à l'etablissement ENT
     * @param etablissementEntId
     */
    public MappEtablissementAlim getMappingFromEtablissementId(Long etablissementEntId) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            // Returns null when the ENT id has no mapping, and the cast assumes the statement's
            // result map produces MappEtablissementAlim.
            return (MappEtablissementAlim)sqlMapClient.queryForObject("etablissement.getMappingFromEtablissementId",etablissementEntId);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Recherche de tous les identifiants des établissements qui composent la cité scolaire.
     * La cité elle même est prise en compte dans la liste
     * @param etablissementId
     * @return liste d'identifiants d'établissements
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    public List<Long> getIdsCiteScolaireById(Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            // The id is passed directly, and the elements are Longs as the statement produces
            // them.
            return sqlMapClient.queryForList("etablissement.getIdsCiteScolaireById",etablissementId);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Sous-ensemble des établissements de la liste qui sont des cités scolaire
     * @param etablissementIdList Liste des identifiants d'établissements à vérifier
     * @return Liste d'établissements identifiés comme cités scolaires
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    @Override
    public List<Etablissement> getEtablissementListAvecCiteScolaireParEtablissementIdList(List<Long> etablissementIdList) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            // Null and empty lists short-circuit without touching the database. For example, []
            // returns an empty list, while [12, 40] runs the query with etablissementIdList=[12,
            // 40].
            if(etablissementIdList != null && etablissementIdList.size() > 0) {
                Map<String, Object> map = new HashMap<>();
                map.put("etablissementIdList", etablissementIdList);
                return sqlMapClient.queryForList("etablissement.getEtablissementListAvecCiteScolaireParEtablissementIdList", map);
            }
            else {
             // A new mutable list is built on each call, so callers may add to it without
             // affecting other calls.
             return new ArrayList<Etablissement>();
            }
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    /**
     * Sous-ensemble des établissements de la liste qui sont des cités scolaire
     * @param etablissementIdList Liste des identifiants d'établissements à vérifier
     * @return Liste des identifiants des établissements identifiés comme cités scolaires
     * @throws DaoFonctionnelleException
     * @throws DaoTechniqueException
     */
    @Override
    public List<Long> getEtablissementIdListAvecCiteScolaireParEtablissementIdList(List<Long> etablissementIdList) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            // The list starts empty, so null or empty input returns an empty list without a query,
            // the same as the method above.
            List<Long> idEtab = new ArrayList<>();
            if(etablissementIdList != null && etablissementIdList.size() > 0) {
                Map<String, Object> map = new HashMap<>();
                map.put("etablissementIdList", etablissementIdList);
                // Reuses the entity statement from the method above and extracts ids in Java
                // rather than with an id-only query. The order of the ids follows the order of the
                // returned rows.
                List<Etablissement> maList = sqlMapClient.queryForList("etablissement.getEtablissementListAvecCiteScolaireParEtablissementIdList", map);
                    for (Etablissement etab : maList) {
                         // No deduplication is done, so duplicate rows would yield duplicate ids.
                         idEtab.add(etab.getEtablissementId());
                    }
            }

                return idEtab;

        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public List<Mef> getMefListParEtablissement(Long etablissementId) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            return  sqlMapClient.queryForList("etablissement.getMefListParEtablissement", etablissementId);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public Etablissement getEtablissementParVirtuelAcademieId(Long academieId) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            // Looks up by academie id and returns null when no row matches.
            return (Etablissement) sqlMapClient.queryForObject("etablissement.getEtablissementParVirtuelAcademieId", academieId);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

    @Override
    public Etablissement getEtablissementParVirtuelCollectiviteCode(String codePorteur) throws DaoFonctionnelleException, DaoTechniqueException
    {
        try {
            // Takes the porteur code as the bare parameter and returns null when no row matches.
            return (Etablissement) sqlMapClient.queryForObject("etablissement.getEtablissementParVirtuelCollectiviteCode", codePorteur);
        }
        catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
            throw new DaoTechniqueException(e.getMessage(), e);
        }
    }

}
