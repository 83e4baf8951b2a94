/*
 * Stand-in for the app's REST API (the backend behind api/ApiServiceFES.java), which cannot be had.
 * A small HTTP server on 127.0.0.1 that answers every endpoint of ApiServiceFES under /api/v1/
 * from an in-memory store seeded from /seed.json, with the app's JSON names (snake_case), its date
 * format and signed session tokens (JWT, HMAC256). Records are kept as plain JSON objects, one list
 * per collection, and each user sees only the records saved with their own token.
 */
package com.dorbelio.realplanning.fes.standin;

import com.auth0.jwt.JWT;
import com.auth0.jwt.JWTVerifier;
import com.auth0.jwt.algorithms.Algorithm;
import com.auth0.jwt.exceptions.JWTVerificationException;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import static java.nio.charset.StandardCharsets.UTF_8;

public class PlanningApiServer {

    private static final String PREFIX = "/api/v1/";
    /** The app's Gson date format (api/ApiClientFES). */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    private static final long TOKEN_MILLIS = 12L * 60 * 60 * 1000;
    private static final String PASSWORD = "encrypted_password";
    /** The user's own records: POST, GET (filtered) and DELETE. */
    private static final Set<String> RECORDS = Set.of("objectives", "closures", "arts", "referrals",
            "initial_interviews", "investments", "patrimonials", "projects_30", "schedules");
    private static final Set<String> UPDATABLE = Set.of("closures", "patrimonials", "schedules");
    /** Seeded data shared by every user, read only. */
    private static final Set<String> CATALOGS = Set.of("categories", "products", "commissions", "vruses");
    private static final List<String> FILTERS = List.of("month", "year", "business_id", "product_id");
    /** Nested objects kept in their own collection: record collection -> {key, id key, collection}. */
    private static final Map<String, String[]> JOINS = Map.of(
            "closures", new String[]{"product", "product_id", "products"},
            "referrals", new String[]{"concerning", "concerning_id", "concernings"});

    private final Map<String, List<JsonObject>> store = new HashMap<>();
    private final Map<String, Integer> lastIds = new HashMap<>();
    private final Algorithm algorithm;
    private final JWTVerifier verifier;
    private final HttpServer http;

    /** Thrown to answer with an HTTP error status and {"code","message"}. */
    private static class Failure extends Exception {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private PlanningApiServer(int port) throws IOException {
        byte[] secret = new byte[32];
        new SecureRandom().nextBytes(secret);
        algorithm = Algorithm.HMAC256(secret);
        verifier = JWT.require(algorithm).build();
        try (Reader in = new InputStreamReader(PlanningApiServer.class.getResourceAsStream("/seed.json"), UTF_8)) {
            JsonObject seed = JsonParser.parseReader(in).getAsJsonObject();
            for (String name : seed.keySet()) {
                List<JsonObject> list = new ArrayList<>();
                for (JsonElement e : seed.getAsJsonArray(name)) {
                    list.add(e.getAsJsonObject());
                    lastIds.merge(name, e.getAsJsonObject().get("id").getAsInt(), Math::max);
                }
                store.put(name, list);
            }
        }
        for (String name : RECORDS) store.putIfAbsent(name, new ArrayList<>());
        store.putIfAbsent("concernings", new ArrayList<>());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext(PREFIX, this::handle);
        http.start();
    }

    /** Starts a server with a fresh store from the seed; port 0 picks a free port. */
    public static PlanningApiServer start(int port) throws IOException {
        return new PlanningApiServer(port);
    }

