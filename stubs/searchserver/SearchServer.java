// Stand-in for the search server that ApiHelper asks (not reachable here): answers
// GET /search?keyword=&city=&page=&size=&world= from a POI file, filtering by keyword (in name
// or address) and city (unless world=true) and cutting pages. "data" is null when nothing
// matches. Start: java -cp target/classes searchserver.SearchServer [port] [pois.tsv]
package searchserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchServer {
    /** One POI a line: name, address, city, bd09 latitude, bd09 longitude, tab-separated. */
    public static final String DEFAULT_DATA = "stubs/searchserver/pois.tsv";

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8089, args.length > 1 ? args[1] : DEFAULT_DATA);
    }

    /** Starts on 127.0.0.1 (port 0: a free one) and returns the server. */
    public static HttpServer start(int port, String dataFile) throws IOException {
        List<String[]> pois = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            if (!line.isBlank()) pois.add(line.split("\t"));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/search", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            String keyword = query.getOrDefault("keyword", "");
            String city = query.getOrDefault("city", "");
            boolean world = Boolean.parseBoolean(query.get("world"));
            List<String[]> found = new ArrayList<>();
            for (String[] poi : pois) {
                if ((poi[0].contains(keyword) || poi[1].contains(keyword)) && (world || city.isEmpty() || poi[2].equals(city))) {
                    found.add(poi);
                }
            }
            int size = Integer.parseInt(query.getOrDefault("size", "20"));
            int from = Math.min(found.size(), Integer.parseInt(query.getOrDefault("page", "0")) * size);
            StringBuilder json = new StringBuilder("{\"data\":");
            if (found.isEmpty()) {
                json.append("null");
            } else {
                json.append('[');
                for (String[] poi : found.subList(from, Math.min(found.size(), from + size))) {
                    if (json.charAt(json.length() - 1) != '[') json.append(',');
                    json.append("{\"name\":").append(quote(poi[0])).append(",\"address\":").append(quote(poi[1]))
                            .append(",\"city\":").append(quote(poi[2])).append(",\"latitude\":").append(poi[3])
                            .append(",\"longitude\":").append(poi[4]).append('}');
                }
                json.append(']');
            }
            byte[] body = json.append('}').toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
