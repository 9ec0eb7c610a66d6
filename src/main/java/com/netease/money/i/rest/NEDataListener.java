/*
 * Turns a JSON object response into a bean of the subclass's type argument through Gson, then
 * passes it to onSuccess(T).
 */
package com.netease.money.i.rest;

import com.google.gson.JsonSyntaxException;
import com.netease.money.i.common.util.GsonUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * 返回json数据处理
 * 
 * @param <T>
 */
public class NEDataListener<T> extends RestJsonResponseListener {

    @Override
    public void onSuccess(JSONObject response) {
        if (response != null) {
            Object msg = response.opt("msg");
            // A msg field that renders as an empty array means no data, so onSuccess receives null
            // without any conversion.
            if (msg != null && msg.toString().equals("[]")) {//数据没有，Msg返回的为空数组。。。
                onSuccess((T) null);
            } else {
                // Because of type erasure, the argument is found only when the listener is created
                // as a subclass, such as new NEDataListener<Foo>(){}.
                Type perameterType = GenericUtils.getParameterizedTypes(this)[0];
                T jsonBean = null;
                try {
                    //json数据转化javaBean的操作，
                    jsonBean = (T) GsonUtils.INSTANCE.toBean(response.toString(), perameterType);
                } catch (JsonSyntaxException e) {
                    onFailure(e);
                }
                onSuccess(jsonBean);
            }
        }
    }

    /**
     * 数据处理成功，返回javaBean
     * @param info
     */
    public void onSuccess(T info) {

    }

    @Override
    public void onFailure(Exception exception) {
        super.onFailure(exception);
    }
}
