/*
 * Turns incoming alert strings, keyed by their two-character prefix, into display text, optionally
 * playing a voice alarm and rewriting the text for the current locale. Most prefixes share one
 * pattern: a per-category ready flag is checked, cleared, and set back by a one-shot Timer after a
 * fixed delay, so repeats inside that window return an empty string. Codes 29, 25, 26 and 27
 * instead drive the landing state, which setLandingMode and the landingActive flag govern.
 * setVoiceEnabled gates every sound call, and the locale is read once at construction.
 */
package app.drone;

import app.log.AppUtils;
import app.resources.MessageCode;
import java.util.Timer;
import java.util.TimerTask;

/**
 * AlertTextFilter
 * Description:
 *   Filters and interprets drone safety alerts and error codes
 *   according to predefined logic and language preferences.
 *   Supports duplicate-message suppression and voice alarm triggers.
 */
public class AlertTextFilter {

    // ================== Configuration Flags ==================
    private boolean rcReady = true;
    /**
     * Each ready flag is true while its category may emit; false means a message of that prefix
     * arrived within its delay window and further ones are being suppressed.
     */
    private boolean sensorReady = true;
    private boolean telemetryReady = true;
    private boolean compassReady = true;
    private boolean linkReady = true;
    private boolean signalReady = true;
    private boolean controllerReady = true;
    private boolean batteryReady = true;
    private boolean returnHomeReady = true;
    private boolean radioReady = true;

    /**
     * Read once when the object is built, so a later locale change does not affect an existing
     * filter.
     */
    private final boolean chineseLocale = AppUtils.isChinese();
    private boolean voiceEnabled = true;

    /**
     * landingActive marks that a landing message was already reported in landing mode; stopSent
     * records that the stop text was already returned outside landing mode.
     */
    private boolean landingActive = false;
    private boolean landingMode = false;
    private boolean stopSent = false;

