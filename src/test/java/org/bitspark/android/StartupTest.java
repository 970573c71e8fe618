package org.bitspark.android;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.connect.bin.R;

import org.junit.Test;

import store.SessionHolder;

public class StartupTest extends SparkTestBase {

    @Test
    public void storedUserLogsInAndFillsHome() {
        Spark spark = start("alice@spark", "secret1");
        assertEquals(0, (int) prefs.PreferenceStore.getInt(Constants.LOGIN_RESULT, 0));
        await(() -> SessionHolder.groups != null);
        TextView user = spark.findViewById(R.id.home_username);
        assertEquals("alice", user.getText().toString());
    }
}
