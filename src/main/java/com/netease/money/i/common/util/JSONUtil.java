/*
 * Thin Gson wrappers that make a new Gson for each call. parseListData describes List<clazz>
 * through ListTypeHolder, so Gson builds elements of that class; parseData and toJson map a single
 * object.
 */
package com.netease.money.i.common.util;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

public class JSONUtil {
    public static <T> List<T> parseListData(String data,Class<T> clazz){
        return new Gson().fromJson(data,new ListTypeHolder(clazz));
    }

    public static <T> T parseData(String data,Class<T> clazz){
        return new Gson().fromJson(data,clazz);

    }



    /**
     * Describes the parameterized type List<X>: raw type List, one type argument, no owning type.
     */
    private static class ListTypeHolder<X> implements ParameterizedType{

        private Class<?> elementType;

        public ListTypeHolder(Class<X> clazz) {
            this.elementType = clazz;
        }

        @Override
        public Type[] getActualTypeArguments() {
            return new Type[]{elementType};
        }

        @Override
        public Type getRawType() {
            return List.class;
        }

        @Override
        public Type getOwnerType() {
            return null;
        }
    }

    public static String toJson(Object object){
        return new Gson().toJson(object);
    }

}
