// Stand-in for the eKYC server EkycRequestTask posts to (not to be had here): the JDK's HTTP server
// on 127.0.0.1 checks the AesCipher-encrypted request and the PAN against registry.txt beside it.
package ekycserver;

import app.network.AesCipher;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class EkycServer {

    public static final String REGISTRY = "stubs/ekycserver/registry.txt";

    public final HttpServer server;
    public final Set<String> registered = new HashSet<>();
    /** The decrypted INPUT of every request received. */
    public final List<JSONObject> requests = new CopyOnWriteArrayList<>();
    /** Session token -> PAN. */
    public final Map<String, String> sessions = new ConcurrentHashMap<>();

    public EkycServer(Path registry) throws IOException {
        for (String line : Files.readAllLines(registry)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) registered.add(line.trim());
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/ekyc", this::verify);
        server.createContext("/session", this::session);
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String url() {
        return base() + "/ekyc";
    }

    void verify(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) form.put(pair.substring(0, eq),
                    AesCipher.decrypt(URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8)));
        }
        String output;
        try {
            JSONObject answer = new JSONObject().put("Status", "0");
            if (!"VALIDATEPANOAO".equals(form.get("FLAG")) || !"Registration".equals(form.get("Category"))) {
                answer.put("Message", "Unknown request");
            } else {
                JSONObject request = new JSONObject(form.getOrDefault("INPUT", ""));
                requests.add(request);
                String pan = request.optString("PANNo");
                if (!pan.matches("[A-Z]{5}[0-9]{4}[A-Z]")) {
                    answer.put("Message", "Invalid PAN");
                } else if (request.optString("IdentifierID").isEmpty()) {
                    answer.put("Message", "Identifier missing");
                } else if (request.optString("BranchEmpCode").isEmpty()) {
                    answer.put("Message", "Branch code missing");
                } else if (!registered.contains(pan)) {
                    answer.put("Message", "PAN " + pan + " is not registered");
                } else {
                    String token = UUID.randomUUID().toString();
                    sessions.put(token, pan);
                    answer.put("Status", "1").put("WEBURL", base() + "/session?token=" + token);
                }
            }
            output = new JSONObject().put("Output", AesCipher.encrypt(answer.toString())).toString();
        } catch (JSONException e) {
            output = "{\"Output\":\"" + AesCipher.encrypt("{\"Status\":\"0\",\"Message\":\"Malformed request\"}") + "\"}";
        }
        respond(exchange, 200, output);
    }

    void session(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        String pan = query == null ? null : sessions.get(query.replace("token=", ""));
        if (pan == null) respond(exchange, 404, "Unknown session");
        else respond(exchange, 200, "<html><body>eKYC session for PAN " + pan + "</body></html>");
    }

    static void respond(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        EkycServer server = new EkycServer(Paths.get(args.length > 0 ? args[0] : REGISTRY));
        System.out.println("eKYC server at " + server.url() + " (run the app with -Dekyc.url=" + server.url() + ")");
    }
}
