/*
 * Provides static helpers that sort bean lists by getter-backed properties, fold accented letters
 * to plain letters, compare objects deeply by reflection, and look up a pair of ids in a flat
 * list. The sort methods read the getter's return type on the first element to pick a
 * case-insensitive or natural-order comparator, then call Collections.sort, and wrap reflection
 * failures in DaoTechniqueException. areEquals sorts collections through trier and then compares
 * them by position. areEqualsGenerique matches collection elements regardless of order. Both
 * recurse through Comparable values, collections and zero-argument getters, and only constant
 * fields are shared, so calls need no particular order.
 */
package org.valnorex.socle.api.annuaire.util;

import java.lang.reflect.Method;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.apache.commons.beanutils.BeanComparator;
import org.apache.commons.collections.comparators.ComparableComparator;
import org.apache.commons.collections.comparators.ComparatorChain;
import org.apache.commons.collections.comparators.NullComparator;
import org.apache.commons.collections.comparators.ReverseComparator;
import org.valnorex.socle.api.annuaire.dto.EleveDto;
import org.valnorex.socle.api.annuaire.dto.ExportParentEleveDto;
import org.valnorex.socle.api.annuaire.dto.LienPersonneEleveDto;
import org.valnorex.socle.api.annuaire.dto.ParentDto;
import org.valnorex.socle.api.annuaire.dto.PorteurDto;
import org.valnorex.socle.api.annuaire.dto.RelCatDisciplineEnseignantDto;
import org.valnorex.socle.api.annuaire.dto.RelClasseEleveDto;
import org.valnorex.socle.api.annuaire.dto.RelClasseEnseignantDto;
import org.valnorex.socle.api.annuaire.dto.RelDisciplineFonctionEtablissementEleveDto;
import org.valnorex.socle.api.annuaire.dto.RelDisciplineFonctionEtablissementPersEducNatDto;
import org.valnorex.socle.api.annuaire.dto.RelDisciplineFonctionEtablissementPersRelEleveDto;
import org.valnorex.socle.api.annuaire.dto.RelDossierFicheDto;
import org.valnorex.socle.api.annuaire.dto.RelGroupeAnnuaireUtilisateurDto;
import org.valnorex.socle.api.annuaire.dto.RelGroupeEleveDto;
import org.valnorex.socle.api.annuaire.dto.RelGroupeEnseignantDto;
import org.valnorex.socle.api.annuaire.dto.RelGroupeScolariteAdminDto;
import org.valnorex.socle.api.annuaire.dto.RelListeDiffusionUtilisateurDto;
import org.valnorex.socle.api.annuaire.dto.RelMatiereEleveDto;
import org.valnorex.socle.api.annuaire.dto.RelMatiereEtablissementEnseignantDto;
import org.valnorex.socle.api.annuaire.dto.RelMefEtablissementEnseignantDto;
import org.valnorex.socle.api.annuaire.dto.RelPersonneProfilDto;
import org.valnorex.socle.core.dao.exception.DaoTechniqueException;
import org.valnorex.socle.core.utils.log.Logger;
import org.springframework.util.StringUtils;

/**
 * Every member is static and the fields are constants or the logger, so callers use the methods
 * directly and no instance keeps any state between calls.
 */
public class ApiAnnuaireUtils {

    /**
     * Receives the sort failures from orderBy and orderByMultiple; the equality methods write
     * their diagnostics to standard error or standard output instead.
     */
    private static final Logger LOGGER = Logger.getLogger(ApiAnnuaireUtils.class);
    
    /**
     * Sort direction codes are compared with equals, so any Integer of value 1 selects descending,
     * while null or any other value, for example 0 or 5, falls back to ascending.
     */
    public static final Integer TYPE_SORT_ASC = 0;
    public static final Integer TYPE_SORT_DESC = 1;
    
    /**
     * Getter names that areEquals skips when comparing two beans field by field;
     * areEqualsGenerique does not consult this list. Matching is on the exact method name, so a
     * name differing only in case is still compared.
     */
    static final List<String> aIgnorer = Collections.unmodifiableList(
    		Arrays.asList("getCode", "getRelId", "getVirtuelAcademieDto"));
    
    
    /**
     * Permet de trier un BeanComparator
     * <p/>@param list la liste a trier
     *
     * @param parametre la methode qui faut executer dans le bean (ex: libelle)
     * @param typeSort  TYPE_SORT_ASC ou TYPE_SORT_DESC pour savoir le type de triage
     * @throws DaoTechniqueException
     */
    public static void orderBy(List<?> list, String parametre, Integer typeSort) throws DaoTechniqueException {
    	
        // An empty list returns at once, before any reflection, so even an unknown property name
        // raises nothing; a null list throws NullPointerException here, outside the try.
        if(!list.isEmpty()) {
            try {
                BeanComparator beanComparator = null;
                // The getter is looked up on the first element's runtime class only, as get plus
                // the capitalized property (libelle gives getLibelle), and every other element is
                // assumed to expose a property of the same type. getMethod sees public methods,
                // inherited ones included; a missing getter throws NoSuchMethodException, which
                // the outer catch turns into DaoTechniqueException.
                if(String.class.equals(list.get(0).getClass().getMethod("get" + StringUtils.capitalize(parametre)).getReturnType())) {
                    // String properties use String.CASE_INSENSITIVE_ORDER, so "abc" and "ABC" tie
                    // and "b" sorts after "A"; a descending request wraps the same order in
                    // ReverseComparator.
                    if(null != typeSort && typeSort.equals(TYPE_SORT_DESC)) {
                        beanComparator = new BeanComparator(parametre, new ReverseComparator(String.CASE_INSENSITIVE_ORDER));
                    } else {
                        beanComparator = new BeanComparator(parametre, String.CASE_INSENSITIVE_ORDER);
                    }
                } else {
                    // Other property types use natural Comparable order; the one-argument
                    // BeanComparator on the ascending branch relies on the library default, which
                    // is also a ComparableComparator. A property type that is not Comparable makes
                    // the comparison throw during the sort.
                    if(null != typeSort && typeSort.equals(TYPE_SORT_DESC)) {
                        beanComparator = new BeanComparator(parametre, new ReverseComparator(new ComparableComparator()));
                    } else {
                        beanComparator = new BeanComparator(parametre);
                    }
                }
                // Failures during the sort, such as a null property value reaching the comparator,
                // are logged and swallowed here instead of being rethrown, so the caller gets no
                // exception and cannot assume the list ended up ordered.
                try {
                    // Sorts the caller's list in place; nothing is returned, so the caller sees
                    // the new order through its own reference.
                    Collections.sort(list, beanComparator);
                } catch (Exception e) {
                    // The same getMethod lookup runs again only to print the Method signature; it
                    // already succeeded above, so it does not fail at this point.
                    LOGGER.error("probablement les valeurs que vous utilisez pour l'oderBy '" + list.get(0).getClass().getMethod("get" + StringUtils.capitalize(parametre)) + "' sont null");
                    LOGGER.error(e.getMessage(), e);
                }
            } catch (Exception e) {
                // Reached for reflection failures while building the comparator, such as a missing
                // getter, and for anything thrown by the logging above; the original exception is
                // kept as the cause.
                LOGGER.error(e.getMessage(), e);
                throw new DaoTechniqueException(e.getMessage(), e);
            }
        }
    }

