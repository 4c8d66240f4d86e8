/*
 * Stub trap server: a stand-in for the trap monitoring server that the app talks to, written for
 * this project's tests and demo. It is not the real server and knows only the calls the app makes.
 *
 * It serves HTTPS on 127.0.0.1:443 for the eight host names of the app's URLs (stubs/hosts maps
 * them to 127.0.0.1) and computes every answer from a data file: the system property stub.data,
 * default stubs/data.json relative to the working directory (the repository root). The file holds
 * users, one company's traps, species with their genus, catch records, disease points, breeding
 * points and suggestion texts per genus. Interventions are kept in memory as they are created and
 * updated. Sign-in hands out a random token; every other call needs "Authorization: Bearer <token>".
 *
 * Dates: a catch record gives its day as daysAgo (0 = the day the server starts) and a local time
 * HH:mm; they are turned into dates at start, in the JVM default time zone. A record of today
 * whose time is still to come is dated today 00:00, so every record lies in the past. Request
 * dates are read as local yyyy-MM-dd'T'HH:mm:ss or as an instant with Z or an offset (with or
 * without milliseconds). Days, months and years are those of the JVM default time zone.
 *
 * Certificate: stubs/stub.p12 (PKCS12, password changeit) is the server's key store and the trust
 * store of the JVM that runs the app. It was made with:
 *   keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 36500 \
 *     -dname "CN=stub trap server" -ext "SAN=dns:auth-api.example,dns:api.example,\
 *     dns:api.insect-monitor.example,dns:api.trap-monitor.example,dns:api.trap-tracker.example,\
 *     dns:api.vectortrap.example,dns:moskeet-api.jalmelix.com,dns:reports-api.example,ip:127.0.0.1" \
 *     -keystore stubs/stub.p12 -storetype PKCS12 -storepass changeit -keypass changeit
 * The JVM that runs the app gets: -Djdk.net.hosts.file=stubs/hosts
 *   -Djavax.net.ssl.trustStore=stubs/stub.p12 -Djavax.net.ssl.trustStorePassword=changeit
 *   -Djavax.net.ssl.trustStoreType=PKCS12
 *
 * Use: StubServer.start() in a test (starts once per JVM, later calls return the same server), or
 * run main to serve until the process is stopped.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    private static final String LOST = "Lost connection to server, please retry";
    private static final char[] PASSWORD = "changeit".toCharArray();
    /** Local date and time, as the catch tables and suggestion days show them. */
    private static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /** Instants in UTC, as interventions keep their date. */
    private static final DateTimeFormatter UTC = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(ZoneOffset.UTC);
    private static final String[] FIELDS = {"time", "target", "method", "activity", "remarks"};

    private static StubServer instance;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final ZoneId zone = ZoneId.systemDefault();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject data;
    /** Species name to genus, in the data file's order. */
    private final Map<String, String> genusOf = new LinkedHashMap<>();
    private final Map<String, JsonObject> trapsById = new LinkedHashMap<>();
    private final List<Catch> catches = new ArrayList<>();
    private final Map<String, JsonObject> userOfToken = new HashMap<>();
    private final List<JsonObject> interventions = new ArrayList<>();
    /** Calls that need a token: "METHOD path" to the answer for (request body, user). */
    private final Map<String, BiFunction<JsonObject, JsonObject, Object>> routes = new HashMap<>();

    private static final class Catch {
        String trap, species;
        int male, female;
        LocalDateTime time;
        Instant at;
    }

    /** Starts the server once per JVM; later calls return the running one. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer(Paths.get(System.getProperty("stub.data", "stubs/data.json")));
            } catch (Exception e) {
                throw new IllegalStateException("The stub server did not start", e);
            }
        }
        return instance;
    }

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("Stub trap server on https://127.0.0.1:443 with " + System.getProperty("stub.data", "stubs/data.json"));
        Thread.currentThread().join();
    }

    private StubServer(Path dataFile) throws Exception {
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement e : data.getAsJsonArray("species")) {
            genusOf.put(str(e.getAsJsonObject(), "name"), str(e.getAsJsonObject(), "genus"));
        }
        for (JsonElement e : data.getAsJsonArray("traps")) {
            trapsById.put(str(e.getAsJsonObject(), "_id"), e.getAsJsonObject());
        }
        LocalDateTime now = LocalDateTime.now(zone);
        for (JsonElement e : data.getAsJsonArray("catches")) {
            JsonObject o = e.getAsJsonObject();
            Catch c = new Catch();
            c.trap = str(o, "trap");
            c.species = str(o, "species");
            c.male = o.get("male").getAsInt();
            c.female = o.get("female").getAsInt();
            c.time = now.toLocalDate().minusDays(o.get("daysAgo").getAsLong()).atTime(LocalTime.parse(str(o, "time")));
            if (c.time.isAfter(now)) {
                c.time = now.toLocalDate().atStartOfDay();
            }
            c.at = c.time.atZone(zone).toInstant();
            catches.add(c);
        }

        routes.put("POST /devices/device_mosquito_count", (req, user) -> ok(deviceCounts(company(user))));
        routes.put("POST /devicehealth/list", (req, user) -> ok(toArray(traps(company(user)))));
        routes.put("POST /diseasespoints/list", (req, user) -> ok(ofCompany("diseasePoints", company(user))));
        routes.put("POST /breedingpoints/list", (req, user) -> ok(ofCompany("breedingPoints", company(user))));
        routes.put("POST /devices/monthly_graph", this::monthlyGraph);
        routes.put("POST /devices/device_graph", (req, user) -> ok(dayGraph(req, company(user))));
        routes.put("POST /devices/device_graph_table", (req, user) -> ok(catchTable(req, company(user))));
        routes.put("POST /devices/device_hourly_mosquito_table", (req, user) -> ok(catchTable(req, company(user))));
        routes.put("POST /devices/device_hourly_mosquito_count", (req, user) -> ok(hourlyCounts(req, company(user))));
        routes.put("POST /devices/summarized_report", (req, user) -> ok(summary(req, company(user))));
        routes.put("POST /interventions/create", (req, user) -> createIntervention(req, company(user)));
        routes.put("PUT /interventions/update", (req, user) -> updateIntervention(req, company(user)));
        routes.put("POST /interventions/list", (req, user) -> ok(interventionList(company(user))));
        routes.put("POST /interventions/suggestions/list", (req, user) -> ok(suggestions(req, company(user))));

        // Test classes may be loaded by more than one class loader (Robolectric sandboxes); the
        // system property tells them that this JVM already serves the port.
        synchronized (System.getProperties()) {
            if (System.getProperty("stubserver.running") == null) {
                listen();
                System.setProperty("stubserver.running", "https://127.0.0.1:443");
            }
        }
    }

    private void listen() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Paths.get("stubs/stub.p12"))) {
            keyStore.load(in, PASSWORD);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        // Makes the TLS classes set themselves up now, with the security providers of this moment:
        // a provider put first later (Robolectric puts Conscrypt first) then cannot break them.
        ssl.createSSLEngine();
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        // Started from a daemon thread, so the dispatcher thread it makes is a daemon too and a
        // test JVM can end while the server runs.
        Thread starter = new Thread(server::start);
        starter.setDaemon(true);
        starter.start();
        starter.join();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Object answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            answer = answer(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath(),
                    exchange.getRequestHeaders().getFirst("Authorization"), body);
        } catch (RuntimeException e) {
            answer = failure(String.valueOf(e.getMessage()));
        }
        int status = answer == null ? 404 : 200;
        byte[] out = gson.toJson(answer == null ? failure("Not found") : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    /** The answer to one call, or null for a call the server does not know. */
    private synchronized Object answer(String route, String authorization, String body) {
        if (route.equals("POST /users/auth/login")) {
            return login(form(body));
        }
        BiFunction<JsonObject, JsonObject, Object> handler = routes.get(route);
        if (handler == null) {
            return null;
        }
        JsonObject user = authorization != null && authorization.startsWith("Bearer ")
                ? userOfToken.get(authorization.substring(7).trim()) : null;
        if (user == null) {
            JsonObject lost = failure(LOST);
            lost.addProperty("status", LOST);
            return lost;
        }
        JsonObject request = body.trim().startsWith("{") ? JsonParser.parseString(body).getAsJsonObject() : new JsonObject();
        return handler.apply(request, user);
    }

    // ---- sign-in ----

    private Object login(Map<String, String> form) {
        JsonObject user = user(form.get("username"), form.get("password"));
        if (user == null) {
            return failure("Invalid username or password");
        }
        String token = hex(16);
        userOfToken.put(token, user);
        JsonObject profile = new JsonObject();
        profile.addProperty("companyID", company(user));
        profile.addProperty("username", str(user, "username"));
        JsonObject answer = new JsonObject();
        answer.addProperty("success", true);
        answer.addProperty("token", token);
        answer.add("result", toArray(List.of(profile)));
        return answer;
    }

    private JsonObject user(String username, String password) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (str(u, "username").equals(username) && str(u, "password").equals(password)) {
                return u;
            }
        }
        return null;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    // ---- traps, points and catch counts ----

    /** Per trap, over all its catch records: total, average a day with catches, counts by species. */
    private JsonArray deviceCounts(String company) {
        JsonArray result = new JsonArray();
        for (JsonObject trap : traps(company)) {
            List<Catch> list = catches(company, str(trap, "_id"), null, null);
            int total = total(list);
            long days = list.stream().map(c -> c.time.toLocalDate()).distinct().count();
            JsonObject o = new JsonObject();
            o.addProperty("_id", str(trap, "_id"));
            o.addProperty("totalCount", total);
            o.addProperty("avgCount", days == 0 ? 0 : Math.round((double) total / days));
            JsonArray names = new JsonArray();
            for (Map.Entry<String, Integer> e : ranking(list, s -> s)) {
                JsonObject n = new JsonObject();
                n.addProperty("name", e.getKey());
                n.addProperty("nameWiseCount", e.getValue());
                names.add(n);
            }
            o.add("nameWiseData", names);
            o.add("deviceData", trap);
            result.add(o);
        }
        return result;
    }

    /**
     * Twelve months of one year, January first, after a header row: per month [species, male,
     * female] for each species caught, for the trap _id or the whole company without it.
     * Authenticated by the username and password of the body as well as the token.
     */
    private Object monthlyGraph(JsonObject request, JsonObject tokenUser) {
        JsonObject user = user(str(request, "username"), str(request, "password"));
        if (user == null) {
            return failure("Invalid username or password");
        }
        int year = Integer.parseInt(str(request, "year"));
        List<Catch> list = catches(company(user), str(request, "_id"), null, null).stream()
                .filter(c -> c.time.getYear() == year).collect(Collectors.toList());
        JsonObject answer = new JsonObject();
        if (list.isEmpty()) {
            answer.addProperty("error", "No data found for " + year);
            return answer;
        }
        JsonArray months = new JsonArray();
        months.add(gson.toJsonTree(List.of("Species", "Male", "Female")));
        for (int month = 1; month <= 12; month++) {
            JsonArray rows = new JsonArray();
            for (String species : genusOf.keySet()) {
                int m = 0, f = 0;
                for (Catch c : list) {
                    if (c.time.getMonthValue() == month && c.species.equals(species)) {
                        m += c.male;
                        f += c.female;
                    }
                }
                if (m + f > 0) {
                    JsonArray row = new JsonArray();
                    row.add(species);
                    row.add(m);
                    row.add(f);
                    rows.add(row);
                }
            }
            months.add(rows);
        }
        answer.add("data", months);
        return answer;
    }

    /** The trap's catches a day, one ["epoch ms of local midnight", "count"] pair each day of the range. */
    private JsonArray dayGraph(JsonObject request, String company) {
        Instant from = time(request, "fromDate"), to = time(request, "toDate");
        List<Catch> list = catches(company, str(request, "_id"), from, to);
        JsonArray pairs = new JsonArray();
        for (LocalDate day = day(from); !day.isAfter(day(to)); day = day.plusDays(1)) {
            final LocalDate d = day;
            JsonArray pair = new JsonArray();
            pair.add(String.valueOf(d.atStartOfDay(zone).toInstant().toEpochMilli()));
            pair.add(String.valueOf(total(list.stream().filter(c -> c.time.toLocalDate().equals(d)).collect(Collectors.toList()))));
            pairs.add(pair);
        }
        JsonObject o = new JsonObject();
        o.add("mosquito", pairs);
        return toArray(List.of(o));
    }

    /** The trap's catch records in the range, newest first. */
    private JsonArray catchTable(JsonObject request, String company) {
        List<Catch> list = catches(company, str(request, "_id"), time(request, "fromDate"), time(request, "toDate"));
        list.sort((a, b) -> b.at.compareTo(a.at));
        JsonArray rows = new JsonArray();
        for (Catch c : list) {
            JsonObject o = new JsonObject();
            o.addProperty("speciesName", c.species);
            o.addProperty("generic", genusOf.get(c.species));
            o.addProperty("maleCount", c.male);
            o.addProperty("femaleCount", c.female);
            o.addProperty("totalCount", c.male + c.female);
            o.addProperty("fileDateAndTime", LOCAL.format(c.time));
            rows.add(o);
        }
        return rows;
    }

    /** Per species caught in the range: counts by hour of the day (0-23), summed over the days. */
    private JsonArray hourlyCounts(JsonObject request, String company) {
        List<Catch> list = catches(company, str(request, "_id"), time(request, "fromDate"), time(request, "toDate"));
        JsonArray result = new JsonArray();
        for (String species : genusOf.keySet()) {
            TreeMap<Integer, Integer> byHour = new TreeMap<>();
            for (Catch c : list) {
                if (c.species.equals(species)) {
                    byHour.merge(c.time.getHour(), c.male + c.female, Integer::sum);
                }
            }
            if (!byHour.isEmpty()) {
                JsonArray points = new JsonArray();
                byHour.forEach((hour, count) -> {
                    JsonObject p = new JsonObject();
                    p.addProperty("x", hour);
                    p.addProperty("y", count);
                    points.add(p);
                });
                JsonObject o = new JsonObject();
                o.addProperty("name", species);
                o.add("data", points);
                result.add(o);
            }
        }
        return result;
    }

    /**
     * Per trap over one whole day ("date") or a range ("fromDate", "toDate"): the average count a
     * day of the range (as a string), its colour, the top genus ("name") and species ("null" when
     * nothing was caught). Colours by that average: below 25 green #4caf50, 25-49 yellow #ffeb3b,
     * 50-99 orange #ff9800, 100 and more red #f44336.
     */
    private JsonArray summary(JsonObject request, String company) {
        Instant from, to;
        if (request.has("date")) {
            LocalDate day = day(time(request, "date"));
            from = day.atStartOfDay(zone).toInstant();
            to = day.plusDays(1).atStartOfDay(zone).toInstant().minusNanos(1);
        } else {
            from = time(request, "fromDate");
            to = time(request, "toDate");
        }
        long days = Math.max(1, ChronoUnit.DAYS.between(day(from), day(to)) + 1);
        JsonArray result = new JsonArray();
        for (JsonObject trap : traps(company)) {
            List<Catch> list = catches(company, str(trap, "_id"), from, to);
            long average = Math.round((double) total(list) / days);
            List<Map.Entry<String, Integer>> genera = ranking(list, genusOf::get);
            List<Map.Entry<String, Integer>> species = ranking(list, s -> s);
            JsonObject o = new JsonObject();
            o.addProperty("_id", str(trap, "_id"));
            o.addProperty("avgCount", String.valueOf(average));
            o.addProperty("color", average >= 100 ? "#f44336" : average >= 50 ? "#ff9800" : average >= 25 ? "#ffeb3b" : "#4caf50");
            o.addProperty("name", genera.isEmpty() ? "null" : genera.get(0).getKey());
            o.addProperty("highestSpecies", species.isEmpty() ? "null" : species.get(0).getKey());
            o.add("deviceData", trap);
            result.add(o);
        }
        return result;
    }

    // ---- interventions and suggestions ----

    private Object createIntervention(JsonObject request, String company) {
        String device = str(request, "deviceID");
        if (trap(company, device) == null) {
            return failure("Invalid device");
        }
        JsonObject i = new JsonObject();
        i.addProperty("_id", hex(12));
        i.addProperty("deviceID", device);
        i.addProperty("companyID", company);
        i.addProperty("date", UTC.format(time(request, "date")));
        for (String field : FIELDS) {
            i.addProperty(field, str(request, field));
        }
        interventions.add(i);
        return ok(i);
    }

    private Object updateIntervention(JsonObject request, String company) {
        JsonObject i = null;
        for (JsonObject o : interventions) {
            if (str(o, "_id").equals(str(request, "_id")) && str(o, "companyID").equals(company)) {
                i = o;
            }
        }
        if (i == null) {
            return failure("Invalid intervention");
        }
        if (request.has("deviceID")) {
            if (trap(company, str(request, "deviceID")) == null) {
                return failure("Invalid device");
            }
            i.addProperty("deviceID", str(request, "deviceID"));
        }
        if (request.has("date")) {
            i.addProperty("date", UTC.format(time(request, "date")));
        }
        for (String field : FIELDS) {
            if (request.has(field)) {
                i.addProperty(field, str(request, field));
            }
        }
        return ok(i);
    }

    /** The company's interventions, newest first, with deviceID as {_id, name}. */
    private JsonArray interventionList(String company) {
        JsonArray result = new JsonArray();
        for (int n = interventions.size() - 1; n >= 0; n--) {
            JsonObject i = interventions.get(n);
            if (str(i, "companyID").equals(company)) {
                JsonObject copy = i.deepCopy();
                JsonObject device = new JsonObject();
                device.addProperty("_id", str(i, "deviceID"));
                device.addProperty("name", str(trapsById.get(str(i, "deviceID")), "name"));
                copy.add("deviceID", device);
                result.add(copy);
            }
        }
        return result;
    }

    /**
     * One entry a day with catches of the trap match.deviceID in the range, oldest day first:
     * createdOn (local time of the day's last catch), count (a string), the genera caught by count
     * and the data file's suggestion texts for those genera.
     */
    private JsonArray suggestions(JsonObject request, String company) {
        JsonObject match = request.has("match") ? request.getAsJsonObject("match") : new JsonObject();
        List<Catch> list = catches(company, str(match, "deviceID"), time(request, "fromDate"), time(request, "toDate"));
        Map<LocalDate, List<Catch>> byDay = list.stream()
                .collect(Collectors.groupingBy(c -> c.time.toLocalDate(), TreeMap::new, Collectors.toList()));
        JsonObject texts = data.getAsJsonObject("suggestions");
        JsonArray result = new JsonArray();
        byDay.forEach((day, dayList) -> {
            JsonArray genera = new JsonArray();
            Set<String> consolidated = new LinkedHashSet<>();
            for (Map.Entry<String, Integer> e : ranking(dayList, genusOf::get)) {
                JsonObject g = new JsonObject();
                g.addProperty("genera", e.getKey());
                genera.add(g);
                if (texts.has(e.getKey())) {
                    texts.getAsJsonArray(e.getKey()).forEach(t -> consolidated.add(t.getAsString()));
                }
            }
            JsonObject o = new JsonObject();
            o.addProperty("createdOn", LOCAL.format(dayList.stream().map(c -> c.time).max(LocalDateTime::compareTo).get()));
            o.addProperty("count", String.valueOf(total(dayList)));
            o.add("suggestions", genera);
            o.add("consolidateSuggestions", gson.toJsonTree(consolidated));
            result.add(o);
        });
        return result;
    }

    // ---- helpers ----

    private List<JsonObject> traps(String company) {
        return trapsById.values().stream().filter(t -> company.equals(str(t, "companyID"))).collect(Collectors.toList());
    }

    private JsonObject trap(String company, String id) {
        JsonObject trap = id == null ? null : trapsById.get(id);
        return trap != null && company.equals(str(trap, "companyID")) ? trap : null;
    }

    private JsonArray ofCompany(String key, String company) {
        JsonArray result = new JsonArray();
        data.getAsJsonArray(key).forEach(e -> {
            if (company.equals(str(e.getAsJsonObject(), "companyID"))) {
                result.add(e);
            }
        });
        return result;
    }

    /** The company's catch records, of one trap unless trap is null, from..to inclusive unless null. */
    private List<Catch> catches(String company, String trap, Instant from, Instant to) {
        return catches.stream()
                .filter(c -> trap(company, c.trap) != null && (trap == null || trap.equals(c.trap)))
                .filter(c -> (from == null || !c.at.isBefore(from)) && (to == null || !c.at.isAfter(to)))
                .collect(Collectors.toList());
    }

    /** Counts (male + female) by key of the species, largest first; ties keep the data file's species order. */
    private List<Map.Entry<String, Integer>> ranking(List<Catch> list, Function<String, String> key) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        genusOf.keySet().forEach(s -> counts.put(key.apply(s), 0));
        list.forEach(c -> counts.merge(key.apply(c.species), c.male + c.female, Integer::sum));
        List<Map.Entry<String, Integer>> ranked = new ArrayList<>(counts.entrySet());
        ranked.removeIf(e -> e.getValue() == 0);
        ranked.sort(Map.Entry.<String, Integer>comparingByValue().reversed());
        return ranked;
    }

    private static int total(List<Catch> list) {
        return list.stream().mapToInt(c -> c.male + c.female).sum();
    }

    private LocalDate day(Instant instant) {
        return instant.atZone(zone).toLocalDate();
    }

    /** A request date: local yyyy-MM-dd'T'HH:mm:ss[.SSS], or with Z or an offset. */
    private Instant time(JsonObject request, String key) {
        String s = str(request, key);
        try {
            s = s.trim().replace(' ', 'T');
            if (s.length() == 10) {
                return LocalDate.parse(s).atStartOfDay(zone).toInstant();
            }
            try {
                return OffsetDateTime.parse(s).toInstant();
            } catch (DateTimeParseException e) {
                return LocalDateTime.parse(s).atZone(zone).toInstant();
            }
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("Invalid " + key);
        }
    }

    private static String company(JsonObject user) {
        return str(user, "companyID");
    }

    private static String str(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder s = new StringBuilder();
        for (byte x : b) {
            s.append(String.format("%02x", x));
        }
        return s.toString();
    }

    private static JsonArray toArray(List<JsonObject> list) {
        JsonArray array = new JsonArray();
        list.forEach(array::add);
        return array;
    }

    private static JsonObject ok(JsonElement result) {
        JsonObject o = new JsonObject();
        o.addProperty("success", true);
        o.add("result", result);
        return o;
    }

    private static JsonObject failure(String error) {
        JsonObject o = new JsonObject();
        o.addProperty("success", false);
        JsonArray errors = new JsonArray();
        errors.add(error);
        o.add("errors", errors);
        return o;
    }
}
