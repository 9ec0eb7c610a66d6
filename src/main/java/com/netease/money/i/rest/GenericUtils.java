/*
 * Returns the type arguments that an object's class gives its direct superclass, as with an
 * anonymous subclass of a generic type.
 */
package com.netease.money.i.rest;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class GenericUtils {

    public static Type[] getParameterizedTypes(Object object) {
        try {
            Type superclassType = object.getClass().getGenericSuperclass();
            if (ParameterizedType.class.isAssignableFrom(superclassType.getClass())) {
                return ((ParameterizedType) superclassType).getActualTypeArguments();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when that superclass is not parameterized.
        return null;
    }
}
