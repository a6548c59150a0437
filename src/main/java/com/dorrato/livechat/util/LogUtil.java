/*
 * Routes all mod logging through one SLF4J logger named after the mod, and each static method logs
 * at its matching level with that same mod name in brackets before the message.
 */
package com.dorrato.livechat.util;

import com.dorrato.livechat.constants.ModConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Centralised logging helper.
 * All mod output is prefixed consistently.
 */
public final class LogUtil {

    private LogUtil() {}

    private static final Logger LOGGER = LoggerFactory.getLogger(ModConstants.MOD_NAME);

    public static void info(String message) {
        LOGGER.info("[{}] {}", ModConstants.MOD_NAME, message);
    }

    public static void warn(String message) {
        LOGGER.warn("[{}] {}", ModConstants.MOD_NAME, message);
    }

    public static void error(String message) {
        LOGGER.error("[{}] {}", ModConstants.MOD_NAME, message);
    }

    /**
     * SLF4J treats the Throwable left over after both placeholders are filled as the exception, so
     * its stack trace is logged rather than formatted into the text.
     */
    public static void error(String message, Throwable cause) {
        LOGGER.error("[{}] {}", ModConstants.MOD_NAME, message, cause);
    }

    public static void debug(String message) {
        LOGGER.debug("[{}] {}", ModConstants.MOD_NAME, message);
    }
}
