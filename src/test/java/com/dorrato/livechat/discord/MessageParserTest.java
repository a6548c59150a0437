/*
 * Checks MessageParser.parse on sample server lines: the type picked for each built-in format, the
 * fields pulled out of command-spy, player-chat and system lines, that custom categories are tried
 * before any built-in format, and how null or blank input is handled.
 */
package com.dorrato.livechat.discord;

import static org.junit.jupiter.api.Assertions.*;

import com.dorrato.livechat.config.CustomCategory;
import com.dorrato.livechat.discord.MessageParser.ParsedMessage;
import com.dorrato.livechat.discord.MessageParser.Type;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class MessageParserTest {

    @Test
    void eachBuiltInType() {
        // Each line is one example of the format beside it; SYSTEM is covered by a bracketed tag
        // and by three separators: |, » and >>.
        Map<String, Type> lines = Map.ofEntries(
            Map.entry("CSpy[Bob]: /home set", Type.CSPY),
            Map.entry("[CommandSpy] Bob: /tp Alice", Type.CSPY),
            Map.entry("(Warriors) (Lv 12) Bob (Hero) : hi", Type.PLAYER_CHAT),
            Map.entry("Bob joined the server", Type.JOIN),
            Map.entry("Bob left the server", Type.LEAVE),
            Map.entry("Bob buys 5 Diamond", Type.SHOP),
            Map.entry("Bob opened a Legendary Crate", Type.CRATE),
            Map.entry("[Vulcan] Bob failed Speed (x3)", Type.ANTICHEAT),
            Map.entry("[Server] Restart in 5 minutes", Type.SYSTEM),
            Map.entry("Events | Party at spawn", Type.SYSTEM),
            Map.entry("Info » Vote daily", Type.SYSTEM),
            Map.entry("News >> Update out", Type.SYSTEM),
            Map.entry("hello everyone", Type.GENERIC));
        // The line is passed as the failure message, so a wrong type names the line that caused
        // it.
        lines.forEach((line, type) -> assertEquals(type, MessageParser.parse(line).type, line));
    }

    @Test
    void commandSpyFormsSplitPlayerAndCommand() {
        ParsedMessage plain = MessageParser.parse("CSpy[Bob]: /home set");
        assertEquals("Bob", plain.playerName);
        assertEquals("/home set", plain.command);

        ParsedMessage colon = MessageParser.parse("[CommandSpy] Bob: /tp Alice");
        assertEquals("Bob", colon.playerName);
        assertEquals("/tp Alice", colon.command);

        // A bracketed tag may be followed by a space instead of a colon before the command.
        ParsedMessage spaced = MessageParser.parse("[CSpy] Bob /spawn");
        assertEquals("Bob", spaced.playerName);
        assertEquals("/spawn", spaced.command);
    }

    @Test
    void playerChatFieldsAndSeparatorTag() {
        ParsedMessage m = MessageParser.parse("(Warriors) (Lv 12) Bob (Hero) : hi (all)");
        assertEquals("Warriors", m.guild);
        // The level comes back with its space removed: Lv 12 becomes Lv12.
        assertEquals("Lv12", m.level);
        assertEquals("Hero", m.title);
        assertEquals("Bob", m.playerName);
        // The trailing (all) stays in the message, so only the groups before the colon become
        // guild, level and title.
        assertEquals("hi (all)", m.message);

        // With no title, the first " : " ends the header, and later colons stay in the message.
        ParsedMessage untitled = MessageParser.parse("(Warriors) (Lv 12) Bob : ratio 3 : 1");
        assertEquals(Type.PLAYER_CHAT, untitled.type);
        assertEquals("Bob", untitled.playerName);
        assertNull(untitled.title);
        assertEquals("ratio 3 : 1", untitled.message);

        ParsedMessage s = MessageParser.parse("Events | Party at spawn");
        assertEquals("Events", s.systemTag);
        assertEquals("Party at spawn", s.message);
    }

    @Test
    void customCategoriesComeBeforeBuiltIns() {
        // The category with the broken regex comes first and is not valid, so it is skipped; Homes
        // matches either /home or joined.
        List<CustomCategory> cats = List.of(
            CustomCategory.parse("Broken|#FF0000|(["),
            CustomCategory.parse("Homes|#00FF00|/home|joined"));

        ParsedMessage cspy = MessageParser.parse("CSpy[Bob]: /home", cats);
        assertEquals(Type.CUSTOM, cspy.type);
        assertEquals("Homes", cspy.customCategory.name);
        // Homes matches through joined, so a custom category wins over the built-in JOIN type.
        assertEquals(Type.CUSTOM, MessageParser.parse("Bob joined the server", cats).type);
        // The text ([ matches no usable category, because the broken one never matches, so the
        // line is GENERIC.
        assertEquals(Type.GENERIC, MessageParser.parse("([", cats).type);
    }

    @Test
    void nullAndBlankAreGeneric() {
        // null gives an empty raw text and no message instead of an exception.
        ParsedMessage none = MessageParser.parse(null);
        assertEquals(Type.GENERIC, none.type);
        assertEquals("", none.raw);
        assertNull(none.message);
        assertEquals(Type.GENERIC, MessageParser.parse("   ").type);
    }
}
