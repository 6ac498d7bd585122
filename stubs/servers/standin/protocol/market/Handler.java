package standin.protocol.market;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

/**
 * Stand-in for the app store's listing behind market://details?id=ID URLs (the JVM takes it as
 * the market: handler through -Djava.protocol.handler.pkgs=standin.protocol): answers with the
 * listing file that the run put in the folder market/ID of the stand-ins' root (the system
 * property standin.root), or not found.
 */
public class Handler extends URLStreamHandler {
    @Override
    protected URLConnection openConnection(final URL url) {
        return new URLConnection(url) {
            @Override
            public void connect() {
            }

            @Override
            public InputStream getInputStream() throws FileNotFoundException {
                String query = url.getQuery() == null ? "" : url.getQuery();
                String id = query.replaceFirst("^(?:.*&)?id=([^&]*).*$", "$1");
                return new FileInputStream(new File(new File(System.getProperty("standin.root"), "market"), id));
            }
        };
    }
}
