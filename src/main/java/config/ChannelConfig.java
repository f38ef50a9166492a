/*
 * A single global that stays null until the platform assigns it, so readers must allow for null.
 */
package config;

/**
 * The distribution channel the platform reports.
 */
public class ChannelConfig {
    public static String channelTag;
}
