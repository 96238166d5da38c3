/*
 * Drives BMediaNative on Robolectric through four behaviours: the permission check for each mode,
 * the delivery of permission results to a registered event handler, speakerphone and Bluetooth
 * routing as seen through AudioManager, and the staged beauty filter. setUp gives webrtc's
 * ContextUtils the test application and registers a handler that appends "granted" or "denied" to
 * heard, so each test can read its callbacks in order. Permissions and audio features are switched
 * with Robolectric shadows, and the main looper is idled wherever results arrive by posting to it.
 */
package com.evvilio.rtc.internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;

import com.evvilio.rtc.IBMediaEventHandler;
import com.evvilio.rtc.beauty.filter.VideoFilter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.webrtc.ContextUtils;

@RunWith(RobolectricTestRunner.class)
public class BMediaNativeTest {
    /**
     * The two permissions the result test reports on, in the same order as the grant codes passed
     * with them.
     */
    private static final String[] ASKED = {Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA};
    private static final int G = PackageManager.PERMISSION_GRANTED;
    private static final int D = PackageManager.PERMISSION_DENIED;

    private Application app;
    private final BMediaNative media = BMediaNative.getInstance();
    /**
     * Filled by the handler's callbacks; the result test compares it with the exact sequence it
     * expects.
     */
    private final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Makes webrtc's ContextUtils.getApplicationContext return the Robolectric application.
        ContextUtils.initialize(app);
        media.registerEventHandler(new IBMediaEventHandler() {
            @Override
            public void onPermissionGranted() {
                heard.add("granted");
            }

            @Override
            public void onPermissionDenied() {
                heard.add("denied");
            }
        });
    }

    @Test
    public void voiceOnlyChecksTheMicrophoneAloneOtherChecksAlsoTheCamera() {
        // Worked case: with nothing granted, mode 1 gives -1. Granting RECORD_AUDIO alone brings
        // mode 1 to 0, while mode 2 stays at -1 until CAMERA is granted too.
        assertEquals(-1, media.checkPermissions(1));
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(0, media.checkPermissions(1));
        assertEquals(-1, media.checkPermissions(2));
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(0, media.checkPermissions(2));
    }

    @Test
    public void permissionResultsReachTheHandlerOnlyForTheEngineRequest() {
        // Asserted as a precondition, so a failure here points at availability rather than at
        // result delivery.
        assertTrue(BMediaImpl.isAvailable());
        // Only request code 100001 is answered. All granted gives granted, any denial gives
        // denied, and empty arrays also count as denied. Code 7 is ignored, so exactly three
        // entries are expected.
        media.onKCRequestPermissionsResult(100001, ASKED, new int[]{G, G});
        media.onKCRequestPermissionsResult(100001, ASKED, new int[]{G, D});
        media.onKCRequestPermissionsResult(100001, new String[0], new int[0]);
        media.onKCRequestPermissionsResult(7, ASKED, new int[]{G, G});
        // Callbacks arrive through the main looper, so they are run before heard is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("granted", "denied", "denied"), heard);
    }

    @Test
    public void speakerphoneFollowsTheRequestUnlessBluetoothIsThere() {
        AudioManager audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Turning the speaker on with -2 returns true and sets MODE_IN_COMMUNICATION, while
        // turning it off with MODE_NORMAL puts that mode back.
        assertTrue(media.setSpeakerphoneOn(true, -2));
        assertTrue(audioManager.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audioManager.getMode());
        media.setSpeakerphoneOn(false, AudioManager.MODE_NORMAL);
        assertFalse(audioManager.isSpeakerphoneOn());
        assertEquals(AudioManager.MODE_NORMAL, audioManager.getMode());

        // With telephony present and monitoring started, a speaker request still turns the speaker
        // on, as long as no Bluetooth SCO is offered.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        media.startAudioMonitoring(3);
        shadowOf(Looper.getMainLooper()).idle();
        media.setSpeakerphoneOn(true, -2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(audioManager.isSpeakerphoneOn());

        // Once SCO is available off call, the same request routes audio to Bluetooth SCO and
        // leaves the speaker off.
        shadowOf(audioManager).setIsBluetoothScoAvailableOffCall(true);
        media.setSpeakerphoneOn(true, -2);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(audioManager.isSpeakerphoneOn());
        assertTrue(audioManager.isBluetoothScoOn());
        media.stopAudioMonitoring();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void beautyStagesTheHighFilterAndClampsItsLevel() {
        // The filter is staged in mNewFilterType and mNewFilterParams, which this test can read
        // because it is in the same package.
        assertEquals(1, media.initializeVideo());
        media.enableBeautify(true);
        assertEquals(VideoFilter.FilterType.BeautyFaceHigh, media.mNewFilterType);
        assertArrayEquals(new float[]{1.0f, 3.0f}, media.mNewFilterParams, 0f);
        // With the high filter on, 0.5 moves the first parameter from 1 to 6, and 7 raises the
        // second parameter only to 5, the clamped level.
        media.setBeautify(0.5f);
        assertArrayEquals(new float[]{6.0f, 3.0f}, media.mNewFilterParams, 0f);
        media.setBeautify(7f);
        assertArrayEquals(new float[]{6.0f, 5.0f}, media.mNewFilterParams, 0f);

        // Disabling resets the filter to Normal with parameters 1 and 3. After that, setBeautify
        // changes nothing and setFilter swaps only the type.
        media.enableBeautify(false);
        assertEquals(VideoFilter.FilterType.Normal, media.mNewFilterType);
        assertArrayEquals(new float[]{1.0f, 3.0f}, media.mNewFilterParams, 0f);
        media.setBeautify(0.2f);
        assertArrayEquals(new float[]{1.0f, 3.0f}, media.mNewFilterParams, 0f);
        media.setFilter(VideoFilter.FilterType.BilateralBlur);
        assertEquals(VideoFilter.FilterType.BilateralBlur, media.mNewFilterType);
        assertArrayEquals(new float[]{1.0f, 3.0f}, media.mNewFilterParams, 0f);
    }
}
