package com.veltavex.salk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.veltavex.salk.preferences.natures_ProjConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Stands in for the app's backend server on this machine (127.0.0.1, a free port), in-process for
 * the tests and the start: the JSON API under {@code /api/} and {@code /ci/} (see {@link BackendApi};
 * Basic auth salkapp/salkpass), the image and file host under {@code /files/}, the Fitbit web API
 * under {@code /fitbit/} and the YouTube Data API's video statistics under {@code /youtube/v3/}.
 * {@link #pointApp()} points {@code natures_ProjConstants} at it.
 */
public class BackendServer {

    private static final String USER = "salkapp";
    private static final String PASSWORD = "salkpass";
    private static final Pattern FITBIT = Pattern.compile(
            "1/user/-/(?:activities/(steps|calories|distance)|sleep/minutesAsleep)/date/today/(1d|1m)\\.json");

    private final BackendApi api;
    private final HttpServer http;
    private final ExecutorService pool;
    private final Map<String, TreeMap<String, String>> fitbitDays = new HashMap<>();
    private final Map<String, byte[]> placeholders = new HashMap<>();

    private BackendServer(BackendApi api) throws IOException {
        this.api = api;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::serve);
        http.createContext("/fitbit/oauth2/", new FitbitSignIn());
        http.start();
    }

    /** Reads stubs/server/seed.json (from the project root) and serves on a free port. */
    public static BackendServer start() {
        try {
            byte[] seed = Files.readAllBytes(Paths.get("stubs", "server", "seed.json"));
            return new BackendServer(new BackendApi(new JSONObject(new String(seed, StandardCharsets.UTF_8))));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("The backend stand-in cannot start", e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Sets every server base of the app to this server (same paths as the defaults). */
    public void pointApp() {
        String base = "http://127.0.0.1:" + port() + "/";
        natures_ProjConstants.Serveradd = base + "api/";
        natures_ProjConstants.ServeraddCI = base + "ci/";
        natures_ProjConstants.ServerFitnessChatAttach = base + "files/attach/";
        natures_ProjConstants.ServerFitnessPromocodeImg = base + "files/promocode/";
        natures_ProjConstants.ServerFitnessProfileImg = base + "files/profile/";
        natures_ProjConstants.ServerDataVault = base + "files/vault";
        natures_ProjConstants.ServeraddExpertImg = base + "files/expert/";
        natures_ProjConstants.ServerCountryFlagImage = base + "files/flag/";
        natures_ProjConstants.ServerFitbitApi = base + "fitbit/";
        natures_ProjConstants.ServerYouTubeApi = base;
    }

    /*===***state for tests***===*/

    /** The last verification code sent to this phone number or email, or null. */
    public String lastOtp(String phoneOrEmail) {
        synchronized (api) {
            return api.otp(phoneOrEmail);
        }
    }

    /** The patient id of the user with this phone number or email, or 0. */
    public int userId(String phoneOrEmail) {
        synchronized (api) {
            JSONObject u = api.findUser(phoneOrEmail);
            return u == null ? 0 : u.optInt("patientID");
        }
    }

    /** As if the user had last logged in from another device. */
    public void setUserDevice(String phoneOrEmail, String deviceID) throws JSONException {
        synchronized (api) {
            api.findUser(phoneOrEmail).put("deviceID", deviceID);
        }
    }

    /** A copy of what the user's profile group holds on the server. */
    public JSONObject profileGroup(String phoneOrEmail, String group) throws JSONException {
        synchronized (api) {
            JSONObject g = api.findUser(phoneOrEmail).getJSONObject("groups").optJSONObject(group);
            return new JSONObject(g == null ? "{}" : g.toString());
        }
    }

    /**
     * Copies of the stored records of one kind, every user's, each with its patientID: food,
     * activity, water, pedometer, sleep, routine, reminder, chat, appointment, document, enquiry,
     * order, payment.
     */
    public JSONArray stored(String kind) throws JSONException {
        synchronized (api) {
            return new JSONArray(new JSONArray(api.table(kind)).toString());
        }
    }

    /** An expert's message to the user, served by the next chat sync; returns its chat id. */
    public String expertSays(String phoneOrEmail, String doctorID, String msg) throws JSONException {
        synchronized (api) {
            return api.chatMessage(api.findUser(phoneOrEmail).getInt("patientID"), doctorID, msg, "expert", null)
                    .getString("chatID");
        }
    }

    /** The bytes uploaded to the wallet under this file name, or null. */
    public byte[] vaultFile(String name) {
        synchronized (api) {
            return api.vault.get(name);
        }
    }

    /** A day the Fitbit API serves: mode steps, calories, distance or sleep; date yyyy-MM-dd. */
    public void putFitbitDay(String mode, String date, String value) {
        synchronized (fitbitDays) {
            String key = mode.equals("minutesAsleep") ? "sleep" : mode;
            if (!fitbitDays.containsKey(key)) fitbitDays.put(key, new TreeMap<String, String>());
            fitbitDays.get(key).put(date, value);
        }
    }

    /*===***HTTP***===*/

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("/api/") || path.startsWith("/ci/")) apiRequest(ex, path, body);
            else if (path.startsWith("/files/")) file(ex, path.substring("/files/".length()), body);
            else if (path.startsWith("/fitbit/")) fitbit(ex, path.substring("/fitbit/".length()));
            else if (path.equals("/youtube/v3/videos")) youtubeVideos(ex);
            else send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException alreadyAnswered) {
                // the reply was under way
            }
        } finally {
            ex.close();
        }
    }

    private void apiRequest(HttpExchange ex, String path, byte[] body) throws IOException, JSONException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        String expected = "Basic " + Base64.getEncoder()
                .encodeToString((USER + ":" + PASSWORD).getBytes(StandardCharsets.UTF_8));
        if (auth == null || !auth.trim().equals(expected)) {
            ex.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"salk\"");
            sendJson(ex, 401, BackendApi.fail(401, "Unauthorized"));
            return;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        JSONObject req;
        try {
            req = text.isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            sendJson(ex, 400, BackendApi.fail(400, "The request is not JSON."));
            return;
        }
        String name = path.substring(path.indexOf('/', 1) + 1);
        if (name.endsWith("/")) name = name.substring(0, name.length() - 1);
        JSONObject reply = api.handle(name, req);
        if (reply == null) sendJson(ex, 404, BackendApi.fail(404, "Unknown request: " + name));
        else sendJson(ex, 200, reply);
    }

    /** Images and files; a GET with doOutput may come as a POST with no body. */
    private void file(HttpExchange ex, String rest, byte[] body) throws IOException, JSONException {
        if (rest.startsWith("vault/")) {
            String name = rest.substring("vault/".length());
            byte[] data;
            synchronized (api) {
                if (body.length > 0 && !ex.getRequestMethod().equals("GET")) {
                    api.vault.put(name, body);
                    data = null;
                } else data = api.vault.get(name);
            }
            if (body.length > 0 && !ex.getRequestMethod().equals("GET")) sendJson(ex, 200, BackendApi.ok("File saved."));
            else if (data == null) send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            else send(ex, 200, contentType(rest), data);
            return;
        }
        boolean known;
        synchronized (api) {
            known = knownImage(rest);
        }
        if (known) send(ex, 200, contentType(rest), placeholder(rest.toLowerCase(Locale.US).endsWith(".png") ? "png" : "jpg"));
        else send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
    }

    /** Names the app can ask for: offer and plan images, chat files, expert photos, flags. */
    private boolean knownImage(String rest) throws JSONException {
        String[] p = rest.split("/");
        JSONObject seed = api.seed;
        if (p.length == 2 && p[0].equals("promocode")) return BackendApi.find(seed.getJSONArray("offers"), "image", p[1]) != null;
        if (p.length == 4 && p[0].equals("attach") && p[2].equals("plan"))
            return BackendApi.find(seed.getJSONArray("plans"), "imageName", p[3]) != null;
        if (p.length == 4 && p[0].equals("attach") && p[2].equals("chat")) {
            for (JSONObject m : api.table("chat")) if (m.optString("fileName").equals(p[3])) return true;
            return false;
        }
        if (p.length == 2 && p[0].equals("expert") && p[1].endsWith(".jpg")) {
            String hash = p[1].substring(0, p[1].length() - 4);
            for (String list : new String[]{"experts", "doctors"}) {
                JSONArray people = seed.getJSONArray(list);
                for (int i = 0; i < people.length(); i++)
                    if (sha1(people.getJSONObject(i).optString("doctorID")).equalsIgnoreCase(hash)) return true;
            }
            return false;
        }
        if (p.length == 2 && p[0].equals("flag") && p[1].endsWith(".png")) {
            List<String> iso = Arrays.asList(Locale.getISOCountries());
            return iso.contains(p[1].substring(0, p[1].length() - 4).toUpperCase(Locale.US));
        }
        return false;
    }

    /** The Fitbit time series the app reads, from the days put in; the token must be a Bearer one. */
    private void fitbit(HttpExchange ex, String rest) throws IOException, JSONException {
        String auth = ex.getRequestHeaders().getFirst("Authorization");
        if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).trim().isEmpty()) {
            JSONObject error = new JSONObject().put("errorType", "invalid_token").put("message", "Access token invalid");
            sendJson(ex, 401, new JSONObject().put("errors", new JSONArray().put(error)).put("success", false));
            return;
        }
        Matcher m = FITBIT.matcher(rest);
        if (!m.matches()) {
            send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String mode = m.group(1) == null ? "sleep" : m.group(1);
        int days = m.group(2).equals("1m") ? 30 : 1;
        JSONArray series = new JSONArray();
        long now = System.currentTimeMillis();
        synchronized (fitbitDays) {
            TreeMap<String, String> values = fitbitDays.get(mode);
            for (int d = days - 1; d >= 0; d--) {
                String date = BackendApi.fmt(now - d * 24L * 3600 * 1000, BackendApi.DAY);
                if (values != null && values.containsKey(date))
                    series.put(new JSONObject().put("dateTime", date).put("value", values.get(date)));
            }
        }
        sendJson(ex, 200, new JSONObject().put(mode.equals("sleep") ? "sleep-minutesAsleep" : "activities-" + mode, series));
    }

    /** The YouTube Data API's videos list: each asked id ({@code id=a,b}) that the seed holds statistics for. */
    private void youtubeVideos(HttpExchange ex) throws IOException, JSONException {
        JSONObject statistics = api.seed.getJSONObject("videoStatistics");
        JSONArray items = new JSONArray();
        String query = ex.getRequestURI().getQuery();
        for (String param : query == null ? new String[0] : query.split("&"))
            if (param.startsWith("id="))
                for (String id : param.substring(3).split(","))
                    if (statistics.has(id))
                        items.put(new JSONObject().put("kind", "youtube#video").put("id", id).put("statistics", statistics.get(id)));
        sendJson(ex, 200, new JSONObject().put("kind", "youtube#videoListResponse").put("items", items));
    }

    /*===***helpers***===*/

    private byte[] placeholder(String format) throws IOException {
        synchronized (placeholders) {
            if (!placeholders.containsKey(format)) {
                BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
                int rgb = new Color(0x4C, 0xAF, 0x50).getRGB();
                for (int x = 0; x < 16; x++) for (int y = 0; y < 16; y++) image.setRGB(x, y, rgb);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(image, format.equals("png") ? "png" : "jpeg", out);
                placeholders.put(format, out.toByteArray());
            }
            return placeholders.get(format);
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase(Locale.US);
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        return "application/octet-stream";
    }

    /** Lower-case hex SHA-1 of a text (the expert photo names). */
    static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8)))
                hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, int status, JSONObject json) throws IOException {
        send(ex, status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
