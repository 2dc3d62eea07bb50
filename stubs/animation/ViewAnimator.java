// Stand-in for XPopup's PopupAnimator (the base of a popup's show/hide animation): holds the
// animated view and the animation type; subclasses record the start state, then show and hide.
package animation;

import android.view.View;

import enums.AnimationType;

public abstract class ViewAnimator {
    public View view;
    public AnimationType type;

    public ViewAnimator(View view, AnimationType type) {
        this.view = view;
        this.type = type;
    }

    public abstract void saveState();

    public abstract void show();

    public abstract void hide();
}
