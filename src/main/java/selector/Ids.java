package selector;

import com.valdelix.macrochip.sj.de.gps.R;

/** Resource ids of the app, by the names its code uses. */
public final class Ids {
    public static final int view_pager = R.id.view_pager;
    public static final int check_box = R.id.check_box;
    public static final int tv_counter = R.id.tv_counter;
    public static final int tv_title = R.id.tv_title;
    public static final int btn_confirm = R.id.btn_confirm;
    public static final int top_bar = R.id.top_bar;
    public static final int bottom_bar = R.id.bottom_bar;
    public static final int btn_back = R.id.btn_back;
}
