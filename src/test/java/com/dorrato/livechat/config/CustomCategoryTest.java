/*
 * Checks CustomCategory.parse on the name|colour|regex form: trimming of parts, colour
 * normalising, case-insensitive matching, the serialize round trip, and the null or fallback
 * results for bad input.
 */
package com.dorrato.livechat.config;

import static org.junit.jupiter.api.Assertions.*;

import com.dorrato.livechat.constants.ModConstants;

import org.junit.jupiter.api.Test;

class CustomCategoryTest {

    @Test
    void parseAndSerializeRoundTripWithTheColourNormalised() {
        // Parts are trimmed and the colour may lack its hash; everything after the second pipe
        // stays the regex, pipe included.
        CustomCategory cat = CustomCategory.parse(" Gifts | ff6b35 | (gift|present)");

        assertEquals("Gifts", cat.name);
        assertEquals(0xFF6B35, cat.color);
        // The lower-case alternation matches PRESENT, so matching ignores case.
        assertTrue(cat.matches("a PRESENT for you"));
        assertEquals("Gifts|#FF6B35|(gift|present)", cat.serialize());
        assertEquals(cat.serialize(), CustomCategory.parse(cat.serialize()).serialize());
    }

    @Test
    void tooFewPartsOrBlankNameGiveNull() {
        assertNull(CustomCategory.parse("Gifts|#FF6B35"));
        assertNull(CustomCategory.parse(" |#FF6B35|gift"));
        assertNull(CustomCategory.parse("   "));
    }

    @Test
    void invalidRegexIsKeptButNeverMatches() {
        // An uncompilable regex still yields a category, marked not valid, and serialize keeps its
        // text unchanged.
        CustomCategory cat = CustomCategory.parse("Broken|#00FF00|([");

        assertFalse(cat.valid);
        assertFalse(cat.matches("(["));
        assertEquals("Broken|#00FF00|([", cat.serialize());
    }

    @Test
    void badColourFallsBackToTheDefault() {
        assertEquals(ModConstants.DISCORD_COLOR, CustomCategory.parse("X|#zzzzzz|x").color);
    }
}
