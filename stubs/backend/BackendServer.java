// Stand-in for the app's backend (stubs/backend), which can't be had: a small HTTP server on
// 127.0.0.1 (the JDK's com.sun.net.httpserver) answering every request the app makes to the
// settings kMazApiBaseUrl (the Maz API), kBConnectApiBaseUrl (bconnect/...), kGAMPBaseUrl (GA
// hits, collect) and kFeedUrl, the website sign-in (pin/...) and the plain URL fetches of the
// feed's files. The feed, child feeds,
// articles and media are files of the data folder (stubs/backend/data); everything else is kept in
// memory by BackendStore. Errors come back as the app's callbacks read them: {"success":false,
// "error":...} from the Maz API, {"message":...} from BConnect, {"status":...} from pin/status.
//   BackendServer server = BackendServer.start(8089, new File("stubs/backend/data")); ... server.stop();
//   java -cp <classes>:<gson jar> backend.BackendServer [port] [data folder]
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    private enum Style {MAZ, BCONNECT, PIN, PAGE}

    private interface Handler {
        Object handle(Request request) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Style style;
        final Handler handler;

        Route(String method, String path, Style style, Handler handler) {
            this.method = method;
            this.pattern = Pattern.compile(path.replaceAll("\\{\\w+}", "([^/]+)"));
            this.style = style;
            this.handler = handler;
        }
    }

    private static final class Request {
        final Map<String, String> query;
        final List<String> params = new ArrayList<>();
        final byte[] body;
        final String userKey;

        Request(HttpExchange exchange) throws IOException {
            query = decodeForm(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                body = readAll(in);
            }
            userKey = exchange.getRequestHeaders().getFirst("X-User-Key");
        }

        JsonObject json() {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            try {
                JsonElement element = text.isEmpty() ? new JsonObject() : JsonParser.parseString(text);
                if (element.isJsonObject())
                    return element.getAsJsonObject();
            } catch (JsonParseException ignored) {
            }
            throw new BackendStore.Refusal(400, "The request body is not a JSON object.");
        }

        Map<String, String> form() {
            return decodeForm(new String(body, StandardCharsets.UTF_8));
        }

        String param(int i) {
            return params.get(i);
        }
    }

    /** A page of the website (sign-in, password reset). */
    private static final class Page {
        final int status;
        final String html;

        Page(int status, String html) {
            this.status = status;
            this.html = html;
        }
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final File dataDir;
    private final String baseUrl;
    private final BackendStore store;
    private final List<Route> routes = new ArrayList<>();

    private BackendServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir.getCanonicalFile();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + http.getAddress().getPort() + "/";
        store = new BackendStore(this.dataDir, baseUrl);
        addRoutes();
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
    }

    /** Starts the stand-in on 127.0.0.1:port (0: any free port) with the given data folder. */
    public static BackendServer start(int port, File dataDir) throws IOException {
        return new BackendServer(port, dataDir);
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File data = new File(args.length > 1 ? args[1] : "stubs/backend/data");
        BackendServer server = start(port, data);
        System.out.println("backend: serving " + server.dataDir + " on " + server.baseUrl + " (Ctrl-C stops it)");
    }

    private void addRoutes() {
        // the Maz API (kMazApiBaseUrl)
        route("POST", "users/register", Style.MAZ, r -> store.register(r.json()));
        route("POST", "users/login", Style.MAZ, r -> store.login(r.json()));
        route("POST", "users/reset_password", Style.MAZ, r -> store.resetPassword(r.json()));
        route("POST", "users/print_credentials", Style.MAZ, r -> store.printCredentials(r.json()));
        route("POST", "users/{id}/logout", Style.MAZ, r -> store.logout(r.param(0), r.json()));
        route("POST", "printsubscriber/credentials", Style.MAZ, r -> store.printSubscriberStatus(r.json()));
        route("POST", "users/{id}/print_subscription", Style.MAZ, r -> store.linkPrintSubscription(r.param(0), r.json()));
        route("GET", "users/{id}/meters", Style.MAZ, r -> store.meters(r.param(0), r.query.get("auth_token")));
        route("POST", "users/{id}/meters", Style.MAZ, r -> store.saveMeters(r.param(0), r.json()));
        route("POST", "users/{id}/receipts", Style.MAZ, r -> store.receipt(r.param(0), r.json()));
        route("POST", "users/{id}/purchases", Style.MAZ, r -> store.purchases(r.param(0), r.json()));
        route("POST", "orders", Style.MAZ, r -> store.record("print order", r.json(), "subscriber_data"));
        route("POST", "secret_unlock", Style.MAZ, r -> store.secretUnlock(r.query.get("app_id"), r.query.get("code")));
        route("GET", "users/{id}/saved_articles", Style.MAZ, r -> store.savedArticles(r.param(0), r.query.get("auth_token")));
        route("POST", "users/{id}/saved_articles", Style.MAZ, r -> store.saveArticle(r.param(0), r.query.get("identifier"),
                Boolean.parseBoolean(r.query.get("all")), r.json()));
        route("DELETE", "users/{id}/saved_articles/{identifier}", Style.MAZ, r -> store.deleteSaved(r.param(0), r.param(1), r.query.get("auth_token")));
        route("GET", "users/{id}/progress", Style.MAZ, r -> store.progress(r.param(0), r.query.get("auth_token")));
        route("POST", "users/{id}/progress", Style.MAZ, r -> store.saveProgress(r.param(0), r.json()));
        route("GET", "users/{id}/mazid/{type}", Style.MAZ, r -> store.mazIdFeed(r.param(0), r.param(1), r.query.get("auth_token")));
        route("POST", "reports/(sessions|events)", Style.MAZ, r -> store.record(r.param(0) + " report", r.json(), "app_id"));
        route("POST", "analytics", Style.MAZ, r -> store.record("analytics hit", r.json(), "url"));
        // GA Measurement Protocol hits (kGAMPBaseUrl): the hit's parameters, as sent in the query
        route("GET", "collect", Style.MAZ, r -> store.record("GA " + r.query.get("t") + " hit", new Gson().toJsonTree(r.query).getAsJsonObject(), "tid"));
        // BConnect (kBConnectApiBaseUrl)
        route("POST", "bconnect/users/login", Style.BCONNECT, r -> store.bLogin(r.json()));
        route("POST", "bconnect/users", Style.BCONNECT, r -> store.bCreate(r.json()));
        route("POST", "bconnect/users/login/(twitter|facebook)", Style.BCONNECT, r -> store.bSocialLogin(r.param(0), r.json()));
        route("POST", "bconnect/subscriptions/validate", Style.BCONNECT, r -> store.bValidate(r.json()));
        route("POST", "bconnect/users/{id}/subscriptions", Style.BCONNECT, r -> store.bAddSubscription(r.userKey, r.param(0), r.json()));
        route("GET", "bconnect/users/{id}/subscriptions", Style.BCONNECT, r -> store.bSubscriptions(r.userKey, r.param(0),
                Boolean.parseBoolean(r.query.get("active")), Boolean.parseBoolean(r.query.get("digital")), r.query.get("brand")));
        // website sign-in (com.maz.features.pin) and the pages behind its links
        route("POST", "pin/token", Style.PIN, r -> store.pinToken(r.json()));
        route("GET", "pin/status", Style.PIN, r -> store.pinStatus(r.query.get("token")));
        route("GET", "pin/signin", Style.PAGE, r -> signInPage(r.query.get("token"), null));
        route("POST", "pin/signin", Style.PAGE, this::signIn);
        route("GET", "password/reset", Style.PAGE, r -> resetPage(r.query.get("token"), null));
        route("POST", "password/reset", Style.PAGE, this::reset);
    }

    private void route(String method, String path, Style style, Handler handler) {
        routes.add(new Route(method, path, style, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod().toUpperCase(Locale.US);
        String path = exchange.getRequestURI().getRawPath().replaceFirst("^/+", "");
        int status = 500;
        try {
            Route found = null;
            Matcher matcher = null;
            for (Route route : routes) {
                matcher = route.pattern.matcher(path);
                if (route.method.equals(method) && matcher.matches()) {
                    found = route;
                    break;
                }
            }
            if (found == null) {
                status = serveFile(exchange, method, path);
                return;
            }
            try {
                Request request = new Request(exchange);
                for (int i = 1; i <= matcher.groupCount(); i++)
                    request.params.add(URLDecoder.decode(matcher.group(i), "UTF-8"));
                Object answer = found.handler.handle(request);
                status = answer instanceof Page ? ((Page) answer).status : 200;
                if (answer instanceof Page)
                    send(exchange, status, "text/html; charset=utf-8", ((Page) answer).html.getBytes(StandardCharsets.UTF_8));
                else
                    send(exchange, status, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } catch (BackendStore.Refusal refusal) {
                status = refusal.status;
                sendError(exchange, found.style, status, refusal.getMessage());
            } catch (IllegalStateException | ClassCastException | UnsupportedOperationException | IllegalArgumentException | JsonParseException e) {
                status = 400;
                sendError(exchange, found.style, status, "The request is not in the expected form.");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(exchange, status, "text/plain", ("Server error: " + e).getBytes(StandardCharsets.UTF_8));
        } finally {
            System.out.println("backend: " + method + " " + exchange.getRequestURI() + " -> " + status);
            exchange.close();
        }
    }

    private static void sendError(HttpExchange exchange, Style style, int status, String message) throws IOException {
        if (style == Style.PAGE) {
            send(exchange, status, "text/html; charset=utf-8", page("Not available", "<p>" + escape(message) + "</p>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        JsonObject error = new JsonObject();
        if (style == Style.MAZ)
            error.addProperty("success", false);
        error.addProperty(style == Style.MAZ ? "error" : style == Style.BCONNECT ? "message" : "status", message);
        send(exchange, status, "application/json; charset=utf-8", error.toString().getBytes(StandardCharsets.UTF_8));
    }

    // ---- files of the data folder: the feed, child feeds, articles, media ----

    private int serveFile(HttpExchange exchange, String method, String rawPath) throws IOException {
        String path;
        try {
            path = URLDecoder.decode(rawPath, "UTF-8");
        } catch (IllegalArgumentException e) {
            path = rawPath;
        }
        File file = method.equals("GET") || method.equals("HEAD") ? store.localFile(baseUrl + path) : null;
        if (file != null && !file.isFile() && path.endsWith(".json")) {
            // the offline form of an article: its ".json" twin, made from the ".html" page
            File html = new File(file.getPath().replaceFirst("\\.json$", ".html"));
            if (html.isFile()) {
                send(exchange, 200, "application/json; charset=utf-8", offlineTwin(html).getBytes(StandardCharsets.UTF_8));
                return 200;
            }
        }
        if (file == null || !file.isFile()) {
            send(exchange, 404, "text/plain", ("Not found: /" + path).getBytes(StandardCharsets.UTF_8));
            return 404;
        }
        long length = file.length(), from = 0, to = length - 1;
        int status = 200;
        Matcher range = Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
        if (range.matches() && length > 0) {
            if (range.group(1).isEmpty()) {
                from = Math.max(0, length - Long.parseLong(range.group(2)));
            } else {
                from = Long.parseLong(range.group(1));
                to = range.group(2).isEmpty() ? to : Math.min(to, Long.parseLong(range.group(2)));
            }
            if (from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + length);
                send(exchange, 416, "text/plain", new byte[0]);
                return 416;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        byte[] bytes = new byte[(int) (to - from + 1)];
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            in.seek(from);
            in.readFully(bytes);
        }
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        if (method.equals("HEAD")) {
            exchange.sendResponseHeaders(status, -1);
        } else {
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        return status;
    }

    /** {"html", "resources": style sheets and scripts, "images"} of a page, as SaveHtmlResponseContainer reads it. */
    private static String offlineTwin(File html) throws IOException {
        String page = new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8);
        JsonObject twin = new JsonObject();
        twin.addProperty("html", page);
        twin.add("resources", links(page, "<(?:link[^>]*href|script[^>]*src)=\"(http[^\"]+)\""));
        twin.add("images", links(page, "<img[^>]*src=\"(http[^\"]+)\""));
        return twin.toString();
    }

    private static com.google.gson.JsonArray links(String page, String regex) {
        com.google.gson.JsonArray list = new com.google.gson.JsonArray();
        Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(page);
        while (m.find())
            list.add(m.group(1));
        return list;
    }

    private static String contentType(String name) {
        String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
        switch (ext) {
            case "json": return "application/json; charset=utf-8";
            case "html": return "text/html; charset=utf-8";
            case "css": return "text/css";
            case "js": return "application/javascript";
            case "vtt": return "text/vtt";
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "pdf": return "application/pdf";
            case "wav": return "audio/wav";
            case "mp3": return "audio/mpeg";
            case "mp4": return "video/mp4";
            case "zip": return "application/zip";
            default: return "application/octet-stream";
        }
    }

    // ---- website pages ----

    private Page signInPage(String token, String error) {
        boolean register = store.pinRegisters(token);
        String title = register ? "Create your account" : "Sign in";
        return new Page(error == null ? 200 : 401, page(title, (error == null ? "" : "<p class=\"error\">" + escape(error) + "</p>")
                + "<form method=\"post\" action=\"/pin/signin\">"
                + "<input type=\"hidden\" name=\"token\" value=\"" + escape(token) + "\">"
                + "<label>Email <input type=\"email\" name=\"email\"></label>"
                + "<label>Password <input type=\"password\" name=\"password\"></label>"
                + "<button type=\"submit\">" + title + "</button></form>"));
    }

    private Page signIn(Request request) {
        Map<String, String> form = request.form();
        try {
            String name = store.pinSignIn(form.get("token"), form.get("email"), form.get("password"));
            return new Page(200, page("Signed in", "<p>You are signed in as " + escape(name) + ". You can go back to the app now.</p>"));
        } catch (BackendStore.Refusal refusal) {
            if (refusal.status == 404)
                throw refusal;
            return signInPage(form.get("token"), refusal.getMessage());
        }
    }

    private Page resetPage(String token, String error) {
        String email = store.resetEmail(token);
        return new Page(error == null ? 200 : 422, page("Reset your password", (error == null ? "" : "<p class=\"error\">" + escape(error) + "</p>")
                + "<p>New password for " + escape(email) + "</p>"
                + "<form method=\"post\" action=\"/password/reset\">"
                + "<input type=\"hidden\" name=\"token\" value=\"" + escape(token) + "\">"
                + "<label>Password <input type=\"password\" name=\"password\"></label>"
                + "<button type=\"submit\">Save</button></form>"));
    }

    private Page reset(Request request) {
        Map<String, String> form = request.form();
        try {
            store.resetWithToken(form.get("token"), form.get("password"));
            return new Page(200, page("Password changed", "<p>Your password was changed. Log in with it in the app.</p>"));
        } catch (BackendStore.Refusal refusal) {
            if (refusal.status == 404)
                throw refusal;
            return resetPage(form.get("token"), refusal.getMessage());
        }
    }

    private static String page(String title, String body) {
        return "<!doctype html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">"
                + "<title>" + escape(title) + "</title><style>body{font-family:sans-serif;margin:2em}label{display:block;margin:.5em 0}"
                + ".error{color:#b00020}</style></head><body><h1>" + escape(title) + "</h1>" + body + "</body></html>";
    }

    // ---- plumbing ----

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0)
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
    }

    private static Map<String, String> decodeForm(String text) {
        Map<String, String> values = new HashMap<>();
        if (text == null || text.isEmpty())
            return values;
        try {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                values.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            throw new BackendStore.Refusal(400, "The request is not in the expected form.");
        }
        return values;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
