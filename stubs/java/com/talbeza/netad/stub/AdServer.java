/*
 * Stand-in for the NetAd ad server (http://adserver.example/ad/ads in AdRequestBuilder), which
 * can't be had here. A plain HTTP server on 127.0.0.1: /ad/ads answers the JSON that
 * AdData.fromJson reads for the application token "a" of the request, taking that token's ads in
 * turn, and /ad/images/N serves their images. Unknown tokens get 404. Point the library at it with
 * -Dnetad.server=<getUrl()>.
 *
 * Each ad is one string "token|type|application|publisher|url|image file|line1|line2": type is
 * standard, banner or html; application is the package the ad is meant for; the image file is
 * optional for standard and unused for html, the lines are for standard only.
 *
 * Start: java -cp <classes> com.talbeza.netad.stub.AdServer PORT AD...
 */
package com.talbeza.netad.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdServer {
    private final HttpServer server;
    private final Map<String, List<String[]>> ads = new HashMap<>();
    private final Map<String, Integer> turns = new HashMap<>();
    private final List<String> imageNames = new ArrayList<>();
    private final List<byte[]> images = new ArrayList<>();

    public AdServer(int port, String... specs) throws IOException {
        for (String spec : specs) {
            String[] ad = (spec + "||||||||").split("\\|", -1);
            if (!ad[5].isEmpty()) {
                imageNames.add(ad[5]);
                images.add(Files.readAllBytes(Paths.get(ad[5])));
                ad[5] = "/ad/images/" + (images.size() - 1);
            }
            ads.computeIfAbsent(ad[0], k -> new ArrayList<>()).add(ad);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/ad/ads", this::answerAd);
        server.createContext("/ad/images/", this::answerImage);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void answerAd(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        String token = query.get("a");
        List<String[]> list = ads.get(token);
        if (list == null) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        int turn = turns.getOrDefault(token, 0);
        turns.put(token, turn + 1);
        String[] ad = list.get(turn % list.size());
        StringBuilder json = new StringBuilder("{");
        field(json, "type", ad[1]);
        field(json, "application", ad[2]);
        field(json, "publisher", ad[3]);
        field(json, "url", ad[4]);
        if (!ad[5].isEmpty() && !ad[1].equals("html")) {
            field(json, "image_url", getUrl() + ad[5]);
        }
        if (ad[1].equals("standard")) {
            field(json, "line1", ad[6]);
            field(json, "line2", ad[7]);
        }
        json.setCharAt(json.length() - 1, '}');
        String charset = query.getOrDefault("e", "UTF-8");
        send(exchange, 200, "application/json; charset=" + charset, json.toString().getBytes(charset));
    }

    private static void field(StringBuilder json, String key, String value) {
        json.append('"').append(key).append("\":\"");
        for (char c : value.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < 0x20) {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        json.append("\",");
    }

    private void answerImage(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int n;
        try {
            n = Integer.parseInt(path.substring("/ad/images/".length()));
        } catch (NumberFormatException e) {
            n = -1;
        }
        if (n < 0 || n >= images.size()) {
            send(exchange, 404, "text/plain", new byte[0]);
        } else {
            send(exchange, 200, URLConnection.guessContentTypeFromName(imageNames.get(n)), images.get(n));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        String[] specs = new String[args.length - 1];
        System.arraycopy(args, 1, specs, 0, specs.length);
        AdServer server = new AdServer(Integer.parseInt(args[0]), specs);
        System.out.println("netad.server=" + server.getUrl());
    }
}
