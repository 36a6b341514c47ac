// Stand-in for the app's food search backend, which cannot be had: it answers the two searches of
// BackendTool.baseUrl (?title= substring match, ?barcode= exact match) with a JSON array of the foods in
// foods.tsv beside this file. Start: java stubs/backend/FoodBackend.java 8089, then run the app with
// -Dhttp.proxyHost=localhost -Dhttp.proxyPort=8089 (requests arrive with the absolute URL, for any host).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FoodBackend {
    static final Set<String> TEXT_COLUMNS = Set.of("title", "barcode", "unit");

    static String[] columns;
    static final List<String[]> foods = new ArrayList<>();

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        Path data = Path.of(FoodBackend.class.getProtectionDomain().getCodeSource().getLocation().toURI())
                .resolveSibling("foods.tsv");
        List<String> lines = Files.readAllLines(data, StandardCharsets.UTF_8);
        columns = lines.get(0).split("\t");
        for (String line : lines.subList(1, lines.size())) {
            if (!line.isBlank()) foods.add(line.split("\t"));
        }

        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", FoodBackend::handle);
        server.start();
        System.out.println("Food backend on port " + port + " with " + foods.size() + " foods");
    }

    static void handle(HttpExchange exchange) throws IOException {
        exchange.getRequestBody().readAllBytes();
        if (!exchange.getRequestURI().getPath().endsWith("/api/v1/food_items/search")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8) : "");
            }
        }

        StringBuilder json = new StringBuilder("[");
        for (String[] food : foods) {
            boolean hit = query.containsKey("title")
                    ? food[0].toLowerCase().contains(query.get("title").toLowerCase())
                    : food[1].equals(query.get("barcode"));
            if (!hit) continue;
            if (json.length() > 1) json.append(',');
            json.append('{');
            for (int i = 0; i < columns.length; i++) {
                if (i > 0) json.append(',');
                json.append('"').append(columns[i]).append("\":");
                if (TEXT_COLUMNS.contains(columns[i])) {
                    json.append('"').append(food[i].replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
                } else {
                    json.append(food[i]);
                }
            }
            json.append('}');
        }
        byte[] body = json.append(']').toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