    /** The base URL the app's Retrofit client needs, ending in /api/v1/. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PREFIX;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8080).url());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        JsonObject out;
        try {
            out = route(exchange);
        } catch (Failure f) {
            status = f.status;
            out = reply(f.status, f.getMessage());
        } catch (RuntimeException | ParseException e) {
            status = 400;
            out = reply(400, "Bad request: " + e.getMessage());
        }
        byte[] bytes = out.toString().getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private JsonObject route(HttpExchange exchange) throws IOException, Failure, ParseException {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().substring(PREFIX.length()).split("/");
        String name = path[0];
        String sub = path.length > 1 ? path[1] : null;
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
        Headers headers = exchange.getRequestHeaders();

        if (name.equals("login") && sub == null && method.equals("POST")) {
            String email = headers.getFirst("x-access-email");
            String password = headers.getFirst("x-access-password");
            for (JsonObject u : store.get("users")) {
                if (password != null && str(u.get("email")).equals(email)
                        && str(u.get(PASSWORD)).equals(sha256(password))) {
                    return token(u);
                }
            }
            throw new Failure(401, "Wrong email or password");
        }
        JsonObject user = user(headers);
        int userId = user.get("id").getAsInt();
        if (name.equals("login") && sub == null && method.equals("PUT")) {
            return token(user);
        }

        if (method.equals("GET") && name.equals("users") && sub != null) {
            JsonObject found = find("users", Integer.valueOf(sub), null);
            if (found == null) throw new Failure(404, "No such user");
            JsonObject copy = found.deepCopy();
            copy.remove(PASSWORD);
            return reply(200, "OK", "user", copy);
        }
        if (method.equals("GET") && name.equals("vruses") && "latest".equals(sub)) {
            JsonObject latest = null;
            // The date format sorts like the dates themselves.
            for (JsonObject v : store.get("vruses")) {
                if (latest == null || str(v.get("date")).compareTo(str(latest.get("date"))) > 0) latest = v;
            }
            if (latest == null) throw new Failure(404, "No vrus");
            return reply(200, "OK", "vrus", latest);
        }
        if (method.equals("GET") && sub == null && (RECORDS.contains(name) || CATALOGS.contains(name))) {
            Set<Integer> owners = new HashSet<>();
            String team = query.get("team_id");
            if (team == null) {
                owners.add(userId);
            } else {
                for (JsonObject u : store.get("users")) {
                    if (team.equals(str(u.get("team_id")))) owners.add(u.get("id").getAsInt());
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject r : store.get(name)) {
                if (RECORDS.contains(name) && !owners.contains(r.get("user_id").getAsInt())) continue;
                boolean match = true;
                for (String filter : FILTERS) {
                    if (query.containsKey(filter) && !query.get(filter).equals(str(r.get(filter)))) match = false;
                }
                if (match) list.add(joined(name, r));
            }
            if (name.equals("objectives") && list.size() == 0) {
                // Without a list: InvestmentsActivity hides its objective when the list is null.
                return reply(3401, "No objectives");
            }
            return reply(200, "OK", name, list);
        }
        if (method.equals("POST") && sub == null && RECORDS.contains(name)) {
            JsonObject record = JsonParser.parseString(body).getAsJsonObject();
            if (name.equals("referrals") && str(record.get("concerning_id")) == null) {
                record.addProperty("concerning_id", concerning(record.get("concerning"), userId));
            }
            if (name.equals("initial_interviews") && str(record.get("trust_level")) == null
                    && str(record.get("adn_presentation")) != null) {
                // The app sends the three presentation scores, not their mean, which its reports read.
                float sum = 0;
                for (String p : List.of("personal", "company", "adn")) sum += record.get(p + "_presentation").getAsInt();
                record.addProperty("trust_level", Math.round(sum * 100 / 3) / 100f);
            }
            if (JOINS.containsKey(name)) record.remove(JOINS.get(name)[0]);
            store.get(name).add(stamp(name, record, userId, null));
            if (name.equals("referrals")) return reply(200, "Referral saved", "referral", joined(name, record));
            return reply(200, "Saved");
        }
        if (method.equals("PUT") && sub == null && UPDATABLE.contains(name)) {
            JsonObject record = JsonParser.parseString(body).getAsJsonObject();
            Integer id = intOrNull(record.get("id"));
            JsonObject old = id == null ? null : find(name, id, userId);
            if (old == null) throw new Failure(404, "No such record");
            if (JOINS.containsKey(name)) record.remove(JOINS.get(name)[0]);
            List<JsonObject> list = store.get(name);
            list.set(list.indexOf(old), stamp(name, record, userId, old));
            return reply(200, "Updated");
        }
        if (method.equals("DELETE") && sub != null && RECORDS.contains(name)) {
            JsonObject old = find(name, Integer.valueOf(sub), userId);
            if (old == null) throw new Failure(404, "No such record");
            store.get(name).remove(old);
            return reply(200, "Deleted");
        }
        throw new Failure(404, "No such endpoint: " + method + " " + exchange.getRequestURI().getPath());
    }

    /** The user of a valid x-access-token header (signature and expiry checked), else 401. */
    private JsonObject user(Headers headers) throws Failure {
        String token = headers.getFirst("x-access-token");
        if (token != null) {
            try {
                Integer id = verifier.verify(token).getClaim("u_id").asInt();
                JsonObject user = id == null ? null : find("users", id, null);
                if (user != null) return user;
            } catch (JWTVerificationException e) {
                // answered below
            }
        }
        throw new Failure(401, "Missing, invalid or expired token");
    }

