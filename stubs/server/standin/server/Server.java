// Stand-in for the app's backend, which can't be had: a small working server on the JDK's
// com.sun.net.httpserver, on 127.0.0.1 and a free port. It serves "api.php?mod=..." as the app's
// API classes name them, replying in the app's HttpData envelope {status, message, data}
// (status 200 when the call worked), and serves its files (feedback uploads, firmware, app
// package) under "files/" and its documents under "u/_announcement/". State is kept in memory, files in a temp folder. Codes that would be
// mailed are printed on the console.
package standin.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

public final class Server {

    private interface Api {
        Object call(Request request) throws ApiException, IOException;
    }

    /** Base URL, "http://127.0.0.1:PORT/". */
    public final String url;

    private final HttpServer http;
    private final File folder;
    private final Codes codes = new Codes();
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, File> served = new HashMap<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();

    /** Starts a server on a free port of 127.0.0.1. */
    public static Server start() {
        try {
            return new Server();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts the server alone and prints its URL; it runs until the process is stopped. */
    public static void main(String[] args) {
        System.out.println("[server] running at " + start().url);
    }

    private Server() throws IOException {
        folder = Files.createTempDirectory("standin-server").toFile();
        Accounts accounts = new Accounts(codes);
        Feedback feedback = new Feedback(this, accounts, folder("feedback"));
        Questionnaire questionnaire = new Questionnaire(accounts);
        Ota ota = new Ota(this, folder("firmware"));
        AppRelease appRelease = new AppRelease(this, folder("app"));

        apis.put("login::visitor", accounts::visitor);
        apis.put("login::login", accounts::login);
        apis.put("code::register", accounts::registerCode);
        apis.put("register::register", accounts::register);
        apis.put("code::forgot_password", accounts::forgotPassword);
        apis.put("code::deleteAccount", accounts::deleteCode);
        apis.put("member::closeAccount", accounts::close);
        apis.put("center::info", accounts::info);
        apis.put("center::update", accounts::update);
        apis.put("feedback::upload::file", feedback::upload);
        apis.put("feedback::remove::file", feedback::remove);
        apis.put("feedback::report", feedback::report);
        apis.put("questionnaire::question", questionnaire::question);
        apis.put("questionnaire::answer", questionnaire::answer);
        apis.put("server::ota_info", ota::info);
        apis.put("server::ota2_detail_by_tn", ota::detailByTn);
        apis.put("server::app_version", appRelease::version);

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Stops the server and deletes its files. */
    public void stop() {
        http.stop(0);
        try (Stream<Path> paths = Files.walk(folder.toPath())) {
            paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The code last mailed to this address (as printed on the console), or null; for tests. */
    public String code(String email) {
        return codes.lastSent(email);
    }

    /** Makes every code sent so far expired; for tests. */
    public void expireCodes() {
        codes.expireAll();
    }

    /** Serves the file at url + "files/" + path; returns that link. */
    String serve(String path, File file) {
        served.put(path, file);
        return url + "files/" + path;
    }

    void unserve(String path) {
        served.remove(path);
    }

    private File folder(String name) {
        File dir = new File(folder, name);
        dir.mkdirs();
        return dir;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            File file = path.startsWith("/files/") ? served.get(path.substring("/files/".length())) : null;
            if (path.equals("/api.php")) {
                api(exchange);
            } else if (path.startsWith("/u/_announcement/") && path.endsWith(".pdf")) {
                send(exchange, 200, "application/pdf", Documents.pdf(path.substring(path.lastIndexOf('/') + 1)));
                System.out.println("[server] GET " + path + " -> a document");
            } else if (file != null && file.isFile()) {
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
                exchange.sendResponseHeaders(200, file.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
                System.out.println("[server] " + exchange.getRequestMethod() + " " + path + " -> " + file.length() + " bytes");
            } else {
                send(exchange, 404, "text/plain; charset=utf-8", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private void api(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        String mod = request.param("mod");
        Api api = mod == null ? null : apis.get(mod);
        int code = 200;
        Map<String, Object> reply = new LinkedHashMap<>();
        if (api == null) {
            code = 404;
            reply.put("status", Status.MISSING);
            reply.put("message", "Unknown mod: " + mod);
            reply.put("data", null);
        } else {
            try {
                Object data = api.call(request);
                reply.put("status", Status.SUCCESS);
                reply.put("message", "success");
                reply.put("data", data);
            } catch (ApiException e) {
                reply.put("status", e.status);
                reply.put("message", e.getMessage());
                reply.put("data", null);
            }
        }
        System.out.println("[server] " + exchange.getRequestMethod() + " " + mod + " -> " + reply.get("status")
                + ("success".equals(reply.get("message")) ? "" : " " + reply.get("message")));
        send(exchange, code, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
