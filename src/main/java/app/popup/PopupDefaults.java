/*
 * Builds loading popups from the popup library using settings gathered in a PopupBuilder, and
 * holds shared defaults for animation duration and dim colors. Each setter writes into one
 * PopupInfo that buildWithTitle hands to the popup it creates.
 */
package app.popup;

import android.content.Context;
import android.graphics.Color;

import com.lxj.xpopup.core.PopupInfo;
import com.lxj.xpopup.enums.PopupPosition;
import com.lxj.xpopup.impl.LoadingPopupView;

public class PopupDefaults {

    public static class PopupBuilder {
        /**
         * Every popup built from one builder receives this same PopupInfo object, so setter calls
         * after build change the object those popups hold.
         */
        private final PopupInfo config = new PopupInfo();
        private Context context;

        public PopupBuilder(Context ctx) {
            this.context = ctx;
        }

        public LoadingPopupView build() {
            return buildWithTitle(null);
        }

        /**
         * Position is always reset to Center here, overriding any earlier setPosition call. A null
         * title is passed through to setTitle() unchanged.
         */
        public LoadingPopupView buildWithTitle(String title) {
            setPosition(PopupPosition.Center);

            LoadingPopupView popup = new LoadingPopupView(context)
                    .setTitle(title);

            // Assigning after construction replaces whatever PopupInfo the view's constructor set,
            // if any.
            popup.popupInfo = config;
            return popup;
        }

        public PopupBuilder setMaxHeight(int height) {
            config.maxHeight = height;
            return this;
        }

        public PopupBuilder setDestroyOnDismiss(Boolean destroy) {
            config.isDestroyOnDismiss = destroy;
            return this;
        }

        public PopupBuilder setEnableDrag(Boolean drag) {
            config.enableDrag = drag;
            return this;
        }

        public PopupBuilder setEnableShadow(Boolean shadow) {
            config.hasShadowBg = shadow;
            return this;
        }

        public PopupBuilder setPosition(PopupPosition position) {
            config.popupPosition = position;
            return this;
        }

    }

    private static int darkBackground = Color.parseColor("#121212");
    private static int animationDuration = 360;

    public static int getAnimationDuration() {
        return animationDuration;
    }

    /**
     * #55000000 is black at alpha 0x55, about 33%; dimColor below is black at alpha 0x9F, about
     * 62%.
     */
    public static int lightDimColor = Color.parseColor("#55000000");
    private static int dimColor = Color.parseColor("#9F000000");

    public static int getDimColor() {
        return dimColor;
    }
}
