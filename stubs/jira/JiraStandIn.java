/*
 * Stand-in for the vendor's Jira server (REST API 3) behind Help > "Report an issue or give
 * feedback", Window > Jira Issues and Jira Issue Details, and for the host of the start page's
 * three RSS feeds. It answers exactly the calls that
 * org.dorvavik.reporting.jira.JiraConnectionManager makes: the instance data JSON (pointing at
 * this server), myself, create issue, search (JQL of "field = value" terms with AND, OR and
 * parentheses; fields; maxResults), list and add comments, attach files. Everything it receives
 * is kept in the store folder: <store>/<KEY>/issue.json, comments.json, attachments/<file>.
 * Any Basic authorization is accepted. GET /rss/<file> serves the feed files beside this file.
 *
 * Start: java -cp <org.json jar> stubs/jira/JiraStandIn.java <port> <store folder>
 */

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

public class JiraStandIn {

    private static final String API = "/rest/api/";
    private static final int API_VERSION = 3;
    private static final DateTimeFormatter JIRA_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    /** The one account of this server; every authorized request acts as it. */
    private static final JSONObject ACCOUNT = new JSONObject().put("name", "restapi")
            .put("displayName", "REST API user").put("active", true);

    private final Path store;
    private final Path feeds;

    JiraStandIn(Path store, Path feeds) {
        this.store = store;
        this.feeds = feeds;
    }

    public static void main(String[] args) throws Exception {
        Path store = Paths.get(args[1]);
        Files.createDirectories(store);
        // The feed files lie beside this source file.
        Path feeds = Paths.get(JiraStandIn.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getParent();
        JiraStandIn standIn = new JiraStandIn(store, feeds);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
        server.createContext("/", standIn::handle);
        server.start();
        System.out.println("Jira stand-in on http://localhost:" + server.getAddress().getPort() + "/, store " + store.toAbsolutePath());
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        byte[] body = exchange.getRequestBody().readAllBytes();
        System.out.println(method + " " + path);
        try {
            if (path.equals("/jira_instance_data.json")) {
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + API;
                JSONObject endpoints = new JSONObject().put("issue", "/issue/").put("search", "/search/jql").put("myself", "/myself");
                send(exchange, 200, new JSONObject().put("jira_base_url", base).put("api_version", API_VERSION)
                        .put("endpoints", new JSONArray().put(endpoints)));
            } else if (path.startsWith("/rss/") && method.equals("GET")) {
                Path feed = feeds.resolve(Paths.get(path.substring(5)).getFileName().toString());
                if (!feed.toString().endsWith(".xml") || !Files.isRegularFile(feed)) {
                    send(exchange, 404, error("No feed " + path));
                } else {
                    exchange.getResponseHeaders().set("Content-Type", "application/rss+xml; charset=UTF-8");
                    send(exchange, 200, Files.readAllBytes(feed));
                }
            } else if (!path.startsWith(API + API_VERSION + "/")) {
                send(exchange, 404, error("No resource " + path));
            } else if (!String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).startsWith("Basic ")) {
                send(exchange, 401, error("Basic authorization required"));
            } else {
                api(exchange, method, path.substring((API + API_VERSION).length()), body);
            }
        } catch (RuntimeException ex) {
            send(exchange, 400, error(ex.toString()));
        }
    }

