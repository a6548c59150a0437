/*
 * Client entry point that wires the mod together once at startup. It loads the JSON config through
 * ConfigManager and stops if the config disables the mod. Otherwise it builds the webhook client
 * and cooldown from that config and hands both to the chat listener. It then adds a shutdown hook
 * that shuts the client down. The instance is kept statically so other code can reach these
 * objects through the getters.
 */
package com.dorrato.livechat;

import com.dorrato.livechat.config.ConfigManager;
import com.dorrato.livechat.config.ModConfig;
import com.dorrato.livechat.constants.ModConstants;
import com.dorrato.livechat.discord.WebhookClient;
import com.dorrato.livechat.minecraft.MinecraftChatListener;
import com.dorrato.livechat.util.CooldownManager;
import com.dorrato.livechat.util.LogUtil;

import net.fabricmc.api.ClientModInitializer;

public class DorratoLiveChat implements ClientModInitializer {

    /**
     * Set at the start of onInitializeClient and null before it runs.
     */
    private static DorratoLiveChat instance;

    private ConfigManager configManager;
    private WebhookClient webhookClient;
    private CooldownManager cooldown;

    @Override
    public void onInitializeClient() {
        instance = this;
        LogUtil.info("Initialising " + ModConstants.MOD_NAME + "...");

        // 1. Load config
        configManager = new ConfigManager();
        configManager.load();
        ModConfig config = configManager.getConfig();

        // On this early return webhookClient and cooldown stay null, so their getters return null
        // and no listener or shutdown hook is registered.
        if (!config.enabled) {
            LogUtil.info(ModConstants.MOD_NAME + " disabled in config.");
            return;
        }

        // 2. Start webhook client
        webhookClient = new WebhookClient(config);

        // 3. Setup cooldown
        cooldown = new CooldownManager(config.cooldownMillis);

        // 4. Register Minecraft → Discord forwarding
        MinecraftChatListener.register(webhookClient, config, cooldown);

        // 5. Graceful shutdown
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            if (webhookClient != null) webhookClient.shutdown();
        }, ModConstants.MOD_NAME + "-Shutdown"));

        // The default URL contains the placeholder text "YOUR_MAIN_WEBHOOK_HERE", so an unedited
        // file reports NOT SET. Only the main URL is checked here, not the CSpy or mention URLs.
        LogUtil.info(ModConstants.MOD_NAME + " ready! Webhook URL: "
            + (config.webhookUrl.contains("YOUR") ? "NOT SET" : "configured"));
    }

    public static DorratoLiveChat getInstance() { return instance; }

    public ConfigManager getConfigManager() { return configManager; }

    public WebhookClient getWebhookClient() { return webhookClient; }

    public CooldownManager getCooldown() { return cooldown; }
}
