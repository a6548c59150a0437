/*
 * Builds the Cloth Config settings screen that edits one ModConfig object in place. build() reads
 * the config once, and each add* method registers one category whose entries start from the
 * current field values. Each entry's save consumer writes its value back into that same object
 * when the user saves, and the saving runnable then persists it through ConfigManager. Three
 * toggles in the Webhooks category act as actions rather than settings: on save they send a test
 * through WebhookClient and keep a text result in fields of this instance. build() shows those
 * results as labels only if they are already set when it runs.
 */
package com.dorrato.livechat.gui;

import com.dorrato.livechat.config.ConfigManager;
import com.dorrato.livechat.config.CustomCategory;
import com.dorrato.livechat.config.ModConfig;
import com.dorrato.livechat.discord.WebhookClient;
import com.dorrato.livechat.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * ModMenu-compatible config screen built with Cloth Config API.
 *
 * Webhook test pings are interactive BooleanToggle buttons:
 *   - Toggle to ON and click Save Changes → ping fires to that URL.
 *   - The result is stored in memory of this screen instance.
 */
public final class LiveChatConfigScreen {

    /**
     * Screen handed to Cloth Config as the parent, so closing the settings returns there.
     */
    private final Screen         parent;
    private final ConfigManager  configManager;
    /**
     * May be null; each test toggle checks for that and reports code -1 instead of calling it.
     */
    private final WebhookClient  webhookClient;

    // Ephemeral test-result state (not persisted)
    private String lastTestMain    = null;
    /**
     * Like lastTestMain, stays null until its toggle fires during a save, then holds "OK (HTTP n)"
     * or "FAILED (HTTP n)"; while null, no result label is added for that webhook.
     */
    private String lastTestCspy    = null;
    private String lastTestMention = null;

    /**
     * Only stores collaborators; no screen exists until build() is called.
     */
    public LiveChatConfigScreen(Screen parent, ConfigManager configManager, WebhookClient webhookClient) {
        this.parent        = parent;
        this.configManager = configManager;
        this.webhookClient = webhookClient;
    }

    /**
     * Creates a fresh ConfigBuilder on every call, so initial values and result labels reflect the
     * config and test fields as they are at that moment.
     */
    public Screen build() {
        // Every save consumer below captures this one instance, so a save mutates it directly
        // before configManager.save() writes it out.
        ModConfig config = configManager.getConfig();

        ConfigBuilder builder = ConfigBuilder.create()
            .setParentScreen(parent)
            .setTitle(Component.literal("DorratoLiveChat  —  Settings"))
            .setSavingRunnable(() -> {
                // Runs on Save Changes; persistence happens here rather than in the individual
                // consumers.
                configManager.save();
                LogUtil.info("Config saved.");
            });

        ConfigEntryBuilder e = builder.entryBuilder();

        addGeneral(builder, e, config);
        addWebhooks(builder, e, config);
        addBridge(builder, e, config);
        addFilters(builder, e, config);
        addMention(builder, e, config);
        addCustomCategories(builder, e, config);

        return builder.build();
    }

    // ─── General ─────────────────────────────────────────────────────────────

    private void addGeneral(ConfigBuilder b, ConfigEntryBuilder e, ModConfig c) {
        ConfigCategory cat = b.getOrCreateCategory(Component.literal("General"));

        // The default value is what Cloth Config's reset button restores, not the value shown on
        // opening.
        cat.addEntry(e.startBooleanToggle(Component.literal("Enabled"), c.enabled)
            .setDefaultValue(true)
            .setTooltip(Component.literal("Enable or disable the entire mod."))
            .setSaveConsumer(v -> c.enabled = v)
            .build());
    }

    // ─── Webhooks ─────────────────────────────────────────────────────────────

