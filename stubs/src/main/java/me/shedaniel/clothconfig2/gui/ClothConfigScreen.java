// Stand-in for the screen Cloth Config builds (Cloth Config is a library no reachable registry
// serves): nothing is drawn; it holds the tabs, lets an entry be set by its label, and saves as
// the Save button does.
package me.shedaniel.clothconfig2.gui;

import java.util.List;

import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntry;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public final class ClothConfigScreen extends Screen {

    private final List<ConfigCategory> categories;
    private final Runnable savingRunnable;

    public ClothConfigScreen(Component title, List<ConfigCategory> categories, Runnable savingRunnable) {
        super(title);
        this.categories = categories;
        this.savingRunnable = savingRunnable;
    }

    public List<ConfigCategory> getCategories() { return categories; }

    /** The first entry, in tab order, with this label. */
    public ConfigEntry<?> getEntry(String label) {
        for (ConfigCategory category : categories)
            for (ConfigEntry<?> entry : category.getEntries())
                if (entry.getLabel().getString().equals(label)) return entry;
        throw new IllegalArgumentException("No entry labelled: " + label);
    }

    /** Save: every entry's value goes to its save consumer, in order, then the saving runnable runs. */
    public void save() {
        for (ConfigCategory category : categories)
            for (ConfigEntry<?> entry : category.getEntries()) entry.save();
        savingRunnable.run();
    }
}