    /**
     * Permet de trier sur plusieurs actions du bean
     * <p/>@param list       la liste a trier
     *
     * @param listeParametres les methodes du bean a executer (ex: libelle)
     * @param typeSort        TYPE_SORT_ASC ou TYPE_SORT_DESC pour savoir le type de triage
     * @throws DaoTechniqueException
     */
    public static void orderByMultiple(List<?> list, String[] listeParametres, Integer typeSort) throws DaoTechniqueException {
        // Same empty-list shortcut as orderBy; every key is resolved against the first element's
        // class before sorting starts, so one unknown property aborts the whole call with
        // DaoTechniqueException.
        if(!list.isEmpty()) {
            try {
                List<BeanComparator> parametresSort = new ArrayList<BeanComparator>();
                // One comparator per property, built exactly as in orderBy; the single typeSort
                // applies to every key, so ascending and descending keys cannot be mixed. A null
                // array fails in this loop and is wrapped by the outer catch.
                for(String parametre : listeParametres) {
                    BeanComparator beanComparator = null;
                    if(String.class.equals(list.get(0).getClass().getMethod("get" + StringUtils.capitalize(parametre)).getReturnType())) {
                        if(null != typeSort && typeSort.equals(TYPE_SORT_DESC)) {
                            beanComparator = new BeanComparator(parametre, new ReverseComparator(String.CASE_INSENSITIVE_ORDER));
                        } else {
                            beanComparator = new BeanComparator(parametre, String.CASE_INSENSITIVE_ORDER);
                        }
                    } else {
                        if(null != typeSort && typeSort.equals(TYPE_SORT_DESC)) {
                            beanComparator = new BeanComparator(parametre, new ReverseComparator(new ComparableComparator()));
                        } else {
                            beanComparator = new BeanComparator(parametre);
                        }
                    }
                    // The list keeps the order of listeParametres, which fixes the priority of the
                    // keys in the chain below.
                    parametresSort.add(beanComparator);
                }
                // ComparatorChain asks the comparators in list order and moves to the next only
                // when the previous returns 0. Example with keys {libelle, code} ascending: ("x",
                // 2) and ("X", 1) tie on libelle under the case-insensitive order, so code decides
                // and ("X", 1) comes first.
                ComparatorChain comparatorChain = new ComparatorChain(parametresSort);
                try {
                    // As in orderBy, a failure here is logged and not rethrown.
                    Collections.sort(list, comparatorChain);
                } catch (Exception e) {
                    // Builds one line per key with the reflective getter signature, so the log
                    // lists every property that took part in the failed sort.
                    String str = "";
                    for (String param : listeParametres) {
                        str += list.get(0).getClass().getMethod("get" + StringUtils.capitalize(param)) + "\n";
                    }
                    LOGGER.error("probablement les valeurs que vous utilisez pour l'oderBy '" + str + "' sont null");
                    LOGGER.error(e.getMessage(), e);
                }
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
                throw new DaoTechniqueException(e.getMessage(), e);
            }
        }
    }