    private void addWebhooks(ConfigBuilder b, ConfigEntryBuilder e, ModConfig c) {
        ConfigCategory cat = b.getOrCreateCategory(Component.literal("Webhooks"));

        // --- Main webhook ---
        cat.addEntry(e.startStrField(Component.literal("Main Webhook URL"), c.webhookUrl)
            .setDefaultValue("https://discord.com/api/webhooks/YOUR_MAIN_WEBHOOK_HERE")
            .setTooltip(
                Component.literal("Primary webhook — receives all message types."),
                Component.literal("Discord: Channel Settings > Integrations > Webhooks > New Webhook."),
                Component.literal("Keep this URL private.")
            )
            .setSaveConsumer(v -> c.webhookUrl = v.strip())
            .build());

        // Test result label (non-interactive)
        if (lastTestMain != null)
            cat.addEntry(e.startTextDescription(Component.literal("  Main test result: " + lastTestMain)).build());

        // Test toggle (interactive)
        cat.addEntry(e.startBooleanToggle(Component.literal("Send Test Ping  (Main)"), false)
            .setDefaultValue(false)
            .setTooltip(
                Component.literal("Toggle ON to send a test embed to the Main webhook."),
                Component.literal("Save the config first so the URL is applied.")
            )
            .setSaveConsumer(v -> {
                // The toggle is created as false on every build, so v is true only when the user
                // switched it on before saving; an off toggle sends nothing.
                if (v) {
                    // Sends to c.webhookUrl as it stands when this consumer runs; with no client
                    // the code is -1, giving "FAILED (HTTP -1)".
                    int code = webhookClient != null ? webhookClient.sendTest(c.webhookUrl) : -1;
                    // Only 200 and 204 count as success: 204 gives "OK (HTTP 204)", while 429
                    // gives "FAILED (HTTP 429)".
                    lastTestMain = (code == 204 || code == 200)
                        ? "OK (HTTP " + code + ")" : "FAILED (HTTP " + code + ")";
                    LogUtil.info("Main webhook test: " + lastTestMain);
                }
            })
            .build());

        // --- CSpy webhook ---
        cat.addEntry(e.startStrField(Component.literal("CSpy Webhook URL"), c.webhookUrlCspy)
            .setDefaultValue("https://discord.com/api/webhooks/YOUR_CSPY_WEBHOOK_HERE")
            .setTooltip(
                Component.literal("Dedicated webhook for Command Spy messages."),
                Component.literal("Leave as placeholder to fall back to the Main webhook.")
            )
            .setSaveConsumer(v -> c.webhookUrlCspy = v.strip())
            .build());

        // Shown only when a CSpy test has already run on this instance before build().
        if (lastTestCspy != null)
            cat.addEntry(e.startTextDescription(Component.literal("  CSpy test result: " + lastTestCspy)).build());

        cat.addEntry(e.startBooleanToggle(Component.literal("Send Test Ping  (CSpy)"), false)
            .setDefaultValue(false)
            .setTooltip(Component.literal("Toggle ON to send a test embed to the CSpy webhook."))
            .setSaveConsumer(v -> {
                if (v) {
                    // Uses c.webhookUrlCspy as is; this code path applies no fallback to the main
                    // URL.
                    int code = webhookClient != null ? webhookClient.sendTest(c.webhookUrlCspy) : -1;
                    // Same success rule as the main test: only 200 or 204 is reported as OK.
                    lastTestCspy = (code == 204 || code == 200)
                        ? "OK (HTTP " + code + ")" : "FAILED (HTTP " + code + ")";
                    LogUtil.info("CSpy webhook test: " + lastTestCspy);
                }
            })
            .build());

        // --- Mention webhook ---
        cat.addEntry(e.startStrField(Component.literal("Mention Webhook URL"), c.webhookUrlMention)
            .setDefaultValue("https://discord.com/api/webhooks/YOUR_MENTION_WEBHOOK_HERE")
            .setTooltip(
                Component.literal("Webhook used when a keyword match triggers an @mention."),
                Component.literal("Leave as placeholder to fall back to the Main webhook.")
            )
            .setSaveConsumer(v -> c.webhookUrlMention = v.strip())
            .build());

        if (lastTestMention != null)
            cat.addEntry(e.startTextDescription(Component.literal("  Mention test result: " + lastTestMention)).build());

        cat.addEntry(e.startBooleanToggle(Component.literal("Send Test Ping  (Mention)"), false)
            .setDefaultValue(false)
            .setTooltip(Component.literal("Toggle ON to send a test embed to the Mention webhook."))
            .setSaveConsumer(v -> {
                if (v) {
                    // Tests c.webhookUrlMention directly, with -1 when no client is present.
                    int code = webhookClient != null ? webhookClient.sendTest(c.webhookUrlMention) : -1;
                    lastTestMention = (code == 204 || code == 200)
                        ? "OK (HTTP " + code + ")" : "FAILED (HTTP " + code + ")";
                    LogUtil.info("Mention webhook test: " + lastTestMention);
                }
            })
            .build());
    }

