package org.valnorex.socle.api.annuaire.util;

import java.io.IOException;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.valnorex.socle.core.utils.PorteurContextHolder;
import org.valnorex.socle.core.utils.log.Logger;

/**
 * Filtre intercepter lors de l'appel a l'api par fylab (a partir de la console dev)
 * afin de placer le porteur de l'en-tete ENT_PORTEUR dans le contexte porteur
 */
public class FilterPorteurFylab implements Filter {

    Logger logger = Logger.getLogger(FilterPorteurFylab.class);

    /**
     * (non-Javadoc) surcharge de la methode de la classe principale
     *
     * @see javax.servlet.Filter#destroy()
     */
    public void destroy() {
    }

    /**
     * (non-Javadoc) surcharge de la methode de la classe principale
     *
     * @see javax.servlet.Filter#doFilter(javax.servlet.ServletRequest,
     * javax.servlet.ServletResponse, javax.servlet.FilterChain)
     */
    public void doFilter(ServletRequest request, ServletResponse response, FilterChain filterchain)
            throws IOException, ServletException {
        if (request instanceof HttpServletRequest) {
            HttpServletRequest requestHttp = (HttpServletRequest) request;
            String codePorteurStr = requestHttp.getHeader("ENT_PORTEUR");
            logger.debug("le code porteur passer par fylab est :" + codePorteurStr);
            PorteurContextHolder.setPorteur(codePorteurStr);
        }
        filterchain.doFilter(request, response);
    }

    /**
     * (non-Javadoc) surcharge de la methode de la classe principale
     *
     * @see javax.servlet.Filter#init(javax.servlet.FilterConfig)
     */
    public void init(FilterConfig config) throws ServletException {
        logger.debug("entrer dans l'init du filter fylab");
    }

}
