/*
 * Opens the settings screen from ModMenuIntegration after a normal start, sets entries as typed
 * text and presses Save. It then checks the written config file, that the main test ping reached
 * the recording server, and the lines on stderr that report each ping's result.
 */
package com.dorrato.livechat.gui;

import static org.junit.jupiter.api.Assertions.*;

import com.dorrato.livechat.TestGame;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.DiscordWebhookServer;

/** The ModMenu screen, opened after start-up as the host does, and its Save. */
class SettingsScreenTest {

    @TempDir Path game;

    @Test
    void saveAppliesEntriesWritesTheFileAndSendsTestPings() throws Exception {
        int closedPort;
        // The socket is closed at once, leaving a port nothing listens on, so the CSpy ping cannot
        // connect.
        try (ServerSocket s = new ServerSocket(0)) { closedPort = s.getLocalPort(); }
        try (DiscordWebhookServer discord = new DiscordWebhookServer(0)) {
            TestGame.start(game, null);
            // A null parent is passed; the result is the Cloth Config screen, whose entries can be
            // set by label.
            ClothConfigScreen screen = (ClothConfigScreen) new ModMenuIntegration().getModConfigScreenFactory().create(null);

            String main = "http://127.0.0.1:" + discord.getPort() + "/api/webhooks/main/t";
            // The spaces around the URL must be gone after Save, as the file check below expects
            // the bare URL.
            screen.getEntry("Main Webhook URL").setValue("  " + main + " ");
            screen.getEntry("CSpy Webhook URL").setValue("http://127.0.0.1:" + closedPort + "/api/webhooks/cspy/t");
            screen.getEntry("Cooldown (ms)").setValue("2500");
            screen.getEntry("Join").setValue("false");
            // The blank line, the one without pipes and the one with a bad regex are all dropped
            // on save, so only Good is written, exactly as typed.
            screen.getEntry("Categories").setValue("[\"\", \"NoPipes\", \"Bad|#FF0000|([\", \"Good|#00ff00|gg\"]");
            screen.getEntry("Send Test Ping  (Main)").setValue("true");
            screen.getEntry("Send Test Ping  (CSpy)").setValue("true");

            ByteArrayOutputStream log = new ByteArrayOutputStream();
            PrintStream err = System.err;
            // stderr goes to a buffer only while Save runs and is restored in finally even if Save
            // throws, so the ping results can be read back.
            System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
            try {
                screen.save();
            } finally {
                System.setErr(err);
            }

            JsonObject file = JsonParser.parseString(Files.readString(TestGame.configFile(game))).getAsJsonObject();
            assertEquals(main, file.get("webhookUrl").getAsString());
            assertEquals(2500L, file.get("cooldownMillis").getAsLong());
            assertFalse(file.get("showJoin").getAsBoolean());
            assertEquals(JsonParser.parseString("[\"Good|#00ff00|gg\"]"), file.get("customCategories"));

            // poll without a timeout is enough because the test ping is posted on the calling
            // thread, so it has arrived when Save returns.
            assertEquals("main", discord.received().poll().webhook());
            String logged = log.toString(StandardCharsets.UTF_8);
            assertTrue(logged.contains("Main webhook test: OK (HTTP 204)"), logged);
            // The refused connection appears as HTTP -1, the value post returns when the request
            // fails with an IOException.
            assertTrue(logged.contains("CSpy webhook test: FAILED (HTTP -1)"), logged);
        }
    }
}
