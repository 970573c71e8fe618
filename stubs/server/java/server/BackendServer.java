// Stand-in for the subscription TV backend (not the real service): serves login, events, VOD groups and lists,
// live channels, programme guides, version and APK from stubs/server/data, for the app's tests and start command.
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {
    private final File dir;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();

    private BackendServer(File dir) {
        this.dir = dir;
    }

    public static HttpServer start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new BackendServer(dataDir)::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8686;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/server/data");
        HttpServer server = start(port, dataDir);
        System.out.println("backend stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    private void handle(HttpExchange ex) throws IOException {
        try (ex) {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            String host = ex.getRequestHeaders().getFirst("Host");
            String base = "http://" + (host != null ? host : "127.0.0.1:" + ex.getLocalAddress().getPort()) + "/";
            if (path.startsWith("/images/")) {
                sendFile(ex, new File(dir, "images/" + new File(path.substring(8)).getName()), "image/png");
            } else if (path.equals("/app.apk")) {
                sendFile(ex, new File(dir, "app.apk"), "application/vnd.android.package-archive");
            } else if (path.equals("/login")) {
                sendJson(ex, login(q, base));
            } else if (!tokens.contains(q.getOrDefault("token", ""))) {
                ex.sendResponseHeaders(403, -1);
            } else {
                Object answer = route(path, q, base);
                if (answer == null) ex.sendResponseHeaders(404, -1);
                else sendJson(ex, answer);
            }
        }
    }

    private Object route(String path, Map<String, String> q, String base) throws IOException {
        if (path.equals("/events")) {
            JSONArray events = readArray("events.json");
            for (JSONObject e : objects(events)) e.put("image", base + "images/" + e.getString("image"));
            return events;
        }
        if (path.equals("/groups")) {
            JSONArray groups = readArray("vod.json");
            for (JSONObject g : objects(groups))
                for (JSONObject item : objects(g.getJSONArray("items"))) item.put("url", base + item.getIntValue("id") + "?token=" + q.get("token"));
            return groups;
        }
        if (path.equals("/live")) {
            JSONArray groups = readArray("live.json");
            for (JSONObject g : objects(groups))
                for (JSONObject ch : objects(g.getJSONArray("channnels"))) {
                    ch.put("url", base + "play/ch" + ch.getIntValue("id"));
                    ch.put("image", base + "images/" + ch.getString("image"));
                }
            return groups;
        }
        if (path.startsWith("/epg/")) return epg(path.substring(5), base);
        if (path.equals("/version")) {
            JSONObject version = JSON.parseObject(read("version.json"));
            JSONObject release = version.getJSONObject("release");
            String url = release.getString("url");
            if (!url.startsWith("http://") && !url.startsWith("https://")) release.put("url", base + url);
            return version;
        }
        if (path.matches("/-?\\d+")) return items(Integer.parseInt(path.substring(1)), q.get("keyword"), base);
        return null;
    }

    private JSONObject login(Map<String, String> q, String base) throws IOException {
        String user = q.get("user"), password = q.get("password"), device = q.get("device");
        boolean byUser = user != null && !user.isEmpty() && password != null && !password.isEmpty();
        JSONObject answer = new JSONObject();
        if (!byUser && (device == null || device.isEmpty())) return answer.fluentPut("code", -2);
        JSONObject account = null;
        for (JSONObject a : objects(readArray("accounts.json")))
            if (byUser ? user.equals(a.getString("user")) : device.equals(a.getString("device"))) account = a;
        if (account == null) return answer.fluentPut("code", -11);
        if (byUser && !password.equals(account.getString("password"))) return answer.fluentPut("code", -10);

        long now = System.currentTimeMillis();
        int status = account.getIntValue("status"), days = account.getIntValue("days");
        answer.put("code", status == 0 || days < 0 ? -12 : 0);
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.add(token);
        answer.put("token", token);
        answer.put("time", now);
        answer.put("events", base + "events");
        JSONObject userInfo = new JSONObject().fluentPut("user_name", account.getString("user"))
                .fluentPut("user_status", status).fluentPut("EndTime", days == 0 ? 0 : now + days * 86_400_000L);
        answer.put("auth", new JSONObject().fluentPut("service", account.getJSONObject("service")).fluentPut("user", userInfo));
        return answer;
    }

    private JSONArray items(int id, String keyword, String base) throws IOException {
        JSONArray result = new JSONArray();
        for (JSONObject item : objects(readArray("items.json"))) {
            String name = item.getString("name");
            boolean match = id == -10 ? item.getBooleanValue("popular")
                    : id == -20 ? keyword == null || name.toLowerCase().contains(keyword.toLowerCase())
                    : item.getJSONArray("tags").contains(id);
            if (!match) continue;
            result.add(new JSONObject().fluentPut("id", item.getIntValue("id"))
                    .fluentPut("name", new JSONObject().fluentPut("init", name))
                    .fluentPut("url", base + "play/" + item.getIntValue("id"))
                    .fluentPut("image", base + "images/" + item.getString("image")));
        }
        return result;
    }

    private JSONArray epg(String channelId, String base) throws IOException {
        boolean known = false;
        for (JSONObject g : objects(readArray("live.json")))
            for (JSONObject ch : objects(g.getJSONArray("channnels")))
                known |= ch.getString("id").equals(channelId);
        if (!known) return null;
        JSONArray template = readArray("epg.json"), days = new JSONArray();
        LocalDate today = LocalDate.now();
        for (LocalDate day : new LocalDate[] {today.minusDays(1), today}) {
            JSONArray list = new JSONArray();
            for (int i = 0; i < template.size(); i++) {
                JSONObject p = template.getJSONObject(i);
                String id = channelId + "-" + day.format(DateTimeFormatter.BASIC_ISO_DATE) + "-" + i;
                list.add(new JSONObject().fluentPut("id", id)
                        .fluentPut("name", p.getString("time") + " " + p.getString("name"))
                        .fluentPut("playbackUrl", p.getBooleanValue("catchup") ? base + "play/" + id : ""));
            }
            days.add(new JSONObject().fluentPut("date", day.toString()).fluentPut("list", list));
        }
        return days;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return q;
    }

    private static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.size(); i++) list.add(array.getJSONObject(i));
        return list;
    }

    private String read(String name) throws IOException {
        return Files.readString(new File(dir, name).toPath(), StandardCharsets.UTF_8);
    }

    private JSONArray readArray(String name) throws IOException {
        return JSON.parseArray(read(name));
    }

    private static void sendJson(HttpExchange ex, Object body) throws IOException {
        send(ex, "application/json; charset=utf-8", JSON.toJSONString(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void sendFile(HttpExchange ex, File file, String type) throws IOException {
        if (file.isFile()) send(ex, type, Files.readAllBytes(file.toPath()));
        else ex.sendResponseHeaders(404, -1);
    }

    private static void send(HttpExchange ex, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
