/*
 * Stand-in for the app's API server, which cannot be had here: a small HTTP server on the JDK's
 * own com.sun.net.httpserver. Its locations and offers come from data.json beside this file;
 * users, access tokens, analytics events, ratings and nominations are kept as they arrive.
 * Replies carry the success and message fields that the app reads.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ApiServer {

    public static final String DATA_FILE = "stubs/apiserver/data.json";

    private final HttpServer server;
    private final String basePath;
    private final JsonArray locations;
    private final JsonArray offers;
    private final Map<String, JsonObject> users = Collections.synchronizedMap(new LinkedHashMap<>());
    private final List<String> tokens = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> events = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> ratings = Collections.synchronizedList(new ArrayList<>());
    public final List<Map<String, String>> nominations = Collections.synchronizedList(new ArrayList<>());
    private int nextUserId = 1000;

    /**
     * Serves the API under baseUrl (for example http://127.0.0.1:8089/api/v1/) with the data in
     * dataFile.
     */
    public ApiServer(String baseUrl, String dataFile) throws IOException {
        URI uri = URI.create(baseUrl);
        basePath = uri.getPath();
        try (Reader reader = Files.newBufferedReader(Paths.get(dataFile))) {
            JsonObject data = new JsonParser().parse(reader).getAsJsonObject();
            locations = data.getAsJsonArray("locations");
            offers = data.getAsJsonArray("offers");
        }
        server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
        server.createContext(basePath, this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public Map<String, JsonObject> getUsers() {
        return users;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(basePath.length());
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        try (InputStream body = exchange.getRequestBody()) {
            params.putAll(parse(new String(body.readAllBytes(), StandardCharsets.UTF_8)));
        }
        JsonObject reply;
        int status = 200;
        String[] parts = path.split("/");
        if (path.equals("locations")) {
            reply = locationsSince(null);
        } else if (path.equals("locations/updated")) {
            reply = locationsSince(params.get("since"));
        } else if (parts.length == 3 && parts[0].equals("locations") && parts[2].equals("offers")) {
            reply = offersFor(Integer.parseInt(parts[1]));
        } else if (parts.length == 2 && parts[0].equals("offers")) {
            reply = offerDetails(Integer.parseInt(parts[1]));
        } else if (path.equals("users/guest")) {
            reply = registerGuest();
        } else if (path.equals("users/convert")) {
            reply = convert(params.get("user_id"), params.get("email"), params.get("name"));
        } else if (path.equals("users/check")) {
            JsonObject user = params.get("user_id") == null ? null : users.get(params.get("user_id"));
            reply = user == null ? result(false, "User is not authorised") : withUser(user);
        } else if (path.equals("analytics")) {
            events.add(params);
            reply = result(true, "Event recorded");
        } else if (path.equals("access_token")) {
            String token = UUID.randomUUID().toString();
            tokens.add(token);
            reply = result(true, "Token issued");
            reply.addProperty("access_token", token);
        } else if (path.equals("rate") || path.equals("nominate")) {
            if (!tokens.contains(params.get("access_token"))) {
                status = 401;
                reply = result(false, "Invalid access token");
            } else {
                (path.equals("rate") ? ratings : nominations).add(params);
                reply = result(true, path.equals("rate") ? "Rating received" : "Nomination received");
            }
        } else {
            status = 404;
            reply = result(false, "Not found");
        }
        byte[] bytes = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * All locations, or those updated on or after since (yyyy-MM-dd), each with its offer count.
     */
    private JsonObject locationsSince(String since) {
        JsonArray found = new JsonArray();
        for (JsonElement element : locations) {
            JsonObject location = element.getAsJsonObject().deepCopy();
            if (since == null || location.get("updated").getAsString().compareTo(since) >= 0) {
                location.addProperty("has_offers", offersAt(location.get("id").getAsInt()).size());
                found.add(location);
            }
        }
        JsonObject reply = result(true, found.size() + " locations");
        reply.add("locations", found);
        return reply;
    }

    private JsonArray offersAt(int locationId) {
        JsonArray found = new JsonArray();
        for (JsonElement offer : offers) {
            if (offer.getAsJsonObject().get("location_id").getAsInt() == locationId) {
                found.add(offer);
            }
        }
        return found;
    }

    private JsonObject offersFor(int locationId) {
        for (JsonElement location : locations) {
            if (location.getAsJsonObject().get("id").getAsInt() == locationId) {
                JsonObject reply = result(true, "Offers");
                reply.add("offers", offersAt(locationId));
                return reply;
            }
        }
        return result(false, "Unknown location");
    }

    private JsonObject offerDetails(int offerId) {
        for (JsonElement offer : offers) {
            if (offer.getAsJsonObject().get("id").getAsInt() == offerId) {
                JsonObject reply = result(true, "Offer details");
                JsonArray details = new JsonArray();
                details.add(offer);
                reply.add("offer_details", details);
                return reply;
            }
        }
        return result(false, "Offer not found");
    }

    private synchronized JsonObject registerGuest() {
        JsonObject user = new JsonObject();
        user.addProperty("user_id", String.valueOf(nextUserId++));
        users.put(user.get("user_id").getAsString(), user);
        return withUser(user);
    }

    private JsonObject convert(String userId, String email, String name) {
        JsonObject user = userId == null ? null : users.get(userId);
        if (user == null) {
            return result(false, "Unknown user");
        }
        user.addProperty("email", email);
        user.addProperty("name", name);
        return withUser(user);
    }

    private static JsonObject withUser(JsonObject user) {
        JsonObject reply = result(true, "User");
        reply.add("user", user);
        return reply;
    }

    private static JsonObject result(boolean success, String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", success);
        reply.addProperty("message", message);
        return reply;
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (form != null && !form.isEmpty()) {
            for (String pair : form.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }
}
