package com.evvilio.rtc.audio;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;
import java.util.Set;

/**
 * The audio routes of the device, read from AudioManager: the speaker always, the earpiece where
 * the device has telephony, a wired headset while one is plugged in, Bluetooth while SCO is on or
 * available. While started, the routes are checked every interval on the main looper and the
 * listener hears of each change of the set.
 */
public class AudioRouteManager {

    public enum AudioRoute {
        EARPIECE,
        SPEAKER_PHONE,
        WIRED_HEADSET,
        BLUETOOTH
    }

    public interface AudioRouteListener {
        void onAudioRouteChanged(AudioRoute newRoute, Set<AudioRoute> availableRoutes);
    }

    private final AudioManager audioManager;
    private final boolean hasEarpiece;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AudioRouteListener listener;
    private Set<AudioRoute> lastRoutes;
    private long intervalMillis;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            Set<AudioRoute> routes = getRoutes();
            if (!routes.equals(lastRoutes)) {
                lastRoutes = routes;
                listener.onAudioRouteChanged(getRoute(routes), routes);
            }
            handler.postDelayed(this, intervalMillis);
        }
    };

    private AudioRouteManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        hasEarpiece = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    public static AudioRouteManager create(Context context) {
        return new AudioRouteManager(context);
    }

    /**
     * Reports the routes at once, then at each interval in which they changed.
     */
    public void start(AudioRouteListener listener, int intervalSeconds) {
        this.listener = listener;
        this.intervalMillis = intervalSeconds * 1000L;
        lastRoutes = null;
        handler.removeCallbacks(check);
        check.run();
    }

    public void stop(int intervalSeconds) {
        handler.removeCallbacks(check);
        listener = null;
    }

    public Set<AudioRoute> getRoutes() {
        Set<AudioRoute> routes = EnumSet.of(AudioRoute.SPEAKER_PHONE);
        if (hasEarpiece) {
            routes.add(AudioRoute.EARPIECE);
        }
        if (audioManager.isWiredHeadsetOn()) {
            routes.add(AudioRoute.WIRED_HEADSET);
        }
        if (audioManager.isBluetoothScoOn() || audioManager.isBluetoothScoAvailableOffCall()) {
            routes.add(AudioRoute.BLUETOOTH);
        }
        return routes;
    }

    /**
     * Switches speakerphone and Bluetooth SCO to match the route.
     */
    public void setRoute(AudioRoute route) {
        boolean bluetooth = route == AudioRoute.BLUETOOTH;
        audioManager.setSpeakerphoneOn(route == AudioRoute.SPEAKER_PHONE);
        if (bluetooth) {
            audioManager.startBluetoothSco();
        } else {
            audioManager.stopBluetoothSco();
        }
        audioManager.setBluetoothScoOn(bluetooth);
    }

    private AudioRoute getRoute(Set<AudioRoute> routes) {
        if (audioManager.isBluetoothScoOn()) {
            return AudioRoute.BLUETOOTH;
        }
        if (routes.contains(AudioRoute.WIRED_HEADSET)) {
            return AudioRoute.WIRED_HEADSET;
        }
        if (audioManager.isSpeakerphoneOn() || !routes.contains(AudioRoute.EARPIECE)) {
            return AudioRoute.SPEAKER_PHONE;
        }
        return AudioRoute.EARPIECE;
    }
}
