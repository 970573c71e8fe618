// The start (Android host stand-in): runs Spark under Robolectric against the backend stand-in, which it
// starts on port 8686 unless one already answers there, and prints what the start screen shows.
// Run: mvn -q test -Dtest=StartSpark [-Duser=alice@spark -Dpassword=secret1] (default: device login)
package server;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.connect.bin.R;

import java.io.File;
import java.net.Socket;

import org.bitspark.android.Constants;
import org.bitspark.android.Spark;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import prefs.PreferenceStore;

@RunWith(RobolectricTestRunner.class)
public class StartSpark {

    @Test
    public void start() throws Exception {
        try (Socket probe = new Socket("127.0.0.1", 8686)) {
            System.out.println("backend stand-in already on http://127.0.0.1:8686/");
        } catch (Exception e) {
            BackendServer.main(new String[]{"8686", "stubs/server/data"});
        }
        if (System.getProperty("user") != null) {
            PreferenceStore.putInt(Constants.LOGIN_MODE, 1);
            PreferenceStore.putString(Constants.USERNAME, System.getProperty("user"));
            PreferenceStore.putString(Constants.PASSWORD, System.getProperty("password", ""));
        }
        // The Android ID is fixed here, whereas a real device reports its own value.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "tvbox01");
        Spark spark = Robolectric.buildActivity(Spark.class).setup().get();
        // Under Robolectric the main looper must be idled by hand to run posted callbacks, so this
        // waits about three seconds at most.
        for (int i = 0; i < 300 && (spark.homeFragment.banner.getRealCount() == 0 || spark.homeFragment.currentEvent == null); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            Thread.sleep(10);
        }
        System.out.println("login result: " + PreferenceStore.getInt(Constants.LOGIN_RESULT, -65535));
        System.out.println("menu: " + spark.homeTab.getText() + " | " + spark.groupTab.getText() + " | "
                + spark.tagTab.getText() + " | " + spark.menuTab.getText());
        System.out.println("user: '" + text(spark, R.id.home_username) + "'  expires: " + text(spark, R.id.home_expire));
        System.out.println("banner: " + spark.homeFragment.banner.getRealCount() + " events, showing '"
                + text(spark, R.id.home_banner_title) + "'");
        System.out.println("update offered: " + (spark.updateFragment != null));
    }

    static String text(Spark spark, int id) {
        return ((TextView) spark.findViewById(id)).getText().toString();
    }
}
