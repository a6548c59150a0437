package com.dorrato.livechat.config;

import com.dorrato.livechat.constants.ModConstants;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * A user-defined chat category.
 *
 * Serialised format:  Name|#RRGGBB|regex_pattern
 * Example:            Gifts|#FF6B35|(gift|present)
 */
public final class CustomCategory {

    public final String  name;
    public final int     color;
    public final Pattern pattern;
    /** Raw pattern string, stored even when it fails to compile. */
    public final String  rawPattern;
    public final boolean valid;

    private CustomCategory(String name, int color, String rawPattern, Pattern pattern, boolean valid) {
        this.name       = name;
        this.color      = color;
        this.rawPattern = rawPattern;
        this.pattern    = pattern;
        this.valid      = valid;
    }

    // ── Factory ───────────────────────────────────────────────────────────

    /**
     * Parses a serialised entry.  Returns {@code null} if the string has
     * fewer than three pipe-separated parts or Name/Pattern are blank.
     * An invalid regex still returns a non-null instance with {@code valid=false}.
     */
    public static CustomCategory parse(String serialized) {
        if (serialized == null || serialized.isBlank()) return null;

        // Split on the FIRST two pipes only — pattern may contain pipes
        String[] parts = serialized.split("\\|", 3);
        // A string with fewer than three parts is rejected. Only the first two pipes split, so a
        // pattern like "(gift|present)" stays whole.
        if (parts.length < 3) return null;

        String name         = parts[0].strip();
        String colorStr     = parts[1].strip();
        String rawPattern   = parts[2].strip();

        // A blank colour is allowed and falls back to the default colour.
        if (name.isEmpty() || rawPattern.isEmpty()) return null;

        int color = parseColor(colorStr);

        Pattern compiled = null;
        boolean valid    = false;
        try {
            // UNICODE_CASE extends case-insensitive matching beyond ASCII letters.
            compiled = Pattern.compile(rawPattern, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            valid    = true;
        } catch (PatternSyntaxException ignored) {}

        // An invalid regex is kept with its raw text so serialize() writes the entry back
        // unchanged instead of dropping it.
        return new CustomCategory(name, color, rawPattern, compiled, valid);
    }

    // ── Serialisation ─────────────────────────────────────────────────────

    public String serialize() {
        // The colour is written normalised, so "ff6b35" is saved back as "#FF6B35".
        return name + "|" + colorToHex(color) + "|" + rawPattern;
    }

    // ── Matching ──────────────────────────────────────────────────────────

    /** Returns true when this category's pattern matches the given text. */
    public boolean matches(String text) {
        // pattern is null only when valid is false, so an invalid category never matches.
        return valid && pattern != null && pattern.matcher(text).find();
    }

    // ── Color helpers ─────────────────────────────────────────────────────

    private static int parseColor(String hex) {
        try {
            String h = hex.startsWith("#") ? hex.substring(1) : hex;
            // The value is parsed as a long and masked to 24 bits, so "#FFFF6B35" gives 0xFF6B35.
            // Empty or non-hex input, or more than 16 digits, throws and uses the fallback.
            return (int) (Long.parseLong(h, 16) & 0xFFFFFF);
        } catch (NumberFormatException e) {
            return ModConstants.DISCORD_COLOR; // fallback: blue-purple
        }
    }

    private static String colorToHex(int color) {
        // Zero-padded to six uppercase digits: 0x00FF00 becomes "#00FF00".
        return String.format("#%06X", color & 0xFFFFFF);
    }
}
