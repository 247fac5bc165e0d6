/*
 * Stand-in for the game's public web API (smiteapi.svc), so that SmiteAPI, the tests and the start
 * command run on this machine with no network. A plain JDK HTTP server on 127.0.0.1 that speaks
 * the API's JSON calls under one path per platform (/pc, /xbox, /ps): it makes sessions, checks
 * each call's signature against the placeholder credentials of R.string.dev_id and auth_key, and
 * answers from lookups in the JSON data under /standin/ on the class path (stubs/resources).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads every JSON resource into the data map before binding the server, so a missing file makes
 * start throw IOException and no port is opened. Each request then goes through handle, which
 * splits the path, rejects unknown platforms or calls, and checks the MD5 signature. createsession
 * stores "platform/id" in the concurrent sessions set; every other call must also name a stored
 * session for that platform. answer then looks the result up in data, using findPlayer for calls
 * that take a player name or id, and write turns it back into JSON. Failures return 404, 403, 401
 * or 500 with a ret_msg body.
 */
public class ApiServer {

    static final String DEV_ID = "1000";
    static final String AUTH_KEY = "PLACEHOLDER_AUTH_KEY";
    private static final String[] PLATFORMS = {"pc", "xbox", "ps"};
    private static final String[] PLATFORM_FILES = {"serverstatus", "players", "playerstatus",
            "godranks", "matchhistory", "matchdetails", "teamplayers"};

    private final HttpServer server;
    // "gods", "items" and "<platform>/<file>" to the parsed data.
    private final Map<String, Object> data = new HashMap<>();
    // "<platform>/<session id>"; a session is good only on the platform that made it.
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();

