// Stand-in for the Kwai OpenSDK's network log setting: the log level it is given.
package app.net;

public class LogConfig {
    private static int level;

    public static void setLevel(int value) {
        level = value;
    }
}
