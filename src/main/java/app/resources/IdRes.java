package app.resources;

import com.valdelix.macrochip.sj.de.gps.R;

/** Resource ids of the app, by the names its code uses. */
public final class IdRes {
    public static final int VIDEO_TAB = R.id.video_tab;
    public static final int PHOTO_TAB = R.id.photo_tab;
    public static final int FRAGMENT_CONTAINER = R.id.fragment_container;
    public static final int BACK_BUTTON = R.id.back_button;
    public static final int recyclerView = R.id.recycler_view;
    public static final int emptyView = R.id.empty_view;
    public static final int refreshLayout = R.id.refresh_layout;
    public static final int PHOTO_PAGER = R.id.photo_pager;
    public static final int COUNTER_TEXT = R.id.counter_text;
    public static final int TOP_BAR = R.id.top_bar;
    public static final int BOTTOM_BAR = R.id.bottom_bar;
    public static final int SELECT_BUTTON = R.id.select_button;
    public static final int DELETE_BUTTON = R.id.delete_button;
    public static final int video_pager = R.id.video_pager;
    public static final int counter_text = R.id.counter_text;
    public static final int back_button = R.id.back_button;
    public static final int header_layout = R.id.header_layout;
    public static final int footer_layout = R.id.footer_layout;
    public static final int download_button = R.id.download_button;
    public static final int delete_button = R.id.delete_button;
    public static final int thumb = R.id.thumb;
    public static final int checkBox = R.id.check_box;
    public static final int videoIcon = R.id.video_icon;
    public static final int info = R.id.info;
}
