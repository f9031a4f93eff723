// Stand-in for the portals that _PanelURL.portals names: player_api.php checks an account against
// that host's accounts in stubs/accounts.txt.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class Portals implements HttpHandler {
    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        Map<String, String> query = StandIns.params(exchange.getRequestURI().getRawQuery());
        Map<String, Object> userInfo = new HashMap<>(Map.of("auth", 0));
        for (String line : Files.readAllLines(Paths.get("stubs/accounts.txt"))) {
            String[] account = line.trim().split("\\s+");
            if (account.length == 4 && account[0].equals(host)
                    && account[1].equals(query.get("username")) && account[2].equals(query.get("password"))) {
                userInfo.put("auth", 1);
                userInfo.put("status", account[3]);
                userInfo.put("username", account[1]);
            }
        }
        StandIns.reply(exchange, new JSONObject(Map.of("user_info", new JSONObject(userInfo))).toString());
    }
}
