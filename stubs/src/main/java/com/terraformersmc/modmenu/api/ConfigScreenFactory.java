// Stand-in for ModMenu's config screen factory (ModMenu is a host mod no reachable registry serves).
package com.terraformersmc.modmenu.api;

import net.minecraft.client.gui.screens.Screen;

@FunctionalInterface
public interface ConfigScreenFactory<S extends Screen> {

    S create(Screen parent);
}
