package org.valnorex.socle.api.annuaire.util;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import java.sql.SQLException;

/**
 * Classe de TypeHandlerCllback permettant de faire la pase entre le DTO {@link ProfilEnum} et le type ENUM
 * en base PostgreSQL.
 * Cettre classe permet également de rajouter la propriété <tt>valueOf</tt> à l'objet {@link ProfilEnum}
 */
public class ProfilEnumTypeHandler implements TypeHandlerCallback {

    @Override
    public Object getResult(ResultGetter getter)
            throws SQLException {

        Object result;
        String profilStr = getter.getString();
        if (profilStr == null) {
            result = null;
        } else {
            result = ProfilEnum.getProfilEnumByProfilStr(profilStr);
        }

        return result;
    }

    @Override
    public void setParameter(ParameterSetter setter, Object parameter)
            throws SQLException {

        setter.setString(parameter.toString());
    }

    public Object valueOf(String profilStr) {

        return ProfilEnum.getProfilEnumByProfilStr(profilStr);
    }

}
