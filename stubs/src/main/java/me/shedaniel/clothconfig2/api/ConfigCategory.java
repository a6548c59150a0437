// Stand-in for Cloth Config's ConfigCategory (Cloth Config is a library no reachable registry
// serves): one tab and its entries in order.
package me.shedaniel.clothconfig2.api;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

public final class ConfigCategory {

    private final Component name;
    private final List<ConfigEntry<?>> entries = new ArrayList<>();

    ConfigCategory(Component name) {
        this.name = name;
    }

    public ConfigCategory addEntry(ConfigEntry<?> entry) {
        entries.add(entry);
        return this;
    }

    public Component getName() { return name; }

    public List<ConfigEntry<?>> getEntries() { return entries; }
}