    // ─── Bridge ──────────────────────────────────────────────────────────────

    private void addBridge(ConfigBuilder b, ConfigEntryBuilder e, ModConfig c) {
        ConfigCategory cat = b.getOrCreateCategory(Component.literal("Bridge"));

        cat.addEntry(e.startBooleanToggle(Component.literal("Minecraft to Discord"), c.minecraftToDiscord)
            .setDefaultValue(true)
            .setTooltip(Component.literal("Forward chat messages from Minecraft to Discord."))
            .setSaveConsumer(v -> c.minecraftToDiscord = v)
            .build());

        // The slider limits values to 0 through 10000 ms inclusive; the value is stored as a long
        // in cooldownMillis.
        cat.addEntry(e.startLongSlider(Component.literal("Cooldown (ms)"), c.cooldownMillis, 0L, 10_000L)
            .setDefaultValue(1_000L)
            .setTooltip(
                Component.literal("Minimum interval between forwarded messages."),
                Component.literal("Discord enforces a limit of 30 messages per minute.")
            )
            .setSaveConsumer(v -> c.cooldownMillis = v)
            .build());
    }

    // ─── Filters ─────────────────────────────────────────────────────────────

    private void addFilters(ConfigBuilder b, ConfigEntryBuilder e, ModConfig c) {
        ConfigCategory cat = b.getOrCreateCategory(Component.literal("Message Filters"));

        // A non-interactive heading; it has no save consumer and changes nothing.
        cat.addEntry(e.startTextDescription(
            Component.literal("Toggle which built-in message types are forwarded to Discord.")
        ).build());

        // Each filter toggle defaults to true through addToggle, and the second string is a sample
        // of the matched message used as the tooltip.
        addToggle(cat, e, "Command Spy",
            "CSpy[Player]: /command", c.showCspy,     v -> c.showCspy = v);
        addToggle(cat, e, "Player Chat",
            "(Guild)(Lv) Player : message", c.showPlayerChat, v -> c.showPlayerChat = v);
        addToggle(cat, e, "Join",
            "Player joined the server.", c.showJoin,    v -> c.showJoin = v);
        addToggle(cat, e, "Leave",
            "Player left the server.", c.showLeave,   v -> c.showLeave = v);
        addToggle(cat, e, "Shop",
            "Buy / sell transactions.", c.showShop,    v -> c.showShop = v);
        addToggle(cat, e, "Crate / Event",
            "Crate opening and reward events.", c.showCrate,   v -> c.showCrate = v);
        addToggle(cat, e, "Anti-Cheat",
            "Vulcan, IPBlocker, LPX and similar.", c.showAnticheat, v -> c.showAnticheat = v);
        addToggle(cat, e, "System",
            "[PluginTag] messages from server plugins.", c.showSystem, v -> c.showSystem = v);
        addToggle(cat, e, "Generic",
            "Any message that does not match a specific type.", c.showGeneric, v -> c.showGeneric = v);
    }

    /**
     * Shared builder for the filter toggles so they all default to on and write through the given
     * consumer.
     */
    private void addToggle(ConfigCategory cat, ConfigEntryBuilder e,
                           String label, String tooltip,
                           boolean current, Consumer<Boolean> save) {
        cat.addEntry(e.startBooleanToggle(Component.literal(label), current)
            .setDefaultValue(true)
            .setTooltip(Component.literal(tooltip))
            .setSaveConsumer(save)
            .build());
    }

    // ─── Mention ─────────────────────────────────────────────────────────────

