package org.valnorex.socle.core.utils.adapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.sf.dozer.util.mapping.MapperIF;

/**
 * Recopie d'objets (pojo vers dto et inversement) par Dozer.
 */
public class Adapter {

    private MapperIF mapper;

    public void setMapper(MapperIF mapper) {
        this.mapper = mapper;
    }

    /**
     * @return la copie de source dans une nouvelle instance de classe, null si source est null
     */
    @SuppressWarnings("unchecked")
    public <T> T map(Object source, Class<T> classe) {
        if (source == null) {
            return null;
        }
        return (T) mapper.map(source, classe);
    }

    /**
     * @return la copie de chaque élément de sources, une liste vide si sources est null
     */
    public <T> List<T> mapToList(Collection<?> sources, Class<T> classe) {
        List<T> resultat = new ArrayList<T>();
        if (sources != null) {
            for (Object source : sources) {
                resultat.add(map(source, classe));
            }
        }
        return resultat;
    }
}
