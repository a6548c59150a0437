package com.dorrato.livechat.minecraft;

import com.dorrato.livechat.config.CustomCategory;
import com.dorrato.livechat.config.ModConfig;
import com.dorrato.livechat.discord.MessageParser;
import com.dorrato.livechat.discord.WebhookClient;
import com.dorrato.livechat.util.CooldownManager;
import com.dorrato.livechat.util.LogUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;

/**
 * Captures in-game chat via Fabric API and forwards it to Discord.
 *
 * Hooks two events:
 *
 *   ① CHAT  (player chat messages)
 *
 *   ② GAME  (non-overlay system messages — join, leave, shops, crates, CSpy relays)
 *      Filter logic decides whether to forward based on config + classification.
 */
public final class MinecraftChatListener {
    /**
     * Static-only holder; never instantiated.
     */
    private MinecraftChatListener() {}

    private static final AtomicBoolean registered = new AtomicBoolean(false);

    public static void register(WebhookClient webhook, ModConfig config, CooldownManager cooldown) {
        // Only the first call registers handlers, so repeat calls can't forward each message
        // twice. The webhook, config and cooldown from that first call are kept; later arguments
        // are ignored.
        if (!registered.compareAndSet(false, true)) return;

        // ① Player chat messages.
        ClientReceiveMessageEvents.CHAT.register((message, signedMessage, sender, params, receptionTimestamp) -> {
            // Flags are read on every message from the config object captured at registration, so
            // toggling them applies without re-registering.
            if (!config.minecraftToDiscord || !config.enabled) return;
            forward(webhook, cooldown, config, message.getString(), "CHAT");
        });

        // ② System messages (join, leave, shop, crate, CSpy, etc.).
        // overlay=true means it's an action-bar message — skip those entirely.
        ClientReceiveMessageEvents.GAME.register((message, overlay) -> {
            if (overlay) return;
            if (!config.minecraftToDiscord || !config.enabled) return;
            forward(webhook, cooldown, config, message.getString(), "GAME");
        });

        LogUtil.info("Chat listeners registered.");
    }

    // ── Shared forwarding logic ───────────────────────────────────────────────

    private static void forward(WebhookClient webhook, CooldownManager cooldown,
                                  ModConfig config, String raw, String source) {
        // Null or blank text is dropped before parsing, so it never consumes the cooldown.
        if (raw == null || raw.isBlank()) return;

        // Strip § colour/formatting codes for clean parsing.
        String clean = raw.replaceAll("§[0-9a-fk-orA-FK-OR]", "").trim();

        // Classify the message.
        List<CustomCategory> cats = config.customCategories == null ? List.of() :
            config.customCategories.stream().map(CustomCategory::parse)
                .filter(c -> c != null && c.valid).toList();
        // Custom categories are re-parsed on every message, and unparsable or invalid entries are
        // skipped; a null list means no categories. The type filter runs before the cooldown, so
        // filtered messages never use up the rate-limit window.
        MessageParser.ParsedMessage parsed = MessageParser.parse(clean, cats);

        // Apply type filter.
        if (!isTypeEnabled(config, parsed)) {
            LogUtil.info("[" + source + "] Filtered (" + parsed.type + "): " + raw);
            return;
        }

        // Rate-limit.
        if (!cooldown.tryConsume()) {
            // A throttled message is dropped, not queued.
            LogUtil.info("[" + source + "] Rate-limited.");
            return;
        }

        // Build mention ping if keywords match.
        String mentionId = resolveMention(config, raw);
        // The uncleaned text, including any § codes, is what gets matched for mentions and sent.
        if (mentionId != null) {
            webhook.sendWithMention(raw, mentionId);
        } else {
            webhook.send(raw);
        }
    }

    /**
     * CUSTOM hits bypass every show flag, and any type without a flag here is forwarded.
     */
    private static boolean isTypeEnabled(ModConfig config, MessageParser.ParsedMessage p) {
        if (p.type == MessageParser.Type.CUSTOM) return true; // always forward custom category hits
        return switch (p.type) {
            case PLAYER_CHAT -> config.showPlayerChat;
            case JOIN        -> config.showJoin;
            case LEAVE       -> config.showLeave;
            case SHOP        -> config.showShop;
            case CRATE       -> config.showCrate;
            case ANTICHEAT   -> config.showAnticheat;
            case CSPY        -> config.showCspy;
            case SYSTEM      -> config.showSystem;
            case GENERIC     -> config.showGeneric;
            default          -> true;
        };
    }

    /** Returns the configured Discord mention id if a keyword matches, otherwise null. */
    private static String resolveMention(ModConfig config, String message) {
        if (!config.mentionEnabled) return null;
        String id = config.discordMentionId;
        // An id containing "YOUR_" counts as unset, so no mention is sent.
        if (id == null || id.isBlank() || id.contains("YOUR_")) return null;
        List<String> keywords = config.mentionKeywords;
        if (keywords == null || keywords.isEmpty()) return null;
        // Keyword matching is a case-insensitive substring test; every keyword maps to the same
        // id. Blank keywords are skipped because contains("") would match every message.
        String lower = message.toLowerCase();
        for (String kw : keywords) {
            if (kw != null && !kw.isBlank() && lower.contains(kw.toLowerCase())) {
                return id;
            }
        }
        return null;
    }
}
