/*
 * Checks what the device-information helpers answer when the system services they ask for are
 * absent: a fixed network-type code, and null or empty strings elsewhere. It also checks that the
 * language comes from the default Locale and that the Android id is read once and then reused.
 */
package com.tencent.open.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.provider.Settings;

import com.tencent.open.b.a;
import com.tencent.open.utils.AppEnvironment;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// The system service names are hidden strings, empty here, so no service answers them.
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void networkTypeCodeNameAndApn() {
        Context context = RuntimeEnvironment.getApplication();
        // With no service to ask, the type code falls to 128, and the other network answers are
        // null or empty.
        assertEquals(128, a.d(context));
        assertNull(a.b(context));
        assertEquals("", a.a(context));
        assertEquals("", a.e(context));
    }

    @Test
    public void languageIdsScreenSummaryAndMacAddress() {
        Context context = RuntimeEnvironment.getApplication();
        AppEnvironment.setContext(context);
        assertEquals(Locale.getDefault().getLanguage(), DeviceInfo.getLanguage2());

        Settings.Secure.putString(context.getContentResolver(), "", "android-1");
        assertEquals("android-1", DeviceInfo.getAndroidId(context));
        // Changing the secure setting afterwards leaves the answer unchanged, because the first
        // value read is kept.
        Settings.Secure.putString(context.getContentResolver(), "", "android-2");
        assertEquals("android-1", DeviceInfo.getAndroidId(context));

        assertEquals("", DeviceInfo.getDeviceId2(context));
        // A null Context is accepted and answers an empty string.
        assertEquals("", DeviceInfo.getSimSerialNumber2(null));
        assertEquals("", DeviceInfo.getScreenSize(context));
        // Unlike the other helpers, getDeviceInfo answers null rather than an empty string.
        assertNull(DeviceInfo.getDeviceInfo(context));
        assertEquals("", DeviceInfo.getMacAddress());
    }
}
