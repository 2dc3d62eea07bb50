package animation;

import android.view.View;

import enums.AnimationType;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import app.popup.PopupDefaults;

/**
 * Slides the view in from an edge. saveState must run after layout and before show or hide,
 * because it reads measured sizes and the parent's size.
 */
public class SlideAnimator extends ViewAnimator {

  private boolean hidden = false;

  private float savedX;

  private float savedY;

  private float offsetX;

  private float offsetY;

  private int viewWidth;

  private int viewHeight;

  public SlideAnimator(View animationTarget, AnimationType animationType) {
    super(animationTarget, animationType);
  }

  @Override
  public void show() {
    switch (type) {
      case TranslateFromBottom:
        // The change in measured size since saveState is added to the stored offset, and this
        // repeats on every call. For example, an offset of 500 with a recorded height of 100 and a
        // current height of 120 becomes 520.
        offsetY = (offsetY + (view.getMeasuredHeight() - viewHeight));
        break;
      case TranslateFromLeft:
        offsetX = (offsetX - (view.getMeasuredWidth() - viewWidth));
        break;
      case TranslateFromTop:
        offsetY = (offsetY - (view.getMeasuredHeight() - viewHeight));
        break;
      case TranslateFromRight:
        offsetX = (offsetX + (view.getMeasuredWidth() - viewWidth));
        break;
    }
    view.animate()
        .translationX(offsetX)
        .translationY(offsetY)
        .setInterpolator(new FastOutSlowInInterpolator())
        .setDuration(PopupDefaults.getAnimationDuration())
        .start();
  }

  @Override
  public void hide() {
    view.animate()
        .translationX(hidden ? 0 : savedX)
        .translationY(hidden ? 0 : savedY)
        .setInterpolator(new FastOutSlowInInterpolator())
        .setDuration(PopupDefaults.getAnimationDuration())
        .start();
  }

  @Override
  public void saveState() {
    savedX = view.getTranslationX();
    savedY = view.getTranslationY();
    // This must sit between the two reads, so that savedX and savedY hold the starting translation
    // and offsetX and offsetY hold the off-edge one.
    applyInitialOffset();

    offsetX = view.getTranslationX();
    offsetY = view.getTranslationY();

    viewWidth = view.getMeasuredWidth();
    viewHeight = view.getMeasuredHeight();
  }

  private void applyInitialOffset() {
    switch (type) {
      case TranslateFromBottom:
        // The parent must be a View. Parent height 800 and top 600 give a translationY of 200,
        // which puts the view's top at the parent's bottom edge.
        view.setTranslationY(((View) view.getParent()).getMeasuredHeight() - view.getTop());
        break;
      case TranslateFromLeft:
        view.setTranslationX(-view.getRight());
        break;
      case TranslateFromTop:
        view.setTranslationY(-view.getBottom());
        break;
      case TranslateFromRight:
        view.setTranslationX(((View) view.getParent()).getMeasuredWidth() - view.getLeft());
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
