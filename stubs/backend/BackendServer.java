package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's REST backend server, which can't be reached here: a small HTTP server on
 * 127.0.0.1 that answers every request the app makes, {"code", "message", "data"} as the app's
 * DLResult reads it (errors too are HTTP 200, with a non-zero code and a message). Queries, form
 * and multipart bodies are read; uploaded files are kept in a temporary folder and served
 * under /files/, as are the seeded pictures (stubs/backend/files). The state and the answers are
 * in Backend.
 * <p>
 * Start it alone with main() (port from the system property backend.port, default 8000), or in the
 * same JVM with {@code BackendServer.start(0)}, and point the app at {@link #baseUrl()} through the
 * system property api.base.url.
 */
public class BackendServer {

    private final HttpServer http;
    private final Backend backend;
    private final SecureRandom random = new SecureRandom();

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        backend = new Backend(Files.createTempDirectory("backend-files"), "http://127.0.0.1:" + http.getAddress().getPort());
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts a server on the port (0: any free port) with the seeded state. */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        Backend.LOG.info("backend listening on " + server.baseUrl());
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.getInteger("backend.port", 8000));
    }

    /** http://127.0.0.1:PORT, the base URL the app's paths go after. */
    public String baseUrl() {
        return backend.base;
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * The payment's server side, which the stand-in never does by itself: sets the consultation
     * that waits for payment (status 4) paid (5). False if it doesn't wait for payment.
     */
    public boolean markPaid(int discussionId) {
        return backend.markPaid(discussionId);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            if (exchange.getRequestMethod().equals("GET") && path.startsWith("/files/")) {
                String name = path.substring(7);
                Path file = backend.files.resolve(name);
                byte[] body = name.matches("[0-9a-f]+\\.[a-z0-9]+") && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
                if (body == null && name.matches("[a-z0-9]+\\.[a-z]+")) {
                    // Else one of the seeded pictures, shipped in stubs/backend/files.
                    try (InputStream in = Backend.class.getResourceAsStream("files/" + name)) {
                        if (in != null) body = in.readAllBytes();
                    }
                }
                String type = URLConnection.guessContentTypeFromName(name);
                send(exchange, body != null ? 200 : 404, type == null ? "application/octet-stream" : type,
                        body != null ? body : new byte[0]);
                return;
            }
            Map<String, String> params = new HashMap<>();
            form(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = exchange.getRequestBody().readAllBytes();
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (type.startsWith("multipart/form-data") && boundary.find()) {
                multipart(body, boundary.group(1), params);
            } else {
                form(new String(body, StandardCharsets.UTF_8), params);
            }
            JSONObject result = new JSONObject();
            try {
                Object data = backend.handle(exchange.getRequestMethod(), path, params,
                        exchange.getRequestHeaders().getFirst("Authorization"));
                result.put("code", 0);
                result.put("message", "");
                result.put("data", data);
            } catch (Backend.Fail fail) {
                result.put("code", fail.code);
                result.put("message", fail.getMessage());
            } catch (RuntimeException e) {
                Backend.LOG.log(Level.WARNING, "failed: " + path, e);
                result.put("code", 500);
                result.put("message", "服务器错误");
            }
            send(exchange, 200, "application/json; charset=utf-8",
                    JSON.toJSONString(result, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        exchange.getResponseBody().write(body);
    }

    private static void form(String encoded, Map<String, String> params) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
    }

    /** Text parts become parameters; a file part is stored and its parameter is the stored name. */
    private void multipart(byte[] body, String boundary, Map<String, String> params) throws IOException {
        byte[] separator = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, separator, 0);
        while (at >= 0) {
            int start = at + separator.length, next = indexOf(body, separator, start);
            int head = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (next < 0 || head < 0 || head > next) break;
            String headers = new String(body, start, head - start, StandardCharsets.UTF_8);
            byte[] content = Arrays.copyOfRange(body, head + 4, Math.max(head + 4, next - 2));
            String name = attribute(headers, "name"), filename = attribute(headers, "filename");
            if (name != null) {
                params.put(name, filename == null ? new String(content, StandardCharsets.UTF_8) : store(filename, content));
            }
            at = next;
        }
    }

    private String store(String filename, byte[] content) throws IOException {
        String extension = filename.substring(filename.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String name = String.format("%032x", new BigInteger(128, random)) + "."
                + (extension.matches("[a-z0-9]{1,5}") ? extension : "jpg");
        Files.write(backend.files.resolve(name), content);
        return name;
    }

    private static String attribute(String headers, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        outer:
        for (int i = from; i <= data.length - part.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
