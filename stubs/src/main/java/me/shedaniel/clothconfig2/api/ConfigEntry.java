// Stand-in for a Cloth Config list entry (Cloth Config is a library no reachable registry serves):
// a label with its current value, default, tooltip and save consumer. A text description has no
// value and no parser.
package me.shedaniel.clothconfig2.api;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public final class ConfigEntry<T> {

    private final Component label;
    private final Function<String, T> parser;
    private final T defaultValue;
    private final List<Component> tooltip;
    private final Consumer<T> saveConsumer;
    private T value;

    ConfigEntry(Component label, T value, Function<String, T> parser, T defaultValue,
                List<Component> tooltip, Consumer<T> saveConsumer) {
        this.label = label;
        this.value = value;
        this.parser = parser;
        this.defaultValue = defaultValue;
        this.tooltip = tooltip;
        this.saveConsumer = saveConsumer;
    }

    public Component getLabel() { return label; }

    public T getValue() { return value; }

    public T getDefaultValue() { return defaultValue; }

    public List<Component> getTooltip() { return tooltip; }

    /** Sets the value from what a user typed, as the entry's widget would. */
    public void setValue(String text) {
        if (parser == null) throw new IllegalStateException(label.getString() + " holds no value");
        value = parser.apply(text);
    }

    /** Hands the current value to the save consumer, as Save does. */
    public void save() {
        if (saveConsumer != null) saveConsumer.accept(value);
    }
}
