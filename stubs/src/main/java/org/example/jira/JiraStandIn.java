// A small stand-in for a JIRA server, for the JIRA reporting sub-app: users, projects and issues.
package org.example.jira;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves, on 127.0.0.1 and with basic authentication on every call, the current user, the create
 * metadata of a project, a search by reporter and project, and the creation of issues (kept in
 * memory). Users and projects come from a JSON file.
 */
public final class JiraStandIn {

    private final JsonObject data;
    private final JsonArray issues = new JsonArray();

    private JiraStandIn(JsonObject data) {
        this.data = data;
    }

    /**
     * Usage: [port] [data.json]; the data file defaults to the bundled jira-stand-in.json.
     */
    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090, args.length > 1 ? Files.newInputStream(Paths.get(args[1])) : null);
        System.out.println("JIRA stand-in on http://127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(int port, InputStream dataFile) throws IOException {
        try (InputStream in = dataFile != null ? dataFile : JiraStandIn.class.getResourceAsStream("/jira-stand-in.json")) {
            JiraStandIn jira = new JiraStandIn(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/rest/api/2/", jira::handle);
            server.start();
            return server;
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            JsonObject user = authenticate(exchange.getRequestHeaders().getFirst("Authorization"));
            if (user == null) {
                respond(exchange, 401, error("Wrong user name or password."));
                return;
            }
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String path = exchange.getRequestURI().getPath().substring("/rest/api/2/".length());
            String method = exchange.getRequestMethod();
            if ("GET".equals(method) && "myself".equals(path)) {
                JsonObject myself = user.deepCopy();
                myself.remove("password");
                respond(exchange, 200, myself);
            } else if ("GET".equals(method) && "issue/createmeta".equals(path)) {
                JsonObject meta = new JsonObject();
                JsonArray projects = new JsonArray();
                // Takes projectKeys as a single key and ignores expand, so the stored issue types
                // come back with their fields; JIRA accepts a comma-separated list and includes
                // fields only when expand asks for them.
                JsonObject project = project(query.get("projectKeys"));
                if (project != null) {
                    projects.add(project);
                }
                meta.add("projects", projects);
                respond(exchange, 200, meta);
            } else if ("GET".equals(method) && "search".equals(path)) {
                search(exchange, query.getOrDefault("jql", ""), Integer.parseInt(query.getOrDefault("maxResults", "50")));
            } else if ("POST".equals(method) && "issue".equals(path)) {
                create(exchange, user);
            } else {
                respond(exchange, 404, error("No such resource."));
            }
        }
    }

    /**
     * Takes reporter=VALUE AND project=KEY, where VALUE is a plain word or a quoted string with
     * backslash escapes; other characters in an unquoted value make the query fail, as in JIRA.
     */
    private void search(HttpExchange exchange, String jql, int maxResults) throws IOException {
        JsonArray found = new JsonArray();
        Matcher matcher = Pattern.compile("reporter=(\"(?:[^\"\\\\]|\\\\.)*\"|[\\w.-]+) AND project=(\\S+)").matcher(jql);
        if (!matcher.matches()) {
            respond(exchange, 400, error("Error in the JQL query: " + jql));
            return;
        }
        String reporter = matcher.group(1).startsWith("\"") ? matcher.group(1).substring(1, matcher.group(1).length() - 1).replaceAll("\\\\(.)", "$1") : matcher.group(1);
        // Newest first, as JIRA orders by creation by default.
        for (int i = issues.size() - 1; i >= 0 && found.size() < maxResults; i--) {
            JsonObject issue = issues.get(i).getAsJsonObject();
            JsonObject fields = issue.getAsJsonObject("fields");
            if (reporter.equals(fields.getAsJsonObject("reporter").get("name").getAsString())
                    && matcher.group(2).equals(fields.getAsJsonObject("project").get("key").getAsString())) {
                found.add(issue);
            }
        }
        JsonObject result = new JsonObject();
        // The total here counts only the issues returned, so 60 matches with maxResults 50 give a
        // total of 50; JIRA's total counts every match.
        result.addProperty("total", found.size());
        result.add("issues", found);
        respond(exchange, 200, result);
    }

    private void create(HttpExchange exchange, JsonObject user) throws IOException {
        JsonObject fields = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("fields");
        JsonObject project = fields.has("project") ? project(fields.getAsJsonObject("project").get("key").getAsString()) : null;
        if (project == null) {
            respond(exchange, 400, error("No such project."));
            return;
        }
        JsonObject issueType = null;
        for (JsonElement type : project.getAsJsonArray("issuetypes")) {
            if (fields.has("issuetype") && type.getAsJsonObject().get("id").equals(fields.getAsJsonObject("issuetype").get("id"))) {
                issueType = type.getAsJsonObject();
            }
        }
        if (issueType == null) {
            respond(exchange, 400, error("No such issue type."));
            return;
        }
        for (Map.Entry<String, JsonElement> field : issueType.getAsJsonObject("fields").entrySet()) {
            JsonObject meta = field.getValue().getAsJsonObject();
            JsonElement value = fields.get(field.getKey());
            if (meta.get("required").getAsBoolean() && value == null) {
                respond(exchange, 400, error("Field " + field.getKey() + " is required."));
                return;
            }
            boolean string = meta.has("schema") && "string".equals(meta.getAsJsonObject("schema").get("type").getAsString());
            boolean allowed = !meta.has("allowedValues");
            for (JsonElement option : meta.has("allowedValues") && value != null && value.isJsonObject() ? meta.getAsJsonArray("allowedValues") : new JsonArray()) {
                allowed |= option.getAsJsonObject().get("id").equals(value.getAsJsonObject().get("id"));
            }
            if (value != null && (!allowed || string && !(value.isJsonPrimitive() && value.getAsJsonPrimitive().isString()))) {
                respond(exchange, 400, error("Field " + field.getKey() + " holds no valid value."));
                return;
            }
        }
        if (fields.get("summary").getAsString().length() > 255) {
            respond(exchange, 400, error("Summary must be less than 255 characters."));
            return;
        }
        if (!fields.has("reporter")) {
            JsonObject reporter = new JsonObject();
            reporter.add("name", user.get("name"));
            fields.add("reporter", reporter);
        }
        // Every new issue starts as Open, whereas JIRA takes the initial status from the project's
        // workflow.
        JsonObject status = new JsonObject();
        status.addProperty("name", "Open");
        fields.add("status", status);
        JsonObject issue = new JsonObject();
        issue.addProperty("id", String.valueOf(10000 + issues.size() + 1));
        // Key numbers count issues across all projects, unlike JIRA's per-project numbering: after
        // ABC-1, the first issue of project XYZ becomes XYZ-2.
        issue.addProperty("key", project.get("key").getAsString() + "-" + (issues.size() + 1));
        issue.add("fields", fields);
        issues.add(issue);
        JsonObject created = new JsonObject();
        created.add("id", issue.get("id"));
        created.add("key", issue.get("key"));
        respond(exchange, 201, created);
    }

    private JsonObject project(String key) {
        for (JsonElement project : data.getAsJsonArray("projects")) {
            if (project.getAsJsonObject().get("key").getAsString().equals(key)) {
                return project.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject authenticate(String header) {
        if (header == null || !header.startsWith("Basic ")) {
            return null;
        }
        String[] credentials = new String(Base64.getDecoder().decode(header.substring(6)), StandardCharsets.UTF_8).split(":", 2);
        for (JsonElement user : data.getAsJsonArray("users")) {
            JsonObject candidate = user.getAsJsonObject();
            if (credentials.length == 2 && candidate.get("name").getAsString().equals(credentials[0]) && candidate.get("password").getAsString().equals(credentials[1])) {
                return candidate;
            }
        }
        return null;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String parameter : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] pair = parameter.split("=", 2);
            query.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8), pair.length > 1 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
        }
        return query;
    }

    /**
     * Every error lands in errorMessages, whereas JIRA puts field problems, such as a missing
     * required field, in an errors object keyed by field id.
     */
    private static JsonObject error(String message) {
        JsonObject error = new JsonObject();
        JsonArray messages = new JsonArray();
        messages.add(message);
        error.add("errorMessages", messages);
        return error;
    }

    private static void respond(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
