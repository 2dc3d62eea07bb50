package animation;

import android.view.View;

import com.lxj.xpopup.animator.PopupAnimator;
import com.lxj.xpopup.enums.PopupAnimation;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import app.popup.PopupDefaults;

/**
 * Slides the view in from an edge. initAnimator must run after layout and before animateShow or
 * animateDismiss, because it reads measured sizes and the parent's size.
 */
public class SlideAnimator extends PopupAnimator {

  private boolean hidden = false;

  private float savedX;

  private float savedY;

  private float offsetX;

  private float offsetY;

  private int viewWidth;

  private int viewHeight;

  public SlideAnimator(View animationTarget, PopupAnimation animationType) {
    super(animationTarget, animationType);
  }

  @Override
  public void animateShow() {
    switch (popupAnimation) {
      case TranslateFromBottom:
        // The change in measured size since initAnimator is added to the stored offset, and this
        // repeats on every call. For example, an offset of 500 with a recorded height of 100 and a
        // current height of 120 becomes 520.
        offsetY = (offsetY + (targetView.getMeasuredHeight() - viewHeight));
        break;
      case TranslateFromLeft:
        offsetX = (offsetX - (targetView.getMeasuredWidth() - viewWidth));
        break;
      case TranslateFromTop:
        offsetY = (offsetY - (targetView.getMeasuredHeight() - viewHeight));
        break;
      case TranslateFromRight:
        offsetX = (offsetX + (targetView.getMeasuredWidth() - viewWidth));
        break;
    }
    targetView.animate()
        .translationX(offsetX)
        .translationY(offsetY)
        .setInterpolator(new FastOutSlowInInterpolator())
        .setDuration(PopupDefaults.getAnimationDuration())
        .start();
  }

  @Override
  public void animateDismiss() {
    targetView.animate()
        .translationX(hidden ? 0 : savedX)
        .translationY(hidden ? 0 : savedY)
        .setInterpolator(new FastOutSlowInInterpolator())
        .setDuration(PopupDefaults.getAnimationDuration())
        .start();
  }

  @Override
  public void initAnimator() {
    savedX = targetView.getTranslationX();
    savedY = targetView.getTranslationY();
    // This must sit between the two reads, so that savedX and savedY hold the starting translation
    // and offsetX and offsetY hold the off-edge one.
    applyInitialOffset();

    offsetX = targetView.getTranslationX();
    offsetY = targetView.getTranslationY();

    viewWidth = targetView.getMeasuredWidth();
    viewHeight = targetView.getMeasuredHeight();
  }

  private void applyInitialOffset() {
    switch (popupAnimation) {
      case TranslateFromBottom:
        // The parent must be a View. Parent height 800 and top 600 give a translationY of 200,
        // which puts the view's top at the parent's bottom edge.
        targetView.setTranslationY(((View) targetView.getParent()).getMeasuredHeight() - targetView.getTop());
        break;
      case TranslateFromLeft:
        targetView.setTranslationX(-targetView.getRight());
        break;
      case TranslateFromTop:
        targetView.setTranslationY(-targetView.getBottom());
        break;
      case TranslateFromRight:
        targetView.setTranslationX(((View) targetView.getParent()).getMeasuredWidth() - targetView.getLeft());
        break;
    }
  }

  /**
   * Returns this so the call can be chained after the constructor.
   */
  public SlideAnimator setHidden(boolean hidden){
    this.hidden = hidden;
    return this;
  }
}
