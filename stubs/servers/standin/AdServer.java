package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Stand-in for the ad server (ads.sdkhost.example): an ad request (/ads/mobile/<siteId>.mob or
 * /ads/mobilejs/<siteId>.mobjs) gets the ad JSON the run put in the folder as ad.json, or
 * {"response":"false"} when there is none; event URLs (/ads/event/<eventId>) get 200 and nothing.
 */
public class AdServer implements StandIns.Host {

    @Override
    public StandIns.Response answer(StandIns.Request request, File folder) throws IOException {
        if (request.path.matches("/ads/mobile/[^/]+\\.mob|/ads/mobilejs/[^/]+\\.mobjs")) {
            File ad = new File(folder, "ad.json");
            String json = ad.isFile() ? new String(Files.readAllBytes(ad.toPath()), "UTF-8") : "{\"response\":\"false\"}";
            return StandIns.Response.text(200, "application/json", json);
        }
        if (request.path.startsWith("/ads/event/")) {
            return new StandIns.Response(200, "text/plain", new byte[0]);
        }
        return StandIns.Response.text(404, "text/plain", "no such path: " + request.path);
    }
}
