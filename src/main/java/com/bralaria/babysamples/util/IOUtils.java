/*
 * Reads a stream to its end into a String, decoding UTF-8 in chunks of up to 4096 chars.
 */
package com.bralaria.babysamples.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class IOUtils {

    /**
     * Reads the whole stream as UTF-8 text, line breaks included, and closes it.
     */
    public static String convertStreamToString(InputStream stream) throws IOException {
        Reader reader = new InputStreamReader(stream, "UTF-8");
        try {
            StringBuilder text = new StringBuilder();
            char[] buffer = new char[4096];
            // read returns how many chars it filled, up to 4096, or -1 at the end of the stream.
            for (int n; (n = reader.read(buffer)) != -1; ) {
                text.append(buffer, 0, n);
            }
            return text.toString();
        } finally {
            // Closing the reader also closes the wrapped stream, even when reading throws.
            reader.close();
        }
    }
}
