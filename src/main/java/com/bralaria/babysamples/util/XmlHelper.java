package com.bralaria.babysamples.util;

import android.util.Log;

import org.simpleframework.xml.core.Persister;

/**
 * Reads objects from XML through their simple-xml annotations.
 */
public class XmlHelper {

    /**
     * @return the object read, or null when the text is missing or does not fit the class
     */
    public static <T> T fromXml(Class<T> type, String xml) {
        if (xml == null) return null;
        try {
            return new Persister().read(type, xml);
        } catch (Exception e) {
            // Any exception from the reader, not just malformed XML, ends as a logged warning and
            // null.
            Log.w("XmlHelper", "could not read " + type.getSimpleName(), e);
            return null;
        }
    }
}
