package org.valnorex.socle.api.annuaire.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.valnorex.socle.api.annuaire.dto.RelPersonneProfilDto;
import org.valnorex.socle.core.utils.LibelleUtils;
import org.valnorex.socle.core.utils.spring.ApplicationContextHolder;

/**
 * Classe utilitaire gérant les opérations relatives aux profils (DTO {@link org.valnorex.socle.api.annuaire.dto.RelPersonneProfilDto})
 */
public class ProfilUtils {

    /**
     * Permet de récuperer les libellés
     */
    private static LibelleUtils libelleUtils = null;

    /**
     * Constructeur privé
     */
    private ProfilUtils() {
    }


    /**
     * Rassemble les profils présent dans une liste en une chaine de caractères ordonné par priorité
     * <p>Les profils seront séparés par un <tt>, </tt></p>
     *
     * @param aRelPersonneProfiltoList liste de ProfilDto a rassembler
     * @return une chaine de caractere contenant les profil ordonée par priorité
     */
    public static String rassemblerListRelPersonneProfilDtoEnString(
            List<RelPersonneProfilDto> aRelPersonneProfiltoList) {

        String profils = rassemblerListRelPersonneProfilDtoEnString(aRelPersonneProfiltoList, ", ");
        return profils.isEmpty() ? profils : profils.substring(1);
    }

    /**
     * Rassemble les profils présent dans une liste en une chaine de caractères ordonné par priorité
     * <p>Les profils seront séparés par le <tt>delimiteur</tt> passé en parametre<br/>
     * Comme la methode sous jacente suppimme le pemier caractere du resultat il est conseillé de préfixer le
     * <tt>delimiteur</tt> pour la premiere variable</p>
     *
     * @param aRelPersonneProfiltoList liste de ProfilDto a rassembler
     * @param aDelimiteur              une chaine de caratier séparant les profils
     * @return une chaine de caractere contenant les profils ordoné par priorité
     */
    public static String rassemblerListRelPersonneProfilDtoEnString(List<RelPersonneProfilDto> aRelPersonneProfiltoList,
                                                                    String aDelimiteur) {

        //TODO ne pas supprimer les doublons mais ajouter dans la liste de retour les doublons des profils
        StringBuilder stBuilder = new StringBuilder();
        ArrayList<String> listProfil = new ArrayList<String>();
        for (RelPersonneProfilDto relPersonneProfilDto : aRelPersonneProfiltoList) {
            if (!listProfil.contains(relPersonneProfilDto.getProfilEnum().getClefLibelleStr())) {
                listProfil.add(relPersonneProfilDto.getProfilEnum().getClefLibelleStr());
            }
        }
        for (String cleLibelleStr : listProfil) {
            stBuilder.append(aDelimiteur);
            stBuilder.append(getProfilLibelleByCleLibelle(cleLibelleStr));

        }
        if (stBuilder.length() > 0) {
            stBuilder.deleteCharAt(0);
        }
        return stBuilder.toString();
    }


    /**
     * Rassemble les profils distincts de la map en une chaine de caractères séparés par le délimiteur
     * (le premier caractère du résultat est supprimé)
     *
     * @param mapProfils  les listes de profils
     * @param aDelimiteur une chaine de caractères séparant les profils
     * @return une chaine de caractere contenant les profils
     */
    public static String rassemblerListeProfilEnString(Map<Long, List<String>> mapProfils, String aDelimiteur) {
        StringBuilder stBuilder = new StringBuilder();
        Set<String> setProfils = new HashSet<String>();
        Collection<List<String>> colProfils = mapProfils.values();
        for (List<String> listeProfils : colProfils) {
            for (String profilStr : listeProfils) {
                if (!setProfils.contains(profilStr)) {
                    stBuilder.append(aDelimiteur);
                    stBuilder.append(profilStr);
                    setProfils.add(profilStr);
                }
            }
        }
        if (stBuilder.length() > 0) {
            stBuilder.deleteCharAt(0);
        }
        return stBuilder.toString();
    }

    /**
     * Retourne le label associé à la clé fourni en paramètre
     *
     * @param profilCleLibelleStr clé de label
     * @return le libellé correspondant à la clé
     */
    public static String getProfilLibelleByCleLibelle(String profilCleLibelleStr) {

        if (libelleUtils == null) {
            libelleUtils = (LibelleUtils) ApplicationContextHolder.getContext().getBean("libelleUtils");
        }
        return libelleUtils.getLibelleParClef(profilCleLibelleStr);
    }
}
