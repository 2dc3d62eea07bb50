package app.media;

import android.content.Context;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import app.options.LocaleConfig;

import app.listeners.ItemSelectionObserver;

import com.bravetra.activity.VideoPlayActivity;

import java.io.File;
import java.util.Locale;

public abstract class VideoLauncher extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemSelectionObserver {
    /**
     * Chooses a player from the lowercased file name: avi and mov go to VideoPlayActivity; h264
     * goes to h264PlayerActivity or nothing when it is null; any other non-mp4 is ignored.
     */
    public static void play(Context context, File file) {
        String url = file.getName().toLowerCase(Locale.ROOT);
        String path;
        if (!url.endsWith(".avi") && !url.endsWith(".mov")) {
            Intent intent;
            if (url.endsWith(".h264")) {
                if (LocaleConfig.h264PlayerActivity == null) {
                    return;
                }
                intent = new Intent(context, LocaleConfig.h264PlayerActivity);
                intent.putExtra("VIDEO_URL", file.getAbsolutePath());
                context.startActivity(intent);
                return;
            }
            if (!url.endsWith(".mp4")) {
                return;
            }
            // An mp4 whose name contains "mj" uses mjPlayerActivity when set, else VideoPlayActivity.
            if (url.contains("mj")) {
                if (LocaleConfig.mjPlayerActivity != null) {
                    intent = new Intent(context, LocaleConfig.mjPlayerActivity);
                } else {
                    intent = new Intent(context, VideoPlayActivity.class);
                }
                intent.putExtra("VIDEO_URL", file.getAbsolutePath());
                context.startActivity(intent);
                return;
            }
            // An mp4 not starting with "video" or "gl" uses mp4PlayerActivity when set; all remaining
            // mp4 files fall through to VideoPlayActivity.
            if (!url.startsWith("video") && !url.startsWith("gl") && LocaleConfig.mp4PlayerActivity != null) {
                intent = new Intent(context, LocaleConfig.mp4PlayerActivity);
                intent.putExtra("VIDEO_URL", file.getAbsolutePath());
                context.startActivity(intent);
                return;
            }
            path = file.getAbsolutePath();
        } else {
            // avi and mov pass getPath, which may be relative; every other route passes the
            // absolute path.
            path = file.getPath();
        }
        context.startActivity(VideoPlayActivity.createIntent(context, path));
    }
}
