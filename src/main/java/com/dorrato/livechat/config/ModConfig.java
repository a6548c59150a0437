/*
 * Plain data holder that Gson maps to and from the JSON config file. Each public field name
 * becomes a JSON key, so renaming a field makes existing files lose that setting. Keys absent from
 * a file keep the defaults assigned here, because the no-argument constructor runs first. The
 * webhook URLs and mention ID default to placeholders containing "YOUR", which the startup code
 * treats as unset.
 */
package com.dorrato.livechat.config;

import java.util.ArrayList;
import java.util.List;

public class ModConfig {

    // ── Core ──────────────────────────────────────────────────────────────
    public boolean enabled = true;

    // ── 3 Webhook URLs ────────────────────────────────────────────────────
    /** Main chat webhook */
    public String webhookUrl        = "https://discord.com/api/webhooks/YOUR_MAIN_WEBHOOK_HERE";
    /** CSpy / CommandSpy webhook */
    public String webhookUrlCspy    = "https://discord.com/api/webhooks/YOUR_CSPY_WEBHOOK_HERE";
    /** Mention webhook */
    public String webhookUrlMention = "https://discord.com/api/webhooks/YOUR_MENTION_WEBHOOK_HERE";

    // ── Minecraft → Discord ───────────────────────────────────────────────
    public boolean   minecraftToDiscord = true;
    /**
     * Passed to CooldownManager at startup in milliseconds, so the default of 1000 is one second.
     */
    public long      cooldownMillis     = 1000L;

    // ── Routing toggles ───────────────────────────────────────────────────
    public boolean showCspy    = true;

    // ── Category filters ──────────────────────────────────────────────────
    public boolean showPlayerChat = true;
    /**
     * Each show flag defaults to true, so a fresh config forwards every category.
     */
    public boolean showJoin       = true;
    public boolean showLeave      = true;
    public boolean showShop       = true;
    public boolean showCrate      = true;
    public boolean showAnticheat  = true;
    public boolean showSystem     = true;
    public boolean showGeneric    = true;

    // ── Player mention ────────────────────────────────────────────────────
    public boolean      mentionEnabled   = true;
    /**
     * Placeholder value kept until the user enters a real ID.
     */
    public String       discordMentionId = "YOUR_DISCORD_USER_ID_HERE";
    /**
     * Mutable list so entries can be added at runtime. A list read from the file replaces this
     * default as a whole.
     */
    public List<String> mentionKeywords  = new ArrayList<>(List.of("dorrato", "-> me]"));

    // ── Custom categories ─────────────────────────────────────────────────
    /**
     * Each entry is serialised as: {@code Name|#RRGGBB|regex_pattern}
     * Example: {@code Gifts|#FF6B35|(gift|present)}
     */
    public List<String> customCategories = new ArrayList<>();

    // ── Getters ───────────────────────────────────────────────────────────
    public String getWebhookUrl()        { return webhookUrl; }
    public String getWebhookUrlCspy()    { return webhookUrlCspy; }
    public String getWebhookUrlMention() { return webhookUrlMention; }
}