    // ================== Core Logic ==================
    public String filterMessage(String input) {
        // Prefix checks run in order and only the first match applies; input must not be null,
        // since startsWith is called on it. An unmatched prefix falls through and is returned
        // unchanged.
        if (input.startsWith("29")) {
            if (landingMode) {
                // Only the first 29 while landing is reported and voiced; later 29s fall through
                // to return the raw input until a 25, 26 or 27 clears landingActive.
                if (!landingActive) {
                    landingActive = true;
                    String text = chineseLocale ? "29\u964d\u843d" : "29landing";
                    if (voiceEnabled) SoundPlayer.playSound(MessageCode.landing);
                    return text;
                }
            } else if (!stopSent) {
                // The stop text is returned once, and stopSent is not cleared within this class,
                // so later 29s outside landing mode return the input unchanged.
                stopSent = true;
                return chineseLocale ? "99\u505c\u6b62" : "99Stop";
            }

        } else if (input.startsWith("08")) {
            // An empty string tells the caller that this alert is a suppressed repeat.
            if (!batteryReady) return "";
            batteryReady = false;
            if (voiceEnabled) SoundPlayer.playSound(MessageCode.lowVoltage);
            if (chineseLocale) input = "08\u65e0\u4eba\u673a\u7535\u538b\u4f4e";
            // Example: a low-voltage alert with an active connection is muted for 30000 ms,
            // otherwise for 60000 ms, before the timer sets batteryReady again.
            long delay = ConnectionState.isActive() ? 30_000L : 60_000L;
            // Each suppression starts a new Timer, and its task resets the flag from that timer's
            // own thread.
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() { batteryReady = true; }
            }, delay);

        } else if (input.startsWith("00")) {
            if (!compassReady) return "";
            compassReady = false;
            if (chineseLocale) input = "00\u6307\u5357\u9488\u53d7\u5230\u5e72\u6270,\u79fb\u52a8\u65e0\u4eba\u673a\u6216\u8005\u6821\u51c6\u6307\u5357\u9488";
            else input = "00compass interfered, move drone or calibrate compass";
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() { compassReady = true; }
            }, 7_000L);

        } else if (input.startsWith("03")) {
            if (!sensorReady) return "";
            sensorReady = false;
            if (voiceEnabled) SoundPlayer.playSound(MessageCode.alert03);
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() { sensorReady = true; }
            }, 13_000L);

        } else if (input.startsWith("22")) {
            if (!linkReady) return "";
            linkReady = false;
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() { linkReady = true; }
            }, 18_000L);

        } else if (input.startsWith("12")) {
            if (!radioReady) return "";
            radioReady = false;
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() { radioReady = true; }
            }, 20_000L);

        } else if (input.startsWith("31")) {
            if (!controllerReady) return "";
            controllerReady = false;
            // For non-Chinese locales with an active connection the text is replaced by one
            // starting with 33, not 31.
            if (!chineseLocale) {
                if (ConnectionState.isActive()) input = "33Controller not connected to drone or connection been interrupted";
            }
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() { controllerReady = true; }
            }, 20_000L);

        } else if (input.startsWith("36")) {
            if (!telemetryReady) return "";
            telemetryReady = false;
            if (voiceEnabled) SoundPlayer.playSound(MessageCode.alert36);
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() { telemetryReady = true; }
            }, 20_000L);

        } else if (input.startsWith("39")) {
            if (!signalReady) return "";
            signalReady = false;
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() { signalReady = true; }
            }, 10_000L);

        } else if (input.startsWith("05")) {
            if (!rcReady) return "";
            rcReady = false;
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() { rcReady = true; }
            }, 10_000L);

        } else if (input.startsWith("25")) {
            // Clearing landingActive lets the next 29 in landing mode be reported and voiced
            // again.
            landingActive = false;
            if (chineseLocale) input = "25\u53d6\u6d88\u964d\u843d";
            if (voiceEnabled) SoundPlayer.playSound(MessageCode.cancelLanding);
            return input;

        } else if (input.startsWith("30")) {
            if (!returnHomeReady) return "";
            returnHomeReady = false;
            if (chineseLocale) input = "30\u8fd4\u822a";
            else input = "30Return home";
            if (voiceEnabled) SoundPlayer.playSound(MessageCode.returnHome);
            new Timer().schedule(new TimerTask() {
                @Override
                public void run() { returnHomeReady = true; }
            }, 10_000L);

        } else if (input.startsWith("33")) {
            // Code 33 has no suppression window, so it is returned on every call.
            if (!chineseLocale) {
                if (ConnectionState.isActive()) input = "33Controller low battery";
            }
            return input;

        } else if (input.startsWith("26")) {
            landingActive = false;
            return input;

        } else if (input.startsWith("27")) {
            // Like 25 and 26, a 27 clears landingActive, with voice on or off.
            landingActive = false;
            if (!voiceEnabled) return input;
            SoundPlayer.playSound(MessageCode.alert27);
            return input;

        } else if (input.startsWith("34")) {
            // With voice on, codes 34, 10, 11 and 35 play their sound and then fall through to
            // return the input unchanged.
            if (!voiceEnabled) return input;
            SoundPlayer.playSound(MessageCode.alert34);

        } else if (input.startsWith("10")) {
            if (!voiceEnabled) return input;
            SoundPlayer.playSound(MessageCode.alert10);

        } else if (input.startsWith("11")) {
            if (!voiceEnabled) return input;
            SoundPlayer.playSound(MessageCode.alert11);

        } else if (input.startsWith("35")) {
            if (!voiceEnabled) return input;
            SoundPlayer.playSound(MessageCode.alert35);
        }

        return input;
    }

    // ================== State Control ==================
    public void setLandingMode(boolean active) { landingMode = active; }
    public void setVoiceEnabled(boolean enabled) { voiceEnabled = enabled; }
}
