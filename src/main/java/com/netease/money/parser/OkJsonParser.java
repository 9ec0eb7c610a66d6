package com.netease.money.parser;

import com.google.gson.Gson;
import com.netease.money.NEException;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Parses a JSON answer into the type the subclass names: made as an anonymous subclass,
 * {@code new OkJsonParser<StateMsg<X>>(){}}, so that the full generic type is known.
 */
public abstract class OkJsonParser<T> extends OkBaseParser<T> {

    /**
     * Gson is thread-safe, so one instance serves every parser.
     */
    private static final Gson GSON = new Gson();

    private final Type mType;

    protected OkJsonParser() {
        // Walks up from the runtime class to the OkJsonParser<X> declaration, so an indirect
        // subclass works too. A raw subclass, new OkJsonParser(){}, reaches Object and throws.
        Type superclass = getClass().getGenericSuperclass();
        while (!(superclass instanceof ParameterizedType)
                || ((ParameterizedType) superclass).getRawType() != OkJsonParser.class) {
            if (superclass instanceof ParameterizedType) {
                superclass = ((Class<?>) ((ParameterizedType) superclass).getRawType()).getGenericSuperclass();
            } else if (superclass instanceof Class && superclass != Object.class) {
                superclass = ((Class<?>) superclass).getGenericSuperclass();
            } else {
                throw new IllegalStateException("OkJsonParser must be subclassed with its type argument");
            }
        }
        mType = ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }

    public Type getType() {
        return mType;
    }

    /** Parses the (unzipped) answer body; an empty answer throws. */
    @Override
    public T parse(Response response) throws IOException {
        String json = GzipUtils.decodeBody(response);
        // A blank or whitespace-only body is an error, never a null result.
        if (json == null || json.trim().length() == 0) {
            throw new NEException("", NEException.ExpType.ERROR_EMPTY_RESPONE);
        }
        return parsonJson(json);
    }

    /** The JSON text as the subclass's type; null for null text. */
    public T parsonJson(String json) {
        if (json == null) {
            return null;
        }
        return GSON.fromJson(json, mType);
    }
}
