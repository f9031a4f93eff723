// Stand-in for the pairing panel at https://pairing.example/api/: playlist/pair.php and save_playlist.php.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

public class Panel implements HttpHandler {
    /** Playlist details sent by the add-playlist page, filed under the hash that its link carries. */
    public static final Map<String, Map<String, String>> details = new ConcurrentHashMap<>();
    /** The parameters of each saved playlist. */
    public static final List<Map<String, String>> saved = new CopyOnWriteArrayList<>();

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = StandIns.params(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/api/save_playlist.php")) {
            saved.add(query);
            System.out.println("saved playlist '" + query.get("name") + "' of " + query.get("mac") + " on portal " + query.get("uuid"));
            StandIns.reply(exchange, new JSONObject(Map.of("status", "success",
                    "message", "Playlist " + query.get("name") + " saved")).toString());
        } else if (query.containsKey("hash")) {
            // What the add-playlist page sends: the four fields as a form
            Map<String, String> form = StandIns.params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Map<String, String> data = new HashMap<>();
            for (String field : new String[] {"username", "password", "playlist_name", "provider_id"}) {
                data.put(field, form.getOrDefault(field, ""));
            }
            details.put(query.get("hash"), data);
            StandIns.reply(exchange, "{\"status\":\"success\"}");
        } else {
            String hash = hash(query.getOrDefault("device", ""));
            Map<String, String> data = query.containsKey("delete") ? details.remove(hash) : details.get(hash);
            if (query.containsKey("get") && data != null) {
                StandIns.reply(exchange, new JSONObject(Map.of("status", "success", "data", new JSONObject(data))).toString());
            } else {
                StandIns.reply(exchange, "{\"status\":\"" + (query.containsKey("delete") ? "deleted" : "waiting") + "\"}");
            }
        }
    }

    /** The add-playlist link's hash of a device code: unpadded URL-safe Base64 of its SHA-256. */
    public static String hash(String code) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(code.getBytes(StandardCharsets.UTF_8));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
