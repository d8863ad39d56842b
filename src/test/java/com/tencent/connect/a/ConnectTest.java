package com.tencent.connect.a;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.open.utils.AppEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

    @Test
    public void setUpTrackSwitchAndReportLogin() {
        Context context = RuntimeEnvironment.getApplication();
        // AppEnvironment is static, so it is set before anything below reads from it.
        AppEnvironment.setContext(context);
        QQToken token = new QQToken("1001", "open-1");

        // the switch is the app id's boolean setting, off until the app turns it on
        assertFalse(a.a(context, token));
        // The file name follows ConfigProvider's naming for app id 1001. commit writes
        // synchronously, so the next assert sees the value.
        context.getSharedPreferences("config_1001", Context.MODE_PRIVATE).edit().putBoolean("", true).commit();
        assertTrue(a.a(context, token));

        // the tracker's class names are hidden strings, so set-up finds none and tracking stays off
        a.c(context, token);
        a.a(context, token, "event", "extra");
        a.b(context, token);
        a.d(context, token);
    }
}
