// Stand-in for Discord's webhook endpoint (Discord can't be reached from here): a small HTTP
// server on this machine that takes POST /api/webhooks/{id}/{token} with a JSON body, answers
// 204 when the body has a non-empty content or embeds, 400 when it is empty or unparsable, 404
// for any other path, and prints each message it took. Tests may start it in-process.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class DiscordWebhookServer implements AutoCloseable {

    private static final Pattern WEBHOOK_PATH = Pattern.compile("^/api/webhooks/([^/]+)/([^/]+)$");

    /** A message taken: the webhook id from the path and the JSON body. */
    public record Message(String webhook, JsonObject body) {}

    private final HttpServer server;
    private final BlockingQueue<Message> received = new LinkedBlockingQueue<>();

    /** Listens on the loopback address; port 0 takes a free one. */
    public DiscordWebhookServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws Exception {
        DiscordWebhookServer server = new DiscordWebhookServer(Integer.parseInt(args[0]));
        System.out.println("Discord webhook stand-in: http://127.0.0.1:" + server.getPort() + "/api/webhooks/{id}/{token}");
        Thread.currentThread().join();
    }

    public int getPort() { return server.getAddress().getPort(); }

    /** Every message taken, in arrival order. */
    public BlockingQueue<Message> received() { return received; }

    @Override
    public void close() { server.stop(0); }

    private void handle(HttpExchange exchange) throws IOException {
        Matcher path = WEBHOOK_PATH.matcher(exchange.getRequestURI().getPath());
        int status = 404;
        if ("POST".equals(exchange.getRequestMethod()) && path.matches()) {
            JsonObject body = parse(exchange.getRequestBody().readAllBytes());
            status = 400;
            if (body != null && (hasText(body.get("content")) || hasEmbeds(body.get("embeds")))) {
                print(path.group(1), body);
                received.add(new Message(path.group(1), body));
                status = 204;
            }
        }
        exchange.sendResponseHeaders(status, -1);
        exchange.close();
    }

    private static JsonObject parse(byte[] bytes) {
        try {
            JsonElement json = JsonParser.parseString(new String(bytes, StandardCharsets.UTF_8));
            return json.isJsonObject() ? json.getAsJsonObject() : null;
        } catch (JsonParseException e) {
            return null;
        }
    }

    private static boolean hasText(JsonElement e) {
        return e != null && e.isJsonPrimitive() && !e.getAsString().isEmpty();
    }

    private static boolean hasEmbeds(JsonElement e) {
        return e != null && e.isJsonArray() && !e.getAsJsonArray().isEmpty();
    }

    private static void print(String webhook, JsonObject body) {
        StringBuilder out = new StringBuilder("[webhook " + webhook + "]");
        if (body.has("content")) out.append(" content: ").append(body.get("content").getAsString());
        JsonArray embeds = body.has("embeds") ? body.getAsJsonArray("embeds") : new JsonArray();
        for (JsonElement e : embeds) {
            JsonObject embed = e.getAsJsonObject();
            out.append("\n  embed");
            if (embed.has("title")) out.append(" title: ").append(embed.get("title").getAsString());
            if (embed.has("color")) out.append(String.format(" colour: #%06X", embed.get("color").getAsInt()));
            if (embed.has("description")) out.append("\n    ").append(embed.get("description").getAsString());
        }
        System.out.println(out);
    }
}
