/*
 * Gathers string constants in one place so every reader and writer of a value uses identical text.
 */
package syvito.aircharge.utils;

public class PrefKey {
    public static final String USER_ID = "USER_ID";
    public static final String USER_EMAIL = "USER_EMAIL";
    public static final String USER_NAME = "USER_NAME";
    /**
     * These values are lowercase, unlike the ones above; string matching is case-sensitive, so
     * each value must stay exactly as written.
     */
    public static final String FIRST_RUN = "first_run";
    public static final String NOTIFIED = "notified";
    public static final String UPDATED_DATE = "updated_date";
    public static final String BATTERY_LEVEL_CHECK = "battery_level_check";
    public static final String BATTERY_CHECK = "battery_check";
    public static final String HAS_BEEN_SHOWN_OFFERS = "HAS_BEEN_SHOWN_OFFERS";
    public static final String USER_AUTH_LEVEL = "USER_AUTH_LEVEL";
    public static final String IS_ACCOUNT_STORED = "IS_ACCOUNT_STORED";
}
