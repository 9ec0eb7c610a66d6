/*
 * Gson deserializer for StockAPI: it reads the JSON once into the requested type and once into a
 * plain map, and stores that map as the object's extra values, so fields without a matching member
 * are kept. Any failure is printed and yields null instead of an exception.
 */
package com.netease.money.i.common.api;

import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.netease.money.i.common.util.GsonUtils;
import com.netease.money.i.dao.StockAPI;

import java.lang.reflect.Type;
import java.util.Map;

public class StockAPISerializer implements JsonDeserializer<StockAPI> {
	Gson gson = GsonUtils.INSTANCE.gson;

	@Override
	public StockAPI deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext context) {
		StockAPI stockapi = null;
		try {
			stockapi = gson.fromJson(json, typeOfT);

			final Type type = new TypeToken<Map<String, Object>>() {
			}.getType();
			final Map<String, Object> map = gson.fromJson(json, type);

			stockapi.setExtra(map);
		} catch (Exception e) {
			e.printStackTrace();
			stockapi = null;
		}

		return stockapi;
	}

}
