/*
 * Dispatches each request by method and path: a request token records its callback, authorize
 * attaches a one-time verifier, and the access-token exchange consumes that verifier and registers
 * a new access token. Any other route is first checked for a registered or listed access token,
 * and unknown routes get 404.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Twitter API (not the real service): the OAuth 1.0a sign-in (request token,
 * authorize, access token), verify_credentials and statuses/update, as twitter4j calls them.
 * Signatures are not checked. The authorize step, which a browser takes, redirects (302) to the
 * callback URL with the token and a new verifier. An access token is accepted when this server
 * issued it or when the run lists it in the folder's file "tokens" (one per line); the user is
 * derived from the token. A file "down" in the folder makes every request fail at the network level.
 */
public class TwitterApi implements StandIns.Host {
    private final Map<String, String> mCallbacks = new HashMap<String, String>();
    private final Map<String, String> mVerifiers = new HashMap<String, String>();
    private final Set<String> mAccessTokens = new HashSet<String>();
    private long mLastStatusId;

    @Override
    public synchronized StandIns.Response answer(StandIns.Request request, File folder) throws IOException {
        if (new File(folder, "down").exists()) {
            throw new IOException("the Twitter stand-in is down");
        }
        String route = request.method + " " + request.path;
        if (route.equals("POST /oauth/request_token")) {
            String token = newToken();
            mCallbacks.put(token, oauth(request, "oauth_callback"));
            return form(200, "oauth_token=" + token + "&oauth_token_secret=" + newToken() + "&oauth_callback_confirmed=true");
        }
        if (route.equals("GET /oauth/authorize")) {
            String token = request.params.get("oauth_token");
            String callback = mCallbacks.get(token);
            if (callback == null) return form(401, "unknown request token");
            String verifier = newToken();
            mVerifiers.put(token, verifier);
            String back = callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + token + "&oauth_verifier=" + verifier;
            return form(302, back).with("Location", back);
        }
        if (route.equals("POST /oauth/access_token")) {
            String token = oauth(request, "oauth_token");
            String verifier = mVerifiers.remove(token);
            if (verifier == null || !verifier.equals(oauth(request, "oauth_verifier"))) {
                return form(401, "Invalid request token or verifier");
            }
            mCallbacks.remove(token);
            String access = newToken();
            mAccessTokens.add(access);
            return form(200, "oauth_token=" + access + "&oauth_token_secret=" + newToken()
                    + "&user_id=" + userId(access) + "&screen_name=user" + userId(access));
        }
        try {
            String access = oauth(request, "oauth_token");
            if (access == null || !(mAccessTokens.contains(access) || listed(folder, access))) {
                return json(401, new JSONObject().put("errors", new JSONArray()
                        .put(new JSONObject().put("code", 89).put("message", "Invalid or expired token."))));
            }
            if (route.equals("GET /1.1/account/verify_credentials.json")) {
                return json(200, user(access));
            }
            if (route.equals("POST /1.1/statuses/update.json")) {
                // Status ids are the current milliseconds, bumped by one when needed so they keep
                // rising. This differs from Twitter's snowflake ids, so here created_at is simply
                // the id read as a time.
                long id = Math.max(System.currentTimeMillis(), mLastStatusId + 1);
                mLastStatusId = id;
                return json(200, new JSONObject().put("id", id).put("id_str", String.valueOf(id))
                        .put("text", request.params.get("status")).put("created_at", date(new Date(id)))
                        .put("user", user(access)));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json(404, "{\"errors\":[{\"code\":34,\"message\":\"Sorry, that page does not exist.\"}]}");
    }

    /** An OAuth parameter: from the Authorization header, else from the form parameters. */
    private static String oauth(StandIns.Request request, String name) {
        String header = request.header("Authorization");
        if (header != null && header.startsWith("OAuth ")) {
            for (String pair : header.substring(6).split(",")) {
                String[] kv = pair.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals(name)) return StandIns.decode(kv[1].replace("\"", ""));
            }
        }
        return request.params.get(name);
    }

    private static boolean listed(File folder, String token) throws IOException {
        File tokens = new File(folder, "tokens");
        return tokens.isFile() && Files.readAllLines(tokens.toPath()).contains(token);
    }

    /**
     * Masking the hash keeps the id non-negative, so a given token always yields the same user.
     * Twitter instead ties a token to a real account.
     */
    private static long userId(String accessToken) {
        return accessToken.hashCode() & 0x7fffffffL;
    }

    private static JSONObject user(String accessToken) throws JSONException {
        long id = userId(accessToken);
        return new JSONObject().put("id", id).put("id_str", String.valueOf(id)).put("name", "User " + id)
                .put("screen_name", "user" + id).put("created_at", date(new Date(0)));
    }

    private static String date(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    private static String newToken() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private static StandIns.Response form(int status, String body) {
        return StandIns.Response.text(status, "text/plain", body);
    }

    private static StandIns.Response json(int status, Object body) {
        return StandIns.Response.text(status, "application/json;charset=utf-8", body.toString());
    }
}
