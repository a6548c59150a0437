/*
 * Fixed values shared across the mod: its identity strings, the config file name, and Discord
 * defaults such as the embed colour, HTTP timeouts and content length limit.
 */
package com.dorrato.livechat.constants;

public final class ModConstants {

    private ModConstants() {}

    // ── Mod identity ──────────────────────────────────────────────────────
    public static final String MOD_ID           = "sainfulivechat";
    /**
     * Used as the prefix of log messages and in the shutdown thread name.
     */
    public static final String MOD_NAME         = "DorratoLiveChat";

    // ── Config ────────────────────────────────────────────────────────────
    public static final String CONFIG_FILE_NAME = "dorrato-livechat.json";

    // ── Discord ───────────────────────────────────────────────────────────
    public static final String DISCORD_PREFIX   = "[Minecraft] ";
    /** Default embed color (blue-purple) */
    public static final int    DISCORD_COLOR    = 0x5865F2;
    /** HTTP timeout in milliseconds for webhook calls */
    public static final int    WEBHOOK_CONNECT_TIMEOUT_MS = 5_000;
    /**
     * Both timeouts are 5000 ms, so a stalled webhook call waits up to five seconds to connect and
     * up to five more to read.
     */
    public static final int    WEBHOOK_READ_TIMEOUT_MS    = 5_000;
    /** Max content length */
    public static final int    WEBHOOK_MAX_CONTENT_LENGTH = 2000;

}
