/*
 * Gives ModMenu a factory that builds a new LiveChatConfigScreen from the mod singleton's config
 * manager and webhook client each time the screen opens, so test results start empty every time.
 */
package com.dorrato.livechat.gui;

import com.dorrato.livechat.DorratoLiveChat;
import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import net.minecraft.client.gui.screens.Screen;

/**
 * Registers the Cloth Config settings screen with ModMenu.
 */
public final class ModMenuIntegration implements ModMenuApi {

    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return (Screen parent) -> {
            DorratoLiveChat mod = DorratoLiveChat.getInstance();
            return new LiveChatConfigScreen(parent, mod.getConfigManager(), mod.getWebhookClient()).build();
        };
    }
}
