package app.popup;

import android.content.Context;
import android.graphics.Color;

import com.lxj.xpopup.core.g_2;
import com.lxj.xpopup.impl.b_2;

import l5.f_2;

/**
 * The builder's single config object is handed by reference to every popup it builds, so setter
 * calls made after build() also reach popups already built.
 */
public class PopupDefaults {

    public static class PopupBuilder {
        private final g_2 config = new g_2();
        private Context context;

        public PopupBuilder(Context ctx) {
            this.context = ctx;
        }

        public b_2 build() {
            return buildWithTitle(null);
        }

        /**
         * Position is always reset to Center here, overriding any earlier setPosition call. A null
         * title is passed through to y() unchanged.
         */
        public b_2 buildWithTitle(String title) {
            setPosition(f_2.Center);

            b_2 popup = new b_2(context)
                    .y(title);

            popup.b = config;
            return popup;
        }

        public PopupBuilder setMaxHeight(int height) {
            config.l = height;
            return this;
        }

        public PopupBuilder setDestroyOnDismiss(Boolean destroy) {
            config.e = destroy;
            return this;
        }

        public PopupBuilder setEnableDrag(Boolean drag) {
            config.c = drag;
            return this;
        }

        public PopupBuilder setEnableShadow(Boolean shadow) {
            config.b = shadow;
            return this;
        }

        public PopupBuilder setPosition(f_2 position) {
            config.a = position;
            return this;
        }

    }

    private static int darkBackground = Color.parseColor("#121212");
    private static int animationDuration = 360;

    public static int getAnimationDuration() {
        return animationDuration;
    }

    /**
     * These are ARGB colours. Alpha 0x55 is 85/255, about 33% opacity. Alpha 0x9F below is
     * 159/255, about 62%.
     */
    public static int lightDimColor = Color.parseColor("#55000000");
    private static int dimColor = Color.parseColor("#9F000000");

    public static int getDimColor() {
        return dimColor;
    }
}
