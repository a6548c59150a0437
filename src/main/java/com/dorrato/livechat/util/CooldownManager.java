package com.dorrato.livechat.util;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Simple cooldown window.
 *
 * Ensures at least {@code cooldownMillis} pass between messages forwarded to Discord.
 * Uses an AtomicLong so it's safe without synchronisation.
 */
public final class CooldownManager {

    private final AtomicLong lastMessageTime = new AtomicLong(0);
    private final long cooldownMillis;

    /**
     * @param cooldownMillis minimum time between allowed messages, in milliseconds
     */
    public CooldownManager(long cooldownMillis) {
        this.cooldownMillis = cooldownMillis;
    }

    /**
     * Returns {@code true} if the message is allowed through (i.e. at least
     * {@code cooldownMillis} have elapsed since the last allowed message).
     * Atomically records the new timestamp on success.
     *
     * @return {@code true} to send, {@code false} if throttled
     */
    public boolean tryConsume() {
        long now = System.currentTimeMillis();
        long last = lastMessageTime.get();

        // The initial 0 lets the first call through. With cooldown 2000 and last 10000, now 11500
        // gives 1500 and is throttled, while now 12000 passes. A thread that loses the CAS returns
        // false.
        if (now - last >= cooldownMillis) {
            // CAS ensures only one thread wins even under heavy concurrency.
            return lastMessageTime.compareAndSet(last, now);
        }
        return false;
    }

    /** Resets the cooldown. */
    public void reset() {
        // The next tryConsume always passes after this.
        lastMessageTime.set(0);
    }
}
