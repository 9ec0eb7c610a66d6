/*
 * Stand-in for the Tzt trading SDK (TztNetWork), a broker's trading service that no registry
 * serves and that cannot be reached here: a message of named fields, as requests and answers
 * carry them. A field never set reads as "" or 0.
 */
package TztNetWork;

import java.util.HashMap;
import java.util.Map;

public class HS2013 {
    private final Map<String, String> fields = new HashMap<String, String>();

    public void SetString(String name, String value) {
        fields.put(name, value == null ? "" : value);
    }

    public void SetInt(String name, int value) {
        fields.put(name, Integer.toString(value));
    }

    public String GetString(String name) {
        String value = fields.get(name);
        return value == null ? "" : value;
    }

    public int GetInt(String name) {
        try {
            return Integer.parseInt(GetString(name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
