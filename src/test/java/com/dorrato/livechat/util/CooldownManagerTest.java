/*
 * Checks that a 60-second CooldownManager grants one tryConsume, refuses the next one inside the
 * window, and grants again after reset.
 */
package com.dorrato.livechat.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class CooldownManagerTest {

    @Test
    void secondCallInsideTheWindowIsThrottledUntilReset() {
        CooldownManager cooldown = new CooldownManager(60_000);

        assertTrue(cooldown.tryConsume());
        assertFalse(cooldown.tryConsume());
        cooldown.reset();
        assertTrue(cooldown.tryConsume());
    }
}
