/*
 * Stand-in for the ad server at http://ads.example/ad/, which cannot be had here. It serves the lines
 * of a text file in turn, one per ad request (a blank line, or none left: an empty body, no ad),
 * answers reports (requests with a "type") with an empty body, and keeps every request's query in
 * `queries`. The client reaches it through the JVM's proxy setting: http.proxyHost=127.0.0.1 and
 * http.proxyPort=<its port>. Run on its own: java stubs/AdServer.java PORT FILE
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdServer implements HttpHandler {
    public final List<String> queries = Collections.synchronizedList(new ArrayList<String>());
    final List<String> ads;
    final HttpServer server;

    public AdServer(int port, String file) throws IOException {
        ads = new ArrayList<>(Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/ad/", this);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        queries.add(query);
        String answer = "";
        boolean report = ("&" + query).contains("&type=");
        synchronized (ads) {
            if (!report && !ads.isEmpty()) answer = ads.remove(0);
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        AdServer server = new AdServer(Integer.parseInt(args[0]), args[1]);
        System.out.println("AdServer on 127.0.0.1:" + server.port());
    }
}
