/*
 * Builds a single-quoted, JSON-like request string from an act and site id.
 */
package com.bralaria.babysamples.util;

public class MiveToHelper {
    public static String getJson(String act, String siteId) {
        return "{'act':'" + act + "','pos':'4','frame':'1', 'siteId':'" + siteId + "'}";
    }
}
