package com.belrinix.shrine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client of the game's web API for one platform. Every call is signed and runs in a session that
 * is made on the first call and kept. Each method returns the answer's JSON text, or null when
 * the call fails. Calls block, so they run off the UI thread (the callers use AsyncTasks).
 */
public class SmiteAPI {

    /**
     * The API's language ids, passed with the god and item calls.
     */
    public enum LanguageCode {
        ENGLISH(1);

        private final int id;

        LanguageCode(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }

    // Indexed by platform: 0 PC, 1 Xbox, 2 PlayStation.
    private static final String[] API_URLS = {
            "http://api.smitegame.com/smiteapi.svc",
            "http://api.xbox.smitegame.com/smiteapi.svc",
            "http://api.ps4.smitegame.com/smiteapi.svc"
    };
    private static final String[] STAND_IN_PATHS = {"/pc", "/xbox", "/ps"};

    private final String devId;
    private final String authKey;
    private final String baseUrl;
    private String sessionId;

    public SmiteAPI(String devId, String authKey, int platform) {
        this.devId = devId;
        this.authKey = authKey;
        // The shrine.api.url property points every client at a server on this machine (the
        // stand-in), which keeps the platforms apart by path.
        String standIn = System.getProperty("shrine.api.url");
        if (standIn != null) {
            this.baseUrl = standIn + STAND_IN_PATHS[platform];
        } else {
            this.baseUrl = API_URLS[platform];
        }
    }

    public String getGods(LanguageCode language) {
        return call("getgods", String.valueOf(language.getId()));
    }

    public String getItems(LanguageCode language) {
        return call("getitems", String.valueOf(language.getId()));
    }

    public String getServerStatus() {
        return call("gethirezserverstatus");
    }

    // The player calls take a name or a player id.
    public String getPlayer(String player) {
        return call("getplayer", player);
    }

    public String getPlayerStatus(String player) {
        return call("getplayerstatus", player);
    }

    public String getGodRanks(String player) {
        return call("getgodranks", player);
    }

    public String getMatchHistory(String player) {
        return call("getmatchhistory", player);
    }

    public String getMatchDetails(String matchId) {
        return call("getmatchdetails", matchId);
    }

    public String getTeamPlayers(String clanId) {
        return call("getteamplayers", clanId);
    }

    /**
     * Synchronized because several AsyncTasks may share one client and its session.
     */
    private synchronized String call(String method, String... args) {
        // A second pass only follows an answer that the session is no longer valid.
        for (int attempt = 0; attempt < 2; attempt++) {
            if (sessionId == null) {
                sessionId = createSession();
                if (sessionId == null) {
                    return null;
                }
            }
            try {
                String timestamp = timestamp();
                StringBuilder url = new StringBuilder(baseUrl + "/" + method + "Json/" + devId + "/"
                        + signature(method, timestamp) + "/" + sessionId + "/" + timestamp);
                for (String arg : args) {
                    url.append("/").append(encode(arg));
                }
                HttpURLConnection connection = open(url.toString());
                int code = connection.getResponseCode();
                if (code == HttpURLConnection.HTTP_OK) {
                    String body = read(connection.getInputStream());
                    // The API answers an expired session with a message instead of data.
                    if (!body.contains("Invalid session id")) {
                        return body;
                    }
                } else if (code != HttpURLConnection.HTTP_UNAUTHORIZED) {
                    return null;
                }
            } catch (IOException | NullPointerException e) {
                e.printStackTrace();
                return null;
            }
            sessionId = null;
        }
        return null;
    }

    /**
     * Returns the new session id, or null when the API refuses (bad credentials) or can't be
     * reached.
     */
    private String createSession() {
        try {
            String timestamp = timestamp();
            HttpURLConnection connection = open(baseUrl + "/createsessionJson/" + devId + "/"
                    + signature("createsession", timestamp) + "/" + timestamp);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            JSONObject answer = new JSONObject(read(connection.getInputStream()));
            if (answer.optString("ret_msg").equals("Approved")) {
                return answer.getString("session_id");
            }
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Without timeouts a dead network would hold the loading screen forever.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        return connection;
    }

    private String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        try {
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toString("UTF-8");
    }

    /**
     * Lower-case hex MD5 of devId + method + authKey + timestamp, as the API checks it.
     */
    private String signature(String method, String timestamp) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest((devId + method + authKey + timestamp).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            // Every Java platform ships MD5 and UTF-8.
            throw new IllegalStateException(e);
        }
    }

    private String timestamp() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    // Names go into the path, so a space must become %20 rather than URLEncoder's '+'.
    private String encode(String arg) throws UnsupportedEncodingException {
        return URLEncoder.encode(arg, "UTF-8").replace("+", "%20");
    }
}
