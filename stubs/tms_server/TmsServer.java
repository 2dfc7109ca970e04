// Stand-in for the TMS server (a small working replacement), written from the app's callers
// (ServerActivity's connection test and the work-record uploads of the measuring screens).
// It takes the JSON POSTs at /r and /rw, bare or with /index.php, /Default.asp or /Default.aspx,
// refuses a body whose authentication_code is not CODE, and appends each accepted work record as
// one JSON line to RECORDS_FILE.
//
//   java stubs/tms_server/TmsServer.java PORT CODE [RECORDS_FILE]
//
// Tests start it in-process with TmsServer.start(port, code, records) on 127.0.0.1.
package tms_server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TmsServer {

    private static final List<String> PATHS = Arrays.asList("", "/index.php", "/Default.asp", "/Default.aspx");

    public static void main(String[] args) throws IOException {
        if (args.length < 2) {
            System.err.println("usage: java stubs/tms_server/TmsServer.java PORT CODE [RECORDS_FILE]");
            System.exit(2);
        }
        Path records = Paths.get(args.length > 2 ? args[2] : "tms_records.jsonl");
        HttpServer server = start(Integer.parseInt(args[0]), args[1], records);
        System.out.println("TMS server on 127.0.0.1:" + server.getAddress().getPort() + ", records in " + records);
    }

    /** Starts the server on 127.0.0.1:port (0 picks a free port) and returns it. */
    public static HttpServer start(int port, String code, Path records) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, code, records);
            } catch (RuntimeException e) {
                answer(exchange, 400, "{\"result\":\"BAD_JSON\"}");
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, String code, Path records) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String rest = path.startsWith("/rw") ? path.substring(3) : path.startsWith("/r") ? path.substring(2) : null;
        if (rest == null || !PATHS.contains(rest)) {
            answer(exchange, 404, "{\"result\":\"NOT_FOUND\"}");
            return;
        }
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "{\"result\":\"POST_ONLY\"}");
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
                .replace('\r', ' ').replace('\n', ' ').trim();
        Map<String, String> fields = parse(body);
        if (fields == null) {
            answer(exchange, 400, "{\"result\":\"BAD_JSON\"}");
            return;
        }
        // The app shows a connection test's "result" as it is; a record answer without "id"
        // leaves the record waiting for its upload.
        if (!code.equals(text(fields.get("authentication_code")))) {
            answer(exchange, 200, "{\"result\":\"AUTHENTICATION_FAILED\"}");
            return;
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        if ("connect_test".equals(text(fields.get("action")))) {
            answer(exchange, 200, "{\"result\":\"SUCCESS\",\"date_time\":\"" + now + "\"}");
            return;
        }
        synchronized (TmsServer.class) {
            Files.write(records, (body + "\n").getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        }
        String id = fields.get("id");
        answer(exchange, 200, "{\"id\":" + (id == null ? "null" : id) + ",\"date_time\":\"" + now + "\"}");
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    /**
     * Reads a flat JSON object into its keys and the raw JSON text of each value (a string keeps
     * its quotes). Returns null when the body is not such an object.
     */
    static Map<String, String> parse(String s) {
        Map<String, String> fields = new HashMap<>();
        int[] i = {skip(s, 0)};
        if (i[0] >= s.length() || s.charAt(i[0]) != '{') {
            return null;
        }
        i[0] = skip(s, i[0] + 1);
        if (i[0] < s.length() && s.charAt(i[0]) == '}') {
            return skip(s, i[0] + 1) == s.length() ? fields : null;
        }
        while (true) {
            String key = string(s, i);
            if (key == null) {
                return null;
            }
            i[0] = skip(s, i[0]);
            if (i[0] >= s.length() || s.charAt(i[0]) != ':') {
                return null;
            }
            i[0] = skip(s, i[0] + 1);
            int start = i[0];
            if (i[0] < s.length() && s.charAt(i[0]) == '"') {
                if (string(s, i) == null) {
                    return null;
                }
            } else {
                while (i[0] < s.length() && ",} \t".indexOf(s.charAt(i[0])) < 0) {
                    i[0]++;
                }
                if (i[0] == start) {
                    return null;
                }
            }
            fields.put(text(key), s.substring(start, i[0]));
            i[0] = skip(s, i[0]);
            if (i[0] >= s.length()) {
                return null;
            }
            char c = s.charAt(i[0]);
            i[0] = skip(s, i[0] + 1);
            if (c == '}') {
                return i[0] == s.length() ? fields : null;
            }
            if (c != ',') {
                return null;
            }
        }
    }

    /** Moves i[0] past a quoted string and returns it with its quotes, or null. */
    private static String string(String s, int[] i) {
        int start = i[0];
        if (start >= s.length() || s.charAt(start) != '"') {
            return null;
        }
        for (int j = start + 1; j < s.length(); j++) {
            char c = s.charAt(j);
            if (c == '\\') {
                j++;
            } else if (c == '"') {
                i[0] = j + 1;
                return s.substring(start, j + 1);
            }
        }
        return null;
    }

    /** The text of a quoted JSON string with its escapes undone; other values as they are. */
    private static String text(String raw) {
        if (raw == null || !raw.startsWith("\"")) {
            return raw;
        }
        StringBuilder sb = new StringBuilder();
        for (int j = 1; j < raw.length() - 1; j++) {
            char c = raw.charAt(j);
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            c = raw.charAt(++j);
            switch (c) {
                case 'b': sb.append('\b'); break;
                case 'f': sb.append('\f'); break;
                case 'n': sb.append('\n'); break;
                case 'r': sb.append('\r'); break;
                case 't': sb.append('\t'); break;
                case 'u': sb.append((char) Integer.parseInt(raw.substring(j + 1, j + 5), 16)); j += 4; break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private static int skip(String s, int i) {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
            i++;
        }
        return i;
    }
}
