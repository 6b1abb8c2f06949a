// Stand-in for the app's styles web API (stubs/, not the real server). It serves, from the data
// file styles.txt and the images in photos/ beside it, just what the app asks for: the categories,
// the new, random and best lists, a category's styles, and the photos. Every answer is computed
// from the data. The tests start it on 127.0.0.1:80, and stubs/hosts points the app's host names
// there; `main` starts it by hand.
package api;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StylesServer {

    public static final int PAGE_SIZE = 20;

    static final Path DIR = Paths.get("stubs", "api");

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
        System.out.println("Styles API stand-in listening on 127.0.0.1");
    }

    /** Starts the server on 127.0.0.1 at the given port; stop it with stop(0). */
    public static HttpServer start(int port) throws IOException {
        final List<String[]> cats = new ArrayList<String[]>();
        final List<String[]> styles = new ArrayList<String[]>();
        for (String line : Files.readAllLines(DIR.resolve("styles.txt"), StandardCharsets.UTF_8)) {
            String[] record = line.split("\\|");
            if (record[0].equals("cat")) {
                cats.add(record);
            } else if (record[0].equals("style")) {
                styles.add(record);
            }
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                answer(exchange, cats, styles);
            } catch (RuntimeException e) {
                send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    static void answer(HttpExchange exchange, List<String[]> cats, List<String[]> styles) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String locale = query.getOrDefault("locale", "en");

        if (path.startsWith("/photos/")) {
            Path file = DIR.resolve("photos").resolve(Paths.get(path.substring(8)).getFileName());
            if (Files.isRegularFile(file)) {
                send(exchange, 200, "image/png", Files.readAllBytes(file));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
            return;
        }
        if (path.equals("/api/categories/")) {
            StringBuilder json = new StringBuilder("[");
            for (String[] cat : cats) {
                json.append(json.length() > 1 ? "," : "").append("{\"id\":\"").append(cat[1])
                        .append("\",\"names\":[{\"title\":").append(quote(title(cat, 2, locale))).append("}]}");
            }
            send(exchange, 200, "application/json; charset=utf-8", json.append("]").toString().getBytes(StandardCharsets.UTF_8));
            return;
        }

        // style records: style|id|category|added|rating|photo|steps|locale:title...
        List<String[]> list = new ArrayList<String[]>(styles);
        if (path.equals("/api/styles/new")) {
            list.sort(Comparator.comparing((String[] s) -> s[3]).reversed());
        } else if (path.equals("/api/styles/best")) {
            list.sort(Comparator.comparing((String[] s) -> Double.parseDouble(s[4])).reversed());
        } else if (path.equals("/api/styles/random")) {
            Collections.shuffle(list);
        } else if (path.startsWith("/api/cat/")) {
            String cat = path.substring(9);
            list.removeIf(s -> !s[2].equals(cat));
        } else {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }

        String pageValue = query.getOrDefault("page", "");
        int page = pageValue.isEmpty() ? 1 : Integer.parseInt(pageValue);
        StringBuilder data = new StringBuilder();
        for (int i = (page - 1) * PAGE_SIZE; i >= 0 && i < Math.min(list.size(), page * PAGE_SIZE); i++) {
            String[] s = list.get(i);
            StringBuilder steps = new StringBuilder();
            for (String step : s[6].split(",")) {
                steps.append(steps.length() > 0 ? "," : "").append("{\"photo\":").append(quote(step)).append("}");
            }
            data.append(data.length() > 0 ? "," : "").append("{\"id\":\"").append(s[1])
                    .append("\",\"titles\":[{\"title\":").append(quote(title(s, 7, locale)))
                    .append("}],\"photo\":").append(quote(s[5])).append(",\"steps\":[").append(steps).append("]}");
        }
        String json = "{\"total\":\"" + list.size() + "\",\"data\":[" + data + "]}";
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    /** The title in the locale, from the record's locale:title fields, else the English one. */
    static String title(String[] record, int from, String locale) {
        String english = "";
        for (int i = from; i < record.length; i++) {
            String[] pair = record[i].split(":", 2);
            if (pair[0].equals(locale)) {
                return pair[1];
            }
            if (pair[0].equals("en")) {
                english = pair[1];
            }
        }
        return english;
    }

    static Map<String, String> query(String raw) {
        Map<String, String> query = new HashMap<String, String>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? kv[1] : "");
            }
        }
        return query;
    }

    static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
