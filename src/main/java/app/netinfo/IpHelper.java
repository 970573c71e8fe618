/*
 * Tracks the device's local IP address. resolveLocalIp asks the OS which source address it would
 * use toward a resolved host on port 53. hasIpChanged compares that result with the static localIp
 * cache and updates the cache. Only hasIpChanged is synchronized, on the class, so concurrent
 * change checks read and write the cache one at a time. The class also holds static attribute
 * arrays for styled views and one shared instance.
 */
package app.netinfo;

import android.view.View;

import com.connect.bin.R;

import callbacks.ViewCallback;
import encoding.Encoder;
import strings.StringResolver;

import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class IpHelper implements Encoder, ViewCallback {
    public static String localIp = "";
    public static final int[] PROGRESS_VIEW_ATTRS = {
            R.attr.background_color,
            R.attr.draw_progress_text,
            R.attr.line_count,
            R.attr.line_width,
            R.attr.progress_background_color,
            R.attr.progress_end_color,
            R.attr.progress_shader,
            R.attr.progress_start_color,
            R.attr.progress_stroke_cap,
            R.attr.progress_stroke_width,
            R.attr.progress_text_color,
            R.attr.progress_text_format_pattern,
            R.attr.progress_text_size,
            R.attr.style
    };
    public static final IpHelper instance = new IpHelper();
    public static final int[] COORDINATOR_LAYOUT_ATTRS = {
            R.attr.keylines,
            R.attr.statusBarBackground
    };
    public static final int[] COORDINATOR_LAYOUT_CHILD_ATTRS = {
            android.R.attr.layout_gravity,
            R.attr.layout_anchor,
            R.attr.layout_anchorGravity,
            R.attr.layout_behavior,
            R.attr.layout_dodgeInsetEdges,
            R.attr.layout_insetEdge,
            R.attr.layout_keyline
    };

    public IpHelper() {
    }

    // Connecting a UDP socket sends no packet; it only selects the local address of the outgoing route.
    public static String resolveLocalIp() {
        // On any IOException, including failure to resolve the host, this initial value is
        // returned instead of an exception.
        String ip = "";
        try (DatagramSocket socket = new DatagramSocket()) {
            socket.connect(InetAddress.getByName(StringResolver.resolve("")), 53);
            InetAddress inetAddress = socket.getLocalAddress();
            socket.close();
            ip = inetAddress.getHostAddress();
            return ip;
        } catch (IOException e) {
            e.printStackTrace();
            return ip;
        }
    }

    /**
     * The first call that resolves an address reports true, and repeated calls with the same
     * result report false. A failed lookup after a success also counts as a change, and replaces
     * the cache with the failure result.
     */
    synchronized public static boolean hasIpChanged() {
        String ip = resolveLocalIp();
        if (ip.equals(localIp)) {
            return false;
        }
        localIp = ip;
        return true;
    }

    public IpHelper(int value, float from, float to) {
    }

    public boolean encode(Object data, OutputStream os) {
        return false;
    }

    public void onViewAttached(View view) {
    }

    public void onViewDetached(View view) {
    }

    public String getId() {
        return "";
    }
}
