/*
 * Collects preference keys, the user pager's page indexes, and small enums shared across pages.
 */
package org.bitspark.android;

public class Constants {
    public static final String LOGIN_MODE = "login_mode";
    public static final String LOGIN_RESULT = "login_result";
    public static final String USERNAME = "username";
    public static final String PASSWORD = "password";
    /**
     * Spark turns the user pager to index 1 after a login and back to index 0 on logout.
     */
    public static final Integer[] PAGE_INDEXES = {0, 1};

    public enum PlayerState {
        PENDING, ACTIVE
    }

    public enum StreamType {
        CATCHUP
    }

    public enum TagType {
        GROUP, CHANNEL
    }
}
