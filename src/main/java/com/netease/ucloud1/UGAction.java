/*
 * Records one action line without a timestamp into the "muas_generalbody" cache. The constructor
 * puts the key and values into the args bundle, and doAction composes them into a tab-separated
 * line and appends it. A missing or empty key yields null, so nothing is cached.
 */
package com.netease.ucloud1;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

public class UGAction extends Action {

	public static final String PARAM_KEY = "key";
	public static final String PARAM_VALUES = "values";

	public UGAction(Context context, String key, String... values) {
		super(context, null);
		Bundle bd = getArgs();
		if (bd != null) {
			bd.putString(PARAM_KEY, key);
			bd.putStringArray(PARAM_VALUES, values);
		}
	}

	@Override
	protected void doAction(Bundle args) {
		String line = composeTokenDataParam(args);
		if (!TextUtils.isEmpty(line)) {
			appendToCahce(getContext(), line, "muas_generalbody");
		}
	}

	private String composeTokenDataParam(Bundle args) {
		String param = null;
		if (args != null) {
			String key = args.getString(PARAM_KEY);
			if (!TextUtils.isEmpty(key)) {
				String token = getToken();
				String[] values = args.getStringArray(PARAM_VALUES);
				StringBuilder sb = new StringBuilder();
				// Fields are token and key, then the non-empty values joined by ";". Key "k" with
				// values null,"x","y" ends the line in "k\tx;y"; with no values, the line still
				// ends in a tab.
				sb.append(token).append("\t");
				sb.append(key).append("\t");
				if (values != null) {
					boolean first = true;
					for (String value : values) {
						if (!TextUtils.isEmpty(value)) {
							if (first) {
								first = false;
							} else {
								sb.append(";");
							}
							sb.append(value);
						}
					}
				}
				param = sb.toString();
			}
		}
		return param;
	}
}
