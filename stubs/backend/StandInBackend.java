/*
 * Stand-in for the park app's servers, which can't be had on this machine: the app API
 * (https://api.parkapp.example/ v1 and v2, and the auth host), live data
 * (https://live-data.parkapp.example/), the venue API (https://api.venue.example/) and the event
 * service (https://api.eventservice.example/v3/events). Plain Java on the JDK's
 * com.sun.net.httpserver: one listener per host, each on localhost on a free port. install() points
 * the app's URLs at it through the system properties "occasio.endpoint.<host>" that
 * cynelia.com.occasio.api.ApiUtils.endpoint reads (the code's own hosts stay the default).
 *
 * It serves what a folder holds (stubs/backend ships one):
 *   bundles/<any name>/         one data bundle version each: manifest.json {"version": ISO date},
 *                               records.json, collections.json, media/<id>/...
 *   live-data/<api key>.json    the live data document
 *   notifications/<id>.json     {"id", "alert", "action_type", "action"[, "beacon": {uuid, major, minor}]}
 *   media/<file>                public media files (GET /media/<file> on the API host, no token),
 *                               typed by their extension
 * The media hashes of each bundle are taken when the server starts or publishBundles() is called
 * (publication); zips are built from the folder when they are asked for.
 *
 * By hand: java -cp target/classes:<android-all jar> backend.StandInBackend stubs/backend
 * prints the -D settings for the started server.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StandInBackend {

    public static final String API = "occasio.endpoint.api.parkapp.example";
    public static final String AUTH = "occasio.endpoint.auth.parkapp.example";
    public static final String LIVE_DATA = "occasio.endpoint.live-data.parkapp.example";
    public static final String VENUE = "occasio.endpoint.api.venue.example";
    public static final String EVENTS = "occasio.endpoint.api.eventservice.example";

    private static final Pattern AUTH_FIELD = Pattern.compile("([\\w-]+)=\"([^\"]*)\"");
    private static final Pattern BOUNDARY = Pattern.compile("boundary=([^;\\s]+)");
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");

    private interface Route {
        void handle(HttpExchange exchange, String route) throws Exception;
    }

    /** What the callers sent: installation token → its fields (and push token fields). */
    public final Map<String, JSONObject> installations = new ConcurrentHashMap<>();
    /** Installation token → the last device status. */
    public final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
    public final List<JSONObject> locations = new CopyOnWriteArrayList<>();
    public final Map<Integer, JSONObject> beaconPings = new ConcurrentHashMap<>();
    /** Notification ids whose receipt came in, in order. */
    public final List<Integer> receipts = new CopyOnWriteArrayList<>();
    /** Posted events by their "lid": a batch sent again is kept once; and the API key of each batch. */
    public final Map<String, JSONObject> events = new ConcurrentHashMap<>();
    public final StandInPayments payments = new StandInPayments();
    public final List<String> eventApiKeys = new CopyOnWriteArrayList<>();
    /** The data bundles served: "full <version>" or "delta <from> <to>". */
    public final List<String> bundlesServed = new CopyOnWriteArrayList<>();

    private final File root;
    private final Map<String, String> settings = new LinkedHashMap<>();
    private final List<HttpServer> servers = new ArrayList<>();
    private final TreeMap<Instant, File> bundles = new TreeMap<>();
    private final Map<File, JSONObject> manifests = new ConcurrentHashMap<>();
    private final Map<String, String> venueStore = new ConcurrentHashMap<>();
    private final Map<Integer, String> jobs = new ConcurrentHashMap<>();
    private final Set<Integer> polledJobs = ConcurrentHashMap.newKeySet();
    private final AtomicInteger ids = new AtomicInteger();

    private StandInBackend(File root) {
        this.root = root;
    }

    public static StandInBackend start(File root) throws Exception {
        StandInBackend backend = new StandInBackend(root);
        backend.publishBundles();
        String api = backend.listen(backend::api);
        backend.settings.put(API, api);
        backend.settings.put(AUTH, api);
        backend.settings.put(LIVE_DATA, backend.listen(backend::liveData));
        backend.settings.put(VENUE, backend.listen(backend::venue));
        backend.settings.put(EVENTS, backend.listen(backend::events));
        return backend;
    }

    public static void main(String[] args) throws Exception {
        StandInBackend backend = start(new File(args.length > 0 ? args[0] : "stubs/backend"));
        for (Map.Entry<String, String> setting : backend.settings.entrySet()) {
            System.out.println("-D" + setting.getKey() + "=" + setting.getValue());
        }
    }

    /** Points the app's URLs at this server, for this process. */
    public StandInBackend install() {
        for (Map.Entry<String, String> setting : settings.entrySet()) {
            System.setProperty(setting.getKey(), setting.getValue());
        }
        return this;
    }

    public String url(String setting) {
        return settings.get(setting);
    }

    public void stop() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    private String listen(Route route) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            try {
                route.handle(exchange, exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
            } catch (Exception e) {
                send(exchange, 500, error(false, e.toString()));
            } finally {
                exchange.close();
            }
        });
        server.start();
        servers.add(server);
        return "http://localhost:" + server.getAddress().getPort() + "/";
    }

    // App API (v1; the v2 payment endpoints are StandInPayments)

    private void api(HttpExchange exchange, String route) throws Exception {
        Map<String, String> authorization = authorization(exchange);
        Matcher media = Pattern.compile("GET /media/([\\w.-]+)").matcher(route);
        if (media.matches()) {
            File file = new File(root, "media/" + media.group(1));
            if (!file.isFile()) {
                send(exchange, 404, error(false, "No such media"));
                return;
            }
            String name = file.getName();
            exchange.getResponseHeaders().add("Content-Type", name.endsWith(".mp4") ? "video/mp4"
                    : name.endsWith(".png") ? "image/png" : name.endsWith(".jpg") ? "image/jpeg" : "application/octet-stream");
            byte[] bytes = Files.readAllBytes(file.toPath());
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            return;
        }
        if (route.equals("POST /v1/installation")) {
            if (authorization.getOrDefault("api-key", "").isEmpty()) {
                send(exchange, 401, error(false, "Missing API key"));
                return;
            }
            String token = UUID.randomUUID().toString();
            installations.put(token, fields(exchange));
            send(exchange, 200, new JSONObject().put("token", token).toString());
            return;
        }
        String token = authorization.get("installation-token");
        if (token == null || !installations.containsKey(token)) {
            send(exchange, 401, error(false, "Unknown installation", "authorization_unknown_installation"));
            return;
        }
        String date = exchange.getRequestHeaders().getFirst("Date");
        Matcher match;
        if ((match = Pattern.compile("PATCH /v1/(device|installation)/([^/]+)").matcher(route)).matches()) {
            if (!match.group(2).equals(token)) {
                send(exchange, 403, error(false, "Installation token mismatch"));
            } else {
                merge(match.group(1).equals("device") ? devices.computeIfAbsent(token, t -> new JSONObject()) : installations.get(token), fields(exchange));
                send(exchange, 204, null);
            }
        } else if (route.equals("POST /v1/location")) {
            locations.add(fields(exchange).put("date", date).put("installation", token));
            send(exchange, 204, null);
        } else if (route.equals("POST /v1/beacon-ping")) {
            JSONObject ping = fields(exchange).put("date", date).put("installation", token);
            int id = ids.incrementAndGet();
            beaconPings.put(id, ping);
            JSONArray notifications = new JSONArray();
            for (JSONObject notification : notifications()) {
                JSONObject beacon = notification.optJSONObject("beacon");
                if (beacon != null && beacon.optString("uuid").equalsIgnoreCase(ping.optString("uuid"))
                        && beacon.optString("major").equals(ping.optString("major")) && beacon.optString("minor").equals(ping.optString("minor"))) {
                    notifications.put(notification);
                }
            }
            send(exchange, 200, new JSONObject().put("id", id).put("notifications", notifications).toString());
        } else if ((match = Pattern.compile("PATCH /v1/beacon-ping/(\\d+)").matcher(route)).matches()) {
            JSONObject ping = beaconPings.get(Integer.parseInt(match.group(1)));
            if (ping == null) {
                send(exchange, 404, error(false, "Unknown beacon ping"));
            } else {
                merge(ping, fields(exchange).put("exit_date", date));
                send(exchange, 200, new JSONObject().put("id", Integer.parseInt(match.group(1))).toString());
            }
        } else if ((match = Pattern.compile("(GET|POST) /v1/notification/(\\d+)(/receipt)?").matcher(route)).matches()
                && match.group(1).equals("GET") == (match.group(3) == null)) {
            File file = new File(root, "notifications/" + match.group(2) + ".json");
            if (!file.isFile()) {
                send(exchange, 404, error(false, "Unknown notification"));
            } else if (match.group(3) == null) {
                send(exchange, 200, read(file));
            } else {
                receipts.add(Integer.parseInt(match.group(2)));
                send(exchange, 204, null);
            }
        } else if (route.equals("GET /v1/data")) {
            dataBundle(exchange, query(exchange).get("version"));
        } else if (!payments.handle(exchange, route)) {
            send(exchange, 404, error(false, "No such endpoint: " + route));
        }
    }

    // Data bundles: the newest version in full, or the changes since the version asked for

    /** Publishes the bundle folders again, taking the hashes of their media as they are now. */
    public void publishBundles() throws Exception {
        bundles.clear();
        manifests.clear();
        File[] folders = new File(root, "bundles").listFiles(File::isDirectory);
        for (File folder : folders == null ? new File[0] : folders) {
            JSONObject manifest = new JSONObject(read(new File(folder, "manifest.json")));
            JSONObject media = new JSONObject();
            for (File item : children(new File(folder, "media"))) {
                media.put(item.getName(), hash(item));
            }
            manifests.put(folder, manifest.put("hashes", new JSONObject().put("media", media)));
            bundles.put(Instant.parse(manifest.getString("version")), folder);
        }
    }

    private void dataBundle(HttpExchange exchange, String version) throws Exception {
        if (bundles.isEmpty()) {
            send(exchange, 404, error(false, "No data bundle"));
            return;
        }
        File newest = bundles.lastEntry().getValue();
        File from = null;
        for (File folder : bundles.values()) {
            if (manifests.get(folder).getString("version").equals(version)) {
                from = folder;
            }
        }
        if (version != null && from == null) {
            send(exchange, 404, error(false, "Data version not found", "data_version_must_exist"));
            return;
        }
        if (from == newest) {
            send(exchange, 304, null);
            return;
        }
        exchange.getResponseHeaders().add("Content-Type", "application/zip");
        exchange.sendResponseHeaders(200, 0);
        try (ZipOutputStream zip = new ZipOutputStream(exchange.getResponseBody())) {
            zipEntry(zip, "manifest.json", manifests.get(newest).toString().getBytes(UTF_8));
            for (String name : new String[] { "records.json", "collections.json" }) {
                zipEntry(zip, name, Files.readAllBytes(new File(newest, name).toPath()));
            }
            zipEntry(zip, "media/", null);
            if (from == null) {
                zipTree(zip, "media/", new File(newest, "media"));
                bundlesServed.add("full " + manifests.get(newest).getString("version"));
                return;
            }
            bundlesServed.add("delta " + version + " " + manifests.get(newest).getString("version"));
            zipEntry(zip, "deltas/", null);
            JSONObject remove = new JSONObject();
            for (File item : children(new File(newest, "media"))) {
                File old = new File(from, "media/" + item.getName());
                if (!old.isDirectory()) {
                    zipTree(zip, "media/" + item.getName() + "/", item);
                    continue;
                }
                for (String file : files(item, "")) {
                    byte[] bytes = Files.readAllBytes(new File(item, file).toPath());
                    File before = new File(old, file);
                    if (!before.isFile() || !Arrays.equals(bytes, Files.readAllBytes(before.toPath()))) {
                        zipEntry(zip, "deltas/" + item.getName() + "/" + file, bytes);
                    }
                }
            }
            for (File item : children(new File(from, "media"))) {
                for (String file : files(item, "")) {
                    if (!new File(newest, "media/" + item.getName() + "/" + file).isFile()) {
                        if (!remove.has(item.getName())) {
                            remove.put(item.getName(), new JSONArray());
                        }
                        remove.getJSONArray(item.getName()).put(file);
                    }
                }
            }
            if (remove.length() > 0) {
                zipEntry(zip, "deltas/remove.json", remove.toString().getBytes(UTF_8));
            }
        }
    }

    private static void zipEntry(ZipOutputStream zip, String name, byte[] bytes) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        if (bytes != null) {
            zip.write(bytes);
        }
        zip.closeEntry();
    }

    private static void zipTree(ZipOutputStream zip, String prefix, File folder) throws IOException {
        for (String file : files(folder, "")) {
            zipEntry(zip, prefix + file, Files.readAllBytes(new File(folder, file).toPath()));
        }
    }

    /** The files under a folder, as paths relative to it. */
    private static List<String> files(File folder, String prefix) {
        List<String> files = new ArrayList<>();
        for (File child : children(folder)) {
            if (child.isDirectory()) {
                files.addAll(files(child, prefix + child.getName() + "/"));
            } else {
                files.add(prefix + child.getName());
            }
        }
        return files;
    }

    /** The sorted, non-hidden entries of a folder. */
    private static List<File> children(File folder) {
        File[] children = folder.listFiles(file -> !file.getName().startsWith("."));
        List<File> list = new ArrayList<>(Arrays.asList(children == null ? new File[0] : children));
        list.sort((a, b) -> a.getName().compareTo(b.getName()));
        return list;
    }

    /** The bundle hash of a media folder: each sorted name with its file's or subtree's hash, hashed again. */
    private static String hash(File folder) throws Exception {
        StringBuilder names = new StringBuilder();
        for (File child : children(folder)) {
            names.append(child.getName()).append(child.isDirectory() ? hash(child) : sha1(Files.readAllBytes(child.toPath())));
        }
        return sha1(names.toString().getBytes(UTF_8));
    }

    private static String sha1(byte[] bytes) throws Exception {
        return String.format("%040x", new BigInteger(1, MessageDigest.getInstance("SHA-1").digest(bytes)));
    }

    // Live data, the venue API and the event service

    private void liveData(HttpExchange exchange, String route) throws Exception {
        Matcher match = Pattern.compile("GET /([^/]+\\.json)").matcher(route);
        File file = match.matches() ? new File(root, "live-data/" + match.group(1)) : null;
        if (file != null && file.isFile()) {
            send(exchange, 200, read(file));
        } else {
            send(exchange, 404, error(false, "No live data"));
        }
    }

    /**
     * A store of JSON documents by path for the scripts' API calls. Under v3/ a change is a job:
     * 202 with its Location, pending at the first poll, then succeeded with the stored document.
     */
    private void venue(HttpExchange exchange, String route) throws Exception {
        String path = route.substring(route.indexOf(' ') + 1);
        boolean v3 = path.startsWith("/v3/");
        String token = authorization(exchange).get("installation-token");
        if (token == null || !installations.containsKey(token)) {
            send(exchange, 401, error(v3, "Unknown installation", "authorization_unknown_installation"));
            return;
        }
        Matcher job = Pattern.compile("/v3/jobs/(\\d+)").matcher(path);
        if (job.matches()) {
            int id = Integer.parseInt(job.group(1));
            if (!jobs.containsKey(id)) {
                send(exchange, 404, error(true, "Unknown job", "not_found"));
            } else if (polledJobs.add(id)) {
                send(exchange, 200, "{\"status\":\"pending\"}", "Retry-After", "1");
            } else {
                send(exchange, 200, new JSONObject().put("status", "succeeded").put("data", new JSONObject(jobs.get(id))).toString());
            }
            return;
        }
        String method = exchange.getRequestMethod();
        String stored = venueStore.get(path);
        if (method.equals("GET") || method.equals("DELETE")) {
            if (stored == null) {
                send(exchange, 404, error(v3, "Not found: " + path, "not_found"));
            } else {
                if (method.equals("DELETE")) {
                    venueStore.remove(path);
                }
                send(exchange, 200, stored);
            }
            return;
        }
        JSONObject document = fields(exchange);
        if (method.equals("PATCH") && stored != null) {
            document = merge(new JSONObject(stored), document);
        }
        venueStore.put(path, document.toString());
        if (v3) {
            int id = ids.incrementAndGet();
            jobs.put(id, document.toString());
            send(exchange, 202, "{\"status\":\"pending\"}", "Location", settings.get(VENUE) + "v3/jobs/" + id);
        } else {
            send(exchange, 200, document.toString());
        }
    }

    private void events(HttpExchange exchange, String route) throws Exception {
        if (!route.equals("POST /v3/events")) {
            send(exchange, 404, error(true, "No such endpoint: " + route, "not_found"));
            return;
        }
        String apiKey = exchange.getRequestHeaders().getFirst("X-API-Key");
        if (apiKey == null || apiKey.isEmpty()) {
            send(exchange, 401, error(true, "Missing API key", "unauthorized"));
            return;
        }
        JSONArray data = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), UTF_8)).getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            JSONObject event = data.getJSONObject(i);
            events.put(event.getString("lid"), event);
        }
        eventApiKeys.add(apiKey);
        send(exchange, 200, new JSONObject().put("accepted", data.length()).toString());
    }

    // Helpers

    private List<JSONObject> notifications() throws Exception {
        List<JSONObject> notifications = new ArrayList<>();
        for (File file : children(new File(root, "notifications"))) {
            notifications.add(new JSONObject(read(file)));
        }
        return notifications;
    }

    /** The fields of "ParkApp api-key=\"…\", installation-token=\"…\"". */
    private static Map<String, String> authorization(HttpExchange exchange) {
        Map<String, String> fields = new LinkedHashMap<>();
        Matcher field = AUTH_FIELD.matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")));
        while (field.find()) {
            fields.put(field.group(1), field.group(2));
        }
        return fields;
    }

    private static Map<String, String> query(HttpExchange exchange) throws Exception {
        Map<String, String> query = new LinkedHashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] parts = pair.split("=", 2);
            query.put(java.net.URLDecoder.decode(parts[0], "UTF-8"), parts.length > 1 ? java.net.URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        return query;
    }

    /** A request body as one JSON object: JSON as sent, multipart form fields as strings. */
    private static JSONObject fields(HttpExchange exchange) throws Exception {
        String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        JSONObject fields = new JSONObject();
        Matcher boundary = BOUNDARY.matcher(type);
        if (type.startsWith("application/json") && !body.isEmpty()) {
            return new JSONObject(body);
        } else if (type.startsWith("multipart/form-data") && boundary.find()) {
            for (String part : body.split("\r\n--" + Pattern.quote(boundary.group(1)))) {
                int value = part.indexOf("\r\n\r\n");
                Matcher name = PART_NAME.matcher(part);
                if (value >= 0 && name.find() && name.start() < value) {
                    fields.put(name.group(1), part.substring(value + 4));
                }
            }
        }
        return fields;
    }

    private static JSONObject merge(JSONObject target, JSONObject changes) throws Exception {
        for (Iterator<String> keys = changes.keys(); keys.hasNext(); ) {
            String key = keys.next();
            target.put(key, changes.get(key));
        }
        return target;
    }

    /** {"error": {"reason", "flags"}} as the v1 API answers, {"error": {"detail", "codes"}} under v3. */
    private static String error(boolean v3, String reason, String... flags) {
        try {
            JSONArray codes = new JSONArray(Arrays.asList(flags));
            return new JSONObject().put("error", v3 ? new JSONObject().put("detail", reason).put("codes", codes)
                    : new JSONObject().put("reason", reason).put("flags", codes)).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int code, String json, String... headers) throws IOException {
        for (int i = 0; i + 1 < headers.length; i += 2) {
            exchange.getResponseHeaders().add(headers[i], headers[i + 1]);
        }
        byte[] bytes = json == null ? new byte[0] : json.getBytes(UTF_8);
        if (json != null) {
            exchange.getResponseHeaders().add("Content-Type", "application/json");
        }
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), UTF_8);
    }
}
