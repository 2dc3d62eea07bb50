package utils;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

/**
 * The editor's animations. startRotate fades the pause icon out over the playing video; after
 * stopRotate the caller shows the icon again (alpha 1). createRotateAnimation turns the music button
 * while the song plays.
 */
public class AnimationUtils {
    private static ObjectAnimator fadeAnimator;

    public static void startRotate(View view) {
        stopRotate();
        fadeAnimator = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        fadeAnimator.setDuration(1500);
        fadeAnimator.start();
    }

    public static void stopRotate() {
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
    }

    /**
     * One turn every 3 s about the view's centre, repeated until the view's animation is cleared.
     */
    public static Animation createRotateAnimation() {
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(3000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        return rotateAnimation;
    }
}
