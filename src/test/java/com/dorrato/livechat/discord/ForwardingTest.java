/*
 * Starts the mod once against a local HTTP server that records webhook posts. The config names
 * main, CSpy and mention webhooks, a mention keyword, a long cooldown, hidden join lines and one
 * custom category. Each test fires lines through the Fabric chat or game message events and reads
 * the server's received queue with a timeout, because posts go out on the client's background
 * thread. Before each test the cooldown and the queue are reset, so one test's sends neither
 * throttle the next test nor leak into it.
 */
package com.dorrato.livechat.discord;

import static org.junit.jupiter.api.Assertions.*;

import com.dorrato.livechat.DorratoLiveChat;
import com.dorrato.livechat.TestGame;
import com.dorrato.livechat.config.ModConfig;
import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.time.Instant;
import java.util.concurrent.TimeUnit;

import net.fabricmc.fabric.api.client.message.v1.ClientReceiveMessageEvents;
import net.minecraft.network.chat.Component;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.DiscordWebhookServer;

/** Lines fired through the host's message events reach the Discord webhook stand-in. */
class ForwardingTest {

    @TempDir static Path game;
    static DiscordWebhookServer discord;
    static DorratoLiveChat mod;

    @BeforeAll
    static void start() throws Exception {
        // Port 0 lets the system pick a free port; the main, cspy and mention path segments built
        // from it are the names the assertions later read back from webhook().
        discord = new DiscordWebhookServer(0);
        String base = "http://127.0.0.1:" + discord.getPort() + "/api/webhooks/";
        // cooldownMillis 60000 means a second line in the same test is throttled unless the
        // cooldown is reset first; the category matches any line containing /home.
        mod = TestGame.start(game, "{\"webhookUrl\": \"" + base + "main/t\", \"webhookUrlCspy\": \"" + base + "cspy/t\","
            + " \"webhookUrlMention\": \"" + base + "mention/t\", \"discordMentionId\": \"123\","
            + " \"mentionKeywords\": [\"dorrato\"], \"cooldownMillis\": 60000, \"showJoin\": false,"
            + " \"customCategories\": [\"Homes|#00ff00|/home\"]}");
    }

    @AfterAll
    static void stop() { discord.close(); }

    @BeforeEach
    void clear() {
        mod.getCooldown().reset();
        discord.received().clear();
    }

    static void chat(String text) {
        ClientReceiveMessageEvents.CHAT.invoker().onReceiveChatMessage(Component.literal(text), null, null, null, Instant.now());
    }

    static DiscordWebhookServer.Message next() throws InterruptedException {
        // Five seconds bounds the wait for the background post; a null here means nothing arrived.
        DiscordWebhookServer.Message m = discord.received().poll(5, TimeUnit.SECONDS);
        assertNotNull(m, "nothing reached Discord");
        return m;
    }

    static JsonObject embed(DiscordWebhookServer.Message m) {
        return m.body().getAsJsonArray("embeds").get(0).getAsJsonObject();
    }

    static void nothingSent() throws InterruptedException {
        // Any post that arrives within 300 ms fails the test.
        assertNull(discord.received().poll(300, TimeUnit.MILLISECONDS));
    }

    @Test
    void chatAndSystemLinesReachTheMainWebhook() throws Exception {
        // The § codes are stripped before sending, and the description carries the prefix
        // "[Minecraft] " before the text.
        chat("§aHello §lworld");
        DiscordWebhookServer.Message m = next();
        assertEquals("main", m.webhook());
        assertEquals("[Minecraft] Hello world", embed(m).get("description").getAsString());

        // Without this reset the 60-second cooldown would drop the game message sent right after
        // the chat line.
        mod.getCooldown().reset();
        ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(Component.literal("[Server] สวัสดี"), false);
        // The Thai text must arrive intact, which depends on the body being written as UTF-8.
        assertEquals("[Minecraft] [Server] สวัสดี", embed(next()).get("description").getAsString());
    }

    @Test
    void overlayFilteredAndThrottledLinesAreNotSent() throws Exception {
        // overlay true marks an action-bar line, which is not forwarded; the join line is dropped
        // because showJoin is false.
        ClientReceiveMessageEvents.GAME.invoker().onReceiveGameMessage(Component.literal("action bar"), true);
        chat("Bob joined the server");
        nothingSent();

        // Of two lines inside the 60-second window, only the first is sent.
        chat("first");
        chat("second");
        assertEquals("[Minecraft] first", embed(next()).get("description").getAsString());
        nothingSent();
    }

    @Test
    void commandSpyGoesToItsWebhookOrFallsBackToMain() throws Exception {
        chat("CSpy[Bob]: /spawn");
        assertEquals("cspy", next().webhook());

        ModConfig config = mod.getConfigManager().getConfig();
        String cspy = config.webhookUrlCspy;
        // The placeholder default counts as unset, so the CSpy line falls back to the main URL;
        // the saved URL is put back afterwards for the other tests.
        config.webhookUrlCspy = new ModConfig().webhookUrlCspy;
        mod.getCooldown().reset();
        chat("CSpy[Bob]: /spawn");
        assertEquals("main", next().webhook());
        config.webhookUrlCspy = cspy;
    }

    @Test
    void keywordPingsThroughTheMentionWebhook() throws Exception {
        // The keyword is configured in lower case, yet it matches Dorrato, and the body pings the
        // configured id as <@123>.
        chat("hey Dorrato, look");
        DiscordWebhookServer.Message m = next();
        assertEquals("mention", m.webhook());
        assertEquals("<@123>", m.body().get("content").getAsString());
    }

    @Test
    void customCategoryIsSentWithItsColourWhateverTheToggles() throws Exception {
        ModConfig config = mod.getConfigManager().getConfig();
        // CSpy lines are hidden here, yet a line matching a custom category is still sent, with
        // the category name as title and its colour.
        config.showCspy = false;
        chat("CSpy[Bob]: /home");
        config.showCspy = true;

        JsonObject embed = embed(next());
        assertEquals("Homes", embed.get("title").getAsString());
        assertEquals(0x00FF00, embed.get("color").getAsInt());
    }

    @Test
    void shutdownSendsWhatIsQueued() throws Exception {
        // This separate client skips the mod's cooldown, and shutdown waits for its single thread
        // to finish, so all five posts have arrived, in the order queued.
        WebhookClient client = new WebhookClient(mod.getConfigManager().getConfig());
        for (int i = 0; i < 5; i++) client.send("line " + i);
        client.shutdown();

        assertEquals(5, discord.received().size());
        assertEquals("[Minecraft] line 4", embed(discord.received().stream().toList().get(4)).get("description").getAsString());
    }
}
