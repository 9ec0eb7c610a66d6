/*
 * Builds five preference key names by adding the index 0 to 4 to one prefix; SessionState uses
 * keys 1, 2 and 3.
 */
package com.netease.galaxy;

class PrefKeys {
    static final String KEY_0 = PrefKeys.buildKey(0);
    static final String KEY_1 = PrefKeys.buildKey(1);
    static final String KEY_2 = PrefKeys.buildKey(2);
    static final String KEY_3 = PrefKeys.buildKey(3);
    static final String KEY_4 = PrefKeys.buildKey(4);

    private static String buildKey(int n) {
        return "galaxy_pref_key_" + n;
    }
}
