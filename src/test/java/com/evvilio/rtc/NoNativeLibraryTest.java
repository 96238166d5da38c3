/*
 * Checks that without the native library the SDK reports itself unavailable: creating a kit yields
 * null, and the SDK version reads 0.
 */
package com.evvilio.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.evvilio.rtc.internal.BMediaImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Runs in its own surefire execution, without the native library on java.library.path.
 */
@RunWith(RobolectricTestRunner.class)
public class NoNativeLibraryTest {

    @Test
    public void withoutTheLibraryTheSdkIsUnavailable() {
        assertFalse(BMediaImpl.isAvailable());
        // An empty handler is enough, since create is expected to give up before using it.
        assertNull(BMediaKit.create(RuntimeEnvironment.getApplication(), "demo", new IBMediaEventHandler() { }));
        assertEquals(0, BMediaKit.getSdkVersion());
    }
}
