// Stand-in for the servers that can't be had here: nightjar's config and stats servers and the
// promotion server; each answer is computed from the request.
// Run: java stubs/StubServer.java [port]   (default 8050, on 127.0.0.1)
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

public class StubServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8050;
        String base = "http://127.0.0.1:" + port;
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/config/", exchange -> answer(exchange,
                "{\"device\": true, \"stats_remote_url\": \"" + base + "/device-saver/AndroidSave/addRealUser/\"}"));
        server.createContext("/device-saver/AndroidSave/addRealUser/", exchange -> {
            System.out.println("device record: " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            answer(exchange, "");
        });
        server.createContext("/promotion", exchange -> {
            String query = URLDecoder.decode(String.valueOf(exchange.getRequestURI().getRawQuery()), StandardCharsets.UTF_8);
            System.out.println("promotion asked: " + query);
            String html = "<h1>Promotion for " + query.replace("&", ", ") + "</h1>";
            answer(exchange, "{\"html\": " + quote(html) + ", \"headers\": {\"X-Promotion-For\": " + quote(query) + "}}");
        });
        server.start();
        System.out.println("Stub server on " + base);
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void answer(HttpExchange exchange, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
