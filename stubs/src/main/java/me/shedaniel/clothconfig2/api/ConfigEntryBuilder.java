// Stand-in for Cloth Config's ConfigEntryBuilder (Cloth Config is a library no reachable registry
// serves): the entry kinds the mod's settings screen uses, each with the parser for typed input.
package me.shedaniel.clothconfig2.api;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.LongUnaryOperator;

import net.minecraft.network.chat.Component;

public final class ConfigEntryBuilder {

    private static final Gson GSON = new Gson();

    ConfigEntryBuilder() {}

    public FieldBuilder<Boolean> startBooleanToggle(Component label, boolean value) {
        return new FieldBuilder<>(label, value, text -> Boolean.parseBoolean(text.strip()));
    }

    public FieldBuilder<String> startStrField(Component label, String value) {
        return new FieldBuilder<>(label, value, text -> text);
    }

    /**
     * Here a text description is a field with no value and no parser, so setValue on it throws;
     * Cloth Config gives a separate description builder instead.
     */
    public FieldBuilder<Void> startTextDescription(Component text) {
        return new FieldBuilder<>(text, null, null);
    }

    /** The slider keeps its value within min and max. */
    public FieldBuilder<Long> startLongSlider(Component label, long value, long min, long max) {
        LongUnaryOperator clamp = v -> Math.max(min, Math.min(max, v));
        return new FieldBuilder<>(label, clamp.applyAsLong(value),
            text -> clamp.applyAsLong(Long.parseLong(text.strip())));
    }

    /** Typed input is a JSON array of strings. */
    public FieldBuilder<List<String>> startStrList(Component label, List<String> value) {
        // Typed input is parsed as one JSON array through Gson; Cloth Config edits a string list
        // as separate cells.
        return new FieldBuilder<>(label, value,
            text -> new ArrayList<>(Arrays.asList(GSON.fromJson(text, String[].class))));
    }

    public static final class FieldBuilder<T> {

        private final Component label;
        private final T value;
        private final Function<String, T> parser;
        private T defaultValue;
        private List<Component> tooltip = List.of();
        private Consumer<T> saveConsumer;

        FieldBuilder(Component label, T value, Function<String, T> parser) {
            this.label = label;
            this.value = value;
            this.parser = parser;
        }

        public FieldBuilder<T> setDefaultValue(T defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        public FieldBuilder<T> setTooltip(Component... tooltip) {
            this.tooltip = List.of(tooltip);
            return this;
        }

        public FieldBuilder<T> setSaveConsumer(Consumer<T> saveConsumer) {
            this.saveConsumer = saveConsumer;
            return this;
        }

        public ConfigEntry<T> build() {
            return new ConfigEntry<>(label, value, parser, defaultValue, tooltip, saveConsumer);
        }
    }
}
