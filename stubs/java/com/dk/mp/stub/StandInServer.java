/*
 * Stand-in for the college's server, which is not part of this repository. It serves the endpoints
 * the app calls on this machine (the JDK's com.sun.net.httpserver), from the plain data files in
 * stubs/data, read at start and changed in memory by the writes.
 */
package com.dk.mp.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInServer {

    /** The port that the app's rootUrl and upload URLs name. */
    public static final int PORT = 18080;
    /** The path under which rootUrl lies. */
    public static final String ROOT = "/mp/";

    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A reply that is not the {code, msg, data} envelope, such as a page or a file. */
    public static class Raw {
        final String type;
        final byte[] body;

        public Raw(String type, byte[] body) {
            this.type = type;
            this.body = body;
        }
    }

    /** A failed call: the envelope with this code and msg. */
    public static class Failure extends Exception {
        final int code;

        public Failure(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private static StandInServer running;

    public final Gson gson = new Gson();
    private final Map<String, JsonElement> data = new HashMap<>();
    private final Map<String, Handler> handlers = new HashMap<>();
    /** The addresses (path and query) of the requests since the last start. */
    public final List<String> addresses = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    /** Starts the server, or reloads the data of the one already running. */
    public static synchronized StandInServer start() throws IOException {
        if (running == null) {
            running = new StandInServer();
            running.server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            running.server.createContext("/", running::serve);
            running.server.start();
            Modules.register(running);
        }
        running.data.clear();
        running.addresses.clear();
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.server.stop(0);
            running = null;
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("stand-in server on http://127.0.0.1:" + PORT + ROOT);
    }

    /** Adds an endpoint at a path below ROOT (or an absolute path when it starts with /). */
    public void on(String path, Handler handler) {
        handlers.put(path.startsWith("/") ? path : ROOT + path, handler);
    }

    /** The records of a data file stubs/data/NAME.json, read once per start. */
    public synchronized JsonElement data(String name) {
        JsonElement element = data.get(name);
        if (element == null) {
            File file = new File(System.getProperty("stub.data", "stubs/data"), name + ".json");
            try {
                element = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException("no data file " + file, e);
            }
            data.put(name, element);
        }
        return element;
    }

    public JsonArray array(String name) {
        return data(name).getAsJsonArray();
    }

    public JsonObject object(String name) {
        return data(name).getAsJsonObject();
    }

    /**
     * The user whose userId and password (Base64 of the password) the request carries as form
     * fields, or whose uid and pwd a web page's request carries in its headers.
     */
    public JsonObject user(Request request) throws Failure {
        String userId = request.param("userId");
        String password = request.param("password");
        if (userId == null && request.param("uid") != null) {
            userId = request.param("uid");
            password = base64(request.param("pwd"));
        }
        for (JsonElement element : array("users")) {
            JsonObject user = element.getAsJsonObject();
            if (user.get("userId").getAsString().equals(userId)) {
                if (base64(user.get("psw").getAsString()).equals(password)) {
                    return user;
                }
                break;
            }
        }
        throw new Failure(401, "用户名或密码错误");
    }

    /** Page pageNo (1-based) of the rows, pageSize a page, with the page count: {totalPages, list}. */
    public static Map<String, Object> page(List<?> rows, int pageNo, int pageSize) {
        Map<String, Object> page = new LinkedHashMap<>();
        page.put("totalPages", (rows.size() + pageSize - 1) / pageSize);
        int from = Math.min(rows.size(), Math.max(0, (pageNo - 1) * pageSize));
        page.put("list", rows.subList(from, Math.min(from + pageSize, rows.size())));
        return page;
    }

    public static String base64(String text) {
        return text == null ? null : java.util.Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Handler handler = handlers.get(exchange.getRequestURI().getPath());
        byte[] body;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (handler == null) {
            status = 404;
            body = "{\"code\":404,\"msg\":\"no such endpoint\"}".getBytes(StandardCharsets.UTF_8);
        } else {
            JsonObject reply = new JsonObject();
            try {
                Object result;
                synchronized (this) {
                    addresses.add(exchange.getRequestURI().toString());
                    result = handler.handle(new Request(exchange));
                }
                if (result instanceof Raw) {
                    type = ((Raw) result).type;
                    body = ((Raw) result).body;
                } else {
                    reply.addProperty("code", 200);
                    reply.addProperty("msg", "成功");
                    reply.add("data", gson.toJsonTree(result));
                    body = reply.toString().getBytes(StandardCharsets.UTF_8);
                }
            } catch (Failure failure) {
                reply.addProperty("code", failure.code);
                reply.addProperty("msg", failure.getMessage());
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
                reply.addProperty("code", 500);
                reply.addProperty("msg", String.valueOf(e));
                body = reply.toString().getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        // No kept-alive connections: a client must not reuse one that the server has closed.
        exchange.getResponseHeaders().set("Connection", "close");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The query and form fields of a call; for a multipart call, its parts. */
    public static class Request {
        public final Map<String, String> params = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();

        Request(HttpExchange exchange) throws IOException {
            parse(exchange.getRequestURI().getRawQuery());
            // Web pages carry the signed-in user in the request headers uid and pwd.
            for (String name : new String[]{"uid", "pwd"}) {
                if (exchange.getRequestHeaders().containsKey(name)) {
                    params.put(name, exchange.getRequestHeaders().getFirst(name));
                }
            }
            byte[] body = readAll(exchange.getRequestBody());
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.startsWith("multipart/")) {
                Multipart.parse(contentType, body, this);
            } else {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String form) throws IOException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        /** A field that the app URL-encoded itself before sending: decoded once more. */
        public String encoded(String name) throws IOException {
            String value = params.get(name);
            return value == null ? null : URLDecoder.decode(value, "UTF-8");
        }

        public int intParam(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name));
            } catch (RuntimeException e) {
                return fallback;
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
