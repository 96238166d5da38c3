/*
 * Tests AudioRouteManager against Robolectric's AudioManager and PackageManager shadows. Each test
 * starts with telephony on, so a new manager has an earpiece. The tests check which routes appear
 * for each device state, how setRoute switches speakerphone and SCO, and how the looper-timed
 * check reports only changes and ends at stop.
 */
package com.evvilio.rtc.audio;

import static com.evvilio.rtc.audio.AudioRouteManager.AudioRoute.BLUETOOTH;
import static com.evvilio.rtc.audio.AudioRouteManager.AudioRoute.EARPIECE;
import static com.evvilio.rtc.audio.AudioRouteManager.AudioRoute.SPEAKER_PHONE;
import static com.evvilio.rtc.audio.AudioRouteManager.AudioRoute.WIRED_HEADSET;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioRouteManagerTest {
    private Application app;
    private AudioManager audioManager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        audioManager = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The manager reads this feature once, in its constructor, so it must be set before
        // create.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
    }

    @Test
    public void routesFollowTheDevice() {
        // With telephony off, only the speaker remains; a new manager is built after turning
        // telephony back on, because an existing one keeps the value it read.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, false);
        assertEquals(EnumSet.of(SPEAKER_PHONE), AudioRouteManager.create(app).getRoutes());

        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        AudioRouteManager manager = AudioRouteManager.create(app);
        assertEquals(EnumSet.of(SPEAKER_PHONE, EARPIECE), manager.getRoutes());
        audioManager.setWiredHeadsetOn(true);
        assertEquals(EnumSet.of(SPEAKER_PHONE, EARPIECE, WIRED_HEADSET), manager.getRoutes());
        audioManager.setWiredHeadsetOn(false);
        // Bluetooth counts as available once SCO is available off call, even while SCO itself is
        // off.
        shadowOf(audioManager).setIsBluetoothScoAvailableOffCall(true);
        assertEquals(EnumSet.of(SPEAKER_PHONE, EARPIECE, BLUETOOTH), manager.getRoutes());
    }

    @Test
    public void setRouteSwitchesSpeakerphoneAndBluetoothSco() {
        AudioRouteManager manager = AudioRouteManager.create(app);
        manager.setRoute(SPEAKER_PHONE);
        assertTrue(audioManager.isSpeakerphoneOn());
        assertFalse(audioManager.isBluetoothScoOn());
        manager.setRoute(BLUETOOTH);
        assertFalse(audioManager.isSpeakerphoneOn());
        assertTrue(audioManager.isBluetoothScoOn());
        // After setRoute(BLUETOOTH), SCO is on, which alone puts BLUETOOTH in the routes.
        assertTrue(manager.getRoutes().contains(BLUETOOTH));
        manager.setRoute(EARPIECE);
        assertFalse(audioManager.isSpeakerphoneOn());
        assertFalse(audioManager.isBluetoothScoOn());
    }

    @Test
    public void reportsEachChangeOfTheRoutesWhileStarted() {
        List<AudioRouteManager.AudioRoute> heard = new ArrayList<>();
        List<Set<AudioRouteManager.AudioRoute>> sets = new ArrayList<>();
        AudioRouteManager manager = AudioRouteManager.create(app);
        // start runs the check at once, so the first report arrives before start returns: the
        // route is EARPIECE, because telephony is on, speakerphone is off and there is no headset.
        manager.start((route, routes) -> {
            heard.add(route);
            sets.add(routes);
        }, 3);
        assertEquals(List.of(EARPIECE), heard);

        // With a 3 s interval, checks run at 3 s and 6 s; the routes are unchanged, so nothing
        // more is reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, heard.size());

        audioManager.setWiredHeadsetOn(true);
        // The clock is now at 7 s and the next check is due at 9 s, so the plugged headset goes
        // unnoticed for now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, heard.size());
        // The check at 9 s sees the headset; a wired headset outranks the earpiece as the current
        // route.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of(EARPIECE, WIRED_HEADSET), heard);
        assertEquals(EnumSet.of(SPEAKER_PHONE, EARPIECE, WIRED_HEADSET), sets.get(1));

        manager.stop(3);
        audioManager.setWiredHeadsetOn(false);
        // After stop, three more intervals pass without a check, and the unplugged headset is not
        // reported.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        assertEquals(2, heard.size());
    }
}
