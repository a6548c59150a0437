// Stand-in for Minecraft's GUI screen (Minecraft is a host program no reachable registry serves):
// nothing is drawn, a screen only has its title.
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class Screen {

    protected final Component title;

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() { return title; }
}