    private void api(HttpExchange exchange, String method, String path, byte[] body) throws IOException {
        String[] parts = path.split("/");   // "", "issue", KEY, "comment"
        if (path.equals("/myself") && method.equals("GET")) {
            send(exchange, 200, ACCOUNT);
        } else if (path.matches("/issue/?") && method.equals("POST")) {
            createIssue(exchange, new JSONObject(new String(body, StandardCharsets.UTF_8)));
        } else if (path.equals("/search/jql") && method.equals("POST")) {
            search(exchange, new JSONObject(new String(body, StandardCharsets.UTF_8)));
        } else if (parts.length == 4 && parts[1].equals("issue") && !Files.isRegularFile(issueFile(parts[2]))) {
            send(exchange, 404, error("Issue does not exist: " + parts[2]));
        } else if (parts.length == 4 && parts[3].equals("comment") && method.equals("GET")) {
            JSONArray comments = readComments(parts[2]);
            send(exchange, 200, new JSONObject().put("startAt", 0).put("maxResults", comments.length())
                    .put("total", comments.length()).put("comments", comments));
        } else if (parts.length == 4 && parts[3].equals("comment") && method.equals("POST")) {
            JSONArray comments = readComments(parts[2]);
            String now = now();
            // In this stub, comment ids count the comments of this one issue, so each issue's
            // first comment gets id 1. Jira gives comment ids that are unique across the whole
            // site.
            JSONObject comment = new JSONObject().put("id", String.valueOf(comments.length() + 1)).put("author", ACCOUNT)
                    .put("body", new JSONObject(new String(body, StandardCharsets.UTF_8)).getJSONObject("body"))
                    .put("created", now).put("updated", now);
            Files.writeString(store.resolve(parts[2]).resolve("comments.json"), comments.put(comment).toString(2));
            send(exchange, 201, comment);
        } else if (parts.length == 4 && parts[3].equals("attachments") && method.equals("POST")) {
            // This stub stores the file without checking for the X-Atlassian-Token: no-check
            // header. Jira requires that header on attachment uploads and rejects requests that
            // lack it.
            attach(exchange, parts[2], body);
        } else {
            send(exchange, 404, error("No resource " + method + " " + path));
        }
    }

    /** Creates the issue from the posted fields with the next key of its project. */
    private void createIssue(HttpExchange exchange, JSONObject request) throws IOException {
        JSONObject fields = request.getJSONObject("fields");
        String project = fields.getJSONObject("project").getString("key");
        if (fields.optString("summary").isEmpty() || fields.getJSONObject("issuetype").optString("name").isEmpty()) {
            send(exchange, 400, error("summary and issuetype are required"));
            return;
        }
        int number = 1;
        for (JSONObject issue : readIssues())
            if (issue.getString("key").startsWith(project + "-"))
                number = Math.max(number, Integer.parseInt(issue.getString("key").substring(project.length() + 1)) + 1);
        String key = project + "-" + number;
        String now = now();
        // In this stub, every new issue starts in status Open with no resolution and no fix
        // versions. Jira instead gives the initial status of the project's workflow.
        fields.put("status", new JSONObject().put("name", "Open")).put("resolution", JSONObject.NULL)
                .put("fixVersions", new JSONArray()).put("created", now).put("updated", now);
        JSONObject issue = new JSONObject().put("id", String.valueOf(10000 + readIssues().size())).put("key", key).put("fields", fields);
        Files.createDirectories(store.resolve(key));
        Files.writeString(issueFile(key), issue.toString(2));
        send(exchange, 201, new JSONObject().put("id", issue.getString("id")).put("key", key)
                .put("self", "http://" + exchange.getRequestHeaders().getFirst("Host") + API + API_VERSION + "/issue/" + issue.getString("id")));
    }

    /** Answers the JQL with the issues held here, giving only the requested fields. */
    private void search(HttpExchange exchange, JSONObject request) throws IOException {
        List<String> tokens = new ArrayList<>();
        Matcher m = Pattern.compile("\\(|\\)|=|[^\\s()=]+").matcher(request.getString("jql"));
        while (m.find())
            tokens.add(m.group());
        int maxResults = request.optInt("maxResults", 50);
        JSONArray wanted = request.optJSONArray("fields");
        JSONArray found = new JSONArray();
        for (JSONObject issue : readIssues()) {
            int[] at = {0};
            if (found.length() < maxResults && matches(tokens, at, issue) && at[0] == tokens.size()) {
                JSONObject fields = new JSONObject();
                for (int i = 0; wanted != null && i < wanted.length(); i++)
                    if (issue.getJSONObject("fields").has(wanted.getString(i)))
                        fields.put(wanted.getString(i), issue.getJSONObject("fields").get(wanted.getString(i)));
                found.put(new JSONObject().put("id", issue.getString("id")).put("key", issue.getString("key"))
                        .put("fields", wanted == null ? issue.getJSONObject("fields") : fields));
            }
        }
        send(exchange, 200, new JSONObject().put("issues", found).put("maxResults", maxResults));
    }

