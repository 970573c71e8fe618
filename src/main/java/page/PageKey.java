/*
 * The page names that PageTracker can record.
 */
package page;

public enum PageKey {
    LOGIN_SUCCESS, USER_PAGER
}
