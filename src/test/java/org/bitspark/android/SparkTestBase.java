/*
 * Base for Robolectric tests that run the Spark activity against BackendServer on the loopback
 * interface. Before each test it points UrlBuilder at that server and empties the session, so no
 * login or groups carry over. After each test it lets pending calls and main-thread work finish.
 */
package org.bitspark.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.lzy.okgo.OkGo;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import data.UrlBuilder;
import server.BackendServer;
import store.SessionHolder;

// Starts Spark against the backend stand-in, in-process on a free port.
@RunWith(RobolectricTestRunner.class)
public abstract class SparkTestBase {
    /**
     * Static, so one server serves every test in the JVM; it is started once with port 0, which
     * lets the system pick a free port.
     */
    static HttpServer server;

    @Before
    public void pointAtServer() throws Exception {
        if (server == null) server = BackendServer.start(0, new File("stubs/server/data"));
        // This is set before every test because a test may point it elsewhere, as VodTest does
        // with port 1.
        UrlBuilder.base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        SessionHolder.values.clear();
        SessionHolder.authInfo = null;
        SessionHolder.groups = null;
    }

    // Lets this test's requests and image loads answer before the next test sets up its looper.
    @After
    public void drain() throws Exception {
        okhttp3.Dispatcher calls = OkGo.getInstance().client.dispatcher();
        // OkHttp drops a call from these counts only after its callback has run, so any result it
        // posted is already waiting on the main looper.
        await(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0);
        for (int i = 0; i < 10; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // Starts Spark as a device that the stand-in knows, or with the stored user, and waits for the login.
    public static Spark start(String user, String password) {
        if (user != null) {
            prefs.PreferenceStore.putInt(Constants.LOGIN_MODE, 1);
            prefs.PreferenceStore.putString(Constants.USERNAME, user);
            prefs.PreferenceStore.putString(Constants.PASSWORD, password);
        }
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "tvbox01");
        Spark spark = Robolectric.buildActivity(Spark.class).setup().get();
        // -65535 is the default that is read while no login result is stored yet.
        await(() -> prefs.PreferenceStore.getInt(Constants.LOGIN_RESULT, -65535) != -65535);
        return spark;
    }

    // Runs the main looper until the condition holds (network answers come from other threads).
    public static void await(BooleanSupplier condition) {
        // Polls for at most 5 seconds and idles before each check, so a condition that queued
        // main-thread work makes true is seen at once.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out");
    }
}
