/*
 * Keeps only the last key passed to record; each call overwrites the previous one.
 */
package page;

public class PageTracker {
    public PageKey current;

    public void record(PageKey key) {
        current = key;
    }
}