    /** expression := term (OR term)*; term := factor (AND factor)*; factor := ( expression ) | field = value */
    private static boolean matches(List<String> tokens, int[] at, JSONObject issue) {
        boolean result = term(tokens, at, issue);
        while (at[0] < tokens.size() && tokens.get(at[0]).equalsIgnoreCase("OR")) {
            at[0]++;
            result |= term(tokens, at, issue);
        }
        return result;
    }

    private static boolean term(List<String> tokens, int[] at, JSONObject issue) {
        boolean result = factor(tokens, at, issue);
        while (at[0] < tokens.size() && tokens.get(at[0]).equalsIgnoreCase("AND")) {
            at[0]++;
            result &= factor(tokens, at, issue);
        }
        return result;
    }

    private static boolean factor(List<String> tokens, int[] at, JSONObject issue) {
        if (tokens.get(at[0]).equals("(")) {
            at[0]++;
            boolean result = matches(tokens, at, issue);
            expect(tokens, at, ")");
            return result;
        }
        String field = tokens.get(at[0]++);
        expect(tokens, at, "=");
        String value = tokens.get(at[0]++).replace("\"", "");
        JSONObject fields = issue.getJSONObject("fields");
        String actual = field.equals("key") ? issue.getString("key")
                : field.equals("project") ? fields.getJSONObject("project").getString("key")
                : fields.optJSONObject(field) != null ? fields.getJSONObject(field).optString("name") : fields.optString(field);
        return actual.equalsIgnoreCase(value);
    }

    private static void expect(List<String> tokens, int[] at, String token) {
        if (at[0] >= tokens.size() || !tokens.get(at[0]++).equals(token))
            throw new IllegalArgumentException("JQL: '" + token + "' expected");
    }

    /** Stores the file of the multipart/form-data body sent to the issue. */
    private void attach(HttpExchange exchange, String key, byte[] body) throws IOException {
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String delimiter = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);   // one char per byte
        int headerStart = text.indexOf("\r\n", text.indexOf(delimiter)) + 2;
        int contentStart = text.indexOf("\r\n\r\n", headerStart) + 4;
        int contentEnd = text.lastIndexOf("\r\n" + delimiter);
        Matcher name = Pattern.compile("filename=\"([^\"]*)\"").matcher(text.substring(headerStart, contentStart));
        if (!name.find() || contentStart < 4 || contentEnd < contentStart) {
            send(exchange, 400, error("No file in the request"));
            return;
        }
        String fileName = Paths.get(name.group(1)).getFileName().toString();
        Path attachments = Files.createDirectories(store.resolve(key).resolve("attachments"));
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        content.write(body, contentStart, contentEnd - contentStart);
        Files.write(attachments.resolve(fileName), content.toByteArray());
        send(exchange, 200, new JSONArray().put(new JSONObject().put("filename", fileName)
                .put("size", content.size()).put("author", ACCOUNT).put("created", now())));
    }

    private List<JSONObject> readIssues() throws IOException {
        List<JSONObject> issues = new ArrayList<>();
        try (Stream<Path> folders = Files.list(store)) {
            for (Path folder : folders.sorted().toList())
                if (Files.isRegularFile(folder.resolve("issue.json")))
                    issues.add(new JSONObject(Files.readString(folder.resolve("issue.json"))));
        }
        return issues;
    }

    private JSONArray readComments(String key) throws IOException {
        Path file = store.resolve(key).resolve("comments.json");
        return Files.isRegularFile(file) ? new JSONArray(Files.readString(file)) : new JSONArray();
    }

    private Path issueFile(String key) {
        return store.resolve(Paths.get(key).getFileName().toString()).resolve("issue.json");
    }

    private static String now() {
        return ZonedDateTime.now(ZoneOffset.UTC).format(JIRA_DATE);
    }

    private static JSONObject error(String message) {
        return new JSONObject().put("errorMessages", new JSONArray().put(message));
    }

    private static void send(HttpExchange exchange, int status, Object json) throws IOException {
        if (!exchange.getResponseHeaders().containsKey("Content-Type"))
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        send(exchange, status, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