    private void addMention(ConfigBuilder b, ConfigEntryBuilder e, ModConfig c) {
        ConfigCategory cat = b.getOrCreateCategory(Component.literal("Mention"));

        cat.addEntry(e.startBooleanToggle(Component.literal("Enable Keyword Mention"), c.mentionEnabled)
            .setDefaultValue(true)
            .setTooltip(Component.literal("Send an @mention when a keyword is detected in chat."))
            .setSaveConsumer(v -> c.mentionEnabled = v)
            .build());

        // The saved ID is stripped of surrounding whitespace; no format check is made here.
        cat.addEntry(e.startStrField(Component.literal("Discord User ID"), c.discordMentionId)
            .setDefaultValue("YOUR_DISCORD_USER_ID_HERE")
            .setTooltip(
                Component.literal("The Discord user ID to @mention."),
                Component.literal("Enable Developer Mode, then right-click a username > Copy User ID.")
            )
            .setSaveConsumer(v -> c.discordMentionId = v.strip())
            .build());

        // Edits a copy, so the config list is untouched until save; when the field is null the
        // editor starts from the same two defaults as the reset value.
        List<String> kw = c.mentionKeywords != null ? new ArrayList<>(c.mentionKeywords)
                                                    : new ArrayList<>(List.of("exampleuser", "-> me]"));
        cat.addEntry(e.startStrList(Component.literal("Keywords"), kw)
            .setDefaultValue(List.of("exampleuser", "-> me]"))
            .setTooltip(Component.literal("Keywords that trigger the @mention. Case-insensitive."))
            .setSaveConsumer(v -> c.mentionKeywords = new ArrayList<>(v))
            .build());
    }

    // ─── Custom Categories ────────────────────────────────────────────────────

    private void addCustomCategories(ConfigBuilder b, ConfigEntryBuilder e, ModConfig c) {
        // Entries here are stored as raw strings and parsed again wherever they are used.
        ConfigCategory cat = b.getOrCreateCategory(Component.literal("Custom Categories"));

        cat.addEntry(e.startTextDescription(
            Component.literal("Define your own message categories checked before built-in ones.")
        ).build());
        cat.addEntry(e.startTextDescription(
            Component.literal("Format:   Name|#rrggbb|regex")
        ).build());
        cat.addEntry(e.startTextDescription(
            Component.literal("Example:  Purchase|#2ecc71|ซื้อ .+ จากร้าน")
        ).build());
        cat.addEntry(e.startTextDescription(
            Component.literal("Color: any 6-digit hex  |  Regex: Java, case-insensitive")
        ).build());

        // A null list is treated as empty, and a copy keeps unsaved edits out of the config.
        List<String> entries = c.customCategories != null
            ? new ArrayList<>(c.customCategories) : new ArrayList<>();

        cat.addEntry(e.startStrList(Component.literal("Categories"), entries)
            .setDefaultValue(new ArrayList<>())
            .setTooltip(
                Component.literal("Each entry: Name|#rrggbb|regex"),
                Component.literal("Entries with invalid regex are skipped on save."),
                Component.literal("Check logs for validation errors.")
            )
            .setSaveConsumer(list -> {
                // Replaces the list rather than clearing it, then keeps only entries that are
                // non-blank, parse to non-null and report valid; the raw text is stored, not the
                // parsed object. For example, three entries with one blank and one bad regex leave
                // one entry and log "1 custom category/categories loaded."
                c.customCategories = new ArrayList<>();
                for (String raw : list) {
                    if (raw == null || raw.isBlank()) continue;
                    CustomCategory parsed = CustomCategory.parse(raw);
                    if (parsed == null)  { LogUtil.warn("Custom category skipped (bad format): " + raw); continue; }
                    if (!parsed.valid)   { LogUtil.warn("Custom category skipped (invalid regex): " + raw);  continue; }
                    c.customCategories.add(raw);
                }
                LogUtil.info(c.customCategories.size() + " custom category/categories loaded.");
            })
            .build());

        // Computed at build time from the stored list, so changes made in this session appear only
        // when the screen is built again.
        if (c.customCategories == null || c.customCategories.isEmpty()) {
            cat.addEntry(e.startTextDescription(
                Component.literal("No custom categories defined.")
            ).build());
        } else {
            // The count covers every stored string, including any that fail to parse below.
            cat.addEntry(e.startTextDescription(
                Component.literal("Active: " + c.customCategories.size() + " custom category/categories")
            ).build());
            // Re-parses each stored string and lists only those that parse and are valid, showing
            // the name and raw pattern.
            for (String raw : c.customCategories) {
                CustomCategory parsed = CustomCategory.parse(raw);
                if (parsed != null && parsed.valid) {
                    cat.addEntry(e.startTextDescription(
                        Component.literal("  [ " + parsed.name + " ]  " + parsed.rawPattern)
                    ).build());
                }
            }
        }
    }
}
