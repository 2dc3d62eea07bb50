package app.log;

import android.content.Context;
import android.view.View;

/**
 * View helpers: dp to pixels, showing and hiding, and enabling views. A disabled view is drawn
 * half transparent.
 */
public class ViewUtils {

    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    public static boolean isShown(View view) {
        return isVisible(view);
    }

    public static boolean isViewShown(View view) {
        return isVisible(view);
    }

    public static boolean isViewVisible(View view) {
        return isVisible(view);
    }

    public static void showViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static void show(View... views) {
        showViews(views);
    }

    public static void hideViews(View... views) {
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    public static void hide(View... views) {
        hideViews(views);
    }

    /** Shows the hidden views and hides the visible ones. */
    public static void toggle(View... views) {
        for (View view : views) {
            view.setVisibility(view.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        }
    }

    public static void setButtonsHidden(View... views) {
        hideViews(views);
    }

    public static void setViewEnabled(View view, boolean enabled) {
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1f : 0.5f);
    }

    public static void setEnabledState(View view, boolean enabled) {
        setViewEnabled(view, enabled);
    }

    public static void setButtonsEnabled(boolean enabled, View... views) {
        for (View view : views) {
            setViewEnabled(view, enabled);
        }
    }

    public static void setAllEnabled(boolean enabled, View... views) {
        setButtonsEnabled(enabled, views);
    }
}
