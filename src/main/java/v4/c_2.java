package v4;

// Cache builder: a is the maximum size, b the expiry after write in nanoseconds; -1 while unset.
public class c_2<K, V> {
    public long a = -1L;
    public long b = -1L;
}
