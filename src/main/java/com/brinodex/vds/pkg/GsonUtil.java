/*
 * Shared Gson instance that writes NaN and infinite numbers instead of rejecting them.
 */
package com.brinodex.vds.pkg;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GsonUtil {
    public static Gson gson = new GsonBuilder().serializeSpecialFloatingPointValues().create();

    public static String toJson(Object t) {
        return gson.toJson(t);
    }
}
