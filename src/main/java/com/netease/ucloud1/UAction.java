/*
 * Records one timestamped action line into the "muas_actionbody" cache. The constructor stores the
 * key, the values and the creation time in the args bundle, so each line carries the moment of
 * logging rather than the moment of processing. doAction later formats these into a tab-separated
 * line and appends it. A missing or empty key produces no line.
 */
package com.netease.ucloud1;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UAction extends Action {
	public static final String PARAM_KEY = "key";
	public static final String PARAM_VALUES = "values";
	public static final String PARAM_TIME = "time";

	public UAction(Context context, String key, String... values) {
		super(context, null);
		Bundle bd = getArgs();
		if (bd != null) {
			long time = new Date().getTime();
			bd.putString(PARAM_KEY, key);
			bd.putStringArray(PARAM_VALUES, values);
			bd.putString(PARAM_TIME, String.valueOf(time));
		}
	}

	@Override
	protected void doAction(Bundle args) {
		String line = composeTokenDataParam(args);
		if (!TextUtils.isEmpty(line)) {
			appendToCahce(getContext(), line, "muas_actionbody");
		}
	}

	private String composeTokenDataParam(Bundle args) {
		String param = null;
		if (args != null) {
			String key = args.getString(PARAM_KEY);
			if (!TextUtils.isEmpty(key)) {
				String time = args.getString(PARAM_TIME);
				// The pattern puts a tab between the date and the time, so they become two
				// separate fields of the line.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd\tHH:mm:ss");
				long longTime = 0;
				try {
					longTime = Long.valueOf(time);
					time = formatter.format(new Date(longTime));
				} catch (Exception e) {
					time = formatter.format(new Date());
				}
				String token = getToken();
				String[] values = args.getStringArray(PARAM_VALUES);
				StringBuilder sb = new StringBuilder();
				// Fields are date, time, token and key, followed by the non-empty values joined by
				// ";". Key "open" with values "a","","b" ends the line in "open\ta;b", and with no
				// values the line ends in a tab.
				sb.append(time).append("\t");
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
