package com.dorrato.livechat.discord;

import com.dorrato.livechat.config.CustomCategory;
import com.dorrato.livechat.config.ModConfig;
import com.dorrato.livechat.constants.ModConstants;
import com.dorrato.livechat.util.LogUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Posts chat lines to the Discord webhooks as embeds.
 *
 * Sends are queued on one background thread, in the order given. The URLs are read from the
 * config at each send, so a URL saved on the settings screen applies at once.
 */
public final class WebhookClient {

    /** Marker in the placeholder URLs of ModConfig: such a URL counts as unset. */
    private static final String PLACEHOLDER_MARKER = "YOUR";
    private static final long SHUTDOWN_WAIT_SECONDS = 10;

    private final ModConfig config;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, ModConstants.MOD_NAME + "-Webhook");
        t.setDaemon(true);
        return t;
    });

    public WebhookClient(ModConfig config) {
        this.config = config;
    }

    // ── Sending ───────────────────────────────────────────────────────────

    /** Queues a line for the main webhook, or the CSpy one for a CSPY line. */
    public void send(String text) {
        enqueue(text, null);
    }

    /** Queues a line for the Mention webhook, pinging {@code mentionId}. */
    public void sendWithMention(String text, String mentionId) {
        enqueue(text, mentionId);
    }

    /** Posts a test embed to {@code url} now; returns the HTTP status, or -1 when nothing answers. */
    public int sendTest(String url) {
        return post(url, payload(ModConstants.MOD_NAME + " test ping", null, null));
    }

    /** Takes no more work and waits a bounded time for what is queued to go out. */
    public void shutdown() {
        executor.shutdown();
        try {
            if (!executor.awaitTermination(SHUTDOWN_WAIT_SECONDS, TimeUnit.SECONDS))
                LogUtil.warn("Webhook queue not empty at shutdown.");
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    // ── Internals ─────────────────────────────────────────────────────────

    private void enqueue(String raw, String mentionId) {
        // Strip § colour/formatting codes, as the chat listener does before parsing.
        String clean = raw.replaceAll("§[0-9a-fk-orA-FK-OR]", "").trim();
        List<CustomCategory> cats = config.customCategories == null ? List.of() :
            config.customCategories.stream().map(CustomCategory::parse)
                .filter(c -> c != null && c.valid).toList();
        MessageParser.ParsedMessage parsed = MessageParser.parse(clean, cats);

        String url = mentionId != null ? config.getWebhookUrlMention()
            : parsed.type == MessageParser.Type.CSPY ? config.getWebhookUrlCspy()
            : config.getWebhookUrl();
        String target = isSet(url) ? url : config.getWebhookUrl();

        JsonObject body = payload(clean, parsed.customCategory, mentionId);
        executor.execute(() -> post(target, body));
    }

    private static boolean isSet(String url) {
        return url != null && !url.isBlank() && !url.contains(PLACEHOLDER_MARKER);
    }

    /** One embed; a custom category gives its colour and its name as title. */
    private static JsonObject payload(String text, CustomCategory category, String mentionId) {
        String description = ModConstants.DISCORD_PREFIX + text;
        if (description.length() > ModConstants.WEBHOOK_MAX_CONTENT_LENGTH)
            description = description.substring(0, ModConstants.WEBHOOK_MAX_CONTENT_LENGTH);

        JsonObject embed = new JsonObject();
        if (category != null) embed.addProperty("title", category.name);
        embed.addProperty("description", description);
        embed.addProperty("color", category != null ? category.color : ModConstants.DISCORD_COLOR);

        JsonArray embeds = new JsonArray();
        embeds.add(embed);
        JsonObject body = new JsonObject();
        if (mentionId != null) body.addProperty("content", "<@" + mentionId + ">");
        body.add("embeds", embeds);
        return body;
    }

    /** Returns the HTTP status; errors are logged, never thrown, and give -1. */
    private static int post(String url, JsonObject body) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(ModConstants.WEBHOOK_CONNECT_TIMEOUT_MS);
            conn.setReadTimeout(ModConstants.WEBHOOK_READ_TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setDoOutput(true);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            if (code < 200 || code > 299) LogUtil.warn("Webhook answered HTTP " + code);
            conn.disconnect();
            return code;
        } catch (IOException e) {
            LogUtil.error("Webhook post failed: " + e.getMessage());
            return -1;
        }
    }
}
