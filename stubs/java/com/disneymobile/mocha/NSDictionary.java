/* Stand-in for the SDK's dictionary type (replacement): the keys and values of a JSON object. */
package com.disneymobile.mocha;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

public class NSDictionary {
    private final Map<String, Object> entries = new TreeMap<String, Object>();

    public static NSDictionary dictionaryFromJSON(JSONObject json) {
        NSDictionary dictionary = new NSDictionary();
        for (Iterator<String> keys = json.keys(); keys.hasNext();) {
            String key = keys.next();
            dictionary.entries.put(key, json.opt(key));
        }
        return dictionary;
    }

    @Override
    public String toString() {
        return entries.toString();
    }
}
