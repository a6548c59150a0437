package com.dorrato.livechat.discord;

import com.dorrato.livechat.config.CustomCategory;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses raw Minecraft chat lines into {@link ParsedMessage} records.
 *
 * <h3>Categories</h3>
 * <ul>
 *   <li>CSPY        — {@code CSpy[player]: cmd} or {@code [CommandSpy] ...}</li>
 *   <li>PLAYER_CHAT — {@code (Guild) (Level) Name : msg} chat format</li>
 *   <li>JOIN        — server join / welcome messages</li>
 *   <li>LEAVE       — server disconnect / leave messages</li>
 *   <li>SHOP        — shop / buy / sell notifications</li>
 *   <li>CRATE       — crate / rare-drop broadcasts</li>
 *   <li>ANTICHEAT   — Vulcan / LPX / IPBlocker system alerts</li>
 *   <li>SYSTEM      — bracketed announcements {@code [Tag] message}</li>
 *   <li>GENERIC     — everything else</li>
 * </ul>
 *
 * Usage:
 * <pre>
 *   ParsedMessage msg = MessageParser.parse(rawText, customCategories);
 * </pre>
 */
public final class MessageParser {

    private MessageParser() {}

    // ── Types ─────────────────────────────────────────────────────────────

    public enum Type {
        /** Matches a user-defined {@link CustomCategory} pattern */
        CUSTOM,
        /**
         * Detection priority follows the check order in parse(), not the order of these constants.
         */
        CSPY, PLAYER_CHAT, JOIN, LEAVE, SHOP, CRATE, ANTICHEAT, SYSTEM, GENERIC
    }

    public static final class ParsedMessage {
        public final Type   type;
        /** Original raw string */
        public final String raw;

        // CSPY
        public String playerName;
        public String command;

        // PLAYER_CHAT
        public String guild;
        public String level;
        public String title;   // third parenthesised group

        // GENERAL
        public String message;
        public String systemTag;

        /** Only set when type == CUSTOM */
        public CustomCategory customCategory;

        ParsedMessage(Type type, String raw) {
            this.type = type;
            this.raw  = raw;
        }
    }

    // ── Regex patterns ────────────────────────────────────────────────────

    private static final Pattern CSPY_PAT = Pattern.compile(
        "^CSpy\\[([^\\]]+)]:\\s*(.+)$",
        Pattern.DOTALL);
    /** Base: (guild)... (level)... */
    private static final Pattern PLAYER_CHAT_START = Pattern.compile(
        "^\\([^)]+\\)\\s*\\([^)]+\\)");

    /** Splits prefix from message at the first " : " — the message may contain more */
    private static final Pattern PLAYER_CHAT_SPLIT = Pattern.compile(
        "\\s+:\\s+");

    private static final Pattern PAREN_GROUP = Pattern.compile(
        "\\(([^)]*)\\)");

    private static final Pattern SYSTEM_TAG_PAT = Pattern.compile(
        "^\\[([^\\]]+)]\\s*(.*)$",
        Pattern.DOTALL);

    // ── Entry point ───────────────────────────────────────────────────────

