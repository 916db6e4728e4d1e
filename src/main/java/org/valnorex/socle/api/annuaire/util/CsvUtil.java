package org.valnorex.socle.api.annuaire.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.valnorex.socle.core.utils.log.Logger;
import org.supercsv.cellprocessor.ift.CellProcessor;
import org.supercsv.io.CsvMapWriter;
import org.supercsv.io.ICsvMapWriter;
import org.supercsv.prefs.CsvPreference;

/**
 * Fournit une classe utilitaire permettant d'écrire des fichiers CSVs grâce à
 * la bibliothèque supercsv
 * Cette classe déclare un writer Map, Chaque colonne doit être déclarée dans un header.
 * Une ligne du CVS s'écrit sous forme du Map avec la ou les clés correspondantes au header
 * La gestion de formate doit s'effectuer en fournissant les bons "processors".
 */
public class CsvUtil {

    private static final Logger LOGGER = Logger.getLogger(CsvUtil.class);

    private ICsvMapWriter mapWriter;

    private String[] header;

    private CellProcessor[] processors;

    private static final String mEncodingUTF8 = "UTF-8";

    /**
     * Constructeur de la classe
     * Si le fichier existe, les lignes sont ajoutées à la fin, sinon le fichier est créé
     *
     * @param nomCompletFichierCsv nom absolu du fichier csv sur lequel écrire
     * @param header               : un tableau contenant les clés du motMap à sauvegarder (Header du cvs)
     * @param processors           le tableau de "processor" indiquant le format par clé du header
     *                             - un processor est initialisé à appel du writer (Map, Bean, list...)
     * @throws IOException exception lancée si la méthode n'a pas put instancier le writer
     */
    public CsvUtil(String nomCompletFichierCsv, String[] header, CellProcessor[] processors) throws IOException {
        try {
            boolean csvExist = new File(nomCompletFichierCsv).exists();
            if (csvExist) {
                mapWriter = new CsvMapWriter(new OutputStreamWriter(new FileOutputStream(nomCompletFichierCsv, true), mEncodingUTF8),
                        CsvPreference.EXCEL_NORTH_EUROPE_PREFERENCE);

            } else {
                mapWriter = new CsvMapWriter(
                        new OutputStreamWriter(new FileOutputStream(nomCompletFichierCsv), mEncodingUTF8),
                        CsvPreference.EXCEL_NORTH_EUROPE_PREFERENCE);
            }

            this.header = header;
            this.processors = processors;
        } catch (IOException e) {
            LOGGER.error("Erreur lors de l'instantiation du CsvMapWriter", e);
            throw e;
        }
    }

    /**
     * Change l'encoding de la chaine en UTF
     *
     * @param stringToEncode - la chaine à encoder
     * @return - la chaine encodée en UTF-8 ou une chaine vide si la chaine n'était pas valide
     */
    public static String encodeStringToUTF8(String stringToEncode) {
        if (null != stringToEncode && StringUtils.isNotEmpty(stringToEncode)) {
            return new String(stringToEncode.getBytes(Charset.forName(mEncodingUTF8)), Charset.forName(mEncodingUTF8));
        }
        return "";
    }

    /**
     * à appeler avant d'écrire la premiere ligne
     *
     * @throws IOException exception
     */

    public void writeHeader() throws IOException {
        try {
            if (mapWriter != null && header != null) {
                mapWriter.writeHeader(header);
            }
        } catch (IOException e) {
            LOGGER.error("Erreur lors de l'ecriture du header", e);
            throw e;
        }
    }

    /**
     * Ecrit une ligne du CSV à partir d'un objet Map
     *
     * @param objectToSave la map des valeurs indexées par les clés du header
     * @throws IOException
     */
    public void write(Map<String, Object> objectToSave) throws IOException {
        try {
            mapWriter.write(objectToSave, this.header, this.processors);
        } catch (IOException e) {
            LOGGER.error("Erreur lors de l'ecriture d'une ligne", e);
            throw e;
        }

    }

    /**
     * à appeler après avoir écrit toutes les lignes
     */

    public void closeWriter() {

        if (mapWriter != null) {
            try {
                mapWriter.close();
            } catch (IOException e) {
                LOGGER.error("Erreur lors de la fermeture du writer", e);
            }
        }
    }

    public String[] getHeader() {
        return header;
    }
}