    /**
     * on remplace les accent &agrave; &eacute; par le meme caractere de base
     */
    public static String translate(String libelle) {
        // The result is built char by char; a null libelle throws NullPointerException at
        // length(), and an empty string gives an empty string.
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < libelle.length(); i++) {
            // Each UTF-16 char is mapped on its own, so a character outside the table, including
            // each half of a surrogate pair, is copied unchanged.
            handle(b, libelle.charAt(i));
        }
        return b.toString();
    }

    private static void handle(StringBuilder b, char c) {
        switch (c) {
            // Cases run in ascending code point order, upper case usually just before its lower
            // case; keeping that order when adding a mapping makes repeated labels easy to spot,
            // and Java rejects duplicate case labels.
            case '\u00C0':
                b.append('A');
                break;
            case '\u00C1':
                b.append('A');
                break;
            case '\u00C2':
                b.append('A');
                break;
            case '\u00C3':
                b.append('A');
                break;
            case '\u00C4':
                b.append('A');
                break;
            case '\u00C5':
                b.append('A');
                break;
            // This case appends a String of two letters, so the output becomes one char longer
            // than the input for each such character.
            case '\u00C6':
                b.append("AE");
                break;
            case '\u00C7':
                b.append('C');
                break;
            case '\u00C8':
                b.append('E');
                break;
            case '\u00C9':
                b.append('E');
                break;
            case '\u00CA':
                b.append('E');
                break;
            case '\u00CB':
                b.append('E');
                break;
            case '\u00CC':
                b.append('I');
                break;
            case '\u00CD':
                b.append('I');
                break;
            case '\u00CE':
                b.append('I');
                break;
            case '\u00CF':
                b.append('I');
                break;
            case '\u00D0':
                b.append('D');
                break;
            case '\u00D1':
                b.append('N');
                break;
            case '\u00D2':
                b.append('O');
                break;
            case '\u00D3':
                b.append('O');
                break;
            case '\u00D4':
                b.append('O');
                break;
            case '\u00D5':
                b.append('O');
                break;
            case '\u00D6':
                b.append('O');
                break;
            case '\u00D8':
                b.append('O');
                break;
            case '\u00D9':
                b.append('U');
                break;
            case '\u00DA':
                b.append('U');
                break;
            case '\u00DB':
                b.append('U');
                break;
            case '\u00DC':
                b.append('U');
                break;
            case '\u00DD':
                b.append('Y');
                break;
            case '\u00E0':
                b.append('a');
                break;
            case '\u00E1':
                b.append('a');
                break;
            case '\u00E2':
                b.append('a');
                break;
            case '\u00E3':
                b.append('a');
                break;
            case '\u00E4':
                b.append('a');
                break;
            case '\u00E5':
                b.append('a');
                break;
            case '\u00E6':
                b.append("ae");
                break;
            case '\u00E7':
                b.append('c');
                break;
            case '\u00E8':
                b.append('e');
                break;
            case '\u00E9':
                b.append('e');
                break;
            case '\u00EA':
                b.append('e');
                break;
            case '\u00EB':
                b.append('e');
                break;
            case '\u00EC':
                b.append('i');
                break;
            case '\u00ED':
                b.append('i');
                break;
            case '\u00EE':
                b.append('i');
                break;
            case '\u00EF':
                b.append('i');
                break;
            case '\u00F0':
                b.append('d');
                break;
            case '\u00F1':
                b.append('n');
                break;
            case '\u00F2':
                b.append('o');
                break;
            case '\u00F3':
                b.append('o');
                break;
            case '\u00F4':
                b.append('o');
                break;
            case '\u00F5':
                b.append('o');
                break;
            case '\u00F6':
                b.append('o');
                break;
            case '\u00F8':
                b.append('o');
                break;
            case '\u00F9':
                b.append('u');
                break;
            case '\u00FA':
                b.append('u');
                break;
            case '\u00FB':
                b.append('u');
                break;
            case '\u00FC':
                b.append('u');
                break;
            case '\u00FD':
                b.append('y');
                break;
            case '\u00FF':
                b.append('y');
                break;
            case '\u0100':
                b.append('A');
                break;
            case '\u0101':
                b.append('a');
                break;
            case '\u0102':
                b.append('A');
                break;
            case '\u0103':
                b.append('a');
                break;
            case '\u0104':
                b.append('A');
                break;
            case '\u0105':
                b.append('a');
                break;
            case '\u0106':
                b.append('C');
                break;
            case '\u0107':
                b.append('c');
                break;
            case '\u0108':
                b.append('C');
                break;
            case '\u0109':
                b.append('c');
                break;
            case '\u010A':
                b.append('C');
                break;
            case '\u010B':
                b.append('c');
                break;
            case '\u010C':
                b.append('C');
                break;
            case '\u010D':
                b.append('c');
                break;
            case '\u010E':
                b.append('D');
                break;
            case '\u010F':
                b.append('d');
                break;
            case '\u0112':
                b.append('E');
                break;
            case '\u0113':
                b.append('e');
                break;
            case '\u0114':
                b.append('E');
                break;
            case '\u0115':
                b.append('e');
                break;
            case '\u0116':
                b.append('E');
                break;
            case '\u0117':
                b.append('e');
                break;
            case '\u0118':
                b.append('E');
                break;
            case '\u0119':
                b.append('e');
                break;
            case '\u011A':
                b.append('E');
                break;
            case '\u011B':
                b.append('e');
                break;
            case '\u011C':
                b.append('G');
                break;
            case '\u011D':
                b.append('g');
                break;
            case '\u011E':
                b.append('G');
                break;
            case '\u011F':
                b.append('g');
                break;
            case '\u0120':
                b.append('G');
                break;
            case '\u0121':
                b.append('g');
                break;
            case '\u0122':
                b.append('G');
                break;
            case '\u0123':
                b.append('g');
                break;
            case '\u0124':
                b.append('H');
                break;
            case '\u0125':
                b.append('h');
                break;
            case '\u0126':
                b.append('H');
                break;
            case '\u0127':
                b.append('h');
                break;
            case '\u0128':
                b.append('I');
                break;
            case '\u0129':
                b.append('i');
                break;
            case '\u012A':
                b.append('I');
                break;
            case '\u012B':
                b.append('i');
                break;
            case '\u012C':
                b.append('I');
                break;
            case '\u012D':
                b.append('i');
                break;
            case '\u012E':
                b.append('I');
                break;
            case '\u012F':
                b.append('i');
                break;
            case '\u0130':
                b.append('I');
                break;
            case '\u0134':
                b.append('J');
                break;
            case '\u0135':
                b.append('j');
                break;
            case '\u0136':
                b.append('K');
                break;
            case '\u0137':
                b.append('k');
                break;
            case '\u0139':
                b.append('L');
                break;
            case '\u013A':
                b.append('l');
                break;
            case '\u013B':
                b.append('L');
                break;
            case '\u013C':
                b.append('l');
                break;
            case '\u013D':
                b.append('L');
                break;
            case '\u013E':
                b.append('l');
                break;
            case '\u0141':
                b.append('L');
                break;
            case '\u0142':
                b.append('l');
                break;
            case '\u0143':
                b.append('N');
                break;
            case '\u0144':
                b.append('n');
                break;
            case '\u0145':
                b.append('N');
                break;
            case '\u0146':
                b.append('n');
                break;
            case '\u0147':
                b.append('N');
                break;
            case '\u0148':
                b.append('n');
                break;
            case '\u014C':
                b.append('O');
                break;
            case '\u014D':
                b.append('o');
                break;
            case '\u014E':
                b.append('O');
                break;
            case '\u014F':
                b.append('o');
                break;
            case '\u0150':
                b.append('O');
                break;
            case '\u0151':
                b.append('o');
                break;
            // Another pair of two-letter replacements, upper then lower case, appended as Strings
            // like the earlier one.
            case '\u0152':
                b.append("OE");
                break;
            case '\u0153':
                b.append("oe");
                break;
            case '\u0154':
                b.append('R');
                break;
            case '\u0155':
                b.append('r');
                break;
            case '\u0156':
                b.append('R');
                break;
            case '\u0157':
                b.append('r');
                break;
            case '\u0158':
                b.append('R');
                break;
            case '\u0159':
                b.append('r');
                break;
            case '\u015A':
                b.append('S');
                break;
            case '\u015B':
                b.append('s');
                break;
            case '\u015C':
                b.append('S');
                break;
            case '\u015D':
                b.append('s');
                break;
            case '\u015E':
                b.append('S');
                break;
            case '\u015F':
                b.append('s');
                break;
            case '\u0160':
                b.append('S');
                break;
            case '\u0161':
                b.append('s');
                break;
            case '\u0162':
                b.append('T');
                break;
            case '\u0163':
                b.append('t');
                break;
            case '\u0164':
                b.append('T');
                break;
            case '\u0165':
                b.append('t');
                break;
            case '\u0166':
                b.append('T');
                break;
            case '\u0167':
                b.append('t');
                break;
            case '\u0168':
                b.append('U');
                break;
            case '\u0169':
                b.append('u');
                break;
            case '\u016A':
                b.append('U');
                break;
            case '\u016B':
                b.append('u');
                break;
            case '\u016C':
                b.append('U');
                break;
            case '\u016D':
                b.append('u');
                break;
            case '\u016E':
                b.append('U');
                break;
            case '\u016F':
                b.append('u');
                break;
            case '\u0170':
                b.append('U');
                break;
            case '\u0171':
                b.append('u');
                break;
            case '\u0172':
                b.append('U');
                break;
            case '\u0173':
                b.append('u');
                break;
            case '\u0174':
                b.append('W');
                break;
            case '\u0175':
                b.append('w');
                break;
            case '\u0176':
                b.append('Y');
                break;
            case '\u0177':
                b.append('y');
                break;
            case '\u0178':
                b.append('Y');
                break;
            case '\u0179':
                b.append('Z');
                break;
            case '\u017A':
                b.append('z');
                break;
            case '\u017B':
                b.append('Z');
                break;
            case '\u017C':
                b.append('z');
                break;
            case '\u017D':
                b.append('Z');
                break;
            case '\u017E':
                b.append('z');
                break;
            case '\u0181':
                b.append('B');
                break;
            case '\u0187':
                b.append('C');
                break;
            case '\u0188':
                b.append('c');
                break;
            case '\u018A':
                b.append('D');
                break;
            case '\u0193':
                b.append('G');
                break;
            case '\u0198':
                b.append('K');
                break;
            case '\u0199':
                b.append('k');
                break;
            case '\u01A0':
                b.append('O');
                break;
            case '\u01A1':
                b.append('o');
                break;
            case '\u01A4':
                b.append('P');
                break;
            case '\u01A5':
                b.append('p');
                break;
            case '\u01AC':
                b.append('T');
                break;
            case '\u01AD':
                b.append('t');
                break;
            case '\u01AF':
                b.append('U');
                break;
            case '\u01B0':
                b.append('u');
                break;
            case '\u01B3':
                b.append('Y');
                break;
            case '\u01B4':
                b.append('y');
                break;
            case '\u01B5':
                b.append('Z');
                break;
            case '\u01B6':
                b.append('z');
                break;
            case '\u01CD':
                b.append('A');
                break;
            case '\u01CE':
                b.append('a');
                break;
            case '\u01CF':
                b.append('I');
                break;
            case '\u01D0':
                b.append('i');
                break;
            case '\u01D1':
                b.append('O');
                break;
            case '\u01D2':
                b.append('o');
                break;
            case '\u01D3':
                b.append('U');
                break;
            case '\u01D4':
                b.append('u');
                break;
            case '\u01E2':
                b.append("AE");
                break;
            case '\u01E3':
                b.append("ae");
                break;
            case '\u01E4':
                b.append('G');
                break;
            case '\u01E5':
                b.append('g');
                break;
            case '\u01E6':
                b.append('G');
                break;
            case '\u01E7':
                b.append('g');
                break;
            case '\u01E8':
                b.append('K');
                break;
            case '\u01E9':
                b.append('k');
                break;
            case '\u01EA':
                b.append('O');
                break;
            case '\u01EB':
                b.append('o');
                break;
            case '\u01F0':
                b.append('j');
                break;
            case '\u01F4':
                b.append('G');
                break;
            case '\u01F5':
                b.append('g');
                break;
            case '\u01F8':
                b.append('N');
                break;
            case '\u01F9':
                b.append('n');
                break;
            case '\u01FC':
                b.append("AE");
                break;
            case '\u01FD':
                b.append("ae");
                break;
            case '\u0218':
                b.append('S');
                break;
            case '\u0219':
                b.append('s');
                break;
            case '\u021A':
                b.append('T');
                break;
            case '\u021B':
                b.append('t');
                break;
            case '\u021E':
                b.append('H');
                break;
            case '\u021F':
                b.append('h');
                break;
            case '\u0226':
                b.append('A');
                break;
            case '\u0227':
                b.append('a');
                break;
            case '\u0228':
                b.append('E');
                break;
            case '\u0229':
                b.append('e');
                break;
            case '\u022E':
                b.append('O');
                break;
            case '\u022F':
                b.append('o');
                break;
            case '\u0232':
                b.append('Y');
                break;
            case '\u0233':
                b.append('y');
                break;
            case '\u0243':
                b.append('B');
                break;
            case '\u0253':
                b.append('b');
                break;
            case '\u0257':
                b.append('d');
                break;
            case '\u0260':
                b.append('g');
                break;
            // The remaining cases lie in a higher code point range and follow the same
            // one-letter-per-char rule.
            case '\u1E02':
                b.append('B');
                break;
            case '\u1E03':
                b.append('b');
                break;
            case '\u1E04':
                b.append('B');
                break;
            case '\u1E05':
                b.append('b');
                break;
            case '\u1E0A':
                b.append('D');
                break;
            case '\u1E0B':
                b.append('d');
                break;
            case '\u1E0C':
                b.append('D');
                break;
            case '\u1E0D':
                b.append('d');
                break;
            case '\u1E10':
                b.append('D');
                break;
            case '\u1E11':
                b.append('d');
                break;
            case '\u1E1E':
                b.append('F');
                break;
            case '\u1E1F':
                b.append('f');
                break;
            case '\u1E20':
                b.append('G');
                break;
            case '\u1E21':
                b.append('g');
                break;
            case '\u1E22':
                b.append('H');
                break;
            case '\u1E23':
                b.append('h');
                break;
            case '\u1E24':
                b.append('H');
                break;
            case '\u1E25':
                b.append('h');
                break;
            case '\u1E26':
                b.append('H');
                break;
            case '\u1E27':
                b.append('h');
                break;
            case '\u1E28':
                b.append('H');
                break;
            case '\u1E29':
                b.append('h');
                break;
            case '\u1E30':
                b.append('K');
                break;
            case '\u1E31':
                b.append('k');
                break;
            case '\u1E32':
                b.append('K');
                break;
            case '\u1E33':
                b.append('k');
                break;
            case '\u1E36':
                b.append('L');
                break;
            case '\u1E37':
                b.append('l');
                break;
            case '\u1E3E':
                b.append('M');
                break;
            case '\u1E3F':
                b.append('m');
                break;
            case '\u1E40':
                b.append('M');
                break;
            case '\u1E41':
                b.append('m');
                break;
            case '\u1E42':
                b.append('M');
                break;
            case '\u1E43':
                b.append('m');
                break;
            case '\u1E44':
                b.append('N');
                break;
            case '\u1E45':
                b.append('n');
                break;
            case '\u1E46':
                b.append('N');
                break;
            case '\u1E47':
                b.append('n');
                break;
            case '\u1E54':
                b.append('P');
                break;
            case '\u1E55':
                b.append('p');
                break;
            case '\u1E56':
                b.append('P');
                break;
            case '\u1E57':
                b.append('p');
                break;
            case '\u1E58':
                b.append('R');
                break;
            case '\u1E59':
                b.append('r');
                break;
            case '\u1E5A':
                b.append('R');
                break;
            case '\u1E5B':
                b.append('r');
                break;
            case '\u1E60':
                b.append('S');
                break;
            case '\u1E61':
                b.append('s');
                break;
            case '\u1E62':
                b.append('S');
                break;
            case '\u1E63':
                b.append('s');
                break;
            case '\u1E6A':
                b.append('T');
                break;
            case '\u1E6B':
                b.append('t');
                break;
            case '\u1E6C':
                b.append('T');
                break;
            case '\u1E6D':
                b.append('t');
                break;
            case '\u1E7C':
                b.append('V');
                break;
            case '\u1E7D':
                b.append('v');
                break;
            case '\u1E7E':
                b.append('V');
                break;
            case '\u1E7F':
                b.append('v');
                break;
            case '\u1E80':
                b.append('W');
                break;
            case '\u1E81':
                b.append('w');
                break;
            case '\u1E82':
                b.append('W');
                break;
            case '\u1E83':
                b.append('w');
                break;
            case '\u1E84':
                b.append('W');
                break;
            case '\u1E85':
                b.append('w');
                break;
            case '\u1E86':
                b.append('W');
                break;
            case '\u1E87':
                b.append('w');
                break;
            case '\u1E88':
                b.append('W');
                break;
            case '\u1E89':
                b.append('w');
                break;
            case '\u1E8A':
                b.append('X');
                break;
            case '\u1E8B':
                b.append('x');
                break;
            case '\u1E8C':
                b.append('X');
                break;
            case '\u1E8D':
                b.append('x');
                break;
            case '\u1E8E':
                b.append('Y');
                break;
            case '\u1E8F':
                b.append('y');
                break;
            case '\u1E90':
                b.append('Z');
                break;
            case '\u1E91':
                b.append('z');
                break;
            case '\u1E92':
                b.append('Z');
                break;
            case '\u1E93':
                b.append('z');
                break;
            case '\u1E97':
                b.append('t');
                break;
            case '\u1E98':
                b.append('w');
                break;
            case '\u1E99':
                b.append('y');
                break;
            case '\u1EA0':
                b.append('A');
                break;
            case '\u1EA1':
                b.append('a');
                break;
            case '\u1EB8':
                b.append('E');
                break;
            case '\u1EB9':
                b.append('e');
                break;
            case '\u1EBC':
                b.append('E');
                break;
            case '\u1EBD':
                b.append('e');
                break;
            case '\u1ECA':
                b.append('I');
                break;
            case '\u1ECB':
                b.append('i');
                break;
            case '\u1ECC':
                b.append('O');
                break;
            case '\u1ECD':
                b.append('o');
                break;
            case '\u1EE4':
                b.append('U');
                break;
            case '\u1EE5':
                b.append('u');
                break;
            case '\u1EF2':
                b.append('Y');
                break;
            case '\u1EF3':
                b.append('y');
                break;
            case '\u1EF4':
                b.append('Y');
                break;
            case '\u1EF5':
                b.append('y');
                break;
            case '\u1EF8':
                b.append('Y');
                break;
            case '\u1EF9':
                b.append('y');
                break;
            // Anything not listed, ASCII included, passes through unchanged; this is why unknown
            // characters survive translate but are dropped by supprAccents.
            default:
                b.append(c);
                break;
        }
    }

    /**
     * permet de savoir si 2 objets sont identiques
     * en commencant par trier les listes,
     * puis compare tous les elements de la liste et sous liste
     *
     * @param o1
     * @param o2
     * @return
     * @throws Exception
     */
    public static boolean areEquals(Object o1, Object o2) throws Exception {
        // Null and the empty string count as equal in either order: (null, "") and ("", null) both
        // return true here. Other string pairs fall through; for example (null, "a") reaches the
        // null test below and returns false.
        if (o1 instanceof String || o2 instanceof String) {
            if (o1 == null) {
                if (((String) o2).compareTo("") == 0) {
                    return true;
                }
            } else if (((String) o1).compareTo("") == 0) {
                if (o2 == null) {
                    return true;
                }
            }
        } 
        
        // un PorteurDto est toujours considere comme egal
        if (o1 instanceof PorteurDto) {
        	// The test looks only at o1, so o2 can be anything, even null or another type; a
        	// PorteurDto in the o2 position gets no such shortcut.
        	return true;
        }
        
        // Identity also covers the case where both are null.
        if (o1 == o2) {
            return true;
        } 
        
        // Exactly one side is null at this point; the pair is printed to standard error before
        // false is returned.
        if (o1 == null || o2 == null) {
            System.err.println(o1 + " != " + o2);
            return false;
        }
        			
        // Comparable values are compared with compareTo rather than equals, so values that compare
        // as 0 count as equal even when equals would differ, for example BigDecimal 1.0 and 1.00.
        // Exceptions from compareTo propagate to the caller.
        if (o1 instanceof Comparable) {
            return ((Comparable) o1).compareTo(o2) == 0;
        } else {
            // Precondition: when o1 is a Collection, o2 must be one too, since the cast below
            // throws ClassCastException otherwise.
            if (o1 instanceof Collection) {
                Collection collection1 = (Collection) o1;
                Collection collection2 = (Collection) o2;
                // Different sizes end the check at once, with a message on standard error.
                if (collection1.size() != collection2.size()) {
                    System.err.println("la taille du resultats n'est pas la m\ufffdme ");
                    return false;
                }
                // With equal sizes both collections are empty or neither is; two empty ones are
                // equal.
                if (collection1.isEmpty()) {
                    if (collection2.isEmpty()) {
                        return true;
                    }
                    return false;
                } else if (collection2.isEmpty()) {
                    return false;
                } else {
                    // Each collection is copied and sorted by trier, keyed on the runtime class of
                    // its first element, so equal contents in different orders line up before the
                    // positional check. Example: ["b", "a"] and ["a", "b"] both become ["a", "b"].
                    // Sizes are known equal here, so sizing the second array from collection1
                    // gives the same length, and trier always returns an ArrayList, so the casts
                    // hold.
                    ArrayList list1 = (ArrayList) trier(collection1.toArray(new Object[collection1.size()])[0].getClass(), collection1);
                    ArrayList list2 = (ArrayList) trier(collection2.toArray(new Object[collection1.size()])[0].getClass(), collection2);

                    Object[] tab1 = list1.toArray(new Object[list1.size()]);
                    Object[] tab2 = list2.toArray(new Object[list2.size()]);
                    // Compares position by position with a recursive call and stops at the first
                    // unequal pair; for element types that trier leaves unsorted, the comparison
                    // depends on the original order.
                    for (int iCnt = 0; iCnt < tab1.length; iCnt++) {
                        if (!areEquals(tab1[iCnt], tab2[iCnt])) {
                            return false;
                        }
                    }
                }
                // Every pair matched, or both collections were empty.
                return true;
            } else {
                // Beans are compared through their getters; getDeclaredMethods returns only
                // methods declared on the runtime class itself, so methods inherited from a
                // superclass are not compared.
                Method[] methods = o1.getClass().getDeclaredMethods();
                List<String> concernedMethods = new ArrayList<String>();
                List<String> concernedMethods1 = new ArrayList<String>();
               
                for (Method methodIt : methods) {
                    // Keeps every method with a return value and no parameters, the shape of a
                    // getter, whatever its name; hashCode and toString are excluded by name, and
                    // equals drops out because it takes a parameter.
                    if (false == void.class.equals(methodIt.getReturnType())
                            && methodIt.getParameterTypes().length == 0
                            // on ignore les methodes hashCode et toString car elles sont specifique aux objects
                            && false == "hashCode".equals(methodIt.getName())
                            && false == "toString".equals(methodIt.getName())) {
                        concernedMethods1.add(methodIt.getName());
                    }
                }
                // The same filter runs on o2's class, which may differ from o1's.
                methods = o2.getClass().getDeclaredMethods();
                List<String> concernedMethods2 = new ArrayList<String>();
                for (Method methodIt : methods) {
                    if (false == void.class.equals(methodIt.getReturnType())
                            && methodIt.getParameterTypes().length == 0
                            && false == "hashCode".equals(methodIt.getName())
                            && false == "toString".equals(methodIt.getName())) {
                        concernedMethods2.add(methodIt.getName());
                    }
                }
                
                
                // Only names found on both classes are compared, in o1's declaration order; if the
                // two classes share no such name, nothing is checked and the objects count as
                // equal.
                for (String methodNameIt : concernedMethods1) {
                    if (concernedMethods2.contains(methodNameIt)) {
                        concernedMethods.add(methodNameIt);
                    }
                }
                for (String methodNameIt : concernedMethods) {
                	           		
                	// Names in aIgnorer are skipped entirely, so differences in those getters
                	// never make two beans unequal.
                	if (aIgnorer.contains(methodNameIt)) {                		                    	
                    	continue;
                	}
                	// Looking the methods up again by name with no parameter types finds exactly
                	// the zero-argument method selected above.
                	Method methodIt1 = o1.getClass().getDeclaredMethod(methodNameIt);
                    Method methodIt2 = o2.getClass().getDeclaredMethod(methodNameIt);
                    
                    
                    // Getter results are compared by a recursive call, so nested beans, strings
                    // and collections follow the same rules as the top level.
                    if (!areEquals(methodIt1.invoke(o1), methodIt2.invoke(o2))) {                     	
                    	// On the first mismatch, the failing method is printed, then every shared
                    	// getter with both values, ignored names included; those getters are
                    	// invoked a second time for this dump.
                    	System.err.println("+++++++++++++ la methode qui n'a pas le m\ufffdme resultat est : " + methodIt1);
                    	for (String methodobj : concernedMethods) {
                    		Method methodobj1 = o1.getClass().getDeclaredMethod(methodobj);
                            Method methodobj2 = o2.getClass().getDeclaredMethod(methodobj);
                            System.err.println(methodobj1.getName() + " : " + methodobj1.invoke(o1) + " /  " + methodobj2.invoke(o2));                  	
                    	}
                        // Only the first differing getter is reported; the remaining shared
                        // getters are not compared.
                        return false;
                        
                    }   
                    
                }

                // Every shared, non-ignored getter returned equal values.
                return true;
            }
        }

    }

    
    /**
     * Returns a new ArrayList copy of collection1, sorted by a key chosen from the exact class of
     * the first element: relId for the listed relation types, lienId, personneId or idTrie for the
     * others named, natural order for Comparable elements, and no sorting otherwise. The checks
     * use ==, so a subclass of a listed type does not get its key.
     */
    private static Object trier(Class<? extends Object> class1, Collection collection1) {
        // Sorting a copy leaves the caller's collection in its original order.
        List list = new ArrayList(collection1);
        if (class1 == RelDossierFicheDto.class
                || class1 == RelClasseEleveDto.class
                || class1 == RelGroupeEleveDto.class
                || class1 == RelDisciplineFonctionEtablissementEleveDto.class
                || class1 == RelMatiereEleveDto.class
                || class1 == RelGroupeScolariteAdminDto.class
                || class1 == RelListeDiffusionUtilisateurDto.class
                || class1 == RelDisciplineFonctionEtablissementPersEducNatDto.class
                || class1 == RelMefEtablissementEnseignantDto.class
                || class1 == RelClasseEnseignantDto.class
                || class1 == RelMatiereEtablissementEnseignantDto.class
                || class1 == RelCatDisciplineEnseignantDto.class
                || class1 == RelGroupeEnseignantDto.class
                || class1 == RelDisciplineFonctionEtablissementPersRelEleveDto.class
                || class1 == RelGroupeAnnuaireUtilisateurDto.class
        ) {
            // NullComparator lets elements with a null relId be ordered instead of throwing; with
            // the no-argument constructor, null keys sort after all non-null ones. Elements with
            // equal keys keep their relative order because Collections.sort is stable.
            Collections.sort(list, new BeanComparator("relId", new NullComparator()));
        } else if (class1 == LienPersonneEleveDto.class) {
            // Same null-tolerant sort, keyed on the lienId property read through its getter.
            Collections.sort(list, new BeanComparator("lienId", new NullComparator()));
        } else if (class1 == ExportParentEleveDto.class
                || class1 == ParentDto.class
                || class1 == EleveDto.class) {
            // Same null-tolerant sort for these three types, keyed on personneId.
            Collections.sort(list, new BeanComparator("personneId", new NullComparator()));
        } else if (class1 == RelPersonneProfilDto.class) {
            // Same null-tolerant sort, keyed on the idTrie property.
            Collections.sort(list, new BeanComparator("idTrie", new NullComparator()));
        } else if (class1.isPrimitive()
                || list.get(0) instanceof Comparable) {
            // Only the first element was checked for Comparable; the natural-order sort throws
            // ClassCastException if later elements cannot be compared with it.
            Collections.sort(list);
        }//les autres objets restent dans leur ordre d'origine

        // Declared as Object, but the value is always the ArrayList built above.
        return list;
    }

    
    /**
     * Deep equality like areEquals, with these differences: empty strings match only when both
     * sides are strings, collection elements are matched regardless of order, and no getter is
     * skipped or printed. Nested values, meaning collection elements and getter results, go
     * through areEquals rather than this method, so only the top level ignores order.
     */
    public static boolean areEqualsGenerique(Object o1, Object o2) throws Exception {
        // Two empty strings are equal here, but unlike areEquals, a null paired with "" is not:
        // (null, "") falls through to the null check below and returns false.
        if (o1 instanceof String && o2 instanceof String) {
            if ((((String) o2).compareTo("") == 0 || o2 == null)
                    && (((String) o1).compareTo("") == 0 || o1 == null)) {
                return true;
            }
        }
        // Identity, including both null, means equal; exactly one null means unequal, with no
        // diagnostic output.
        if (o1 == o2) {
            return true;
        } else if (o1 == null || o2 == null) {
            return false;
        }

        // Same compareTo rule as in areEquals, so values that compare as 0 count as equal.
        if (o1 instanceof Comparable) {
            return ((Comparable) o1).compareTo(o2) == 0;
        } else {
            if (o1 instanceof Collection) {
                Collection collection1 = (Collection) o1;
                Collection collection2 = (Collection) o2;
                // The size check comes first, so the matching below runs only on collections of
                // the same length.
                if (collection1.size() != collection2.size()) {
                    System.out.println("Le nombre d'elements retourn\ufffds n'est pas le m\ufffdme");
                    return false;
                }
                // chaque element de collection2 ne peut correspondre qu'a un seul element de collection1
                List elementsRestants = new ArrayList(collection2);
                // Holds the match found for the current element; it is reset to null after each
                // round so that a miss on the next element is detected.
                Object elementTrouve = null;
                // Greedy matching: each element of collection1 takes the first remaining element
                // of collection2 that areEquals accepts. Example: [x, x] against [x, y] matches
                // the first x, then finds only y left for the second x and returns false, while
                // [x, y] against [y, x] succeeds.
                for (Object element : collection1) {
                    for (Object element2 : elementsRestants) {
                        if (areEquals(element, element2)) {
                            elementTrouve = element2;
                            break;
                        }
                    }
                    // No remaining element matched this one, so the collections differ.
                    if (elementTrouve == null) {
                        return false;
                    }
                    // The matched element leaves the pool so it cannot satisfy a later element of
                    // collection1; with equal sizes, a full run of matches uses up the whole pool.
                    elementsRestants.remove(elementTrouve);
                    elementTrouve = null;
                }
                return true;
            } else {
                // Same getter discovery as in areEquals: declared, non-void, zero-argument methods
                // other than hashCode and toString, intersected by name across both classes.
                Method[] methods = o1.getClass().getDeclaredMethods();
                List<String> concernedMethods = new ArrayList<String>();
                List<String> concernedMethods1 = new ArrayList<String>();

                for (Method methodIt : methods) {
                    if (false == void.class.equals(methodIt.getReturnType())
                            && methodIt.getParameterTypes().length == 0
                            // on ignore les methodes hashCode et toString car elles sont specifique aux objects
                            && false == "hashCode".equals(methodIt.getName())
                            && false == "toString".equals(methodIt.getName())) {
                        concernedMethods1.add(methodIt.getName());
                    }
                }
                methods = o2.getClass().getDeclaredMethods();
                List<String> concernedMethods2 = new ArrayList<String>();
                for (Method methodIt : methods) {
                    if (false == void.class.equals(methodIt.getReturnType())
                            && methodIt.getParameterTypes().length == 0
                            && false == "hashCode".equals(methodIt.getName())
                            && false == "toString".equals(methodIt.getName())) {
                        concernedMethods2.add(methodIt.getName());
                    }
                }

                for (String methodNameIt : concernedMethods1) {
                    if (concernedMethods2.contains(methodNameIt)) {
                        concernedMethods.add(methodNameIt);
                    }
                }

                // Unlike areEquals, aIgnorer is not consulted here, so every shared getter counts,
                // and a mismatch returns false without printing anything.
                for (String methodNameIt : concernedMethods) {

                    Method methodIt1 = o1.getClass().getDeclaredMethod(methodNameIt);
                    Method methodIt2 = o2.getClass().getDeclaredMethod(methodNameIt);

                    if (!areEquals(methodIt1.invoke(o1), methodIt2.invoke(o2))) {
                        return false;
                    }

                }

                return true;
            }
        }
    }

    /**
     * supprime les accents d'une chaine
     * @param mot
     * @return
     */
    public static String supprAccents(String mot) {
        // NFD splits each accented letter into its base letter followed by combining marks, then
        // the regex deletes every non-ASCII char. Example: é becomes e plus a combining mark, then
        // e. Characters with no ASCII base after decomposition are removed outright, while
        // translate copies them or spells some as two letters. A null mot makes normalize throw
        // NullPointerException.
        mot = Normalizer.normalize(mot, Normalizer.Form.NFD);
        return mot.replaceAll("[^\\p{ASCII}]", "");
    }

    /**
     * supprime les accents d'une chaine, la met e Upper case et supprime les espaces
     * @param motClef
     * @return
     */
    public static String preparerMotClefPourRechercheNormalisee(String motClef) {
        // Accents are stripped before upper-casing, and trim removes only leading and trailing
        // whitespace, so inner spaces stay. Example: "  élève " becomes "  eleve ", then "  ELEVE
        // ", then "ELEVE". toUpperCase uses the default locale.
        return supprAccents(motClef).toUpperCase().trim();
    }

    /**
     * Indique si la liste, lue par couples (premier, second) ranges a la suite, contient le couple
     * (premierId, secondId).
     */
    public static boolean contientCouple(List<Long> coupleList, Long premierId, Long secondId) {
        // Entries are read as pairs at indexes (0,1), (2,3) and so on, and the i + 1 < size bound
        // ignores a trailing unpaired entry. Example: in [1, 2, 3, 4], the couple (3, 4) is found
        // at i = 2, but (2, 3) is not, because it spans two pairs. A null coupleList throws
        // NullPointerException at size().
        for (int i = 0; i + 1 < coupleList.size(); i += 2) {
            // Objects.equals compares the Long values rather than references and lets null match
            // null, so (null, 5) is found when a pair holds null followed by 5.
            if (Objects.equals(coupleList.get(i), premierId) && Objects.equals(coupleList.get(i + 1), secondId)) {
                return true;
            }
        }
        // An empty or one-element list returns false without any comparison.
        return false;
    }
}