    /**
     * Parses {@code text} and returns a {@link ParsedMessage}.
     * User-defined {@code customCategories} are matched first (in order),
     * then built-in detection rules apply.
     */
    public static ParsedMessage parse(String text, List<CustomCategory> customCategories) {
        if (text == null || text.isBlank()) {
            // For null input, raw becomes "" but message stays null. Blank input keeps its
            // original raw text.
            ParsedMessage m = new ParsedMessage(Type.GENERIC, text == null ? "" : text);
            m.message = text;
            return m;
        }

        // 1. User-defined categories — highest priority
        if (customCategories != null) {
            for (CustomCategory cat : customCategories) {
                // The first matching category wins, so list order sets priority. Custom categories
                // take precedence over every built-in type, including CSpy.
                if (cat.valid && cat.matches(text)) {
                    ParsedMessage m = new ParsedMessage(Type.CUSTOM, text);
                    m.message        = text;
                    m.customCategory = cat;
                    return m;
                }
            }
        }

        // 2. CSpy
        Matcher cm = CSPY_PAT.matcher(text);
        // matches() needs the whole line to fit. DOTALL lets the command span line breaks.
        if (cm.matches()) {
            ParsedMessage m = new ParsedMessage(Type.CSPY, text);
            m.playerName = cm.group(1).trim();
            m.command    = cm.group(2).trim();
            return m;
        }

        // 3. Player chat: start matches AND a " : " split exists
        if (PLAYER_CHAT_START.matcher(text).find()) {
            // Example: "(G) (Lv 5) Bob (Hero) : hi" gives message "hi", guild "G", level "Lv5",
            // title "Hero", name "Bob". "(G) (5) Bob : hi" has no title.
            int splitAt = findPlayerChatSplit(text);
            if (splitAt > 0) {
                ParsedMessage m = new ParsedMessage(Type.PLAYER_CHAT, text);
                m.message = text.substring(splitAt).trim();
                parsePlayerPrefix(m, text.substring(0, splitAt).trim());
                return m;
            }
        }

        // 4. Join/leave
        if (containsAny(text, "เข้าสู่เซิร์ฟเวอร์", "joined the server", "ยินดีต้อนรับ", "welcome")) {
            ParsedMessage m = new ParsedMessage(Type.JOIN, text);
            m.message    = text;
            // This is simply the first space-delimited token, whatever it is.
            m.playerName = extractFirstWord(text);
            return m;
        }
        if (containsAny(text, "ออกจากเซิร์ฟเวอร์", "left the server", "disconnected")) {
            ParsedMessage m = new ParsedMessage(Type.LEAVE, text);
            m.message    = text;
            m.playerName = extractFirstWord(text);
            return m;
        }

        // 5. Shop
        if (containsAny(text, " buys ", " sells ", "DShop", "ซื้อ", "ขาย", "shop", "คลังสินค้า")) {
            ParsedMessage m = new ParsedMessage(Type.SHOP, text);
            m.message = text;
            return m;
        }

        // 6. Crate
        if (containsAny(text, "Crate", "crate", "ได้เปิด", "ได้รับ") &&
            containsAny(text, "Crate", "Leggings", "Chestplate", "Helmet", "Boots", "Sword", "Pickaxe")) {
            ParsedMessage m = new ParsedMessage(Type.CRATE, text);
            m.message = text;
            return m;
        }

        // 7. Anticheat
        if (containsAny(text, "Vulcan", "Violations", "IPBlocker", "blocked",
                        "Proxy", "LPX", "failed", "cheat", "hack", "ban", "kick", "mute")) {
            ParsedMessage m = new ParsedMessage(Type.ANTICHEAT, text);
            m.message = text;
            Matcher tm = SYSTEM_TAG_PAT.matcher(text);
            // systemTag is set only when the line starts with a bracketed tag.
            if (tm.matches()) m.systemTag = tm.group(1);
            return m;
        }

        // 8. Bracketed system tag
        Matcher sm = SYSTEM_TAG_PAT.matcher(text);
        if (sm.matches()) {
            String tag  = sm.group(1).trim();
            String rest = sm.group(2).trim();

            // "[CSpy]"/"[CommandSpy]" lines reach this point only if no earlier rule matched. A
            // command containing "kick" is already ANTICHEAT.
            if (tag.equalsIgnoreCase("CSpy") || tag.equalsIgnoreCase("CommandSpy")) {
                ParsedMessage m = new ParsedMessage(Type.CSPY, text);
                // "Bob: /home" gives player "Bob" and command "/home". With no ": ", the split is
                // at the first space. A single word gives an empty command.
                int colonIdx = rest.indexOf(": ");
                if (colonIdx > 0) {
                    m.playerName = rest.substring(0, colonIdx).trim();
                    m.command    = rest.substring(colonIdx + 2).trim();
                } else {
                    int spaceIdx = rest.indexOf(' ');
                    if (spaceIdx > 0) {
                        m.playerName = rest.substring(0, spaceIdx).trim();
                        m.command    = rest.substring(spaceIdx + 1).trim();
                    } else {
                        m.playerName = rest;
                        m.command    = "";
                    }
                }
                return m;
            }

            ParsedMessage m = new ParsedMessage(Type.SYSTEM, text);
            m.systemTag = tag;
            m.message   = rest;
            return m;
        }

        // 9. Announcement patterns
        if (text.contains(" | ") || text.contains(" » ") || text.contains(" >> ")) {
            ParsedMessage m = new ParsedMessage(Type.SYSTEM, text);
            m.message = text;
            // When several separators occur, " | " wins over " » ", which wins over " >> ".
            String sep = text.contains(" | ") ? " | " : (text.contains(" » ") ? " » " : " >> ");
            int idx = text.indexOf(sep);
            // Text that begins with the separator keeps the whole line as the message with no tag.
            if (idx > 0) {
                m.systemTag = text.substring(0, idx).trim();
                m.message   = text.substring(idx + sep.length()).trim();
            }
            return m;
        }

        ParsedMessage m = new ParsedMessage(Type.GENERIC, text);
        m.message = text;
        return m;
    }

    /** Convenience overload with no custom categories. */
    public static ParsedMessage parse(String text) {
        return parse(text, null);
    }

    // ── Helpers ───────────────────────────────────────────────────────────

    /**
     * Returns the end position of the first {@code " : "} separator in {@code text},
     * so a separator inside the message body is not mistaken for the real
     * one.  Returns -1 when no match found.
     */
    private static int findPlayerChatSplit(String text) {
        Matcher m = PLAYER_CHAT_SPLIT.matcher(text);
        return m.find() ? m.end() : -1;
    }

    private static void parsePlayerPrefix(ParsedMessage msg, String prefix) {
        // Collect parenthesised groups in order
        List<String> parens = new ArrayList<>();
        Matcher pm = PAREN_GROUP.matcher(prefix);
        while (pm.find()) parens.add(pm.group(1).trim());

        // Strip all parens to get the bare name
        String bareName = prefix.replaceAll("\\([^)]*\\)", "").trim();
        // An empty bare name splits to [""], which yields "Unknown".
        String[] parts  = bareName.split("\\s+");
        msg.playerName  = (parts.length > 0 && !parts[0].isEmpty()) ? parts[0] : "Unknown";

        // Assign guild / level / title by position
        if (parens.size() >= 1) msg.guild = parens.get(0);
        // Spaces inside the level are removed: "Lv 12" becomes "Lv12".
        if (parens.size() >= 2) msg.level = parens.get(1).replaceAll("\\s+", "");
        if (parens.size() >= 3) msg.title = parens.get(2);
    }

    private static String extractFirstWord(String text) {
        if (text == null || text.isBlank()) return "Unknown";
        String t  = text.trim();
        int   sp = t.indexOf(' ');
        // After trimming, a line with no space returns the whole line.
        return sp > 0 ? t.substring(0, sp) : t;
    }

    private static boolean containsAny(String text, String... patterns) {
        String lower = text.toLowerCase();
        for (String p : patterns) {
            if (lower.contains(p.toLowerCase())) return true;
        }
        return false;
    }
}
