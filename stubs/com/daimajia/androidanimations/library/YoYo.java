package com.daimajia.androidanimations.library;

import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Stand-in for AndroidViewAnimations (not served): plays a technique on a view. Shake moves the
 * view from side to side, to point at a field that needs the user's attention.
 */
public final class YoYo {

    private final Techniques technique;

    private YoYo(Techniques technique) {
        this.technique = technique;
    }

    public static YoYo with(Techniques technique) {
        return new YoYo(technique);
    }

    public void playOn(View view) {
        if (technique == Techniques.Shake) {
            ObjectAnimator.ofFloat(view, View.TRANSLATION_X, 0, 25, -25, 25, -25, 15, -15, 6, -6, 0)
                    .setDuration(700).start();
        }
    }
}
