package app.resources;

import com.valdelix.macrochip.sj.de.gps.R;

/** Resource ids of the app, by the names its code uses. */
public final class DrawableRes {
    public static final int S0 = R.drawable.ic_capture_spinner;
    public static final int Y = R.drawable.ic_map_end;
    public static final int Z = R.drawable.ic_map_start;
    public static final int a0 = R.drawable.ic_compass_dial;
    public static final int d0 = R.drawable.ic_map_drone;
    public static final int distanceArrowFar = R.drawable.distance_arrow_far;
    public static final int distanceArrowNear = R.drawable.distance_arrow_near;
    public static final int drawableBlackWhite = R.drawable.drawable_black_white;
    public static final int drawableDefault = R.drawable.drawable_default;
    public static final int drawableEmboss = R.drawable.drawable_emboss;
    public static final int drawableGlassBall = R.drawable.drawable_glass_ball;
    public static final int drawableNemus = R.drawable.drawable_nemus;
    public static final int drawablePixelation = R.drawable.drawable_pixelation;
    public static final int drawableSketch = R.drawable.drawable_sketch;
    public static final int drawableToon = R.drawable.drawable_toon;
    public static final int g = R.drawable.ic_capture_photo;
    public static final int h = R.drawable.ic_capture_timelapse;
    public static final int hintImageDefault = R.drawable.hint_image_default;
    public static final int hintImageFlying = R.drawable.hint_image_flying;
    public static final int hintImageHighlighted = R.drawable.hint_image_highlighted;
    public static final int hintImageIdle = R.drawable.hint_image_idle;
    public static final int i = R.drawable.ic_capture_timelapse_on;
    public static final int iconLanding = R.drawable.icon_landing;
    public static final int iconRoute = R.drawable.icon_route;
    public static final int iconTakeoff = R.drawable.icon_takeoff;
    public static final int iconUnlock = R.drawable.icon_unlock;
    public static final int j = R.drawable.ic_capture_video;
    public static final int k = R.drawable.ic_capture_video_on;
    public static final int l = R.drawable.bg_compass;
    public static final int m = R.drawable.ic_compass_pointer;
    public static final int q0 = R.drawable.ic_map_location;
    public static final int spanIcon0 = R.drawable.span_icon0;
    public static final int spanIcon1 = R.drawable.span_icon1;
    public static final int media_button_icon = R.drawable.ic_ctrl_album;
    public static final int CHECK = R.drawable.editor_check;
    public static final int bg_music_selected = R.drawable.bg_music_selected;
    public static final int bg_playing = R.drawable.bg_playing;
    public static final int bg_stopped = R.drawable.bg_stopped;
    public static final int ic_music_none = R.drawable.ic_music_none;
    public static final int ic_music_memory = R.drawable.ic_music_memory;
    public static final int ic_music_love = R.drawable.ic_music_love;
    public static final int ic_music_sunset = R.drawable.ic_music_sunset;
    public static final int ic_music_positive = R.drawable.ic_music_positive;
    public static final int ic_music_dynamic = R.drawable.ic_music_dynamic;
    public static final int ic_music_sport = R.drawable.ic_music_sport;
    public static final int ic_music_fashion = R.drawable.ic_music_fashion;
    public static final int ic_music_uplifting = R.drawable.ic_music_uplifting;
    public static final int ic_music_epic = R.drawable.ic_music_epic;
    public static final int ic_music_shock = R.drawable.ic_music_shock;
}
