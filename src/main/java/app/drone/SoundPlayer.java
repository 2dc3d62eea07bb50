/*
 * Plays short sound resources through one shared SoundPool whose load-complete listener plays each
 * sample as soon as it loads, so calling load is how a sound gets played. A global enabled flag
 * gates playback, playSound ignores new requests for 1.5 seconds after one is accepted, and
 * startLoop reloads an alarm sound every 5 seconds until stopLoop cancels its timer.
 */
package app.drone;

import android.content.Context;
import android.media.SoundPool;

import java.util.Timer;
import java.util.TimerTask;

import app.log.AppUtils;
import app.resources.MessageCode;

public class SoundPlayer {
    private static SoundPool soundPool;
    private static int soundId;
    private static boolean enabled = true;
    private static boolean playing;
    private static Timer loopTimer;

    public static SoundPool getSoundPool() {
        if (soundPool == null) {
            // Allows up to five streams at once; built on first use and reused afterwards.
            soundPool = new SoundPool.Builder().setMaxStreams(5).build();
            soundPool.setOnLoadCompleteListener((soundPool, sampleId, status) -> playOnLoad(soundPool, sampleId, status));
        }
        return soundPool;
    }

    // Sounds are played as soon as they finish loading.
    private static void playOnLoad(SoundPool soundPool, int sampleId, int status) {
        // Volume 1.0 on both channels, priority 0, loop 0 so it plays once, rate 1.0.
        soundPool.play(sampleId, 1.0f, 1.0f, 0, 0, 1.0f);
    }

    public static void playSound(int resId) {
        // While playing is true, for example a second call 500 ms after the first, the request is
        // dropped; the flag is cleared 1500 ms after it was set.
        if (!enabled || playing) {
            return;
        }
        playing = true;
        SoundPool pool = getSoundPool();
        pool.stop(soundId);
        soundId = pool.load(AppUtils.getAppContext(), resId, 1);
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                playing = false;
            }
        }, 1500L);
    }

    // Loading plays the sound (see playOnLoad).
    public static void play(Context context, int resId) {
        preloadSound(context, resId);
    }

    public static void playResource(int resId) {
        playSound(resId);
    }

    public static void preloadSound(Context context, int resId) {
        if (enabled) {
            getSoundPool().load(context, resId, 1);
        }
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static void startLoop(final int alarmType) {
        loopTimer = new Timer();
        final SoundPool sp = getSoundPool();
        loopTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (SoundPlayer.enabled) {
                    int resId;
                    if (alarmType == 1) {
                        // alarmType 1 selects LOOP_SOUND_A; any other value selects LOOP_SOUND_B.
                        resId = MessageCode.LOOP_SOUND_A;
                    } else {
                        resId = MessageCode.LOOP_SOUND_B;
                    }
                    // Each tick loads the sample again and the load listener plays it; enabled is
                    // checked per tick, so setEnabled(false) silences the loop while the timer
                    // keeps running.
                    sp.load(AppUtils.getAppContext(), resId, 1);
                }
            }
        }, 0L, 5000L);
    }

    public static void stopLoop() {
        Timer timer = loopTimer;
        if (timer != null) {
            timer.cancel();
        }
    }
}
