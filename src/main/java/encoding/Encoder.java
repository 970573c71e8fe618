/*
 * A contract for writing an object to a stream and reporting success as a boolean.
 */
package encoding;

import java.io.OutputStream;

public interface Encoder {
    boolean encode(Object data, OutputStream os);
}
