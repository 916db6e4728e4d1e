/*
 * iBATIS type handler that stores TypeReferenceEnum values in a column as their string codes,
 * converting both ways through the enum's lookup.
 */
package org.valnorex.socle.api.annuaire.util;

import com.ibatis.sqlmap.client.extensions.ParameterSetter;
import com.ibatis.sqlmap.client.extensions.ResultGetter;
import com.ibatis.sqlmap.client.extensions.TypeHandlerCallback;

import java.sql.SQLException;

public class TypeReferenceEnumTypeHandler implements TypeHandlerCallback {

    public Object getResult(ResultGetter getter) throws SQLException {
        String typeReferenceStr = getter.getString();
        // A NULL column gives null; an unknown code also gives null rather than an error.
        if (typeReferenceStr == null) {
            return null;
        }
        return TypeReferenceEnum.getTypeReferenceEnumByTypeReferenceStr(typeReferenceStr);
    }

    public void setParameter(ParameterSetter setter, Object parameter) throws SQLException {
        // The parameter must be a non-null TypeReferenceEnum, otherwise the cast or the getter
        // call throws.
        setter.setString(((TypeReferenceEnum) parameter).getTypeReferenceStr());
    }

    public Object valueOf(String typeReferenceStr) {
        return TypeReferenceEnum.getTypeReferenceEnumByTypeReferenceStr(typeReferenceStr);
    }
}
