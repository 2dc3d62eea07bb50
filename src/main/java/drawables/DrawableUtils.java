/*
 * Builds a StateListDrawable that shows a solid color while selected and the theme's item
 * background in every other state, with an optional fade between the two.
 */
package drawables;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;

import androidx.appcompat.content.res.AppCompatResources;
import themes.ThemeAttrs;

public class DrawableUtils {

    /**
     * Resolves ThemeAttrs.itemBackground through the current theme, following references because
     * the last argument is true, and returns the resource ID it points to.
     */
    public static int resolveThemeResourceId(Context context) {
        final int layoutId;
        final TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(ThemeAttrs.itemBackground, value, true);
        layoutId = value.resourceId;
        return layoutId;
    }

    public static StateListDrawable createSelector(Context context, int color, boolean animate) {
        final StateListDrawable selector = new StateListDrawable();
        final Drawable layout = AppCompatResources.getDrawable(context, DrawableUtils.resolveThemeResourceId(context));
        // A StateListDrawable uses the first state set that matches. An empty set matches every
        // state, so the default must be added after the selected state or it would hide it.
        selector.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(color));
        // default state
        selector.addState(new int[]{}, layout);
        if (animate) {
            // The platform's short animation time is used for both fading in and fading out.
            int quarterSecond = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
            selector.setEnterFadeDuration(quarterSecond);
            selector.setExitFadeDuration(quarterSecond);
        }

        return selector;
    }
}
