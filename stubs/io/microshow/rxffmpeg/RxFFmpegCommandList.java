// Stand-in for RxFFmpeg's command builder (io.microshow:rxffmpeg, JitPack-only, native FFmpeg).
package io.microshow.rxffmpeg;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the arguments of one ffmpeg command line.
 */
public class RxFFmpegCommandList {
    private final List<String> args = new ArrayList<>();

    public RxFFmpegCommandList append(String arg) {
        args.add(arg);
        return this;
    }

    public String[] build() {
        return args.toArray(new String[0]);
    }
}
