/*
 * Builds one AnimatorSet for a WaveView, whose three animations start together on start() and stop
 * together on cancel().
 */
package com.welletor.app.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * Animates a WaveView: the waves move sideways without end, the water rises once to half height
 * and the amplitude swells and falls.
 */
public class WaveHelper {

    private AnimatorSet mAnimatorSet;

    public WaveHelper(WaveView waveView) {
        List<Animator> animators = new ArrayList<>();

        // ObjectAnimator finds setWaveShiftRatio, setWaterLevelRatio and setAmplitudeRatio on
        // WaveView by these property names, so renaming a setter breaks the animation.
        ObjectAnimator shiftAnim = ObjectAnimator.ofFloat(waveView, "waveShiftRatio", 0f, 1f);
        // A full 0 to 1 shift moves the sine one whole wavelength, so each repeat starts where the
        // last one ended.
        shiftAnim.setRepeatCount(ValueAnimator.INFINITE);
        shiftAnim.setDuration(1000);
        shiftAnim.setInterpolator(new LinearInterpolator());
        animators.add(shiftAnim);

        ObjectAnimator levelAnim = ObjectAnimator.ofFloat(waveView, "waterLevelRatio", 0f, 0.5f);
        levelAnim.setDuration(10000);
        levelAnim.setInterpolator(new DecelerateInterpolator());
        animators.add(levelAnim);

        ObjectAnimator amplitudeAnim = ObjectAnimator.ofFloat(waveView, "amplitudeRatio", 0.0001f, 0.05f);
        amplitudeAnim.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE runs 0.0001 up to 0.05 in 5 seconds, then back down, a 10 second swell.
        amplitudeAnim.setRepeatMode(ValueAnimator.REVERSE);
        amplitudeAnim.setDuration(5000);
        amplitudeAnim.setInterpolator(new LinearInterpolator());
        animators.add(amplitudeAnim);

        mAnimatorSet = new AnimatorSet();
        mAnimatorSet.playTogether(animators);
    }

    public void start() {
        mAnimatorSet.start();
    }

    public void cancel() {
        mAnimatorSet.cancel();
    }
}
