package page;

public class PageTracker {
    public PageKey current;

    public void b(PageKey key) {
        current = key;
    }
}