    private JsonObject token(JsonObject user) {
        long now = System.currentTimeMillis();
        String jwt = JWT.create()
                .withClaim("u_id", intOrNull(user.get("id")))
                .withClaim("u_role_id", intOrNull(user.get("role_id")))
                .withClaim("u_category_id", intOrNull(user.get("category_id")))
                .withClaim("u_team_id", intOrNull(user.get("team_id")))
                .withClaim("u_complete_name", str(user.get("complete_name")))
                .withClaim("u_email", str(user.get("email")))
                .withClaim("u_status", str(user.get("status")))
                .withClaim("u_encyptedpassword", str(user.get(PASSWORD)))
                .withIssuedAt(new Date(now))
                .withExpiresAt(new Date(now + TOKEN_MILLIS))
                .sign(algorithm);
        JsonObject out = reply(200, "Login OK");
        out.addProperty("jwt", jwt);
        return out;
    }

    /**
     * The id of a referral's referrer: the user's existing one when the nested concerning carries
     * its id, else a new one stored from the nested object.
     */
    private int concerning(JsonElement nested, int userId) throws Failure, ParseException {
        if (nested == null || !nested.isJsonObject()) throw new Failure(400, "Referral without concerning");
        JsonObject concerning = nested.getAsJsonObject().deepCopy();
        Integer id = intOrNull(concerning.get("id"));
        if (id != null && find("concernings", id, userId) != null) return id;
        store.get("concernings").add(stamp("concernings", concerning, userId, null));
        return concerning.get("id").getAsInt();
    }

    /**
     * Sets id, user_id, created_on (kept from old on an update), updated_on, and month/year from
     * the record's date, or from now when it has none; gives a nested
     * person an id and copies it to person_id.
     */
    private JsonObject stamp(String name, JsonObject record, int userId, JsonObject old) throws ParseException {
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        String now = format.format(new Date());
        JsonElement person = record.get("person");
        if (person != null && person.isJsonObject()) {
            if (intOrNull(person.getAsJsonObject().get("id")) == null) {
                person.getAsJsonObject().addProperty("id", nextId("persons"));
            }
            record.addProperty("person_id", person.getAsJsonObject().get("id").getAsInt());
        }
        record.addProperty("id", old == null ? nextId(name) : old.get("id").getAsInt());
        record.addProperty("user_id", userId);
        record.add("created_on", old == null ? new JsonPrimitive(now) : old.get("created_on"));
        record.addProperty("updated_on", now);
        Calendar calendar = Calendar.getInstance();
        String date = str(record.get("date"));
        if (date != null) calendar.setTime(format.parse(date));
        record.addProperty("month", calendar.get(Calendar.MONTH) + 1);
        record.addProperty("year", calendar.get(Calendar.YEAR));
        return record;
    }

    /** A copy of the record with its joined object (a closure's product, a referral's concerning). */
    private JsonObject joined(String name, JsonObject record) {
        JsonObject copy = record.deepCopy();
        String[] join = JOINS.get(name);
        Integer id = join == null ? null : intOrNull(record.get(join[1]));
        JsonObject other = id == null ? null : find(join[2], id, null);
        if (other != null) copy.add(join[0], other.deepCopy());
        return copy;
    }

    /** The record with this id in the collection, owned by userId unless that is null. */
    private JsonObject find(String name, Integer id, Integer userId) {
        for (JsonObject r : store.get(name)) {
            if (id.equals(intOrNull(r.get("id"))) && (userId == null || userId.equals(intOrNull(r.get("user_id"))))) {
                return r;
            }
        }
        return null;
    }

    private int nextId(String name) {
        return lastIds.merge(name, 1, Integer::sum);
    }

    private static JsonObject reply(int code, String message) {
        JsonObject out = new JsonObject();
        out.addProperty("code", code);
        out.addProperty("message", message);
        return out;
    }

    private static JsonObject reply(int code, String message, String key, JsonElement payload) {
        JsonObject out = reply(code, message);
        out.add(key, payload);
        return out;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int i = pair.indexOf('=');
                if (i > 0) query.put(URLDecoder.decode(pair.substring(0, i), UTF_8), URLDecoder.decode(pair.substring(i + 1), UTF_8));
            }
        }
        return query;
    }

    private static String str(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static Integer intOrNull(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsInt();
    }

    private static String sha256(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
