/*
 * Starts the mod through TestGame in an empty game folder, with no config file or with partial,
 * empty, malformed or disabling JSON. Each test then checks what the config manager loaded, what
 * was written back to disk, and whether start-up built the webhook client and the cooldown.
 */
package com.dorrato.livechat;

import static org.junit.jupiter.api.Assertions.*;

import com.dorrato.livechat.config.ModConfig;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {

    /**
     * JUnit makes a new empty folder for each test, so no config file written by one test is seen
     * by the next.
     */
    @TempDir Path game;

    @Test
    void firstRunWritesTheDefaults() throws Exception {
        DorratoLiveChat mod = TestGame.start(game, null);

        JsonObject file = JsonParser.parseString(Files.readString(TestGame.configFile(game))).getAsJsonObject();
        assertEquals(new ModConfig().webhookUrl, file.get("webhookUrl").getAsString());
        assertEquals(1000L, file.get("cooldownMillis").getAsLong());
        assertTrue(file.get("enabled").getAsBoolean());
        assertNotNull(mod.getWebhookClient());
    }

    @Test
    void missingKeysKeepTheirDefaults() throws Exception {
        // Only cooldownMillis and showJoin are given, so every other key must keep the value a
        // fresh ModConfig holds, such as showLeave, the CSpy URL and the default mention keywords.
        ModConfig config = TestGame.start(game, "{\"cooldownMillis\": 250, \"showJoin\": false}")
            .getConfigManager().getConfig();

        assertEquals(250L, config.cooldownMillis);
        assertFalse(config.showJoin);
        assertTrue(config.showLeave);
        assertEquals(new ModConfig().webhookUrlCspy, config.webhookUrlCspy);
        assertEquals(List.of("dorrato", "-> me]"), config.mentionKeywords);
    }

    @Test
    void emptyFileIsResetAndRewritten() throws Exception {
        ModConfig config = TestGame.start(game, "").getConfigManager().getConfig();

        assertTrue(config.enabled);
        assertTrue(Files.readString(TestGame.configFile(game)).contains("\"webhookUrl\""));
    }

    @Test
    void malformedFileFallsBackToDefaultsAndIsKept() throws Exception {
        // The JSON is cut off mid-object, so parsing fails: the config falls back to defaults in
        // memory, while the broken text stays on disk unchanged, unlike the empty file, which is
        // rewritten.
        ModConfig config = TestGame.start(game, "{\"enabled\": true,").getConfigManager().getConfig();

        assertEquals(new ModConfig().webhookUrl, config.webhookUrl);
        assertEquals("{\"enabled\": true,", Files.readString(TestGame.configFile(game)));
    }

    @Test
    void disabledStopsStartUp() throws Exception {
        // With enabled false, start-up builds neither the webhook client nor the cooldown, so both
        // getters give null.
        DorratoLiveChat mod = TestGame.start(game, "{\"enabled\": false}");

        assertNull(mod.getWebhookClient());
        assertNull(mod.getCooldown());
    }
}
