/*
 * Builds a JSON object string from parallel keys and values for request bodies; GetStringToList
 * gives a mutable list of the keys to pass to GetStringJsonObj.
 */
package com.lanvador.wtzjzxj.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds the JSON text of a POST body from its keys and values.
 */
public class LoadDataPostJsonObject {

    private static LoadDataPostJsonObject instance;

    public static synchronized LoadDataPostJsonObject getInstance() {
        if (instance == null) {
            instance = new LoadDataPostJsonObject();
        }
        return instance;
    }

    public List<String> GetStringToList(String... keys) {
        return new ArrayList<>(Arrays.asList(keys));
    }

    /** pairs keys and values in order, e.g. {"file":"...","specId":"3"} */
    public String GetStringJsonObj(List<String> keys, String... values) {
        // The true argument makes fastjson keep insertion order, so the keys appear in the order
        // given.
        JSONObject object = new JSONObject(true);
        // Pairing stops at the shorter side: keys [file, specId] with the single value a give
        // {"file":"a"}.
        for (int i = 0; i < keys.size() && i < values.length; i++) {
            object.put(keys.get(i), values[i]);
        }
        return object.toJSONString();
    }
}