    private ApiServer(int port) throws IOException {
        data.put("gods", load("gods.json"));
        data.put("items", load("items.json"));
        for (String platform : PLATFORMS) {
            for (String file : PLATFORM_FILES) {
                data.put(platform + "/" + file, load(platform + "/" + file + ".json"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the server; port 0 takes any free port. */
    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = HttpURLConnection.HTTP_OK;
        String body;
        try {
            // /{platform}/createsessionJson/{devId}/{signature}/{timestamp}
            // /{platform}/{method}Json/{devId}/{signature}/{session}/{timestamp}/{arguments...}
            String[] parts = exchange.getRequestURI().getPath().split("/");
            String platform = parts.length > 2 ? parts[1] : "";
            String call = parts.length > 2 ? parts[2] : "";
            if (!Arrays.asList(PLATFORMS).contains(platform) || !call.endsWith("Json")) {
                code = HttpURLConnection.HTTP_NOT_FOUND;
                body = "{\"ret_msg\":\"Unknown call.\"}";
            } else if (call.equals("createsessionJson")) {
                if (parts.length == 6 && signed(parts[3], "createsession", parts[4], parts[5])) {
                    String session = UUID.randomUUID().toString().replace("-", "").toUpperCase(Locale.US);
                    sessions.add(platform + "/" + session);
                    body = "{\"ret_msg\":\"Approved\",\"session_id\":\"" + session + "\",\"timestamp\":\"" + now() + "\"}";
                } else {
                    code = HttpURLConnection.HTTP_FORBIDDEN;
                    body = "{\"ret_msg\":\"Invalid signature.\"}";
                }
            } else {
                String method = call.substring(0, call.length() - 4).toLowerCase(Locale.US);
                if (parts.length < 7 || !signed(parts[3], method, parts[4], parts[6])) {
                    code = HttpURLConnection.HTTP_FORBIDDEN;
                    body = "{\"ret_msg\":\"Invalid signature.\"}";
                } else if (!sessions.contains(platform + "/" + parts[5])) {
                    code = HttpURLConnection.HTTP_UNAUTHORIZED;
                    body = "{\"ret_msg\":\"Invalid session id.\"}";
                } else {
                    Object answer = answer(platform, method, parts.length > 7 ? parts[7] : "");
                    if (answer == null) {
                        code = HttpURLConnection.HTTP_NOT_FOUND;
                        body = "{\"ret_msg\":\"Unknown method.\"}";
                    } else {
                        body = write(answer, new StringBuilder()).toString();
                    }
                }
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            code = HttpURLConnection.HTTP_INTERNAL_ERROR;
            body = "{\"ret_msg\":\"Server error.\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The answer of one method for its argument, or null for a method the API doesn't have. */
    private Object answer(String platform, String method, String arg) {
        List<Object> none = Collections.emptyList();
        switch (method) {
            case "getgods":
            case "getitems":
                // Only English (language 1) is in the data.
                return arg.equals("1") ? data.get(method.substring(3)) : none;
            case "gethirezserverstatus":
                return data.get(platform + "/serverstatus");
            case "getplayer": {
                Map<?, ?> player = findPlayer(platform, arg);
                return player == null ? none : Collections.singletonList(player);
            }
            case "getplayerstatus":
            case "getgodranks":
            case "getmatchhistory": {
                Map<?, ?> player = findPlayer(platform, arg);
                Object found = player == null ? null
                        : ((Map<?, ?>) data.get(platform + "/" + method.substring(3))).get(String.valueOf(player.get("Id")));
                return found == null ? none : found;
            }
            case "getmatchdetails": {
                Object found = ((Map<?, ?>) data.get(platform + "/matchdetails")).get(arg);
                return found == null ? none : found;
            }
            case "getteamplayers": {
                // Clan ids are one range for every platform, and the app asks the PC client for
                // the clans of console players too.
                for (String clanPlatform : PLATFORMS) {
                    Object found = ((Map<?, ?>) data.get(clanPlatform + "/teamplayers")).get(arg);
                    if (found != null) {
                        return found;
                    }
                }
                return none;
            }
            default:
                return null;
        }
    }

    /** A player by id, or by name with any leading "[TAG]" left out, case ignored. */
    private Map<?, ?> findPlayer(String platform, String nameOrId) {
        for (Object o : (List<?>) data.get(platform + "/players")) {
            Map<?, ?> player = (Map<?, ?>) o;
            String name = String.valueOf(player.get("Name")).replaceFirst("^\\[[^\\]]*\\]", "");
            if (String.valueOf(player.get("Id")).equals(nameOrId) || name.equalsIgnoreCase(nameOrId)) {
                return player;
            }
        }
        return null;
    }

    private static boolean signed(String devId, String method, String signature, String timestamp) {
        return devId.equals(DEV_ID) && md5(devId + method + AUTH_KEY + timestamp).equals(signature);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String now() {
        SimpleDateFormat format = new SimpleDateFormat("M/d/yyyy h:mm:ss a", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    private static Object load(String name) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream("/standin/" + name)) {
            if (in == null) {
                throw new IOException("missing /standin/" + name + " on the class path");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return parse(new String(out.toByteArray(), StandardCharsets.UTF_8), new int[] {0});
        }
    }

    // A small JSON reader and writer, so the server needs nothing beyond the JDK. Objects keep
    // their key order and numbers keep their written form (BigDecimal).

    private static Object parse(String s, int[] pos) {
        skip(s, pos);
        char c = s.charAt(pos[0]);
        if (c == '{') {
            Map<String, Object> map = new LinkedHashMap<>();
            pos[0]++;
            skip(s, pos);
            if (s.charAt(pos[0]) == '}') {
                pos[0]++;
                return map;
            }
            while (true) {
                skip(s, pos);
                String key = (String) parse(s, pos);
                skip(s, pos);
                pos[0]++; // ':'
                map.put(key, parse(s, pos));
                skip(s, pos);
                if (s.charAt(pos[0]++) == '}') {
                    return map;
                }
            }
        } else if (c == '[') {
            List<Object> list = new ArrayList<>();
            pos[0]++;
            skip(s, pos);
            if (s.charAt(pos[0]) == ']') {
                pos[0]++;
                return list;
            }
            while (true) {
                list.add(parse(s, pos));
                skip(s, pos);
                if (s.charAt(pos[0]++) == ']') {
                    return list;
                }
            }
        } else if (c == '"') {
            StringBuilder sb = new StringBuilder();
            pos[0]++;
            while ((c = s.charAt(pos[0]++)) != '"') {
                if (c == '\\') {
                    c = s.charAt(pos[0]++);
                    switch (c) {
                        case 'n': sb.append('\n'); break;
                        case 't': sb.append('\t'); break;
                        case 'r': sb.append('\r'); break;
                        case 'b': sb.append('\b'); break;
                        case 'f': sb.append('\f'); break;
                        case 'u': sb.append((char) Integer.parseInt(s.substring(pos[0], pos[0] + 4), 16)); pos[0] += 4; break;
                        default: sb.append(c);
                    }
                } else {
                    sb.append(c);
                }
            }
            return sb.toString();
        } else if (s.startsWith("true", pos[0])) {
            pos[0] += 4;
            return Boolean.TRUE;
        } else if (s.startsWith("false", pos[0])) {
            pos[0] += 5;
            return Boolean.FALSE;
        } else if (s.startsWith("null", pos[0])) {
            pos[0] += 4;
            return null;
        }
        int start = pos[0];
        while (pos[0] < s.length() && "+-0123456789.eE".indexOf(s.charAt(pos[0])) >= 0) {
            pos[0]++;
        }
        return new BigDecimal(s.substring(start, pos[0]));
    }

    private static void skip(String s, int[] pos) {
        while (pos[0] < s.length() && Character.isWhitespace(s.charAt(pos[0]))) {
            pos[0]++;
        }
    }

    private static StringBuilder write(Object value, StringBuilder sb) {
        if (value instanceof Map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                write(e.getKey(), sb.append(sep)).append(':');
                write(e.getValue(), sb);
                sep = ",";
            }
            sb.append('}');
        } else if (value instanceof List) {
            sb.append('[');
            String sep = "";
            for (Object o : (List<?>) value) {
                write(o, sb.append(sep));
                sep = ",";
            }
            sb.append(']');
        } else if (value instanceof String) {
            sb.append('"');
            for (char c : ((String) value).toCharArray()) {
                if (c == '"' || c == '\\') {
                    sb.append('\\').append(c);
                } else if (c < 0x20) {
                    sb.append(String.format("\\u%04x", (int) c));
                } else {
                    sb.append(c);
                }
            }
            sb.append('"');
        } else {
            // Numbers, booleans and null print as they read.
            sb.append(value);
        }
        return sb;
    }
}
