/*
 * Gives names to the image selector's string resource ids, all of them selector strings.
 */
package selector;

import com.valdelix.macrochip.sj.de.gps.R;

/** Resource ids of the app, by the names its code uses. */
public final class Strings {
    public static final int confirm = R.string.selector_confirm;
    /**
     * Separate from confirm, so the button can also show the picked count.
     */
    public static final int confirm_with_count = R.string.selector_confirm_with_count;
    public static final int max_count_tip = R.string.selector_max_count_tip;
    public static final int page_indicator = R.string.selector_page_indicator;
    public static final int preview_title = R.string.selector_preview_title;
    public static final int preview_title_original = R.string.selector_preview_title_original;
}
