package v4;

import java.util.Iterator;
import java.util.LinkedHashMap;

// The cache's storage: entries expire b nanoseconds after writing; past a entries the oldest goes.
public class d<K, V> {
    public final long a;
    public final long b;
    public final Segment segment = new Segment();
    public final Stats r = new Stats();

    public d(c_2<? super K, ? super V> builder) {
        a = builder.a;
        b = builder.b;
    }

    public int e(Object key) {
        return key == null ? 0 : key.hashCode();
    }

    public Segment j(int hash) {
        return segment;
    }

    public class Segment {
        final LinkedHashMap<Object, Object[]> entries = new LinkedHashMap<>();

        public synchronized Object h(Object key, int hash) {
            Object[] entry = entries.get(key);
            if (entry == null) {
                return null;
            }
            if (b != -1L && System.nanoTime() - (Long) entry[1] >= b) {
                entries.remove(key);
                return null;
            }
            return entry[0];
        }

        synchronized void put(Object key, Object value) {
            entries.remove(key);
            entries.put(key, new Object[]{value, System.nanoTime()});
            if (a != -1L && entries.size() > a) {
                Iterator<Object> oldest = entries.keySet().iterator();
                oldest.next();
                oldest.remove();
            }
        }
    }

    public static class Stats {
        public long misses;
        public long hits;

        public synchronized void a(int n) {
            misses += n;
        }

        public synchronized void c(int n) {
            hits += n;
        }
    }

    public static class l_2<K, V> implements b_2<K, V> {
        public final d<K, V> c;

        public l_2(c_2<? super K, ? super V> builder) {
            c = new d<>(builder);
        }

        @Override
        public void put(K key, V value) {
            c.j(c.e(key)).put(key, value);
        }
    }
}
