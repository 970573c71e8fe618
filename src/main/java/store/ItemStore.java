/*
 * A single static list of strings shared process-wide, created empty when the class loads.
 */
package store;

import java.util.ArrayList;
import java.util.List;

public class ItemStore {
    public static List<String> list1 = new ArrayList<>();
}
