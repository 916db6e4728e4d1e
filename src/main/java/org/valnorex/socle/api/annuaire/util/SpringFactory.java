package org.valnorex.socle.api.annuaire.util;

import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * Classe utilitaire permettant un factory pour le chargement des fichiers
 * de configuration Spring
 */
public final class SpringFactory {

    /**
     * Attribut instance de l'objet ClassPathXmlApplicationContext
     */
    private ClassPathXmlApplicationContext classPathXmlApplicationContext;

    /**
     * Attribut instance de l'objet SpringFactory
     */
    private static SpringFactory springFactoryInstance;

    /**
     * Créer l'objet singleton SpringFactory
     *
     * @return l'objet singleton SpringFactory
     */
    public static SpringFactory getInstance() {
        if (null == springFactoryInstance) {
            springFactoryInstance = new SpringFactory();
        }
        return springFactoryInstance;
    }

    /**
     * Initialise l'objet classPathXmlApplicationContext
     */
    private SpringFactory() {
        classPathXmlApplicationContext = null;
        String[] fichiersApplicationContext = new String[]{
                "spring/applicationContext_fmk-core-ent.xml",
                "spring/applicationContext_api-annuaire.xml",
                "spring/applicationContext_api-annuaire_batch.xml"
        };
        classPathXmlApplicationContext = new ClassPathXmlApplicationContext(fichiersApplicationContext);
    }

    /**
     * Retourne l'objet ClassPathXmlApplicationContext
     *
     * @return l'objet ClassPathXmlApplicationContext
     */
    public ClassPathXmlApplicationContext getClassPathXmlApplicationContext() {
        return classPathXmlApplicationContext;
    }
}
